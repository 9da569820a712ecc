/*
 * Stand-in for the AMS host (not here): registers the xlets named on the command line, loads the
 * initializer plug-in and keeps running, printing the JVM's default time zone when it changes.
 */
package com.norrerel.xlet.manager;

import com.norrerel.xlet.manager.initializer.AMSInitializer;

import java.util.TimeZone;

/**
 * The application manager's start.
 */
public class AMS {
	static AMSController _controller_;

	/**
	 * Starts the AMS.
	 * 
	 * @param args
	 *            the initializer class, then the running xlet, then the paused xlets
	 * @throws Exception
	 *             if the initializer cannot be loaded
	 */
	public static void main(String[] args) throws Exception {
		AMSProperties properties = new AMSProperties();
		if (args.length > 1) {
			properties.runningApp_ = new XletManager(args[1]);
		}
		for (int i = 2; i < args.length; i++) {
			properties.pausedApps_.put(args[i], new XletManager(args[i]));
		}
		_controller_ = new AMSController(properties);

		AMSInitializer initializer = (AMSInitializer) Class.forName(args[0])
				.getDeclaredConstructor().newInstance();
		// The host's default zone is set up before the plug-in runs; TimeZone.setDefault on another
		// thread is lost if it races with that first set-up.
		String shown = TimeZone.getDefault().getID();
		System.out.println("AMS: default time zone " + shown);
		initializer.init();
		System.out.println("AMS: " + args[0] + ".init() returned");

		while (true) {
			String zone = TimeZone.getDefault().getID();
			if (!zone.equals(shown)) {
				System.out.println("AMS: default time zone " + zone);
				shown = zone;
			}
			Thread.sleep(200);
		}
	}
}
