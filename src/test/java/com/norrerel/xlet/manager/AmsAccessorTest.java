/*
 * Checks that destroyXlets, with no running xlet set, stops each paused xlet in the registry's
 * insertion order. The controller's stop is overridden to record the ids instead of printing them.
 */
package com.norrerel.xlet.manager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AmsAccessorTest {

	@Test
	public void withNoRunningXletOnlyThePausedAreStopped() {
		AMSProperties properties = new AMSProperties();
		properties.pausedApps_.put("app2", new XletManager("app2"));
		properties.pausedApps_.put("app3", new XletManager("app3"));
		final List<String> stopped = new ArrayList<String>();
		AMS._controller_ = new AMSController(properties) {
			@Override
			public void stop(String appId, long destroyTimeout, long threadsTimeout) {
				stopped.add(appId);
			}
		};

		AmsAccessor.destroyXlets();

		assertEquals(Arrays.asList("app2", "app3"), stopped);
	}
}
