package com.quavorio.ams.initializer.service;

import com.quavorio.ams.initializer.os.Executor;
import com.quavorio.svcipc.SignalObserver;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class TimeMgrService extends BaseClient {

	public static String BUS_NAME;
	public static String OBJECT_PATH;
	public static String SIGNAL_NAME;

	private static TimeMgrService service;

	private TimeMgrService() {
	}

	/**
	 * Sets the clock service bus name and signal name; the object path is
	 * derived from the bus name
	 * 
	 * @param bus
	 *            the bus name to set
	 * @param signal
	 *            the signal name to observe
	 */
	public static void setBusAndSignal(String bus, String signal) {
		// Must be called before getService, since connect reads these static fields by reflection.
		BUS_NAME = bus;
		// Example: bus "a.b.C" gives object path "/a/b/C".
		OBJECT_PATH = new StringBuffer().append('/')
		        .append(BUS_NAME.replace('.', '/')).toString();
		SIGNAL_NAME = signal;
	}

	public static TimeMgrService getService() throws SvcIpcException {
		// Kept only once connected; after a failed connect the next call tries again.
		if (service == null) {
			TimeMgrService created = new TimeMgrService();
			created.connect();
			service = created;
		}
		return service;
	}

	/**
	 * Starts the DBUS listener to the signal
	 */
	public void startObserver() {
		// upon startup, fetch timezone
		new Thread("ams_initializer:timezone_worker") {
			@Override
			public void run() {
				// The first fetch runs on its own thread, so startObserver does not wait for
				// getconf.
				updateOffset();
			}

		}.start();

		client.addSignalObserver(new SignalObserver(SIGNAL_NAME, false) {
			@Override
			public void notify(Object arg) {
				updateOffset();
			}
		});
	}

	/**
	 * Reads the system timezone via getconf and sets the matching GMT offset
	 * as default timezone
	 */
	private void updateOffset() {
		int offset_hours = 0;
		int offset_mins = 0;
		boolean east_of_gmt = false;

		// A null result leaves both offsets at zero, giving GMT+0000.
		String tz = Executor.invoke("getconf _CS_TIMEZONE");
		if (tz != null) {
			// A quoted zone name such as "<+0530>" is skipped whole.
			int start = tz.startsWith("<") ? tz.indexOf('>') + 1 : 0;
			// The name is skipped up to the offset; its '-' means east of GMT. Only the offset's
			// digits and ':' are read, not the daylight-saving name and rules after it. Examples:
			// "EST05:00" gives hours 5, minutes 0; "CET-1CEST,M3.5.0,M10.5.0/3" gives hours 1, east.
			while (start < tz.length() && !Character.isDigit(tz.charAt(start))
			        && tz.charAt(start) != '-' && tz.charAt(start) != '+') {
				start++;
			}
			if (start < tz.length() && !Character.isDigit(tz.charAt(start))) {
				east_of_gmt = tz.charAt(start++) == '-';
			}
			int end = start;
			while (end < tz.length() && (Character.isDigit(tz.charAt(end)) || tz.charAt(end) == ':')) {
				end++;
			}
			StringTokenizer t = new StringTokenizer(tz.substring(start, end), ":");
			if (t.hasMoreElements()) {
				offset_hours = Integer.parseInt(t.nextToken());
				if (t.hasMoreElements()) {
					offset_mins = Integer.parseInt(t.nextToken());
				}
			}
		}

		String signumstr = "+";
		// An offset west of GMT is written with '-'; east of GMT and zero with '+'.
		if (!east_of_gmt && (offset_hours > 0 || offset_mins > 0)) {
			signumstr = "-";
		}

		offset_hours = Math.abs(offset_hours);
		offset_mins = Math.abs(offset_mins);

		// Two-digit fields: hours 5, minutes 0 give "GMT-0500".
		NumberFormat nf = new DecimalFormat("00");
		String tz_str = new StringBuffer().append("GMT").append(signumstr)
		        .append(nf.format(offset_hours)).append(nf.format(offset_mins))
		        .toString();

		// Changes the JVM-wide default; an ID TimeZone cannot parse yields GMT.
		TimeZone.setDefault(TimeZone.getTimeZone(tz_str));
	}
}
