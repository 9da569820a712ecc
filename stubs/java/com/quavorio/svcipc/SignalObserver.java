/*
 * Stand-in for the maker's IPC library (not served): told of each signal of one name.
 */
package com.quavorio.svcipc;

/**
 * Observes one signal of a service.
 */
public abstract class SignalObserver {
	private final String signalName;

	/**
	 * @param signalName
	 *            the DBus member name of the signal
	 * @param flag
	 *            kept for the callers' form; this stand-in does not use it
	 */
	public SignalObserver(String signalName, boolean flag) {
		this.signalName = signalName;
	}

	/**
	 * @return the DBus member name of the signal
	 */
	public String getSignalName() {
		return signalName;
	}

	/**
	 * Called each time the service emits the signal.
	 * 
	 * @param arg
	 *            the signal
	 */
	public abstract void notify(Object arg);
}
