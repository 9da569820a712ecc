/*
 * Stand-in for the Clock device service (not here): its DBus interface, as dbus-java needs it to
 * deliver the service's signals.
 */
package com.quavorio.service;

import org.freedesktop.dbus.DBusInterface;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * The Clock service.
 */
public interface Clock extends DBusInterface {

	/**
	 * Emitted when the system time zone has changed; it has no arguments.
	 */
	public static class timeZone extends DBusSignal {

		/**
		 * @param path
		 *            the object path the signal comes from
		 * @throws DBusException
		 *             if the signal cannot be made
		 */
		public timeZone(String path) throws DBusException {
			super(path);
		}
	}
}
