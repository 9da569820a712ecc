/*
 * Starts stubs/run-ams as a child process with the given xlet ids, with its error merged into its
 * output. A background thread queues every output line and keeps a full transcript for failure
 * messages. Each test waits, in order, for expected line endings and drives the process with
 * SIGTERM or with stubs/set-timezone. tearDown kills any process still running and deletes the
 * clock-timezone file.
 */
package com.quavorio.ams.initializer;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the plug-in as the AMS loads it, through stubs/run-ams.
 */
public class InitializerTest {
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	private final StringBuffer output = new StringBuffer();
	private Process ams;

	@After
	public void tearDown() throws Exception {
		if (ams != null) {
			ams.destroy();
			ams.waitFor();
		}
		new File("clock-timezone").delete();
	}

	@Test
	public void sigtermDestroysTheRunningAndPausedXlets() throws Exception {
		start("app1", "app2", "app3");
		// awaitLine consumes the queue, so each later wait sees only lines printed after the one
		// it matched here.
		awaitLine("Initializer.init() returned");
		// Process.destroy would close the output before it is read.
		new ProcessBuilder("kill", "-TERM", String.valueOf(ams.pid())).start()
				.waitFor();
		for (String app : new String[] { "app1", "app2", "app3" }) {
			awaitLine("destroying xlet " + app
					+ " (destroy timeout 5000 ms, threads timeout 2000 ms)");
		}
		// The process has already been waited for, so clearing ams leaves tearDown nothing to
		// destroy.
		assertEquals(0, ams.waitFor());
		ams = null;
	}

	@Test
	public void timeZoneFollowsTheClockService() throws Exception {
		setTimeZone("EST05:00");
		start("app1");
		awaitLine("default time zone GMT-05:00");
		setTimeZone("PST08:30");
		awaitLine("default time zone GMT-08:30");
		// East of GMT, with the daylight-saving name and rules after the offset.
		setTimeZone("CET-1CEST,M3.5.0,M10.5.0/3");
		awaitLine("default time zone GMT+01:00");
	}

	private void setTimeZone(String zone) throws Exception {
		new ProcessBuilder("stubs/set-timezone", zone).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	}

	private void start(String... xlets) throws Exception {
		String[] command = new String[xlets.length + 1];
		command[0] = "stubs/run-ams";
		System.arraycopy(xlets, 0, command, 1, xlets.length);
		ams = new ProcessBuilder(command).redirectErrorStream(true).start();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				ams.getInputStream()));
		new Thread() {
			@Override
			public void run() {
				try {
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line).append('\n');
						lines.add(line);
					}
				} catch (Exception e) {
					lines.add(e.toString());
				}
			}
		}.start();
	}

	private void awaitLine(String text) throws Exception {
		String line;
		// Each poll waits up to 20 seconds for the next line, and lines that do not match are
		// dropped. Null after 20 silent seconds ends the wait with the transcript. A reader
		// exception is queued as text and can end up in that transcript.
		while ((line = lines.poll(20, TimeUnit.SECONDS)) != null) {
			if (line.endsWith(text)) {
				return;
			}
		}
		throw new AssertionError("no line '" + text + "' in:\n" + output);
	}
}
