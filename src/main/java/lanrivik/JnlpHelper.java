/*
 * Opens web pages in one of two ways: through the JNLP BasicService when detectJnlp found it, or
 * otherwise by starting an external browser command. detectJnlp should run first, because
 * serviceAvailable starts false.
 */
package lanrivik;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.jnlp.BasicService;
import javax.jnlp.ServiceManager;

public final class JnlpHelper {
	
	public static boolean serviceAvailable = false;
	private static ConstructorToken serviceHandle;
	
	
	public static void detectJnlp() {
		try {
			serviceHandle = new ConstructorToken((byte) 0);
			try {
				ServiceManager.lookup(Strings.serviceName);
				serviceAvailable = true;
			} catch (Throwable t) {
				serviceAvailable = false;
			}
		} catch (Throwable e) {
		}
	}
	
	public static void openUrl(String pageUrl) {
		try {
			if (serviceAvailable) {
				// A URL that lacks the scheme marker gets the default protocol added in front.
				if (pageUrl.indexOf(Strings.urlSchemeMarker) == -1) {
					pageUrl = Strings.defaultProtocol + pageUrl;
				}
				try {
					((BasicService) ServiceManager.lookup(Strings.serviceName)).showDocument(new URL(pageUrl));
				} catch (Exception e) {
					Log.logException(e);
				}
			} else {
				Runtime.getRuntime().exec(browserCommandLine(pageUrl));
			}
		} catch (Exception e2) {
			Log.logException(e2);
		}
	}
	
	/**
	 * Splits the command on whitespace and attaches the URL. If the command is empty or ends in
	 * whitespace, the URL becomes its own argument; for example "open " gives ["open", url].
	 * Otherwise the URL is joined onto the last token; for example "b -u=" gives ["b", "-u="+url].
	 * The isEmpty check runs first, so charAt is never called on an empty command.
	 */
	private static String[] browserCommandLine(String pageUrl) {
		String command = Strings.browserCommand;
		StringTokenizer tokenizer = new StringTokenizer(command);
		List<String> parts = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			parts.add(tokenizer.nextToken());
		}
		if (parts.isEmpty() || Character.isWhitespace(command.charAt(command.length() - 1))) {
			parts.add(pageUrl);
		} else {
			int last = parts.size() - 1;
			parts.set(last, parts.get(last) + pageUrl);
		}
		return parts.toArray(new String[parts.size()]);
	}
	
}
