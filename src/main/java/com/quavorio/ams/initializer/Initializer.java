package com.quavorio.ams.initializer;

import com.norrerel.xlet.manager.AmsAccessor;
import com.norrerel.xlet.manager.initializer.AMSInitializer;
import com.quavorio.network.StrictSocketFactory;

import java.io.IOException;
import java.net.Socket;

import javax.realtime.AsyncEventHandler;
import javax.realtime.POSIXSignalHandler;

public class Initializer implements AMSInitializer {

	/**
	 * Sets the trust store and socket factory, enables the clock service
	 * and installs a SIGTERM handler that destroys all xlets
	 */
	@Override
	public void init() {

		// Set before any TLS socket is created, since the trust store property is read when the
		// default SSL context is first built.
		System.setProperty("javax.net.ssl.trustStore",
				"/fs/mmc1/kona/security/cacerts");
		StrictSocketFactory factory = new StrictSocketFactory();

		try {
			// The factory can be set only once per JVM; a second call throws, which is only
			// printed so startup goes on.
			Socket.setSocketImplFactory(factory);

		} catch (IOException e) {
			e.printStackTrace();
		}

		// enable Time Offset service
		TimeOffset.startService();

		// install service handler for sig term
		POSIXSignalHandler.setHandler(POSIXSignalHandler.SIGTERM,
				new AsyncEventHandler() {

					@Override
					public void handleAsyncEvent() {
						AmsAccessor.destroyXlets();
						// destroyXlets catches AMSError itself, so exit is reached even when a
						// stop fails.
						System.exit(0);
					}
				});

	}

}
