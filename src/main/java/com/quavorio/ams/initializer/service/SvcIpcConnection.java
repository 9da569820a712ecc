/*
 * Lazily creates one shared D-Bus connection holder. On the first call, getInstance builds it,
 * reads an optional session bus address from a properties file, and connects to that address or
 * else to the default session bus. Later calls return the same instance, and if connecting fails
 * the instance is cleared so a later call retries.
 */
package com.quavorio.ams.initializer.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.exceptions.DBusException;

final class SvcIpcConnection {
    /**
     * A bare name, so the file is looked up relative to the process working directory.
     */
    private static final String PROPERTIES_FILE = "javadbus.properties";
    private static final String DBUS_SESSION_BUS_ADDRESS =
            "DBUS_SESSION_BUS_ADDRESS";
    /**
     * Static, and set only when the file has the key; while it is null, getInstance falls back to
     * the default session bus.
     */
    private static String sessionBusAddress;
    private DBusConnection connection;

    private static SvcIpcConnection instance;


    private SvcIpcConnection() {
    }

    /**
     * Reads the session bus address from the javadbus.properties file.
     */
    private static void readDbusSettings() {
        Properties properties = new Properties();

        // load session bus address
        File propertiesFile = new File(PROPERTIES_FILE);

        // try to load properties from javadbus.properties
        if (propertiesFile.exists()) {
            try {

                // read properties
                FileInputStream in = new FileInputStream(propertiesFile);
                try {
                    properties.load(in);
                } finally {
                    // Closed in finally so the stream is released even when load throws.
                    in.close();
                }

                // session mode, check address
                if (properties.containsKey(DBUS_SESSION_BUS_ADDRESS)) {

                    // set address value
                    sessionBusAddress =
                            properties.getProperty(DBUS_SESSION_BUS_ADDRESS);
                }

            } catch (FileNotFoundException e) {
                // Failures are only logged, so getInstance still goes on to connect, using the
                // default session bus if no address was read.
                System.out.println("Failed to open dbus properties file");

            } catch (IOException e) {
                System.out.println("Failed to read dbus properties file");
            }

        }
    }

    public static SvcIpcConnection getInstance() throws SvcIpcException {
        if (instance == null) {
            try {
                instance = new SvcIpcConnection();
                SvcIpcConnection.readDbusSettings();

                if (SvcIpcConnection.sessionBusAddress != null)
                    instance.setConnection(DBusConnection.getConnection(SvcIpcConnection.sessionBusAddress));
                else
                    instance.setConnection(DBusConnection.getConnection(DBusConnection.SESSION));
            } catch (DBusException e) {
                // Reset so the next getInstance call retries rather than returning an instance
                // with no connection.
                instance = null;
                throw new SvcIpcException("Connection to SvcIpc", e);
            }
        }
        return instance;
    }

    public void setConnection(DBusConnection connection) {
        this.connection = connection;
    }

    public DBusConnection getConnection() {
        return connection;
    }

}
