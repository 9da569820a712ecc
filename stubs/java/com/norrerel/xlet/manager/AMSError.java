/*
 * Stand-in for the AMS host (not here): the error the AMS controller reports.
 */
package com.norrerel.xlet.manager;

/**
 * Thrown by the AMS controller when an xlet cannot be handled.
 */
public class AMSError extends Exception {
	private static final long serialVersionUID = 1L;
}
