/*
 * Stand-in for the AMS host (not here): the interface of the plug-in that the AMS loads at
 * start-up.
 */
package com.norrerel.xlet.manager.initializer;

/**
 * A plug-in that the AMS loads by class name and initializes once at start-up.
 */
public interface AMSInitializer {

	/**
	 * Called by the AMS once, at start-up.
	 */
	void init();
}
