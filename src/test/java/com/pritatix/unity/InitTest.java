package com.pritatix.unity;

import com.pritatix.sdk.PritatixSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

	@Test
	public void firstStartShowsConsentThenInitCompletes() throws Exception {
		UnityHost host = new UnityHost().start(true);
		host.agree();
		for (int i = 0; i < 100 && !PritatixSDK.mInitFinnish; i++) {
			host.idle();
		}
		assertTrue(PritatixSDK.mInitFinnish);
		assertTrue(PritatixSDK.getInitFlag());
	}
}
