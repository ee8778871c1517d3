/*
 * Yes/No dialog owned by a Frame, with modality chosen by the caller. Ja sets both answered and
 * yes, Nej sets only answered, and neither hides the dialog, so callers read the two public flags.
 * Closing the window hides the dialog without setting answered. show centres the dialog over its
 * parent each time.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Rectangle;

public class HiscoreDialog extends Dialog {
    Label questionLabel;
    Button yesButton;
    Button noButton;
    public boolean yes=false;
    public boolean answered=false;

    public HiscoreDialog( Frame parent, boolean modal) {
        super(parent,modal);
        setLayout(null);
        // Creating the peer first makes insets() report the real border sizes, so the 252×107
        // client area and the button positions below sit past the window decoration.
        addNotify();
        resize(insets().left + insets().right + 252, insets().top + insets().bottom + 107);
        setFont(new Font("Helvetica", Font.BOLD, 13));
        setBackground(Color.lightGray);
        noButton = new Button("Nej");
        noButton.reshape(insets().left + 192, insets().top + 72, 48, 22);
        noButton.setFont(new Font("Helvetica", Font.PLAIN, 11));
        add(noButton);
        yesButton = new Button("Ja");
        yesButton.reshape(insets().left + 132, insets().top + 72, 48, 22);
        yesButton.setFont(new Font("Helvetica", Font.PLAIN, 11));
        add(yesButton);
        questionLabel = new Label("Vil sende din hi-score til scores.example?");
        questionLabel.reshape(insets().left + 12, insets().top + 36, 228, 12);
        questionLabel.setFont(new Font("Helvetica", Font.PLAIN, 13));
        questionLabel.setBackground(Color.lightGray);
        add(questionLabel);
        setTitle("Opdater hiscore?");
        setResizable(false);
    }
     void onYes(Event event)  {
        answered=true;
        yes=true;
    }
    public HiscoreDialog( Frame parent, String title, boolean modal) {
        this(parent,modal);
        setTitle(title);
    }
      void onNo(Event event) {

         answered=true;
     }
    public synchronized void show() {
        Rectangle r = getParent().bounds();
        Rectangle s = bounds();
        // Centres on the parent: a 600×400 parent at 0,0 and a 260×120 dialog give position
        // 170,140.
        move(r.x+(r.width-s.width)/2, r.y + (r.height-s.height)/2);
        super.show();
    }
    public boolean handleEvent(Event event) {
        if (event.id == Event.WINDOW_DESTROY) {
            hide();
            return true;
        }
        if (event.target == yesButton && event.id == Event.ACTION_EVENT) {
            onYes(event);
            return true;
        }
        if (event.target == noButton && event.id == Event.ACTION_EVENT) {
            onNo(event);
            return true;
        }
        return super.handleEvent(event);
    }

}
