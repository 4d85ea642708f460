package org.zenbelio.zenbelioServiceClient;

import static org.junit.Assert.assertEquals;

import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AirTest {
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
		assertEquals(REPLY + "\"problem\":1}", hosts.nextEvent());
		hosts.call("GetNextProblem");
		assertEquals(REPLY + "\"problem\":2}", hosts.nextEvent());
	}

	@Test
	public void logStudentActionsSendsTheActionOrAnEmptyOne() throws Exception {
		hosts.call("LogStudentActions", FREObject.newObject("jumped"));
		assertEquals(REPLY + "\"actionsLogged\":1}", hosts.nextEvent());
		hosts.call("LogStudentActions", (FREObject) null);
		assertEquals(REPLY + "\"actionsLogged\":2}", hosts.nextEvent());
		hosts.call("LogStudentActions", FREObject.newObject(null));
		assertEquals(REPLY + "\"actionsLogged\":3}", hosts.nextEvent());
	}
}
