/*
 * Stand-in for the AMS host (not here): an xlet registered at the AMS.
 */
package com.norrerel.xlet.manager;

/**
 * Manages one xlet; the stand-in holds only its application id.
 */
public class XletManager {
	String appId_;

	XletManager(String appId) {
		appId_ = appId;
	}
}
