/*
 * Checks the finish-line trigger and the level-end screen. The first test meets the finish trigger
 * through MailboxTest.meet. The second runs handleLevelEnd on a thread with the playfield image
 * swapped for one whose graphics log every draw, so the verdict can be read and a key pressed once
 * it is drawn.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Test;

class LevelEndTest {
    @Test
    void theFinishLineGives100OnlyWhenLinedUpAndOnlyOnce() throws Exception {
        PostmanGame game = TestHost.freshGame();
        // Meeting the finish line in line with the rider ends the level and sets a 50-update flash
        // but scores nothing. Met 74 to the left, it scores 100.
        MailboxTest.meet(game, 123, 0, 0);
        assertTrue(game.reachedFinish);
        assertEquals(50, game.flashTimer);
        assertEquals(0f, game.score);

        game = TestHost.freshGame();
        MailboxTest.meet(game, 123, -74, 0);
        assertEquals(100f, game.score);
        Graphics g = game.playfieldImage.getGraphics();
        // Processing the triggers again must not score a second time.
        game.processTriggers(g);
        g.dispose();
        assertEquals(100f, game.score);
    }

    /** Ends the level as the loop does, with the verdict drawn into the log, and a key at the end. */
    static boolean endLevel(TestHost host, int delivered, ByteArrayOutputStream log) throws Exception {
        PostmanGame game = host.applet.game;
        game.deliveryCount = delivered;
        game.reachedFinish = true;
        game.flashTimer = 0;
        AtomicBoolean lastLevel = new AtomicBoolean();
        Thread end = new Thread(() -> lastLevel.set(host.applet.handleLevelEnd(1)));
        end.start();
        // The key is pressed only after a string is drawn, so it answers the verdict screen.
        TestHost.waitFor(() -> log.toString().contains("Drawing string"));
        host.key('x');
        end.join(10000);
        assertFalse(end.isAlive());
        return lastLevel.get();
    }

    @Test
    void theWinnerScreenJudgesTheShareDeliveredAndTheNextLevelLoadsThenLevelOneAgain() throws Exception {
        TestHost host = TestHost.shown(TestHost.CODE_BASE);
        PostmanGame game = host.applet.game = TestHost.freshGame();
        host.applet.level = 1;
        Image playfield = game.playfieldImage;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Only getGraphics is changed, so everything drawn on the playfield goes into the log.
        game.playfieldImage = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB) {
            public Graphics getGraphics() {
                return TestHost.logging(log);
            }
        };
        try {
            // One delivery gives the poorer verdict, moves on to level 2 and sets the box counts
            // to 1, 2, 1. Four deliveries give the best verdict and report the last level. Level 1
            // is then loaded again, with its 13 triggers.
            assertFalse(endLevel(host, 1, log));
            assertTrue(log.toString().contains("\"Det var ikke s\u00e5 godt!\""), log.toString());
            assertEquals(2, host.applet.level);
            assertArrayEquals(new int[] {1, 2, 1}, game.boxCounts);
            assertFalse(game.reachedFinish);
            log.reset();
            assertTrue(endLevel(host, 4, log));
            assertTrue(log.toString().contains("\"Du er det perfekte postbud!\""), log.toString());
            assertEquals(1, host.applet.level);
            assertEquals(13, game.triggerCount);
        } finally {
            // The real image is restored in finally, so the game is left as loaded even when an
            // assert fails.
            game.playfieldImage = playfield;
            host.frame.dispose();
        }
    }
}
