/*
 * Splits a command line on white space, runs it as a child process that writes errors to this
 * JVM's own error stream, and returns its standard output only when it exits with status zero; a
 * start failure, a non-zero exit or an interrupt gives null.
 */
package com.quavorio.ams.initializer.os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Runs operating system commands.
 */
public class Executor {

	/**
	 * Runs a command and waits for it to end.
	 * 
	 * @param command
	 *            the program and its arguments, separated by white space
	 * @return what the command printed, without the last line break, or null
	 *         if it cannot run or fails
	 */
	public static String invoke(String command) {
		List args = new ArrayList();
		// Quotes are not honoured: echo "a b" gives the arguments echo, "a and b". A blank command
		// gives an empty list, and ProcessBuilder.start then throws IndexOutOfBoundsException,
		// which is not caught here.
		StringTokenizer t = new StringTokenizer(command);
		while (t.hasMoreTokens()) {
			args.add(t.nextToken());
		}
		try {
			Process process = new ProcessBuilder(args)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			StringBuffer output = new StringBuffer();
			String line;
			// The output is read to its end before waitFor, so a child that fills the pipe cannot
			// block while this thread waits for it.
			while ((line = reader.readLine()) != null) {
				output.append(line).append('\n');
			}
			reader.close();
			if (output.length() > 0) {
				output.setLength(output.length() - 1);
			}
			return process.waitFor() == 0 ? output.toString() : null;
		} catch (IOException e) {
			System.out.println("ams_initializer: cannot run " + command + ". " + e);
			return null;
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see it.
			Thread.currentThread().interrupt();
			return null;
		}
	}
}
