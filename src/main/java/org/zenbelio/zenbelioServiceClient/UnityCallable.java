/*
 * Gives a caller blocking methods for the service's three request types, each tagged with the game
 * id given at construction. StartService must run first: it creates the AndroidServiceRequest on
 * the UI thread and waits until binding completes or fails. Each request method builds a message
 * and goes through DoRequest, which reconnects if the request reports a disconnect and returns the
 * reply string.
 */
package org.zenbelio.zenbelioServiceClient;

import android.app.Activity;
import android.os.Message;
import android.os.RemoteException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public class UnityCallable {
	private String _gameId;
	private Activity _unityPlayerActivity;
	private MessageFactory _messageFactory = new MessageFactory();
	private ZenbelioLogger _zenbelioLogger = new ZenbelioLogger();
	private AndroidServiceRequest _request;
	
	public UnityCallable(String gameId, Activity unityPlayerActivity) {
		_gameId = gameId;
		_unityPlayerActivity = unityPlayerActivity;
	}
	
	public void StartService(ServiceStartedListener callback) throws InterruptedException {
		// Blocks until the bind completes or fails, so it must not run on the UI thread; the
		// listener is called only once the service is connected.
		ConnectToService();
		// IsConnected is false after a failed bind, so the listener is skipped and the next
		// request tries to reconnect.
		if (_request.IsConnected()) {
			callback.OnServiceStart();
		}
	}
	
	public String GetNextProblem(String studentId) throws ExecutionException, InterruptedException {
		Message msg = _messageFactory.CreateGetNextProblemMessage(studentId, _gameId);
		return DoRequest(msg);
	}
	
	public String LogStudentActions(String studentId, String studentAction) throws ExecutionException, InterruptedException {
		Message msg = _messageFactory.CreateLogStudentActionMessage(studentId, _gameId, studentAction);
		return DoRequest(msg);
	}
	
	public String UpdateStudentInfo(String studentId, String studentInfo) throws ExecutionException, InterruptedException {
		Message msg = _messageFactory.CreateUpdateStudentInfoMessage(studentId, _gameId, studentInfo);
		String result = DoRequest(msg);
		_zenbelioLogger.LogDebug("UpdateStudentInfo Done: " + result);
		return result;
	}
	
	/**
	 * Synchronized so that requests from one instance go out one at a time and a reconnect
	 * finishes before Send. A RemoteException from a failed bind or an early disconnect becomes an
	 * error string holding the exception text instead of being thrown; InterruptedException still
	 * propagates.
	 */
	private synchronized String DoRequest(Message msg) throws ExecutionException, InterruptedException {
		_zenbelioLogger.LogDebug("In DoRequest");
		if (!_request.IsConnected()) {
			_zenbelioLogger.LogDebug("Service is disconnected, reconnecting...");
			ConnectToService();
		}
		_zenbelioLogger.LogDebug("Sending Message:" + msg);
		String result = "";
		try {
			result = _request.Send(msg);
		} catch (RemoteException e) {
			result = "{\"error\": \"messaging\", \"message\" : \"" + e + "\" }";
		}
		return result;
	}
	
	private synchronized void ConnectToService() throws InterruptedException {
		_zenbelioLogger.LogDebug("Attempting to connect to service");
		// Counted down once the request is set and once the bind completes or fails.
		final CountDownLatch latch = new CountDownLatch(2);
		// _request is assigned inside this Runnable, so it is valid only after the await below
		// returns.
		_unityPlayerActivity.runOnUiThread(new Runnable()
		{
		    @Override
		    public void run()
		    {
		    	_zenbelioLogger.LogDebug("Creating service request on the Ui Thread");
		    	_request = new AndroidServiceRequest(_unityPlayerActivity, latch);
		    	_zenbelioLogger.LogDebug("Service request created");
		    	latch.countDown();
		    }
		});
		// Waits for onServiceConnected or a failed bind, and for the Runnable to finish.
		latch.await();
	}
	
	public interface ServiceStartedListener
	{
	    void OnServiceStart();
	}
}
