/*
 * Checks that the applet only runs from allowed hosts. An applet initialised from any other code
 * base reports it as not allowed and throws when painting or drawing the rules.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class SiteLockTest {
    Postgame initFrom(String codeBase) throws Exception {
        Postgame applet = new Postgame();
        new TestHost(applet, codeBase);
        applet.init();
        return applet;
    }

    @Test
    void refusesOtherCodeBasesAndKeepsTheLastTwoHostParts() throws Exception {
        Graphics g = new BufferedImage(342, 329, BufferedImage.TYPE_INT_RGB).getGraphics();
        // Refused: a local file, the loopback hosts, and a host whose last two parts differ.
        // Allowed: hosts whose last two parts match, in any letter case and with any path, and the
        // single-part host listed.
        for (String base : new String[] {"file:/tmp/classes/", "http://localhost:8080/", "http://127.0.0.1/", "http://studio.example.evil/"}) {
            Postgame applet = initFrom(base);
            assertFalse(applet.isAllowedDomain(), base);
            assertThrows(RuntimeException.class, () -> applet.paint(g), base);
            assertThrows(RuntimeException.class, () -> applet.drawRules(g), base);
        }
        for (String base : new String[] {"http://www.studio.example/", "http://games.Arcade.Example/x/", "http://mailgame.example/", "http://web_andre/"})
            assertTrue(initFrom(base).isAllowedDomain(), base);
    }
}
