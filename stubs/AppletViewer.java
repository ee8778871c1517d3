// Stand-in for the browser's applet container (the host that starts the applet). Not part of
// the game: a plain Frame that gives the applet its stub and context, then init(), start(),
// and stop() and destroy() when the window closes. Run with the JDK's single-file launch:
//   java -cp target/classes stubs/AppletViewer.java Postgame [code-base-url]
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

@SuppressWarnings("removal")
public class AppletViewer implements AppletStub, AppletContext {
    final URL codeBase;
    final Applet applet;
    boolean active;

    AppletViewer(Applet applet, URL codeBase) {
        this.applet = applet;
        this.codeBase = codeBase;
    }

    public static void main(String[] args) throws Exception {
        URL codeBase = args.length > 1 ? new URL(args[1])
                : new File("target/classes/").getAbsoluteFile().toURI().toURL();
        Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        AppletViewer viewer = new AppletViewer(applet, codeBase);
        applet.setStub(viewer);
        Frame frame = new Frame(args[0]);
        frame.setLayout(null);
        frame.add(applet);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                viewer.active = false;
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.addNotify();
        Insets insets = frame.getInsets();
        applet.setBounds(insets.left, insets.top, 342, 329);
        frame.setSize(insets.left + insets.right + 342, insets.top + insets.bottom + 329);
        applet.init();
        frame.setVisible(true);
        viewer.active = true;
        applet.start();
    }

    public boolean isActive() { return active; }
    /**
     * The document base is the code base here, while a browser gives the URL of the page holding
     * the applet.
     */
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    /**
     * Every parameter is null here, where a browser returns the PARAM values of the applet's tag.
     */
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { applet.setSize(width, height); }

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    /**
     * The document is only printed, not opened as a browser would.
     */
    public void showDocument(URL url, String target) { System.out.println("showDocument " + target + " " + url); }
    public void showStatus(String status) { System.out.println("status " + status); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
