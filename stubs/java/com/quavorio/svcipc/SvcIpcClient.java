/*
 * Stand-in for the maker's IPC library (not served): a client of one DBus service, over
 * dbus-java 2.
 */
package com.quavorio.svcipc;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.freedesktop.DBus;
import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusSigHandler;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * Watches whether a service is on the bus and hands its signals to observers.
 */
public class SvcIpcClient {
	private final String busName;
	private final String objectPath;
	private final Vector availableObservers = new Vector();
	private final Hashtable signalHandlers = new Hashtable();
	private DBusConnection connection;
	private DBusSigHandler ownerHandler;
	private volatile boolean available;

	/**
	 * @param busName
	 *            the service's bus name, which is also the interface of its signals
	 * @param objectPath
	 *            the path its signals come from
	 */
	public SvcIpcClient(String busName, String objectPath) {
		this.busName = busName;
		this.objectPath = objectPath;
	}

	/**
	 * @param observer
	 *            told of each change of the service's availability
	 */
	public void addAvailableObserver(AvailableObserver observer) {
		availableObservers.add(observer);
	}

	/**
	 * @param observer
	 *            no longer told
	 */
	public void deleteAvailableObserver(AvailableObserver observer) {
		availableObservers.remove(observer);
	}

	/**
	 * Watches the bus name's owner on the connection and tells the observers whether it has one
	 * now.
	 * 
	 * @param connection
	 *            the bus connection
	 * @return true once attached
	 * @throws DBusException
	 *             if the bus cannot be asked
	 */
	public synchronized boolean attach(DBusConnection connection)
			throws DBusException {
		this.connection = connection;
		ownerHandler = new DBusSigHandler<DBus.NameOwnerChanged>() {
			@Override
			public void handle(DBus.NameOwnerChanged signal) {
				if (busName.equals(signal.name)) {
					setAvailable(signal.newOwner.length() > 0);
				}
			}
		};
		connection.addSigHandler(DBus.NameOwnerChanged.class, ownerHandler);
		DBus bus = connection.getRemoteObject("org.freedesktop.DBus",
				"/org/freedesktop/DBus", DBus.class);
		setAvailable(bus.NameHasOwner(busName));
		return true;
	}

	/**
	 * Removes all that attach and addSignalObserver registered on the connection.
	 */
	public synchronized void detach() {
		try {
			connection.removeSigHandler(DBus.NameOwnerChanged.class, ownerHandler);
			Iterator handlers = signalHandlers.entrySet().iterator();
			while (handlers.hasNext()) {
				Map.Entry entry = (Map.Entry) handlers.next();
				connection.removeSigHandler((Class) entry.getValue(),
						(DBusSigHandler) entry.getKey());
			}
		} catch (DBusException e) {
			System.out.println("svcipc: detach from " + busName + " failed. " + e);
		}
		signalHandlers.clear();
		available = false;
	}

	/**
	 * @return true if the bus name has an owner
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * Calls the observer each time the service emits the signal of the observer's name. The
	 * signal's class, which dbus-java needs, is bus name + '$' + signal name.
	 * 
	 * @param observer
	 *            the observer of the signal
	 */
	public synchronized void addSignalObserver(final SignalObserver observer) {
		String className = busName + '$' + observer.getSignalName();
		try {
			Class type = Class.forName(className);
			DBusSigHandler handler = new DBusSigHandler<DBusSignal>() {
				@Override
				public void handle(DBusSignal signal) {
					if (objectPath.equals(signal.getPath())) {
						observer.notify(signal);
					}
				}
			};
			connection.addSigHandler(type, handler);
			signalHandlers.put(handler, type);
		} catch (ClassNotFoundException e) {
			System.out.println("svcipc: no signal class " + className);
		} catch (DBusException e) {
			System.out.println("svcipc: cannot observe " + className + ". " + e);
		}
	}

	private void setAvailable(boolean busAvailable) {
		available = busAvailable;
		for (int i = 0; i < availableObservers.size(); i++) {
			((AvailableObserver) availableObservers.get(i)).hasChanged(busName,
					busAvailable);
		}
	}
}
