/*
 * Stand-in for the AMS host (not here): the controller that starts and stops xlets.
 */
package com.norrerel.xlet.manager;

/**
 * Controls the xlets registered in its properties.
 */
public class AMSController {
	AMSProperties properties_;

	AMSController(AMSProperties properties) {
		properties_ = properties;
	}

	/**
	 * Destroys an xlet. The stand-in only prints what it destroys, and leaves the registry as it
	 * is, since callers iterate it while they stop.
	 * 
	 * @param appId
	 *            the xlet to destroy
	 * @param destroyTimeout
	 *            the time in milliseconds the xlet is given to be destroyed
	 * @param threadsTimeout
	 *            the time in milliseconds its threads are given to end
	 * @throws AMSError
	 *             if the xlet cannot be destroyed
	 */
	public void stop(String appId, long destroyTimeout, long threadsTimeout)
			throws AMSError {
		System.out.println("AMS: destroying xlet " + appId + " (destroy timeout "
				+ destroyTimeout + " ms, threads timeout " + threadsTimeout
				+ " ms)");
	}
}
