/*
 * Exercises UnityCallable against ZenbelioService. StartService runs in setup, and each test then
 * makes blocking calls that return the service's JSON directly, with no xamarinReplied prefix.
 * Every test has a timeout, because a call that never gets a reply would otherwise block for good.
 * Each test builds a new Hosts and so a new service, so counters start at 1.
 */
package org.zenbelio.zenbelioServiceClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class UnityTest {
	private static final String REPLY = "{\"studentId\":\"ann\",\"gameId\":\"frogs\",";
	private final AtomicInteger started = new AtomicInteger();
	private Hosts hosts;
	private UnityCallable unity;

	@Before
	public void startService() throws Exception {
		hosts = new Hosts();
		unity = new UnityCallable("frogs", hosts.activity);
		unity.StartService(() -> started.incrementAndGet());
	}

	@Test(timeout = 20000)
	public void startServiceBindsThenCallsTheListener() {
		// By the time StartService returns, the bind has completed and the listener has run
		// exactly once.
		assertEquals(1, started.get());
		assertEquals(1, hosts.boundConnections().size());
	}

	@Test(timeout = 20000)
	public void getNextProblemReturnsEachNextProblemOnTheSameBind() throws Exception {
		assertEquals(REPLY + "\"problem\":1}", unity.GetNextProblem("ann"));
		assertEquals(REPLY + "\"problem\":2}", unity.GetNextProblem("ann"));
		// Both calls share the one connection made at start.
		assertEquals(1, hosts.boundConnections().size());
	}

	@Test(timeout = 20000)
	public void logStudentActionsReturnsTheActionsHeld() throws Exception {
		assertEquals(REPLY + "\"actionsLogged\":1}", unity.LogStudentActions("ann", "jumped"));
	}

	@Test(timeout = 20000)
	public void updateStudentInfoReturnsTheInfoGiven() throws Exception {
		assertEquals(REPLY + "\"studentInfo\":\"likes maths\"}", unity.UpdateStudentInfo("ann", "likes maths"));
	}

	@Test(timeout = 20000)
	public void aRequestAfterADisconnectBindsAgain() throws Exception {
		// The connection is dropped without being unbound, so it stays listed; the next request
		// binds again, which makes two.
		hosts.instrumentation.runOnMainSync(() -> hosts.boundConnections().get(0).onServiceDisconnected(null));
		assertEquals(REPLY + "\"problem\":1}", unity.GetNextProblem("ann"));
		assertEquals(2, hosts.boundConnections().size());
	}

	@Test(timeout = 20000)
	public void aFailedBindStartsNothingAndItsRequestsFail() throws Exception {
		// From here on, bindService for this component returns false.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(Hosts.SERVICE);
		UnityCallable unbound = new UnityCallable("frogs", hosts.activity);
		unbound.StartService(() -> started.incrementAndGet());
		// Still 1, from setup: a failed bind never calls the listener.
		assertEquals(1, started.get());
		// The request returns an error JSON instead of blocking.
		assertTrue(unbound.GetNextProblem("ann").startsWith("{\"error\": \"messaging\""));
	}
}
