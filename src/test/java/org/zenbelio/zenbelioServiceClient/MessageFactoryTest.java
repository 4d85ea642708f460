/*
 * Checks MessageFactory's three request builders: each message gets its own id in arg2, even one
 * from a second factory, and the log message carries its action text in its data under "actions".
 */
package org.zenbelio.zenbelioServiceClient;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {
	@Test
	public void eachMessageHasANewIdAndLogCarriesTheActions() {
		MessageFactory factory = new MessageFactory();
		Message get = factory.CreateGetNextProblemMessage("ann", "frogs");
		Message log = factory.CreateLogStudentActionMessage("ann", "frogs", "jumped");
		Message info = new MessageFactory().CreateUpdateStudentInfoMessage("ann", "frogs", "likes maths");
		// The set shrinks below 3 if any two ids match.
		assertEquals(3, Set.of(get.arg2, log.arg2, info.arg2).size());
		assertEquals("jumped", log.getData().getString("actions"));
	}
}
