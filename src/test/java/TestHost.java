import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: puts an applet in a Frame with this stub and context, as the
 * browser's applet container would, and records the documents it is asked to show.
 */
@SuppressWarnings("removal")
class TestHost implements AppletStub, AppletContext {
    static final String CODE_BASE = new File("target/classes/").toURI().toString();
    static PostmanGame loadedGame;
    final URL codeBase;
    final Postgame applet;
    final Frame frame = new Frame();
    final List<String> shown = Collections.synchronizedList(new ArrayList<>());

    TestHost(Postgame applet, String codeBase) throws Exception {
        this.applet = applet;
        this.codeBase = new URL(codeBase);
        applet.setStub(this);
        frame.setLayout(null);
        frame.add(applet);
        applet.setBounds(0, 0, 342, 329);
        frame.setSize(342, 329);
    }

    /** The container's start behind the site lock: init(), the test's domain, show, start(). */
    static TestHost started() throws Exception {
        TestHost host = new TestHost(new Postgame(), CODE_BASE);
        host.applet.init();
        host.applet.domain = "studio.example";
        host.frame.setVisible(true);
        host.applet.start();
        waitFor(() -> host.applet.game != null && host.applet.game.loaded);
        return host;
    }

    /** One game loaded by the applet's own start, then left idle for the rule tests to drive. */
    static synchronized PostmanGame loadedGame() throws Exception {
        if (loadedGame == null) {
            TestHost host = started();
            PostmanGame game = host.applet.game;
            host.applet.stop();
            host.applet.game = game;
            loadedGame = game;
        }
        return loadedGame;
    }

    void close() {
        applet.stop();
        frame.dispose();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void key(int key) {
        applet.keyDown(new Event(applet, Event.KEY_PRESS, null), key);
    }

    void click(int x, int y) {
        applet.mouseDown(new Event(applet, Event.MOUSE_DOWN, null), x, y);
    }

    /** Turns the ten rules, each key waiting for the page it turned. */
    void pageThroughRules() {
        for (int i = 1; i <= 10; i++) {
            int page = i % 10;
            key('x');
            waitFor(() -> applet.pageIndex == page);
        }
        waitFor(() -> applet.showingStart);
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { shown.add(target + " " + url); }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
