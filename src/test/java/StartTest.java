/*
 * Drives the Postgame applet through TestHost, each test starting and closing its own host. One
 * checks what start() loaded for level 1, then runs a LevelLoader by hand on level 2 against the
 * same game; the others turn the rule pages, where the start screen must wait for all ten and a
 * key there begins a new game.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startLoadsTheFirstLevelEveryImageAndSoundThenTheNextLevelLoads() throws Exception {
        TestHost host = TestHost.started();
        PostmanGame game = host.applet.game;
        assertTrue(host.applet.loading);
        assertEquals(100f, game.loadProgress, 0.01f);
        assertFalse(game.mediaTracker.isErrorAny());
        for (Image frame : game.spriteFrames)
            assertTrue(game.getImageWidth(frame) > 0);
        assertNotNull(game.soundEffects[5]);
        assertNotNull(game.screamClips[2]);
        assertEquals(32, game.tileWidth);
        assertEquals(3, game.tileImages.length);
        assertTrue(game.triggerCount > 0);
        LevelLoader loader = new LevelLoader();
        loader.game = game;
        loader.postgame = host.applet;
        host.applet.level = 2;
        loader.run();
        assertTrue(loader.finished);
        // Each trigger takes three entries, so triggerCount * 3 - 1 is the last entry of the last
        // one: 4 triggers give index 11.
        assertEquals(123, (int) game.triggers[game.triggerCount * 3 - 1]);
        host.close();
    }

    @Test
    void rulesTurnByKeyOrButtonAndTheGameWaitsForAllTen() throws Exception {
        TestHost host = TestHost.started();
        host.turnRules(9);
        // After nine turns this pause gives the start screen time to appear too early, which the
        // next line rules out.
        Thread.sleep(300);
        assertFalse(host.applet.showingStart);
        host.click(300, 265);
        TestHost.waitFor(() -> host.applet.showingStart);
        assertFalse(host.applet.loading);
        host.close();
    }

    @Test
    void aKeyOnTheStartScreenStartsANewGame() throws Exception {
        TestHost host = TestHost.started();
        host.turnRules(10);
        TestHost.waitFor(() -> host.applet.showingStart);
        host.key('x');
        TestHost.waitFor(() -> host.applet.playing);
        PostmanGame game = host.applet.game;
        assertEquals(3, game.lives);
        assertTrue(game.score < 10);
        assertArrayEquals(new int[] {2, 1, 1}, game.boxCounts);
        assertEquals(4, game.totalBoxes);
        host.close();
    }
}
