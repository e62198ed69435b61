package lanrivik;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import client.main.TableroApplet;

/**
 * Does the part of a browser's applet host for the board-game applet (these machines have no
 * browser with an applet host): a frame, a stub giving the parameters the applet reads, then
 * init and start. The applet reaches its login panel.
 * <p>
 * Start: java -cp target/classes:target/test-classes:$(cat cp.txt) lanrivik.AppletHostExample
 * [port] (the stand-in server's port, default 5300).
 */
public final class AppletHostExample {

    public static void main(String[] args) throws Exception {
        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put(Strings.secondAppletParam, "localhost");
        parameters.put(Strings.seventhAppletParam, args.length > 0 ? args[0] : "5300");
        final URL page = new URL("http://localhost/index.html");
        final TableroApplet applet = new TableroApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return page;
            }

            public URL getCodeBase() {
                return page;
            }

            public String getParameter(String name) {
                return parameters.get(name);
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        JFrame frame = new JFrame("TableroApplet");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.setSize(1000, 720);
        frame.setVisible(true);
        applet.init();
        applet.start();
    }
}
