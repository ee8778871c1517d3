/*
 * Unit checks of the game's math helpers and bookkeeping on a bare game: the screen transform, the
 * spring, integer wrapping, the sprite queue and the trigger scan. The shipped map's heights are
 * checked on a loaded game.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RulesTest {
    final PostmanGame game = new PostmanGame();

    @Test
    void screenAndWorldTransformsAreInverses() {
        // Each world x unit maps to 20 over root 5 on screen x and 10 over root 5 on screen y, so
        // 10 gives 8.944 and 4.472. Height z only lowers screen y.
        assertEquals(8.944f, game.toScreenX(10, 0, 0), 0.001f);
        assertEquals(4.472f, game.toScreenY(10, 0, 0), 0.001f);
        assertEquals(game.toScreenX(10, 0, 0), game.toScreenX(10, 0, 7));
        assertEquals(4.472f - 7, game.toScreenY(10, 0, 7), 0.001f);
        float sx = game.toScreenX(123, -456, 7), sy = game.toScreenY(123, -456, 7);
        assertEquals(123f, game.toWorldX(sx, sy, 7), 0.01f);
        assertEquals(-456f, game.toWorldY(sx, sy, 7), 0.01f);
    }

    @Test
    void theSpringPullsByDistanceOverSoftnessAndLosesVelocityByRoughness() {
        Spring spring = new Spring();
        // Traced from rest with target 10 and both factors 2: velocity gains 10 over 2, position
        // becomes 5 and velocity halves to 2.5. The next step adds 5 over 2, giving velocity 5 and
        // position 10.
        assertEquals(5f, spring.step(10, 2, 2));
        assertEquals(2.5f, spring.velocity);
        assertEquals(10f, spring.step(10, 2, 2));
    }

    @Test
    void wrapIntWrapsIntoZeroToMod() {
        // -3 wraps to 5, 11 to 3 and -8 to 0.
        assertEquals(5, game.wrapInt(-3, 8));
        assertEquals(3, game.wrapInt(11, 8));
        assertEquals(0, game.wrapInt(-8, 8));
    }

    @Test
    void spritesQueueBackToFrontRelativeToTheScrollAndAFullQueueDropsMore() {
        game.resetSpriteQueue();
        game.prevMapX = 10;
        game.prevMapY = 20;
        // Each entry is six floats with the kind at offset 3. All of these sit at y 0 and come out
        // ordered by x, 10 to 50, whatever their z. Positions are stored minus prevMapX and
        // prevMapY, so the last entry, x 50 and y 0, holds 40 and -20.
        game.queueSprite(50, 0, 0, 1, 0);
        game.queueSprite(30, 0, 5, 2, 0);
        game.queueSprite(40, 0, -5, 3, 0);
        game.queueSprite(10, 0, 0, 4, 0);
        assertEquals(4, game.spriteQueueSize);
        float[] kinds = new float[4];
        for (int i = 0; i < 4; i++)
            kinds[i] = game.spriteQueue[i * 6 + 3];
        assertArrayEquals(new float[] {4, 2, 3, 1}, kinds);
        assertEquals(40f, game.spriteQueue[18]);
        assertEquals(-20f, game.spriteQueue[19]);
        // Sprites beyond the 32nd are dropped.
        for (int i = 4; i < 40; i++)
            game.queueSprite(i, 0, 0, 9, 0);
        assertEquals(32, game.spriteQueueSize);
    }

    @Test
    void scanningWrapsAddsEachTriggerOnceAndStopsAtTenActive() {
        game.viewWidth = 320;
        game.viewHeight = 240;
        game.triggerCount = 5;
        game.triggers = new float[15];
        game.resetTriggers();
        // All triggers at 0,0 lie in the 320 by 240 view, so all five become active, and the scan
        // index ends at 3.
        game.scanTriggers();
        assertEquals(5, game.activeTriggerCount);
        assertEquals(3, game.triggerScanIndex);

        game.triggerCount = 30;
        game.triggers = new float[90];
        game.resetTriggers();
        // With 30 triggers the scan stops at ten active, having read ten triggers of three floats
        // each, which puts the index at 30.
        game.scanTriggers();
        assertEquals(10, game.activeTriggerCount);
        assertEquals(30, game.triggerScanIndex);
        // Removing slot 2 moves the last active entry, offset 27, into its place. The next scan
        // fills the tenth slot with offset 30.
        game.removeTrigger(2);
        assertEquals(9, game.activeTriggerCount);
        assertEquals(27, game.activeTriggers[4]);
        game.scanTriggers();
        assertEquals(10, game.activeTriggerCount);
        assertEquals(30, game.activeTriggers[18]);
    }

    @Test
    void theShippedMapIsRidableOnTheRoadAndNotInTheGardens() throws Exception {
        PostmanGame level = TestHost.freshGame();
        // At world y -700, x 300 to 500 samples height 0 on the road, while 100 and 650 sample 63
        // in the gardens.
        for (float x : new float[] {300, 400, 500})
            assertEquals(0, level.sampleHeight((int) level.toScreenX(x, -700, 0), (int) level.toScreenY(x, -700, 0)), "x " + x);
        for (float x : new float[] {100, 650})
            assertEquals(63, level.sampleHeight((int) level.toScreenX(x, -700, 0), (int) level.toScreenY(x, -700, 0)), "x " + x);
    }
}
