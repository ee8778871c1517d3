/*
 * Opens help with the top-right button, turns to the fifth page with keys and leaves with the next
 * button. showInstructions runs on its own thread because it blocks until help ends.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HelpTest {
    @Test
    void theHelpButtonOpensFivePagesThatKeysAndTheNextButtonTurn() throws Exception {
        TestHost host = TestHost.shown(TestHost.CODE_BASE);
        PostmanGame game = host.applet.game = TestHost.freshGame();
        host.click(310, 10);
        Thread loop = new Thread(host.applet::showInstructions);
        loop.start();
        TestHost.waitFor(() -> host.applet.inHelp);
        for (int page = 1; page < 5; page++) {
            host.key('x');
            // Waiting for advance to clear after each key keeps two presses from turning only one
            // page.
            TestHost.waitFor(() -> !host.applet.advance);
        }
        Thread.sleep(300);
        assertEquals(0xc04040, TestHost.pixel(game.playfieldImage, 100, 100));
        assertTrue(host.applet.inHelp);
        host.click(300, 265);
        loop.join(2000);
        assertFalse(loop.isAlive());
        assertFalse(host.applet.inHelp);
        host.frame.dispose();
    }
}
