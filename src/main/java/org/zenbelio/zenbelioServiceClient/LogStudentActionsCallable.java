/*
 * Exposes an extension function that forwards a string of student actions to the bound service.
 * call reads the first argument on the calling thread, then hands a log-student-action message to
 * a worker thread. That thread blocks in Send and reports the reply, or a failure with a null
 * level, as an asynchronous status event. SetActivityAndBindService must run before call so that
 * _request exists.
 */
package org.zenbelio.zenbelioServiceClient;

import android.app.Activity;
import android.os.Message;
import android.os.RemoteException;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.concurrent.CountDownLatch;

public class LogStudentActionsCallable implements FREFunction {
	
	private Activity _activity;
	private AndroidServiceRequest _request;
	
	public void SetActivityAndBindService(Activity activity) {
		_activity = activity;
		_request = new AndroidServiceRequest(_activity, new CountDownLatch(1));
	}
	
	@Override
	public FREObject call(FREContext ctx, FREObject[] passedArgs) {
		final FREContext finalCtx = ctx;
		// An empty argument array throws here; a null or unreadable first argument is swallowed
		// below and leaves the action string empty.
		FREObject firstArgument = passedArgs[0];
		String tempActionString = "";
		try {
			tempActionString = firstArgument.getAsString();
		} catch (FRETypeMismatchException e1) {
		} catch (FREInvalidObjectException e1) {
		} catch (FREWrongThreadException e1) {
		} catch (NullPointerException e1) {
		}
		// The argument is read on the calling thread, as FRE objects require, and the worker
		// thread only sees this final copy.
		final String actionString = tempActionString;
		
		Runnable r = new Runnable(){
		    public void run(){
		    	Message msg = new MessageFactory().CreateLogStudentActionMessage(
		    		"11111111-1111-1111-1111-111111111111", 
		    		"TreefrogTreasure",
		    		actionString);
		    	String reply = null;
		    	try {
		    		reply = _request.Send(msg);
		    		finalCtx.dispatchStatusEventAsync("xamarinReplied", reply);
		    	}
		    	catch (RemoteException e) {
		    		e.printStackTrace();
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
		return null;
	}
}
