package com.quavorio.ams.initializer;

import com.quavorio.ams.initializer.service.SvcIpcException;
import com.quavorio.ams.initializer.service.TimeMgrService;

/**
 * Class to setup time offset service
 * 
 */
public class TimeOffset {

	public static void startService() {
		// setup clock mgr service
		TimeMgrService.setBusAndSignal("com.quavorio.service.Clock", "timeZone");
		// Must follow setBusAndSignal, since connecting reads BUS_NAME; a failure is only logged.
		try {
			TimeMgrService.getService().startObserver();
		} catch (SvcIpcException e) {
			System.out.println("Error setting time offset in AMS. " + e);
		}
	}
}
