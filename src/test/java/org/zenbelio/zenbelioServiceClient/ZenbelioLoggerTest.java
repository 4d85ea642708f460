/*
 * Checks that LogDebug writes to the Android log under the tag ZenbelioJavaClient only once LOG is
 * true: of the two calls, only the one made after setting it is logged.
 */
package org.zenbelio.zenbelioServiceClient;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZenbelioLoggerTest {
	@Test
	public void logDebugWritesUnderItsTagOnlyWhenLogIsSet() {
		ZenbelioLogger logger = new ZenbelioLogger();
		logger.LogDebug("unset");
		logger.LOG = true;
		logger.LogDebug("set");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ZenbelioJavaClient");
		assertEquals(1, logs.size());
		assertEquals("set", logs.get(0).msg);
	}
}
