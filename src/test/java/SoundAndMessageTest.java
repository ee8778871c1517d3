/*
 * Checks the timed ambient screams and the message line that shows one message at a time. Both are
 * driven by calling their update method once per step.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AudioClip;
import org.junit.jupiter.api.Test;

class SoundAndMessageTest {
    static int screams(PostmanGame game) {
        int plays = 0;
        for (AudioClip clip : game.screamClips)
            plays += ((TestHost.Clip) clip).plays;
        return plays;
    }

    @Test
    void anAmbientClipPlaysEvery100To199UpdatesAndAFollowUpWhenDue() throws Exception {
        PostmanGame game = TestHost.freshGame();
        int before = screams(game);
        // At timer 0 a scream plays, the timer restarts between 100 and 199, and a follow-up time
        // is set in the future.
        game.ambientTimer = 0;
        game.updateAmbientSounds();
        assertEquals(before + 1, screams(game));
        assertTrue(game.ambientTimer >= 100 && game.ambientTimer <= 199);
        assertTrue(game.nextAmbientTime > System.currentTimeMillis());
        int timer = game.ambientTimer;
        game.updateAmbientSounds();
        assertEquals(before + 1, screams(game));
        // A follow-up time in the past plays one more clip and clears the time to 0. The timer
        // fell by one on each of the two calls.
        game.nextAmbientTime = 1;
        game.updateAmbientSounds();
        assertEquals(before + 2, screams(game));
        assertEquals(0, game.nextAmbientTime);
        assertEquals(timer - 2, game.ambientTimer);
    }

    @Test
    void aMessageShowsFor50UpdatesThenTheLatestPendingOne() throws Exception {
        PostmanGame game = TestHost.freshGame();
        game.showMessage("A");
        // While A shows, C replaces B as the pending message. A is still shown after 50 updates
        // and C on the 51st. After C's 50 updates the timer is -1, and a new message then shows at
        // once.
        game.showMessage("B");
        game.showMessage("C");
        for (int i = 0; i < 50; i++)
            game.updateMessage();
        assertEquals("A", game.messageText);
        game.updateMessage();
        assertEquals("C", game.messageText);
        for (int i = 0; i < 50; i++)
            game.updateMessage();
        assertEquals(-1, game.messageTimer);
        game.showMessage("D");
        assertEquals("D", game.messageText);
    }
}
