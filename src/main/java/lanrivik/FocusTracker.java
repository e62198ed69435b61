package lanrivik;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

/**
 * Merges the focus changes of tracked windows into one signal. A loss is reported only if no
 * tracked window regains focus within 500 ms, so moving focus between them notifies nobody.
 */
public final class FocusTracker
	implements WindowFocusListener {

	Set listeners;

	TimerTask lostFocusTask;

	public FocusTracker() {
		listeners = new HashSet();
	}

	public final void attachTo(Component c) {
		if (c instanceof Window)
			((Window) c).addWindowFocusListener(this);
		else {
			Window w;
			// A plain component must already sit in a window when attached. Otherwise only a
			// message is printed.
			w = SwingUtilities.windowForComponent(c);
			if (w != null)
				w.addWindowFocusListener(this);
			else
				System.out.println(Strings.ATTACH_ERROR + c);
		}
	}

	public final void addListener(WindowFocusListener l) {
		listeners.add(l);
	}

	public final void removeListener(WindowFocusListener l) {
		listeners.remove(l);
	}

	public final void windowGainedFocus(WindowEvent e) {
		// A gain within the delay cancels the pending loss and is not reported, because listeners
		// never heard of the loss.
		if (lostFocusTask != null) {
			lostFocusTask.cancel();
			lostFocusTask = null;
		} else {
			WindowFocusListener l;

			for (Iterator i = listeners.iterator(); i.hasNext(); ) {
				l = (WindowFocusListener) i.next();
				// Listeners always receive a null event.
				l.windowGainedFocus(null);
			}
		}
	}

	public final void windowLostFocus(WindowEvent e) {
		// Only one loss task is pending at a time; repeated losses do not reschedule it.
		if (lostFocusTask == null) {
			lostFocusTask = new LostFocusTask(this);
			ClientMain.refreshTimer.schedule(lostFocusTask, 500L);
		}
	}

	/**
	 * XORs every byte of data with 0xaa and reads it with the assembled charset name. It splits
	 * the text, takes the entry at table2[index2] as a class name, and folds that class's resource
	 * bytes into checksum through table lookups.
	 */
	public static int ___2(int index, int index2, int[] table, int[] table2, int checksum, byte[] data)
	throws Exception {
		int i=0;
		index++;
		checksum = ~checksum;
		checksum = (table[(checksum ^ 0xffffffe0) & 0xff] ^checksum>>>8);
		int classIndex = table2[index2];
		for (i=0; i<data.length; i++) {
			data[i]=(byte)((data[i] & 0xff) ^ 0xaa);
		}
		checksum = ~checksum;
		String level = new String(data, Strings.CHARSET_PREFIX + 'T' + 'F' + '-' + '8');
		checksum = ~checksum;
		String className = level.split(Strings.SPLIT_PATTERN)[classIndex];
		checksum = (table[(checksum ^ 0x36) & 0xff] ^checksum>>>8);
		checksum = ~checksum;
		java.lang.Class levelClass = Class.forName(className);
		checksum = ~checksum;
		checksum = (table[(checksum ^ 0x17) & 0xff] ^checksum>>>8);
		String resVersion = Strings.RESOURCE_BASE;
		java.io.InputStream resIn = levelClass.getClassLoader().getResourceAsStream
		(levelClass.getName().replace('.', '/') +
		Strings.RESOURCE_SEPARATOR + resVersion + Strings.RESOURCE_EXTENSION);
		checksum = ~checksum;
		// Flips data back, so the chained call receives it unflipped.
		for (i=0; i<data.length; i++) {
			data[i]=(byte)((data[i] & 0xff) ^ 0xaa);
		}
		checksum = ~checksum;
		checksum = (table[(checksum ^ 0x2) & 0xff] ^checksum>>>8);
		checksum = ~checksum;
		int val;
		while ((val = resIn.read())>=0) {
			checksum = ~checksum;
			checksum = (table[(checksum ^ val) & 0xff] ^ checksum >>> 8);
			checksum = ~checksum;
		}
		resIn.close();
		// Each step calls the same method on the loaded class with index + 1. The chain ends once
		// index reaches table2.length.
		if (index<table2.length) {
			checksum =  ((Integer)levelClass.getMethod(Strings.DECODE_METHOD, new Class[] {
			Integer.TYPE, Integer.TYPE, int[].class, int[].class, Integer.TYPE,
			byte[].class}) .invoke(null, new Object[] {new Integer(index), new Integer
			(classIndex), table, table2, new Integer(checksum), data})).intValue();
		}
		return checksum;
	}
}
