/*
 * Checks Executor.invoke's three outcomes: output without its last line break, null for a non-zero
 * exit, and null for a program that cannot start.
 */
package com.quavorio.ams.initializer.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExecutorTest {

	@Test
	public void givesTheOutputOrNullWhenTheCommandFailsOrCannotRun() {
		assertEquals("EST05:00", Executor.invoke("echo EST05:00"));
		assertNull(Executor.invoke("false"));
		assertNull(Executor.invoke("no-such-command-here"));
	}
}
