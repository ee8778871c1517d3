import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.swing.DebugGraphics;

/**
 * The host's part for the tests: puts an applet in a Frame with this stub and context, as the
 * browser's applet container would, and records the documents it is asked to show and what is
 * done with the audio clips it hands out.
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
        TestHost host = shown(CODE_BASE);
        host.applet.start();
        waitFor(() -> host.applet.game != null && host.applet.game.loaded);
        return host;
    }

    /** The shared loaded game, put back to a new game on level 1 with nothing held or shown. */
    static PostmanGame freshGame() throws Exception {
        PostmanGame game = loadedGame();
        game.clearEnemies();
        game.loadMap("level1");
        game.restartGame();
        game.camera = new Spring();
        game.updateView();
        game.jumping = game.returning = game.invulnerable = game.debugMode = false;
        game.leftHeld = game.rightHeld = game.forwardHeld = game.backHeld = game.upHeld = game.downHeld = false;
        game.paused = game.singleStep = game.skipLevel = false;
        game.playerZ = game.flashTimer = game.streakCount = 0;
        game.lastBoxIndex = game.messageTimer = -1;
        game.messageText = game.pendingMessage = "";
        game.boxFlashTimers = new float[3];
        game.textScrollY = -240;
        game.resetSpriteQueue();
        return game;
    }

    /** An applet whose keys reach the given game, as while playing; no thread runs. */
    static TestHost keysFor(PostmanGame game) throws Exception {
        TestHost host = new TestHost(new Postgame(), CODE_BASE);
        host.applet.game = game;
        host.applet.playing = true;
        return host;
    }

    void hold(int key, PostmanGame game, int frames) {
        key(key);
        frames(game, frames);
        applet.keyUp(new Event(applet, Event.KEY_RELEASE, null), key);
    }

    /** An applet behind the site lock in a shown window, not started. */
    static TestHost shown(String codeBase) throws Exception {
        TestHost host = new TestHost(new Postgame(), codeBase);
        host.applet.init();
        host.applet.domain = "studio.example";
        host.frame.setVisible(true);
        return host;
    }

    /** An applet on the fresh shared game, past its first load, started and playing. */
    static TestHost playing() throws Exception {
        TestHost host = shown(CODE_BASE);
        host.applet.game = freshGame();
        host.applet.firstLoad = false;
        host.applet.start();
        waitFor(() -> host.applet.showingStart);
        host.key('x');
        waitFor(() -> host.applet.playing);
        return host;
    }

    /** Plays frames as the applet's loop does: the updates, then the frame painted. */
    static void frames(PostmanGame game, int count) {
        for (int i = 0; i < count; i++) {
            game.runUpdates(1);
            Graphics g = game.playfieldImage.getGraphics();
            game.paintFrame(g, 1);
            g.dispose();
        }
    }

    /** A Graphics that logs what is drawn on it into the given buffer. */
    static Graphics logging(ByteArrayOutputStream log) {
        DebugGraphics.setLogStream(new PrintStream(log, true));
        DebugGraphics g = new DebugGraphics(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB).getGraphics());
        g.setDebugOptions(DebugGraphics.LOG_OPTION);
        return g;
    }

    /** The RGB of one pixel of an image. */
    static int pixel(Image image, int x, int y) throws Exception {
        int[] rgb = new int[1];
        new java.awt.image.PixelGrabber(image, x, y, 1, 1, rgb, 0, 1).grabPixels();
        return rgb[0] & 0xffffff;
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

    /** Turns the given number of rules, each key waiting for the page it turned. */
    void turnRules(int pages) {
        for (int i = 1; i <= pages; i++) {
            int page = i % 10;
            key('x');
            waitFor(() -> applet.pageIndex == page);
        }
    }

    public boolean isActive() { return true; }
    public URL getDocumentBase() { return codeBase; }
    public URL getCodeBase() { return codeBase; }
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }
    public AudioClip getAudioClip(URL url) { return new Clip(Applet.newAudioClip(url)); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(List.of(applet)); }
    public void showDocument(URL url) { showDocument(url, "_self"); }
    public void showDocument(URL url, String target) { shown.add(target + " " + url); }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }

    static class Clip implements AudioClip {
        final AudioClip clip;
        int plays;
        boolean looping;

        Clip(AudioClip clip) { this.clip = clip; }
        public void play() { plays++; clip.play(); }
        public void loop() { looping = true; clip.loop(); }
        public void stop() { looping = false; clip.stop(); }
    }
}
