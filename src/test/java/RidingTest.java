/*
 * Rides the first level a few frames at a time and checks scrolling, steering, sprite order, falls
 * off the road and collisions. Per-update rates follow from the asserts: the camera moves 2.5 up
 * per update and the score grows 0.1. A held key steers 5 sideways, 2.5 forward or 1.875 back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Event;
import java.awt.Graphics;
import org.junit.jupiter.api.Test;

class RidingTest {
    @Test
    void ridingScrollsTheRoadTheCameraFollowsTheKeysSteerAndTheScoreGrows() throws Exception {
        PostmanGame game = TestHost.freshGame();
        TestHost host = TestHost.keysFor(game);
        int scrollY = game.scrollY;
        float cameraY = game.cameraY;
        TestHost.frames(game, 30);
        // Thirty updates at 2.5 each move the camera by 75, and the score of 3 is 0.1 per update.
        assertEquals(cameraY - 75, game.cameraY, 0.01f);
        assertNotEquals(scrollY, game.scrollY);
        // After the updates, prevScrollY has caught up with scrollY.
        assertEquals(game.scrollY, game.prevScrollY);
        assertTrue(game.mapScrollX > 0);
        assertEquals(3f, game.score, 0.01f);
        float x = game.playerX, y = game.playerY;
        host.hold(Event.RIGHT, game, 4);
        // Four updates holding right move the rider 20, and the same with left brings it back.
        assertEquals(x + 20, game.playerX, 0.05f);
        host.hold(Event.LEFT, game, 4);
        assertEquals(x, game.playerX, 0.05f);
        host.hold(Event.UP, game, 4);
        assertEquals(y - 10, game.playerY, 0.05f);
        host.hold(Event.DOWN, game, 4);
        // Up then down, four updates each, leave the rider 2.5 ahead: 10 forward and 7.5 back.
        assertEquals(y - 2.5f, game.playerY, 0.05f);
        assertFalse(game.jumping);
    }

    @Test
    void spritesFartherUpTheRoadAreDrawnFirst() throws Exception {
        PostmanGame game = TestHost.freshGame();
        // The cyclist is at the rider and the car 100 further up. The car takes the first slot,
        // with its kind at index 3, and the cyclist the second, at index 9.
        game.queueSprite(game.playerX, game.playerY + game.prevMapY, 0, game.cyclistKind, 0);
        game.queueSprite(game.playerX, game.playerY + game.prevMapY - 100, 0, game.frontCarKind, 0);
        assertEquals(game.frontCarKind, (int) game.spriteQueue[3]);
        assertEquals(game.cyclistKind, (int) game.spriteQueue[9]);
    }

    @Test
    void gardenGroundLosesALifeAndTheRiderReturns() throws Exception {
        PostmanGame game = TestHost.freshGame();
        // x 150 is garden ground, so the first frame starts a fall. After it the rider returns
        // with 2 lives.
        game.playerX = 150;
        TestHost.frames(game, 1);
        assertTrue(game.jumping);
        for (int i = 0; i < 200 && !game.returning; i++)
            TestHost.frames(game, 1);
        assertEquals(2, game.lives);
        for (int i = 0; i < 200 && game.returning; i++)
            TestHost.frames(game, 1);
        assertFalse(game.returning);
        assertEquals(0x40c040, TestHost.pixel(game.hudImage, 40, 10));
        assertEquals(0x505050, TestHost.pixel(game.hudImage, 64, 10));
    }

    @Test
    void aSharpRiseKnocksDownOnlyWithNoLowerSpotBesideIt() throws Exception {
        PostmanGame game = TestHost.freshGame();
        // The height map is written in place, so a copy is kept and put back in finally.
        byte[] heights = game.alphaPixels.clone();
        try {
            // Raising every cell to 10 leaves no lower spot, so the rider is knocked down at
            // height 0.
            for (int i = 0; i < 32 * 32; i++)
                game.alphaPixels[i] = 10;
            game.updatePlayer();
            assertTrue(game.jumping);
            assertEquals(0f, game.playerZ);

            game = TestHost.freshGame();
            System.arraycopy(heights, 0, game.alphaPixels, 0, heights.length);
            // Takes the map column 40 right of the rider's screen x, wrapped into the 32-wide map.
            // Raising it and its two neighbours leaves lower ground beside the rise.
            int column = game.wrapInt((int) game.toScreenX(game.playerX, game.playerY + game.realMapScrollY, 0) + 40, 32);
            for (int row = 0; row < 32; row++)
                for (int dx = -1; dx <= 1; dx++)
                    game.alphaPixels[row * 32 + game.wrapInt(column + dx, 32)] = 10;
            game.updatePlayer();
            assertFalse(game.jumping);
            // The rider is moved aside rather than knocked down and stays near the ground.
            assertNotEquals(400f, game.playerX);
            assertTrue(game.playerZ < 5);
        } finally {
            System.arraycopy(heights, 0, game.alphaPixels, 0, heights.length);
        }
    }

    @Test
    void obstacleAndEnemyBoxesKnockDownUnlessInvulnerable() throws Exception {
        PostmanGame game = TestHost.freshGame();
        float y = game.playerY + game.mapScrollY;
        // Obstacle id 65 at the rider's map position knocks the rider down once it is processed.
        game.triggers = new float[] {game.playerX, y, 65};
        game.triggerCount = 1;
        game.scanTriggers();
        Graphics g = game.playfieldImage.getGraphics();
        game.processTriggers(g);
        assertTrue(game.jumping);

        game = TestHost.freshGame();
        game.invulnerable = true;
        // A car 50 to the side and 128 up the map hits the rider. While the rider is invulnerable
        // nothing happens; once that is cleared, the same car knocks the rider down.
        game.addEnemy(new Car(game.playerX + 50, game.playerY + game.realMapScrollY + 128, 0, game.frontCarKind, -1));
        game.updateEnemies();
        assertFalse(game.jumping);
        game.invulnerable = false;
        game.updateEnemies();
        assertTrue(game.jumping);
        g.dispose();
    }
}
