/*
 * Drives the AIR extension through Hosts: each test loads it, calls its functions by name and
 * reads back the status events its requests produce. A reply arrives as an event whose code is
 * xamarinReplied and whose level is the service's JSON. The expected strings therefore join REPLY
 * with the counter that ZenbelioService keeps per student and game. Android objects are touched
 * only inside runOnMainSync, because under INSTRUMENTATION_TEST the test body runs on a thread
 * other than the main looper's.
 */
package org.zenbelio.zenbelioServiceClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AirTest {
	/**
	 * The ids are the ones the extension's requests carry, which the service echoes back; each
	 * test appends the field it expects and the closing brace.
	 */
	private static final String REPLY = "xamarinReplied "
			+ "{\"studentId\":\"11111111-1111-1111-1111-111111111111\",\"gameId\":\"TreefrogTreasure\",";
	private Hosts hosts;

	@Before
	public void loadAir() {
		hosts = new Hosts();
		hosts.loadAir();
	}

	@Test
	public void contextGivesItsFunctionsAndBindsThem() {
		assertEquals(Set.of("GetNextProblem", "LogStudentActions", "initMe"), hosts.functions.keySet());
		assertEquals(2, hosts.boundConnections().size());
	}

	@Test
	public void initMeAnswersTheBoundaryString() throws Exception {
		assertEquals("We crossed the boundary!", hosts.call("initMe").getAsString());
	}

	@Test
	public void getNextProblemRepliesWithEachNextProblem() throws Exception {
		hosts.call("GetNextProblem");
		// The service counts problems served per student and game, so the second call reports 2
		// rather than 1 again.
		assertEquals(REPLY + "\"problem\":1}", hosts.nextEvent());
		hosts.call("GetNextProblem");
		assertEquals(REPLY + "\"problem\":2}", hosts.nextEvent());
	}

	@Test
	public void logStudentActionsSendsTheActionOrAnEmptyOne() throws Exception {
		hosts.call("LogStudentActions", FREObject.newObject("jumped"));
		assertEquals(REPLY + "\"actionsLogged\":1}", hosts.nextEvent());
		// A cast null becomes one null element, so the function gets an array of length 1, not an
		// empty one.
		hosts.call("LogStudentActions", (FREObject) null);
		assertEquals(REPLY + "\"actionsLogged\":2}", hosts.nextEvent());
		// An FREObject holding null throws on getAsString here, yet all three requests still reach
		// the service, as the count climbs 1, 2, 3; the stored action text is not checked.
		hosts.call("LogStudentActions", FREObject.newObject(null));
		assertEquals(REPLY + "\"actionsLogged\":3}", hosts.nextEvent());
	}

	@Test
	public void callsMadeBeforeTheBindCompletesWaitForIt() throws Exception {
		FREObject action = FREObject.newObject("jumped");
		hosts.instrumentation.runOnMainSync(() -> {
			// Reloading the functions starts new binds, whose completion must run on this main
			// thread, which the runnable keeps busy.
			hosts.functions = hosts.context.getFunctions();
			hosts.call("GetNextProblem");
			hosts.call("LogStudentActions", action);
			// Holds the main thread, where the new binds complete, while both calls run ahead.
			LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(200));
		});
		// Both requests wait on the same binds and may be answered in either order, so the events
		// are compared as a set.
		assertEquals(Set.of(REPLY + "\"problem\":1}", REPLY + "\"actionsLogged\":1}"),
				Set.of(hosts.nextEvent(), hosts.nextEvent()));
	}

	@Test(timeout = 20000)
	public void aRequestPendingWhenTheServiceDiesFails() throws Exception {
		CountDownLatch received = new CountDownLatch(1);
		hosts.instrumentation.runOnMainSync(() -> {
			// A service that takes the request and dies before it replies.
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(Hosts.SERVICE,
					new Messenger(new Handler(Looper.getMainLooper(), m -> {
						received.countDown();
						return true;
					})).getBinder());
			hosts.functions = hosts.context.getFunctions();
		});
		hosts.call("GetNextProblem");
		// Waits until the request is held by the silent service, so the disconnect lands while it
		// is pending; this await has no limit, hence the timeout on the test.
		received.await();
		// Disconnects every bound connection, including those from loadAir, on the main thread,
		// where such callbacks are delivered.
		hosts.instrumentation.runOnMainSync(() -> hosts.boundConnections().forEach(c -> c.onServiceDisconnected(null)));
		assertEquals("xamarinFailed null", hosts.nextEvent());
	}
}
