/*
 * Builds the Messages sent to the service, one method per request type. Each sets what to the
 * request type (1 get next problem, 2 log student actions, 3 update student info), arg1 to 0 and
 * arg2 to a fresh id. It then packs the string arguments into a Bundle under fixed keys.
 */
package org.zenbelio.zenbelioServiceClient;

import android.os.Bundle;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public class MessageFactory {
	/**
	 * Static, so all factories in the process draw from one counter and ids stay distinct;
	 * AndroidServiceRequest matches each reply to its waiting caller by this arg2 value. Past
	 * Integer.MAX_VALUE, getAndIncrement wraps to negative ids.
	 */
	private static AtomicInteger NEXT_MESSAGE_ID = new AtomicInteger(1);
	private ZenbelioLogger _zenbelioLogger = new ZenbelioLogger();
	
	public Message CreateGetNextProblemMessage(String studentId, String gameId) {
		int functionId = 1;
		_zenbelioLogger.LogDebug("Creating Message: Type " + functionId + " Id " + NEXT_MESSAGE_ID);
		// No target handler is set because the message is sent through a Messenger, not dispatched
		// locally.
		Message message = Message.obtain(null, functionId, 0, NEXT_MESSAGE_ID.getAndIncrement());
		
		//Add data as required.
	    Bundle bundle = new Bundle();
	    bundle.putString("studentId", studentId);
	    bundle.putString("gameId", gameId);
	    message.setData(bundle);
	    
	    return message;
	}
	
	public Message CreateLogStudentActionMessage(String studentId, String gameId, String actionString) {
		int functionId = 2;
		_zenbelioLogger.LogDebug("Creating Message: Type " + functionId + " Id " + NEXT_MESSAGE_ID);
		Message msg = Message.obtain(null, functionId, 0, NEXT_MESSAGE_ID.getAndIncrement());
		
		//Add data as required.
		Bundle bundle = new Bundle();
		bundle.putString("actions", actionString);
		bundle.putString("studentId", studentId);
		bundle.putString("gameId", gameId);
		msg.setData(bundle);
		
		return msg;
	}
	
	public Message CreateUpdateStudentInfoMessage(String studentId, String gameId, String studentInfo) {
		int functionId = 3;
		_zenbelioLogger.LogDebug("Creating Message: Type " + functionId + " Id " + NEXT_MESSAGE_ID);
		Message msg = Message.obtain(null, functionId, 0, NEXT_MESSAGE_ID.getAndIncrement());
		
		Bundle bundle = new Bundle();
		bundle.putString("studentId", studentId);
		bundle.putString("gameId", gameId);
		bundle.putString("studentInfo", studentInfo);
		msg.setData(bundle);
		
		return msg;
	}
}
