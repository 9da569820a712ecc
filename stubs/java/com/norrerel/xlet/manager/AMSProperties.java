/*
 * Stand-in for the AMS host (not here): the xlets registered at the AMS and its timeouts.
 */
package com.norrerel.xlet.manager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The running xlet, the paused xlets by id, and the timeouts for destroying them.
 */
public class AMSProperties {
	private static final long DESTROY_XLET_TIMEOUT = 5000;
	private static final long DESTROY_XLET_THREADS_TIMEOUT = 2000;

	XletManager runningApp_;
	Map pausedApps_ = new LinkedHashMap();

	/**
	 * @return the time in milliseconds an xlet is given to be destroyed
	 */
	public long getDestroyXletTimeout() {
		return DESTROY_XLET_TIMEOUT;
	}

	/**
	 * @return the time in milliseconds the threads of a destroyed xlet are given to end
	 */
	public long getDestroyXletThreadsTimeout() {
		return DESTROY_XLET_THREADS_TIMEOUT;
	}
}
