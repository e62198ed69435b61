/*
 * Browser applet that drives the client. init records the applet instance, runs a page script,
 * gathers the known applet parameters as name-separator-value strings, builds an image panel, lays
 * it out on the event thread and starts a loader thread. start and stop queue polling and
 * connection-closing tasks on the event thread, and destroy interrupts the loader unless stopped
 * is set. invokeJS reaches the page through reflection, so the bridge class is looked up only at
 * run time. ___2 chains a CRC-32 across a list of class files.
 */
package client.main;

import lanrivik.AppletInitThread;
import lanrivik.AppletLayoutTask;
import lanrivik.AppletPollTask;
import lanrivik.ClientMain;
import lanrivik.ConnectionCloser;
import lanrivik.ImagePanel;
import lanrivik.Log;
import lanrivik.Strings;

import java.awt.Component;
import java.awt.EventQueue;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JApplet;

public class TableroApplet extends JApplet {
    
    /**
     * Set in init; invokeJS passes it to the bridge lookup, so calls made before init pass null.
     */
    public static JApplet instance;
    
    public Thread loaderThread;
    public Component canvas;
    protected static String gameName = Strings.defaultGameName;
    public String[] parameters;
    /**
     * Parameter names are read in this order; absent parameters are skipped.
     */
    private static final String[] parameterNames = {
        Strings.firstAppletParam,
        Strings.secondAppletParam,
        Strings.thirdAppletParam,
        Strings.fourthAppletParam,
        Strings.fifthAppletParam,
        Strings.hiddenAppletParam,
        Strings.seventhAppletParam,
        Strings.eighthAppletParam,
        Strings.ninthAppletParam,
    };
    /**
     * Volatile so that destroy sees a value written by another thread.
     */
    public volatile boolean stopped;
    
    public static String invokeJS(String arg) {
        String res = null;
        try {
            Method m = null, n = null;
            Method[] methods = Class.forName(Strings.jsBridgeClassName).getMethods();
            // Finds both methods by name; if either is missing its variable stays null, the invoke
            // throws, and the generic catch turns that into an error string.
            for (int i = 0; i < methods.length; i++) {
                if (methods[i].getName().compareTo(Strings.jsLookupMethodName) == 0) m = methods[i];
                else if (methods[i].getName().compareTo(Strings.jsCallMethodName) == 0) n = methods[i];
            }
            Object o;
            // The lookup method is called statically with the applet, and the call method is
            // invoked on what it returns, with arg; a null result leaves res null, and a
            // non-string result is converted with toString.
            if ((o = n.invoke(m.invoke(null, instance), arg)) != null) {
                if (o instanceof String) res = (String)o;
                else res = o.toString();
            }
        } catch (InvocationTargetException e) {
            res = Strings.jsErrorPrefix + e.getTargetException();
            System.out.println(Strings.jsFailureLogPrefix + arg + Strings.jsFailureLogSeparator + res);
        } catch (Exception e) {
            res = Strings.jsErrorPrefix + e;
            System.out.println(Strings.jsFailureLogPrefix + arg + Strings.jsFailureLogSeparator + res);
        }
        return res;
    }
    
    public void init() {
        System.out.println(Strings.initMessage);
        instance = this;
        
        invokeJS(Strings.initScript);
        
        // Raw list, copied below into a String array because parameters is typed as an array.
        List _params = new ArrayList();
        for (String paramName : parameterNames) {
            String paramValue;
            if ((paramValue = getParameter(paramName)) != null) {
                _params.add(paramName + Strings.paramSeparator + paramValue);
                // this parameter's value is kept out of the log
                if (!Strings.hiddenAppletParam.equals(paramName))
                    System.out.println(Strings.paramLogPrefix + paramName + Strings.paramSeparator + paramValue);
            }
        }
        
        parameters = new String[_params.size()];
        for (int i = 0; i < parameters.length; i++) {
            parameters[i] = (String)_params.get(i);
        }
        
        canvas = new ImagePanel(gameName);
        
        try {
            // Blocks until layout finishes on the event thread, so the loader thread starts
            // against a laid-out applet; a failure is only logged and init goes on.
            EventQueue.invokeAndWait(new AppletLayoutTask(this));
        } catch (Exception ex) {
            Log.logException(ex);
        }
        
        loaderThread = new AppletInitThread(this);
        loaderThread.start();
    }
    
    public void start() {
        System.out.println(Strings.startMessage);
        try {
            EventQueue.invokeLater(new AppletPollTask(this));
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    /**
     * Synchronized with destroy, so the two never run at once on this applet.
     */
    public synchronized void stop() {
        System.out.println(Strings.stopMessage);
        try {
            EventQueue.invokeLater(new ConnectionCloser(this));
        } catch (Exception e) {
            Log.logException(e);
        }
    }
    
    public synchronized void destroy() {
        System.out.println(Strings.destroyMessage);
        // loaderThread is created in init, so destroy must come after init.
        if (!stopped) loaderThread.interrupt();
        try {
            // Errors from showing the main window are swallowed, so destroy always returns.
            ClientMain.showMainWindow();
        } catch (Exception e) { }
    }
    
    // Runs a CRC-32 over the next class file named in the scrambled table and
    // hands the running value on to the same method of that class.
    public static int ___2(int i0, int i1, int[] crc32tb, int[] hash, int crc_a, byte[] bar) throws Exception {
        // i0 counts the classes visited; the chain stops once it reaches hash.length.
        i0++;
        int crc_b = ~crc_a;
        // Each such step folds one constant byte into the running value through the table, so the
        // result depends on these steps as well as on the file bytes.
        crc_b = crc32tb[(crc_b ^ 0xFFFFFFA1) & 0xFF] ^ crc_b >>> 8;
        int classIndex = hash[i1];
        // Unmasks bar to read the class list; it is masked again below, so the next class receives
        // it in the same form.
        for (int i = 0; i < bar.length; i++) {
            bar[i] = (byte)(bar[i] & 0xFF ^ 0xAA);
        }
        // The decoded list is split on the separator, and classIndex, taken from hash at position
        // i1, picks the entry.
        String clName = new String(bar, Strings.charsetPrefix + "TF-8")
                .split(Strings.classListSeparator)[classIndex];
        int crc_c = ~(crc32tb[(crc_b ^ 0xFFFFFFC1) & 0xFF] ^ crc_b >>> 8);
        Class cl = Class.forName(clName);
        int crc_d = ~crc_c;
        crc_d = crc32tb[(crc_d ^ 0x47) & 0xFF] ^ crc_d >>> 8;
        // Opens a resource through the class's own loader, with a path built from the class name
        // with dots turned into slashes.
        InputStream in = cl.getClassLoader().
                getResourceAsStream(cl.getName().replace('.', '/') + Strings.resourcePathHead
                + Strings.resourcePathBody + Strings.resourcePathTail);
        for (int i = 0; i < bar.length; i++) {
            bar[i] = (byte)(bar[i] & 0xFF ^ 0xAA);
        }
        int crc_e = ~(crc32tb[(crc_d ^ 0xFFFFFFD6) & 0xFF] ^ crc_d >>> 8);
        // Table-driven CRC-32 step per byte; the value is kept complemented between steps and
        // uncomplemented at the start of each step.
        for (int b; (b = in.read()) >= 0; ) {
            int crc_f = ~crc_e;
            crc_e = ~(crc32tb[(crc_f ^ b) & 0xFF] ^ crc_f >>> 8);
        }
        in.close();
        // Hands the running value and the chosen index to the same-named method of the class just
        // read, which must have exactly this signature; the last class's value comes back up the
        // chain unchanged.
        if (i0 < hash.length) {
            crc_e = (Integer)cl.getMethod(Strings.checksumMethodName,
                    new Class[] { int.class, int.class, int[].class, int[].class, int.class, byte[].class})
                    .invoke(null, new Object[] {
                        new Integer(i0), new Integer(classIndex),
                        crc32tb, hash, new Integer(crc_e), bar });
        }
        return crc_e;
    }
}
