package org.zenbelio.zenbelioServiceClient;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirTest {
	@Test
	public void initMeAnswersTheBoundaryString() throws Exception {
		Service extension = new Service();
		extension.initialize();
		FREContext context = extension.createContext("");
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		FREObject answer = context.getFunctions().get("initMe").call(context, new FREObject[0]);
		assertEquals("We crossed the boundary!", answer.getAsString());
	}
}
