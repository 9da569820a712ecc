package com.norrerel.xlet.manager;

import java.util.Map;
import java.util.Set;

/**
 * Naive implementation of an accessor to the app-manager 
 * xlet-container hidden behind the {@link AMS} class.
 * May be needed to properly retrieve the {@link XletManager}s
 * currently registered at the ams.
 * Therefore it was put into the same package, so the initializer
 * can access that class' members without the need of reflection
 */
public class AmsAccessor {
	
	/**
	 * Stops the running xlet and all paused xlets registered at the ams.
	 */
	public static void destroyXlets() {
		// Reads package-level members of AMS and its controller directly, with no reflection.
		AMSController controller = AMS._controller_;
		AMSProperties properties_ = controller.properties_;
		try {
			if (properties_.runningApp_ != null) {
				controller.stop(properties_.runningApp_.appId_,
						properties_.getDestroyXletTimeout(),
						properties_.getDestroyXletThreadsTimeout());
			}
			// The raw casts let the entries be iterated, but each value must be an XletManager or
			// a ClassCastException escapes the catch.
			for (Map.Entry xletEntry : (Set<Map.Entry>) (Set) properties_.pausedApps_
					.entrySet()) {
				controller.stop(((XletManager) xletEntry.getValue()).appId_,
						properties_.getDestroyXletTimeout(),
						properties_.getDestroyXletThreadsTimeout());
			}
		} catch (AMSError e) {
			System.out
					.println("ams_initializer: Error while trying to stop xlets.");
			e.printStackTrace();
		}
	}

}
