/*
 * Plays the game-over screen against a local HTTP server to check the score upload and the hiscore
 * page shown afterwards. The server binds to a free port, records each request path and answers
 * with a page holding an ID line. The applet's code base points at the server, so any upload lands
 * there. Each test starts from a game at score 1234 marked over. The end screen runs on its own
 * thread because it blocks until it is answered.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class HiscoreTest {
    HttpServer server;
    /**
     * Synchronized because the server's handler thread adds entries while the test thread reads
     * them.
     */
    final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    TestHost host;

    @BeforeEach
    void serverAndGameOver() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // The id 42 in this body reappears in the hiscore page address checked below.
            byte[] body = "<html>\nID=42\n</html>\n".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        host = TestHost.shown("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        host.applet.game = TestHost.loadedGame();
        host.applet.game.restartGame();
        host.applet.game.score = 1234;
        host.applet.game.gameOver = true;
    }

    @AfterEach
    void close() {
        host.frame.dispose();
        server.stop(0);
    }

    /** Shows the game-over screen as the loop does and clicks it; returns the loop's thread. */
    Thread clickGameOver() {
        Thread endScreen = new Thread(host.applet::showEndScreen);
        endScreen.start();
        TestHost.waitFor(() -> host.applet.showingResults);
        host.click(100, 100);
        return endScreen;
    }

    /** Clicks the game-over screen, then answers the dialog it shows with the given button. */
    void clickGameOverAndAnswer(boolean yes) throws Exception {
        Thread endScreen = clickGameOver();
        // The dialog is found by polling the open frames, since the end screen opens it on its own
        // thread.
        TestHost.waitFor(() -> openDialog() != null);
        ConnectionDialog dialog = openDialog();
        Button button = yes ? dialog.yesButton : dialog.noButton;
        button.postEvent(new Event(button, Event.ACTION_EVENT, button.getLabel()));
        endScreen.join(5000);
        assertFalse(endScreen.isAlive());
        assertFalse(dialog.isVisible());
        dialog.dispose();
    }

    static ConnectionDialog openDialog() {
        for (Frame frame : Frame.getFrames())
            if (frame instanceof ConnectionDialog && frame.isVisible())
                return (ConnectionDialog) frame;
        return null;
    }

    @Test
    void yesSendsTheScoreAndShowsTheHiscorePageForTheIdWithTheSamePassword() throws Exception {
        clickGameOverAndAnswer(true);
        assertEquals(1, requests.size());
        String request = requests.get(0);
        // The upload goes to add_score.asp under the code base, carrying the score and a password.
        assertTrue(request.startsWith("/add_score.asp?score=1234&password="), request);
        String password = request.substring(request.indexOf("password=") + 9);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The applet must ask to show exactly one page, tagged hiscore. Its address is built from
        // the code base, the returned id and the same password that was uploaded.
        assertEquals(List.of("hiscore " + base + "pre_add_hiscore.asp?id=42&password=" + password), host.shown);
    }

    @Test
    void noSendsNothing() throws Exception {
        clickGameOverAndAnswer(false);
        assertEquals(List.of(), requests);
        assertEquals(List.of(), host.shown);
    }

    @Test
    void aDebugGameAsksNothingAndSendsNothing() throws Exception {
        // In debug mode the click ends the screen with no dialog and no request.
        host.applet.game.debugMode = true;
        Thread endScreen = clickGameOver();
        endScreen.join(5000);
        host.applet.game.debugMode = false;
        assertFalse(endScreen.isAlive());
        assertNull(openDialog());
        assertEquals(List.of(), requests);
    }
}
