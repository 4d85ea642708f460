/*
 * Makes the same requests the tests make, once through the AIR extension and once through
 * UnityCallable, and prints what comes back. Each input is taken from a system property or its
 * default.
 */
package org.zenbelio.zenbelioServiceClient;

import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * Plays the hosts' parts against the stand-in Zenbelio service. Run it with
 * mvn -B -q test -Dtest=Example -Dstudent=... -Dgame=... -Dactions=a,b -Dinfo=... (see README)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class Example {
	@Test
	public void run() throws Exception {
		String student = System.getProperty("student", "student-1");
		String game = System.getProperty("game", "TreefrogTreasure");
		// An empty -Dactions gives one empty action.
		String[] actions = System.getProperty("actions", "opened problem,answered 42").split(",");
		String info = System.getProperty("info", "grade 3");
		Hosts hosts = new Hosts();

		hosts.loadAir();
		System.out.println("AIR initMe: " + hosts.call("initMe").getAsString());
		hosts.call("GetNextProblem");
		hosts.call("GetNextProblem");
		for (String action : actions) {
			hosts.call("LogStudentActions", FREObject.newObject(action));
		}
		// AIR answers only by events, one per request: with the defaults that is 2 + 2 = 4; a
		// missing one prints as null after the ten-second wait.
		for (int i = 0; i < 2 + actions.length; i++) {
			System.out.println("AIR event: " + hosts.nextEvent());
		}

		UnityCallable unity = new UnityCallable(game, hosts.activity);
		unity.StartService(() -> System.out.println("Unity: service started"));
		System.out.println("Unity GetNextProblem: " + unity.GetNextProblem(student));
		System.out.println("Unity LogStudentActions: " + unity.LogStudentActions(student, actions[0]));
		System.out.println("Unity UpdateStudentInfo: " + unity.UpdateStudentInfo(student, info));
	}
}
