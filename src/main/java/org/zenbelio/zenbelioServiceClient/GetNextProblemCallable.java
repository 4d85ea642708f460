/*
 * Exposes an extension function that asks the bound service for the next problem without blocking
 * the caller. call starts a worker thread, which builds a get-next-problem message with a fixed
 * student id and game id, blocks in the request's Send, and reports the result as an asynchronous
 * status event. SetActivityAndBindService must run before call so that _request exists.
 */
package org.zenbelio.zenbelioServiceClient;

import android.app.Activity;
import android.os.Message;
import android.os.RemoteException;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.concurrent.CountDownLatch;

public class GetNextProblemCallable implements FREFunction {
	
	private Activity _activity;
	private AndroidServiceRequest _request;
	
	public void SetActivityAndBindService(Activity activity) {
		_activity = activity;
		_request = new AndroidServiceRequest(_activity, new CountDownLatch(1));
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] passedArgs) {
		final FREContext finalCtx = ctx;
		Runnable r = new Runnable(){
		    public void run(){
		    	Message msg = new MessageFactory().CreateGetNextProblemMessage(
		        	"11111111-1111-1111-1111-111111111111", 
		        	"TreefrogTreasure");
		        String reply = null;
		        try {
		        	reply = _request.Send(msg);
		        	finalCtx.dispatchStatusEventAsync("xamarinReplied", reply);
		        }
		        catch (RemoteException e) {
		            e.printStackTrace();
		            // Send threw before reply was assigned, so the failure event carries a null
		            // level.
		            finalCtx.dispatchStatusEventAsync("xamarinFailed", reply);
		        }
		        catch (InterruptedException e) {
		            e.printStackTrace();
		            finalCtx.dispatchStatusEventAsync("xamarinFailed", reply);
		        }
		    }
		};
		Thread t = new Thread(r);
		t.start();
		// Returns null at once; the reply reaches the caller only through the status event
		// dispatched by the worker thread.
		return null;
	}
}
