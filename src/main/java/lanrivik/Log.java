/*
 * Writes timestamped log lines to standard output through one auto-flushing PrintWriter, filtered
 * by a static level. Level 0 suppresses everything, 2 or more allows EVENT lines, and 3, the
 * default, also allows INFO. ERROR lines appear at any nonzero level and are followed by the stack
 * trace.
 */
package lanrivik;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public final class Log {

    private static PrintWriter out = new PrintWriter(System.out, true);
    private static int level = 3;
    /**
     * Constants 3 and 2 select the SHORT date style and the MEDIUM time style, formatted with
     * French conventions.
     */
    private static DateFormat dateFormat = DateFormat.getDateTimeInstance(3, 2, Locale.FRANCE);

    /**
     * Every method is synchronized because the shared DateFormat is not thread-safe, and so that a
     * message and its stack trace are not interleaved with other lines.
     */
    private static synchronized void logThrowable(Throwable throwable) {
        if(level == 0)
            return;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append('[').append(dateFormat.format(new Date())).append("] ERROR ").append(throwable);
        out.println(stringbuffer.toString());
        throwable.printStackTrace(out);
    }

    public static synchronized void logError(String s, Throwable throwable) {
        if(level == 0)
            return;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append('[').append(dateFormat.format(new Date())).append("] ERROR ").append(throwable).append(" - ").append(s);
        out.println(stringbuffer.toString());
        throwable.printStackTrace(out);
    }

    public static synchronized void logException(Throwable throwable) {
        logThrowable(throwable);
    }

    public static synchronized void logErrorWithMessage(String s, Throwable throwable) {
        logError(s, throwable);
    }

    public static synchronized void logEvent(String s) {
        if(level < 2)
            return;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append('[').append(dateFormat.format(new Date())).append("] EVENT ").append(s);
        out.println(stringbuffer.toString());
    }

    public static synchronized void logInfo(String s) {
        if(level < 3)
            return;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append('[').append(dateFormat.format(new Date())).append("] INFO ").append(s);
        out.println(stringbuffer.toString());
    }

}
