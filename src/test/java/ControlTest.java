/*
 * Drives a running game through its keys, focus events and applet lifecycle, then checks the frame
 * counter, flags and pixels that result. The game loop runs on its own thread, so the timing tests
 * sleep and poll. A paused game shows up as a frame counter that stands still across a 400 ms
 * wait. The debug test instead steps updates and painting by hand and feeds in a logging Graphics,
 * so the draw calls can be searched as text.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.io.ByteArrayOutputStream;
import org.junit.jupiter.api.Test;

class ControlTest {
    @Test
    void pKeyAndLostFocusPauseWithThePauseLogoAndResume() throws Exception {
        TestHost host = TestHost.playing();
        PostmanGame game = host.applet.game;
        host.key('p');
        // The first sleep lets the pause take hold. The counter is read only after it, so a frame
        // already in flight is not taken as movement.
        Thread.sleep(400);
        int paused = game.frameCounter;
        Thread.sleep(400);
        assertEquals(paused, game.frameCounter);
        // While paused, the playfield pixel at 160,120 must be light grey.
        assertEquals(0xe0e0e0, TestHost.pixel(game.playfieldImage, 160, 120));
        host.key('p');
        TestHost.waitFor(() -> game.frameCounter > paused + 5);
        host.applet.lostFocus(new Event(host.applet, Event.LOST_FOCUS, null), null);
        Thread.sleep(400);
        int unfocused = game.frameCounter;
        Thread.sleep(400);
        assertEquals(unfocused, game.frameCounter);
        host.applet.gotFocus(new Event(host.applet, Event.GOT_FOCUS, null), null);
        TestHost.waitFor(() -> game.frameCounter > unfocused + 5);
        host.close();
    }

    @Test
    void theLastLifeLostShowsGameOverAndAKeyLeavesItForTheStartScreen() throws Exception {
        TestHost host = TestHost.playing();
        PostmanGame game = host.applet.game;
        game.lives = 0;
        // With lives at 0, x 150 is garden ground, as in RidingTest. The next fall ends the game
        // and leaves lives at -1.
        game.playerX = 150;
        TestHost.waitFor(() -> host.applet.showingResults);
        assertTrue(game.gameOver);
        assertEquals(-1, game.lives);
        host.key('x');
        TestHost.waitFor(() -> host.applet.showingStart);
        assertFalse(host.applet.showingResults);
        host.close();
    }

    @Test
    void stoppingEndsTheGameThreadAndTheLoopingSoundsAndStartingAgainLoadsANewGame() throws Exception {
        TestHost host = TestHost.playing();
        PostmanGame game = host.applet.game;
        TestHost.Clip loop = (TestHost.Clip) game.soundEffects[2];
        TestHost.waitFor(() -> loop.looping);
        // The click at 310,10 is the spot HelpTest uses to open help, so the loop is blocked in
        // help when stop is called.
        host.click(310, 10);
        TestHost.waitFor(() -> host.applet.inHelp);
        Thread thread = host.applet.gameThread;
        host.applet.stop();
        thread.join(2000);
        assertFalse(thread.isAlive());
        assertFalse(loop.looping);
        // Painting between stop and start must work while no game thread runs.
        host.applet.paint(host.applet.getGraphics());
        host.applet.start();
        TestHost.waitFor(() -> host.applet.game != null && host.applet.game.loaded);
        host.turnRules(10);
        TestHost.waitFor(() -> host.applet.showingStart);
        host.key('x');
        TestHost.waitFor(() -> host.applet.playing);
        host.close();
    }

    @Test
    void debugModeKeysAndOverlay() throws Exception {
        PostmanGame game = TestHost.freshGame();
        TestHost host = TestHost.keysFor(game);
        host.key('D');
        assertTrue(game.debugMode);
        float cameraY = game.cameraY;
        host.hold('z', game, 2);
        // Two updates holding z move the camera down 15, 7.5 per update. Two updates holding a
        // then leave it 10 above the start, a net move of -25.
        assertEquals(cameraY + 15, game.cameraY, 0.01f);
        host.hold('a', game, 2);
        assertEquals(cameraY - 10, game.cameraY, 0.01f);
        host.key('n');
        host.key('s');
        host.key('i');
        assertTrue(game.skipLevel && game.singleStep && game.invulnerable);
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Each pass runs one update and paints it into the log. The loop stops after 200 passes or
        // once a line containing "Bil : " has been drawn.
        for (int i = 0; i < 200 && !log.toString().contains("Bil : "); i++) {
            game.runUpdates(1);
            game.paintFrame(TestHost.logging(log), 1);
        }
        String drawn = log.toString();
        assertTrue(drawn.contains("\"FrameSkip : 1\""), drawn);
        assertTrue(drawn.contains("\"Draw player : "), drawn);
        assertTrue(drawn.contains("\"Trigger"), drawn);
        assertTrue(drawn.contains("Drawing line"), drawn);
        host.key('D');
        // Leaving debug mode clears invulnerability as well, and the score reads zero afterwards.
        assertFalse(game.debugMode || game.invulnerable);
        assertEquals(0f, game.score);
    }
}
