package org.zenbelio.zenbelioServiceClient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.SparseArray;

import java.util.concurrent.CountDownLatch;

/**
 * Sends Messages to the bound service and blocks the calling thread until the reply with the same
 * arg2 id arrives, or the service disconnects.
 */
public class AndroidServiceRequest {
	
	private ZenbelioLogger _zenbelioLogger = new ZenbelioLogger();
	private boolean _connected = false;
	private CountDownLatch _latch;
	
	public synchronized boolean IsConnected() {
		return _connected;
	}
	
	/**
	 * Binding is asynchronous; the given latch is counted down once the service connects, or at
	 * once if the bind fails, so callers can wait on it.
	 */
	public AndroidServiceRequest(Activity activity, CountDownLatch latch) {
		ConnectToService(activity, latch);
	}
	
	private Messenger _messenger = null;
    
    SparseArray<CountDownLatch> _lockArray = new SparseArray<CountDownLatch>();
    SparseArray<Bundle> _msgDataArray = new SparseArray<Bundle>();
    /**
     * Created with this object, so it is attached to the Looper of the constructing thread. Send
     * must never run on that thread, or the reply can never be handled and await blocks forever.
     */
    ClientMessageHandler _replyHandler = new ClientMessageHandler();
    
    private synchronized void ConnectToService(Activity activity, CountDownLatch latch) {
    	_latch = latch;
    	// Make a Component Name object from
        // package name (org.zenbelio.zenbelioService) and Service class name
        Intent serviceIntent = new Intent();
        serviceIntent.setComponent(new ComponentName("org.zenbelio.zenbelioService","zenbelio.ZenbelioService"));
        
        // Bind to service. Note, this will fire up the service if it's not already running.
        _zenbelioLogger.LogDebug("Attempting to bind to Zenbelio Service.");
        if (!activity.bindService(serviceIntent, _serviceConnection, Context.BIND_AUTO_CREATE)) {
        	latch.countDown();
        }
    }
    
	/**
	 * Waits for the bind to complete or fail, then returns the "message" string of the reply Bundle,
	 * or null if the reply has no such key. Throws RemoteException if the service is not connected
	 * or disconnects before it replies.
	 */
	public synchronized String Send(Message message) throws RemoteException, InterruptedException {
		_zenbelioLogger.LogDebug("Sending message (id " + message.arg2 + ") to Zenbelio Service.");
		_latch.await();
		if (_messenger == null) {
			throw new RemoteException("Zenbelio Service is not connected.");
		}
		Bundle response = SendAndWaitResponse(message);
		if (response == null) {
			throw new RemoteException("Zenbelio Service disconnected before replying.");
		}
	    return response.getString("message");
	}
    
	private synchronized Bundle SendAndWaitResponse(Message msg) throws RemoteException, InterruptedException {
		//Stash reference for later
        int msgId = msg.arg2;
        
        //Specify that the replies should be sent to our local handler
        msg.replyTo = new Messenger(_replyHandler);
        
        //Wait for responses from service instance
        CountDownLatch latch = new CountDownLatch(1);
        // Registered before sending so a reply that arrives before await is reached still finds
        // its latch.
        _lockArray.put(msgId, latch);
        
        //Send message
        _messenger.send(msg);
        
        _zenbelioLogger.LogDebug("Message (id " + msgId + ") sent to Zenbelio Service, waiting for response...");
        
        //Block until latch released by handler, or by a disconnect
        latch.await();
        
        //Done waiting:
        _zenbelioLogger.LogDebug("Received reply from Zenbelio Service for message (id " + msgId + ").");
        
        //Retrieve message payload
        Bundle response = _msgDataArray.get(msgId);
        
        //Clean up
        _lockArray.delete(msgId);
        // Both entries are removed so finished ids do not accumulate in the arrays.
        _msgDataArray.delete(msgId);
        
        //Pass back to pending method:
        return response;
    }
	
	/**
	 * Handler for messages that arrive at client from remote service.
	 */
    private class ClientMessageHandler extends Handler {
        /**
         * Locks the handler object, not the outer instance, so it can run while Send holds that
         * lock and waits.
         */
        @Override
        public synchronized void handleMessage(Message msg) {
            int msgId = msg.arg2;
            
            //Copy data from message into the reply array.
            _msgDataArray.put(msgId, msg.getData());
            
            //Fire latch from local array to release blocking thread
            CountDownLatch latch = _lockArray.get(msgId);
            // The payload is stored before countDown, so the waiting thread sees it once await
            // returns. Only replies whose arg2 matches a pending request are expected here.
            latch.countDown();
        }
    }
    
    /**
     * Service connection used to bind message request to remote service.
     */
    ServiceConnection _serviceConnection = new ServiceConnection() {
        public synchronized void onServiceConnected(ComponentName className, IBinder service) {
        	_zenbelioLogger.LogDebug("Zenbelio Service Connected.");
        	_messenger = new Messenger(service);
            _connected = true;
            // Releases whoever waits for the bind to finish.
            _latch.countDown();
        }

        public synchronized void onServiceDisconnected(ComponentName className) {
        	_zenbelioLogger.LogDebug("Zenbelio Service Disconnected.");
        	// Once cleared, IsConnected reports false and UnityCallable binds again before its
        	// next request.
        	_messenger = null;
            _connected = false;
            // No reply will come for pending requests: their waits are released and Send fails them.
            for (int i = 0; i < _lockArray.size(); i++) {
            	_lockArray.valueAt(i).countDown();
            }
        }
    };
}
