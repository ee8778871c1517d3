/*
 * Checks the two yes/no windows: where each is placed, which fields its buttons set, and that a
 * window-destroy event hides it. Events are posted straight to the components, and the asserts
 * follow each post directly.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Window;
import org.junit.jupiter.api.Test;

class DialogTest {
    /**
     * Sends the old-style action event that a clicked button delivers, with the button's label as
     * the argument.
     */
    static void press(Button button) {
        button.postEvent(new Event(button, Event.ACTION_EVENT, button.getLabel()));
    }

    static void close(Window window) {
        window.postEvent(new Event(window, Event.WINDOW_DESTROY, null));
    }

    @Test
    void hiscoreDialogCentresOnItsFrameAndRecordsTheAnswer() {
        Frame parent = new Frame();
        parent.setBounds(100, 80, 600, 400);
        HiscoreDialog dialog = new HiscoreDialog(parent, false);
        dialog.show();
        // For a 600 by 400 frame at 100,80, the dialog's left edge is 100 plus half of the width
        // left over; the top is worked out the same way.
        assertEquals(100 + (600 - dialog.getWidth()) / 2, dialog.getX());
        assertEquals(80 + (400 - dialog.getHeight()) / 2, dialog.getY());
        press(dialog.noButton);
        assertTrue(dialog.answered);
        assertFalse(dialog.yes);
        // A later answer replaces the earlier one, and the dialog stays open until it is closed.
        press(dialog.yesButton);
        assertTrue(dialog.yes);
        assertTrue(dialog.isVisible());
        close(dialog);
        assertFalse(dialog.isVisible());
        parent.dispose();
    }

    @Test
    void connectionDialogShowsAt50AndYesConfirmsAndHides() {
        ConnectionDialog dialog = new ConnectionDialog();
        dialog.show();
        assertEquals(50, dialog.getX());
        assertEquals(50, dialog.getY());
        press(dialog.yesButton);
        assertTrue(dialog.confirmed);
        assertFalse(dialog.isVisible());
        // A second instance covers the no button and the close event; neither of them sets
        // confirmed.
        ConnectionDialog other = new ConnectionDialog();
        other.show();
        press(other.noButton);
        assertFalse(other.isVisible());
        other.show();
        close(other);
        assertFalse(other.isVisible());
        assertFalse(other.confirmed);
        dialog.dispose();
        other.dispose();
    }
}
