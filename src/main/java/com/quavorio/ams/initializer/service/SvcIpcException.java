/*
 * Checked exception for connection, lookup and availability failures in the service clients; each
 * constructor passes its message and cause unchanged to Exception.
 */
package com.quavorio.ams.initializer.service;

public class SvcIpcException extends Exception {
	private static final long serialVersionUID = 1L;

    public SvcIpcException() {
        super();
    }

    public SvcIpcException(String message) {
        super(message);
    }

    @SuppressWarnings("javadoc")
	public SvcIpcException(Throwable cause) {
        super(cause);
    }

    @SuppressWarnings("javadoc")
	public SvcIpcException(String message, Throwable cause) {
        super(message, cause);
    }

}
