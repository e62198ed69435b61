/*
 * Serves as the uncaught-exception handler. It always prints the stack trace to standard error,
 * then builds a report from the system properties and the client details, and reports each
 * distinct trace at most once. Traces are compared as full printed strings, kept in
 * reportedTraces.
 */
package lanrivik;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	
	private static final String[] propertyKeys = new String[] {
		Strings.propertyName01, Strings.propertyName02, Strings.propertyName03, Strings.propertyName04, Strings.propertyName05, Strings.propertyName06, Strings.propertyName07,
		Strings.propertyName08, Strings.propertyName09, Strings.propertyName10, Strings.propertyName11, Strings.propertyName12, Strings.propertyName13, Strings.propertyName14,
		Strings.propertyName15, Strings.propertyName16, Strings.propertyName17, Strings.propertyName18, Strings.propertyName19, Strings.propertyName20, Strings.propertyName21,
		Strings.propertyName22, Strings.propertyName23, Strings.propertyName24, Strings.propertyName25, Strings.propertyName26, Strings.propertyName27, Strings.propertyName28,
		Strings.propertyName29, Strings.propertyName30, Strings.propertyName31, Strings.propertyName32, Strings.propertyName33
	};
	
	/**
	 * Holds the full printed stack traces that completed reporting; a trace already held here is
	 * skipped.
	 */
	private Set reportedTraces = new HashSet();
	
	public final void uncaughtException(Thread thread, Throwable e) {
		e.printStackTrace(System.err);
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
		printWriter.close();
		String trace = stringWriter.toString();
		// Only the repeated console output happens for a known trace; nothing further is built or
		// sent.
		if (reportedTraces.contains(trace)) {
			return;
		}
		try {
			String properties = collectSystemInfo();
			// The trace goes to the server only in debug mode, but the trace is still recorded
			// below, so it is skipped from then on either way.
			if (ClientMain.debugMode) {
				ClientMain.getClient().logException(properties, trace);
			}
			// This step is reached only if collecting and logging did not throw; after a failure
			// the same trace is attempted again the next time it occurs.
			reportedTraces.add(trace);
		} catch (Exception e2) {
		}
	}
	
	/**
	 * Copies the listed system properties into a Properties object, adds three client entries and
	 * serializes it in store format. It returns null only if the byte-to-string conversion throws.
	 */
	private static String collectSystemInfo() {
		Properties properties = new Properties();
		String[] keys = propertyKeys;
		int count = keys.length;
		for (int i = 0; i < count; i++) {
			String key = keys[i];
			// Each key has its own try, so a property that cannot be read or is null is left out
			// without stopping the others.
			try {
				String value;
				if ((value = System.getProperty(key)) != null) {
					properties.put(key, value);
				}
			} catch (Exception e) {
			}
		}
		properties.put(Strings.extraKey1, Strings.extraValue1);
		properties.put(Strings.extraKey2, ClientMain.defaultHost);
		properties.put(Strings.extraKey3, ClientMain.buildDate.toString());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			properties.store(stream, Strings.commonString);
		} catch (Exception e2) {
		}
		try {
			return new String(stream.toByteArray(), Strings.charsetName);
		} catch (Exception e3) {
			return null;
		}
	}
	
}
