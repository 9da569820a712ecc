/*
 * Starts a private dbus-daemon once for the class and reads its address and pid from the first two
 * lines it prints. The address is written as DBUS_SESSION_BUS_ADDRESS to javadbus.properties, and
 * the daemon is killed and the file deleted after the tests. Client methods are called by
 * reflection, and the test checks that the cause is a SvcIpcException with the expected text.
 */
package com.quavorio.ams.initializer.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;

import org.freedesktop.dbus.DBusConnection;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The error paths of the service clients, on a private bus from stubs/session-bus.conf.
 */
public class BaseClientTest {
	private static String address;
	private static String busPid;

	/**
	 * Declares the public static BUS_NAME and OBJECT_PATH. NamelessClient has only OBJECT_PATH,
	 * and its connect fails with a message naming BUS_NAME.
	 */
	static class TestClient extends BaseClient {
		public static String BUS_NAME = "com.quavorio.test.Service";
		public static String OBJECT_PATH = "/com/quavorio/test/Service";
	}

	static class NamelessClient extends BaseClient {
		public static String OBJECT_PATH = "/com/quavorio/test/Service";
	}

	@BeforeClass
	public static void startBus() throws Exception {
		Process bus = new ProcessBuilder("dbus-daemon",
				"--config-file=stubs/session-bus.conf", "--fork",
				"--print-address=1", "--print-pid=1").start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				bus.getInputStream()));
		address = reader.readLine();
		busPid = reader.readLine();
		// With --fork the launched process exits once the daemon runs, so waitFor returns while
		// the bus keeps going; the pid read is the daemon's, which stopBus kills.
		bus.waitFor();
		FileWriter properties = new FileWriter("javadbus.properties");
		properties.write("DBUS_SESSION_BUS_ADDRESS=" + address + "\n");
		properties.close();
	}

	@AfterClass
	public static void stopBus() throws Exception {
		new ProcessBuilder("kill", busPid).start().waitFor();
		new File("javadbus.properties").delete();
	}

	@Test
	public void connectTwiceOrDisconnectWhenNotConnectedThrows() throws Exception {
		TestClient client = new TestClient();
		assertThrows(client, "disconnect", "not connected");
		client.connect();
		assertThrows(client, "connect", "already connected");
		client.disconnect();
		assertThrows(client, "disconnect", "not connected");
	}

	@Test
	public void clientWithoutBusNameCannotConnect() throws Exception {
		assertThrows(new NamelessClient(), "connect", "BUS_NAME");
	}

	@Test
	public void availableOnceAnotherConnectionOwnsTheName() throws Exception {
		TestClient client = new TestClient();
		client.connect();
		// Nobody owns the test name yet, so the client connects but is not available.
		assertThrows(client, "assertAvailable", "service not available");

		// Without the guid the address is a key of its own in dbus-java's connection cache,
		// so this is a second connection.
		DBusConnection owner = DBusConnection.getConnection(address
				.replaceFirst(",guid=.*", ""));
		owner.requestBusName(TestClient.BUS_NAME);
		// The owner change may not have reached the client yet, so this polls up to 50 times 100
		// ms, about 5 seconds.
		for (int i = 0; i < 50 && !client.isAvailable(); i++) {
			Thread.sleep(100);
		}
		client.assertAvailable();
		client.disconnect();
		owner.disconnect();
	}

	@Test
	public void getServiceConnectsAgainAfterAFailedConnect() throws Exception {
		// Nulling the static bus name makes getService's connect fail; setBusAndSignal restores
		// it, and the next getService must connect anew.
		TimeMgrService.BUS_NAME = null;
		try {
			TimeMgrService.getService();
			fail("connected without a bus name");
		} catch (SvcIpcException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("BUS_NAME undefined"));
		}
		TimeMgrService.setBusAndSignal("com.quavorio.service.Clock", "timeZone");
		TimeMgrService.getService().startObserver();
	}

	private static void assertThrows(BaseClient client, String method, String message)
			throws Exception {
		try {
			// Only a no-argument method declared in BaseClient itself is found, and what it throws
			// arrives wrapped in InvocationTargetException.
			BaseClient.class.getDeclaredMethod(method).invoke(client);
			fail(method + " did not throw");
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable cause = e.getCause();
			assertTrue(String.valueOf(cause), cause instanceof SvcIpcException
					&& String.valueOf(cause.getMessage()).contains(message));
		}
	}
}
