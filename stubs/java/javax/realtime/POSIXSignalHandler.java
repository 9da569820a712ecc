/*
 * Stand-in for the real-time VM's API (no registry serves it): binds a handler to a POSIX signal
 * through the JDK's sun.misc.Signal.
 */
package javax.realtime;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * Binds handlers to POSIX signals.
 */
public class POSIXSignalHandler {
	/** The termination signal. */
	public static final int SIGTERM = 15;

	/**
	 * Runs the handler each time the process receives the signal, in place of the default
	 * action.
	 * 
	 * @param signal
	 *            the signal number; SIGTERM is the one this stand-in knows
	 * @param handler
	 *            the handler to run
	 */
	public static void setHandler(int signal, final AsyncEventHandler handler) {
		if (signal != SIGTERM) {
			throw new IllegalArgumentException("unknown signal " + signal);
		}
		// Calls handleAsyncEvent directly in the JDK's signal callback, whereas the RTSJ class
		// releases the handler under its own scheduling.
		Signal.handle(new Signal("TERM"), new SignalHandler() {
			@Override
			public void handle(Signal sig) {
				handler.handleAsyncEvent();
			}
		});
	}
}
