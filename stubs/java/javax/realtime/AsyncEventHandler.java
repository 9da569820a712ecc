/*
 * Stand-in for the real-time VM's API (no registry serves it): a handler of asynchronous events.
 */
package javax.realtime;

/**
 * Runs when the event it is bound to happens.
 */
public abstract class AsyncEventHandler {

	/**
	 * Called each time the event happens.
	 */
	public abstract void handleAsyncEvent();
}
