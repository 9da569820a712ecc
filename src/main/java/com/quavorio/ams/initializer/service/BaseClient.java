package com.quavorio.ams.initializer.service;

import com.quavorio.svcipc.AvailableObserver;
import com.quavorio.svcipc.SvcIpcClient;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.MethodCall;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * Base for service clients; bus name and object path come from static fields declared in the
 * subclass.
 */
public class BaseClient extends AvailableObserver {
	private static final long CONNECTION_TIMEOUT = 100000;
	protected SvcIpcClient client;
	private DBusConnection connection;
	private boolean available;

	public synchronized void connect() throws SvcIpcException {
		try {
			// The connection field acts as the connected flag; calling connect twice without
			// disconnect throws.
			if (connection != null) {
				throw new SvcIpcException(getClass().getName()
						+ " already connected");
			}
			// The default timeout is static, so it applies to all later method calls, not only
			// this client's.
			MethodCall.setDefaultTimeout(CONNECTION_TIMEOUT);
			connection = SvcIpcConnection.getInstance().getConnection();
			client = new SvcIpcClient(getBusName(), getObjectPath());
			client.addAvailableObserver(this);
			boolean attachResult = client.attach(SvcIpcConnection.getInstance()
					.getConnection());
			// On a failed attach, connection and client stay set, so disconnect is needed before
			// connect can run again.
			if (!attachResult) {
				throw new SvcIpcException(
						"Failed to connect to service " + getBusName());
			}
		} catch (DBusException e) {
			throw new SvcIpcException(e);
		}
	}

	public synchronized void disconnect() throws SvcIpcException {
		if (connection == null) {
			throw new SvcIpcException(getClass().getName() + " not connected");
		}
		// client is null when connect failed after getting the connection but before creating the
		// client.
		if (client != null) {
			client.deleteAvailableObserver(this);
			client.detach();
			client = null;
		}
		// Only the reference is dropped; the connection shared through SvcIpcConnection is not
		// closed here.
		connection = null;
	}

	/**
	 * Notifies client app of service availability.
	 * 
	 * @param busName
	 *            the name of the bus sending the notice
	 * @param busAvailable
	 *            true if service is available
	 */
	public void hasChanged(String busName, boolean busAvailable) {
		available = busAvailable;
	}

	/**
	 * Expose service availability.
	 * 
	 * @return true if service is available.
	 */
	public boolean isAvailable() {
		return available;
	}

	/**
	 * Get my object path by either calling getObjectPath or accessing a field
	 * named OBJECT_PATH. By default, the field will be used, so it must be
	 * static, and defined in the client class.
	 * 
	 * @return object path
	 */
	public String getObjectPath() throws SvcIpcException {
		try {
			Class clazz = this.getClass();
			// getDeclaredField searches only the runtime class, so each subclass must declare
			// OBJECT_PATH itself.
			Field field = clazz.getDeclaredField("OBJECT_PATH");

			if (field == null) {
				Method method = clazz.getDeclaredMethod("getObjectPath", null);
				if (method != null) {
					Object obj = method.invoke(this, null);
					if (obj != null && obj instanceof String) {
						return (String) obj;
					}
				}
			}

			// For a static field the instance argument is ignored; a null or non-String value
			// counts as undefined.
			Object obj = field.get(this);
			if (obj == null || !(obj instanceof String)) {
				throw new SvcIpcException(getClass().getName() + " "
						+ "OBJECT_PATH" + " undefined");
			}
			return (String) obj;
		} catch (SecurityException e) {
			// Every reflection failure is wrapped with the class and field name as its message.
			throw new SvcIpcException(getClass().getName() + " " + "OBJECT_PATH",
					e);
		} catch (NoSuchFieldException e) {
			throw new SvcIpcException(getClass().getName() + " " + "OBJECT_PATH",
					e);
		} catch (NoSuchMethodException e) {
			throw new SvcIpcException(getClass().getName() + " " + "OBJECT_PATH",
					e);
		} catch (IllegalArgumentException e) {
			throw new SvcIpcException(getClass().getName() + " " + "OBJECT_PATH",
					e);
		} catch (IllegalAccessException e) {
			throw new SvcIpcException(getClass().getName() + " " + "OBJECT_PATH",
					e);
		} catch (InvocationTargetException e) {
			throw new SvcIpcException(getClass().getName() + " " + "OBJECT_PATH",
					e);
		}
	}

	/**
	 * Get my bus name by either calling getBusName or accessing a field named
	 * BUS_NAME. By default, the field will be used, so it must be static, and
	 * defined in the client class.
	 *
	 * @return bus name
	 */
	public String getBusName() throws SvcIpcException {
		try {
			Class clazz = this.getClass();
			// Same lookup as getObjectPath: BUS_NAME must be declared in the subclass itself.
			Field field = clazz.getDeclaredField("BUS_NAME");

			if (field == null) {
				Method method = clazz.getDeclaredMethod("getBusName", null);
				if (method != null) {
					Object obj = method.invoke(this, null);
					if (obj != null && obj instanceof String) {
						return (String) obj;
					}
				}
			}

			Object obj = field.get(this);
			if (obj == null || !(obj instanceof String)) {
				throw new SvcIpcException(getClass().getName() + " "
						+ "BUS_NAME undefined");
			}
			return (String) obj;
		} catch (SecurityException e) {
			throw new SvcIpcException(getClass().getName() + " " + "BUS_NAME", e);
		} catch (NoSuchFieldException e) {
			throw new SvcIpcException(getClass().getName() + " " + "BUS_NAME", e);
		} catch (NoSuchMethodException e) {
			throw new SvcIpcException(getClass().getName() + " " + "BUS_NAME", e);
		} catch (IllegalArgumentException e) {
			throw new SvcIpcException(getClass().getName() + " " + "BUS_NAME", e);
		} catch (IllegalAccessException e) {
			throw new SvcIpcException(getClass().getName() + " " + "BUS_NAME", e);
		} catch (InvocationTargetException e) {
			throw new SvcIpcException(getClass().getName() + " " + "BUS_NAME", e);
		}
	}

	/**
	 * Ensures client is properly connected and ready, throws exception
	 * otherwise.
	 * 
	 * @throws SvcIpcException
	 *             if not ready
	 */
	protected synchronized void assertAvailable() throws SvcIpcException {
		// Throws when never connected or after disconnect, when client creation failed, or when
		// the service reports itself unavailable.
		if (connection == null) {
			throw new SvcIpcException(getClass().getName() + " not connected");
		}
		if (client == null) {
			throw new SvcIpcException(getClass().getName() + " not connected");
		}
		if (!client.isAvailable()) {
			throw new SvcIpcException(getClass().getName()
					+ " service not available");
		}
	}
}
