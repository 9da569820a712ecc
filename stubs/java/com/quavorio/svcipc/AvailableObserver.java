/*
 * Stand-in for the maker's IPC library (not served): told when a service comes and goes.
 */
package com.quavorio.svcipc;

/**
 * Observes whether a service's bus name has an owner.
 */
public abstract class AvailableObserver {

	/**
	 * Called on attach and each time the service comes or goes.
	 * 
	 * @param busName
	 *            the service's bus name
	 * @param busAvailable
	 *            true if the name has an owner
	 */
	public abstract void hasChanged(String busName, boolean busAvailable);
}
