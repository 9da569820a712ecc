/*
 * Stand-in for the maker's network library (not served): a socket factory that hands every
 * socket on to the JDK's own platform implementation.
 */
package com.quavorio.network;

import java.lang.reflect.Method;
import java.net.SocketImpl;
import java.net.SocketImplFactory;

/**
 * Makes the sockets of the JVM once it is installed with Socket.setSocketImplFactory. Needs
 * --add-opens java.base/java.net=ALL-UNNAMED.
 */
public class StrictSocketFactory implements SocketImplFactory {

	/**
	 * @return a new platform socket implementation
	 */
	@Override
	public SocketImpl createSocketImpl() {
		try {
			Method create = SocketImpl.class.getDeclaredMethod(
					"createPlatformSocketImpl", boolean.class);
			create.setAccessible(true);
			return (SocketImpl) create.invoke(null, Boolean.FALSE);
		} catch (Exception e) {
			throw new IllegalStateException("no platform socket implementation", e);
		}
	}
}
