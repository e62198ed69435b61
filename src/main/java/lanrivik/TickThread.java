package lanrivik;

import javax.swing.SwingUtilities;

/**
 * Sleeps delay ms in a loop. Each round, it hands the measured elapsed time to a RowRefreshTask on
 * the event thread.
 */
public abstract class TickThread
        extends Thread {

    private static int defaultDelay;

    private long lastTick;

    private int delay;

    static {
        // Every new TickThread starts with a 100 ms delay.
        defaultDelay = 100;
    }

    public TickThread() {
        lastTick = System.currentTimeMillis();
        delay = defaultDelay;
    }

    public abstract void onTick(int delay);

    public void run() {
        int eventDelay;
        long currentTime;

        try {
            // Reset at start, so the first interval excludes the time between construction and
            // start.
            lastTick = System.currentTimeMillis();
            // An interrupt during sleep throws and clears the flag, and the catch ends the loop;
            // the flag check covers interrupts arriving elsewhere.
            while (!Thread.currentThread().isInterrupted()) {
                Thread.sleep(delay);

                currentTime = System.currentTimeMillis();
                // This is normally the delay or more, since late wake-ups are passed on to
                // onTick's consumers through RowRefreshTask.
                eventDelay = (int) (currentTime - lastTick);
                lastTick = currentTime;
                // Negative when the system clock is set back. The nominal delay is used instead.
                if (eventDelay < 0)
                    eventDelay = delay; // guard against wrapping

                SwingUtilities.invokeLater(new RowRefreshTask(this, eventDelay));
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Same steps as FocusTracker's method of this name, with different table constants.
     */
    public static int ___2(int index, int index2, int[] table, int[] table2, int checksum, byte[] data) throws Exception {
        int i = 0;
        index += 1;
        int val = 0;
        checksum = ~checksum;
        checksum = (table[(checksum ^ 0xffffffc3) & 0xff] ^checksum>>>8);
        int classIndex = table2[index2];
        for (i=0;i<data.length;i++) {
            data[i] = (byte)((data[i] & 0xff) ^ 0xaa);
        }
        checksum = ~checksum;
        java.lang.String string = new java.lang.String(data,
                        new java.lang.StringBuilder().append(Strings.CHARSET_PREFIX).append('T').append('F').append('-').append('8').toString());
        checksum = ~checksum;
        string = string.split(Strings.SPLIT_PATTERN)[classIndex];
        checksum = (table[(checksum ^ 0x72) & 0xff] ^checksum>>>8);
        checksum = ~checksum;
        java.lang.Class targetClass = java.lang.Class.forName(string);
        checksum = ~checksum;
        checksum = (table[(checksum ^ 0xffffffb3) & 0xff] ^checksum>>>8);
        string = Strings.RESOURCE_BASE;
        java.io.InputStream inputStream = targetClass.getClassLoader().getResourceAsStream(
                    targetClass.getName().replace('.', '/') + Strings.RESOURCE_SEPARATOR + string + Strings.RESOURCE_EXTENSION);
        checksum = ~checksum;
        // Flips data back before the chained call.
        for (i=0;i<data.length;i++) {
            data[i] = (byte)((data[i] & 0xff) ^ 0xaa);
        }
        checksum = ~checksum;
        checksum = (table[(checksum ^ 0x6) & 0xff] ^checksum>>>8);
        checksum = ~checksum;
        while ((val = inputStream.read()) >= 0) {
            checksum = ~checksum;
            checksum = (table[(checksum ^ val) & 0xff] ^checksum>>>8);
            checksum = ~checksum;
        }
        inputStream.close();
        // The chain ends once index reaches table2.length.
        if (index < table2.length) {
            checksum = ((Integer) ((java.lang.reflect.Method) targetClass.getMethod(Strings.DECODE_METHOD,
                    new java.lang.Class[] { java.lang.Integer.TYPE,java.lang.Integer.TYPE,new int[] { }.getClass()
                   ,new int[] { }.getClass(),java.lang.Integer.TYPE,new byte[] { }.getClass()})).invoke(null,
                   new java.lang.Object[] { new java.lang.Integer(index), new java.lang.Integer(classIndex),table
                   ,table2,new java.lang.Integer(checksum),data })
                    ).intValue();
        }
        return checksum;
    }

}
