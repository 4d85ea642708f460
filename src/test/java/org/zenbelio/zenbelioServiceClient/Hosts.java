/*
 * Sets up both host sides for Example and the tests. The constructor makes an Activity and routes
 * binds for SERVICE to one ZenbelioService instance. loadAir then hands the extension that
 * Activity and a listener that queues each status event. Callers reach the extension through call
 * and read its events in order of arrival through nextEvent. The constructor must run before
 * loadAir, and anything that binds must run on the main thread through instrumentation.
 */
package org.zenbelio.zenbelioServiceClient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ServiceConnection;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import zenbelio.ZenbelioService;

/**
 * The hosts' part, shared by Example and the tests, under LooperMode INSTRUMENTATION_TEST.
 * Android's: an Activity and the stand-in Zenbelio service, bound for its component.
 * AIR's: the extension loaded, its context given the Activity and a status-event listener.
 */
class Hosts {
	/**
	 * bindService calls for this component reach the binder registered in the constructor, or the
	 * one a test remaps it to later.
	 */
	static final ComponentName SERVICE = new ComponentName("org.zenbelio.zenbelioService", "zenbelio.ZenbelioService");
	final Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
	/**
	 * Status events may be dispatched from threads other than the caller's, so they pass through a
	 * blocking queue.
	 */
	final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
	Activity activity;
	FREContext context;
	Map<String, FREFunction> functions;

	Hosts() {
		instrumentation.runOnMainSync(() -> {
			activity = Robolectric.buildActivity(Activity.class).setup().get();
			// One service instance answers every bind for this Hosts, so its counters carry across
			// calls and rebinds, and a new Hosts starts them afresh.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(SERVICE,
					Robolectric.setupService(ZenbelioService.class).onBind(null));
		});
	}

	/** Loads the extension as AIR does and waits until its context has bound. */
	void loadAir() {
		FREExtension extension = new Service();
		extension.initialize();
		context = extension.createContext("");
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> events.add(code + " " + level));
		// getFunctions binds, so it runs on the main thread; waitForIdleSync then lets the main
		// looper deliver the connections before any call is made.
		instrumentation.runOnMainSync(() -> functions = context.getFunctions());
		instrumentation.waitForIdleSync();
	}

	FREObject call(String function, FREObject... args) {
		// An unknown name finds no function and throws a NullPointerException.
		return functions.get(function).call(context, args);
	}

	List<ServiceConnection> boundConnections() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
	}

	/** The next status event, as "code level". */
	String nextEvent() throws InterruptedException {
		// Returns null after ten seconds with no event, so a missing reply fails an assertion
		// instead of hanging the run.
		return events.poll(10, TimeUnit.SECONDS);
	}
}
