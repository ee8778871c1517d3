/*
 * Plain AWT frame asking whether to send the hiscore, with fixed Danish labels and Ja/Nej buttons.
 * Events arrive through the old handleEvent model. Ja sets the public confirmed flag and hides the
 * frame, while Nej or closing the window only hides it. The frame starts hidden; callers show it
 * and read confirmed once it is hidden again.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;

public class ConnectionDialog extends Frame {
    Label questionLabel;
    Button yesButton;
    Label firstInfoLabel;
    Label secondInfoLabel;
    Button noButton;
    public boolean confirmed;
    public ConnectionDialog() {
        super();
        // With no layout manager, each component is placed only by the absolute setBounds calls
        // below, inside the fixed 252×139 frame.
        setLayout(null);
        setBackground(Color.lightGray);
        setSize(252,139);
        setVisible(false);
        yesButton = new Button();
        yesButton.setLabel("Ja");
        add(yesButton);
        yesButton.setFont(new Font("Helvetica",Font.PLAIN,11));
        yesButton.setBounds(132,108,48,22);
        noButton = new Button();
        noButton.setLabel("Nej");
        add(noButton);
        noButton.setFont(new Font("Helvetica",Font.PLAIN,11));
        noButton.setBounds(192,108,48,22);
        questionLabel = new Label();
        questionLabel.setText("Vil du sende din hi-score til scores.example?");
        questionLabel.setAlignment(Label.CENTER);
        add(questionLabel);
        questionLabel.setBackground(Color.lightGray);
        questionLabel.setFont(new Font("Helvetica",Font.PLAIN,13));
        questionLabel.setBounds(0,30,252,15);
        firstInfoLabel = new Label();
        firstInfoLabel.setText("Du skal være tilsluttet");
        firstInfoLabel.setAlignment(Label.CENTER);
        add(firstInfoLabel);
        firstInfoLabel.setBackground(Color.lightGray);
        firstInfoLabel.setFont(new Font("Helvetica",Font.PLAIN,13));
        firstInfoLabel.setBounds(0,54,252,15);
        secondInfoLabel = new Label();
        secondInfoLabel.setText("internettet, hvis du vælger Ja.");
        secondInfoLabel.setAlignment(Label.CENTER);
        add(secondInfoLabel);
        secondInfoLabel.setBackground(Color.lightGray);
        secondInfoLabel.setFont(new Font("Helvetica",Font.PLAIN,13));
        secondInfoLabel.setBounds(0,68,252,15);

        setTitle("Opdater hiscore?");
        setResizable(false);
    }
      /**
       * confirmed is only ever set to true; nothing in this class resets it, so after one Ja a
       * later Nej still leaves it true.
       */
      void onYes(Event event) {
        confirmed=true;
        hide();
    }
    public ConnectionDialog(String title) {
        this();
        setTitle(title);
    }
      void onNo(Event event) {
        hide();
    }
    /**
     * Each show places the frame at screen position 50,50 before displaying it.
     */
    public synchronized void show() {
        move(50, 50);
        super.show();
    }
    /**
     * Returning true marks the event as handled; unmatched events go to the Frame's default
     * handling.
     */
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
