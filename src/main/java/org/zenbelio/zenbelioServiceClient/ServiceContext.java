/*
 * Supplies the extension's function table. Each time the runtime asks for the functions, both
 * service callables are bound to the context's activity, each creating its own
 * AndroidServiceRequest and bind. They are then registered by name, together with a test function.
 */
package org.zenbelio.zenbelioServiceClient;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import java.util.HashMap;
import java.util.Map;

public class ServiceContext extends FREContext {
	
	private GetNextProblemCallable _getNextProblemCallable;
	private LogStudentActionsCallable _logStudentActionsCallable;
	private ZenbelioLogger _zenbelioLogger = new ZenbelioLogger();
	
	public ServiceContext() {
		_getNextProblemCallable = new GetNextProblemCallable();
		_logStudentActionsCallable = new LogStudentActionsCallable();
		
		_zenbelioLogger.LogDebug("Zenbelio FRE service context created.");
		
	}
	
	public void dispose() {
	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Each getFunctions call replaces both callables' requests with new ones and starts a new
		// bind for each.
		_getNextProblemCallable.SetActivityAndBindService(this.getActivity());
		_logStudentActionsCallable.SetActivityAndBindService(this.getActivity());
		
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("GetNextProblem", _getNextProblemCallable);
		functionMap.put("LogStudentActions", _logStudentActionsCallable);
		functionMap.put("initMe", new initFunction());
		return functionMap;
	}
	
	public class initFunction implements FREFunction {
		@Override
		public FREObject call(FREContext ctx, FREObject[] passedArgs) {
			try {
				// Returns a fixed string so the caller can check that calls reach the Java side.
				return FREObject.newObject("We crossed the boundary!");
			} catch (FREWrongThreadException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
