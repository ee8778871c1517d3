/*
 * Checks the mailbox triggers: scoring by letter colour, the letter counts per colour, the hint
 * messages and the HUD's colour selection. meet places a single trigger relative to the rider,
 * then runs reset, scan and process in turn. That lets one box be met with a chosen letter colour
 * selected.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import org.junit.jupiter.api.Test;

class MailboxTest {
    /** One trigger of the given id where the rider is, dy further back, met as the game meets it. */
    static void meet(PostmanGame game, int id, float dx, float dy) {
        // The trigger sits at the rider's map position, its position plus the map scroll, so the
        // first scan finds it in view.
        game.triggers = new float[] {game.playerX + game.mapScrollX + dx, game.playerY + game.mapScrollY + dy, id};
        game.triggerCount = 1;
        // The reset comes before the scan whenever the trigger array is replaced, as in RulesTest.
        game.resetTriggers();
        game.scanTriggers();
        Graphics g = game.playfieldImage.getGraphics();
        game.processTriggers(g);
        g.dispose();
    }

    @Test
    void theFirstRedBoxOfLevelOneTakesARedLetterAndTheHudShowsIt() throws Exception {
        PostmanGame game = TestHost.freshGame();
        // Plain riding on level one reaches the first box within 400 frames.
        for (int i = 0; i < 400 && game.deliveryCount == 0; i++)
            TestHost.frames(game, 1);
        assertEquals(1, game.deliveryCount);
        assertTrue(game.score >= 100);
        assertArrayEquals(new int[] {1, 1, 1}, game.boxCounts);
        assertEquals("Smukt", game.pendingMessage);
        // Space moves the selected colour from 0 to 1, which the HUD marks with a white pixel at
        // 164,10.
        TestHost.keysFor(game).key(' ');
        TestHost.frames(game, 1);
        assertEquals(1, game.selectedBox);
        assertEquals(0xffffff, TestHost.pixel(game.hudImage, 164, 10));
        assertEquals(0x606060, TestHost.pixel(game.hudImage, 134, 10));
        // After 40 more frames the spot at 134,10 turns from grey to red.
        TestHost.frames(game, 40);
        assertEquals(0xe03030, TestHost.pixel(game.hudImage, 134, 10));
    }

    @Test
    void eachBoxScoresByColourOnceAndTheScoreNeverDropsBelowZero() throws Exception {
        PostmanGame game = TestHost.freshGame();
        game.selectedBox = 2;
        // The matching colour scores 100 and uses up that colour's last letter. Meeting the same
        // box again scores nothing.
        meet(game, 124, 0, 0);
        assertEquals(100f, game.score);
        assertEquals(1, game.deliveryCount);
        assertEquals(0, game.boxCounts[2]);
        Graphics g = game.playfieldImage.getGraphics();
        game.processTriggers(g);
        g.dispose();
        assertEquals(100f, game.score);

        // A wrong colour costs points, but the score stops at 0: 30 goes to 0 and the count for
        // colour 0 stays at 1.
        game.score = 30;
        game.selectedBox = 0;
        meet(game, 125, 0, 0);
        assertEquals(0f, game.score);
        assertEquals(1, game.boxCounts[0]);
        assertEquals("R\u00f8de breve skal i r\u00f8de postkasser", game.pendingMessage);

        game.selectedBox = 1;
        // Box 127 gives 25 without using a letter and shows its own message.
        meet(game, 127, 0, 0);
        assertEquals(25f, game.score);
        assertEquals(0, game.boxCounts[1]);
        assertEquals(1, game.deliveryCount);
        assertEquals("Ingen post til denne adresse", game.pendingMessage);
    }

    @Test
    void hintsAfterThreeBoxesPassedAndAfterFourDeliveriesOfOneColour() throws Exception {
        PostmanGame game = TestHost.freshGame();
        // Boxes met 40 behind the rider are passed rather than delivered to. The third box passed
        // in a row shows a hint, and the count for colour 0 rises to 2.
        meet(game, 126, 0, 40);
        meet(game, 125, 0, 40);
        assertEquals("", game.pendingMessage);
        meet(game, 124, 0, 40);
        assertEquals("Du skal aflevere breve i postkasserne", game.pendingMessage);
        assertArrayEquals(new int[] {2, 1, 1}, game.boxCounts);

        // With nine letters of colour 0, three deliveries to box 126 bring praise and the fourth
        // brings a different hint.
        game.boxCounts[0] = 9;
        for (int i = 0; i < 3; i++) {
            meet(game, 126, 0, 0);
            assertEquals("Smukt", game.pendingMessage);
        }
        meet(game, 126, 0, 0);
        assertEquals("Skift brev farve p\u00e5 space", game.pendingMessage);
    }

    @Test
    void theSelectionSkipsColoursWithNoLettersLeft() throws Exception {
        PostmanGame game = TestHost.freshGame();
        game.boxCounts = new int[] {2, 0, 0};
        game.selectedBox = 1;
        // drawHud moves the selection to the next colour that has letters, wrapping around. From 1
        // with 2, 0, 0 it skips empty 2 and lands on 0. From 0 with 0, 0, 3 it skips 1 and lands
        // on 2. With no letters left it becomes -1.
        game.drawHud();
        assertEquals(0, game.selectedBox);
        game.boxCounts = new int[] {0, 0, 3};
        game.selectedBox = 0;
        game.drawHud();
        assertEquals(2, game.selectedBox);
        game.boxCounts = new int[3];
        game.drawHud();
        assertEquals(-1, game.selectedBox);
    }
}
