/*
 * An applet that runs a delivery game on a thread of its own. run() loads the first level while
 * the player pages through ten rules, shows a start screen, then drives the game at 30 ticks per
 * second until the game ends, and after that shows the results and may post the score to a server.
 * The AWT handlers (keyDown, keyUp, mouseDown and the focus methods) only set flags such as
 * advance, exitLoop, helpRequested and the game's held-key fields, which the game thread polls
 * between short sleeps. The mode flags loading, showingStart, playing, showingResults,
 * gameOverShown and inHelp tell paint and the handlers which screen is active. Drawing goes into
 * the game's off-screen playfield and HUD images, and game methods copy those images to the
 * applet.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

public class Postgame extends java.applet.Applet implements Runnable {
	final float scale = 2.5f;
    Thread gameThread;
    boolean firstLoad = true;
    /**
     * Holds the last two dot-separated labels of the code base host, set in init and checked by
     * isAllowedDomain; it stays empty until init runs.
     */
    String domain = "";
    PostmanGame game;
    /**
     * Playfield size, set to 320x240 in init and passed to the game in playLevel.
     */
    int gameWidth, gameHeight;
    boolean playing = false;
    boolean showingStart = false;
    /**
     * Input handlers set this to end the start-screen or results loop; each of those loops clears
     * it before it starts waiting.
     */
    boolean exitLoop = false;
    boolean loading = false;
    boolean gameReady = false;
    boolean showingResults = false;
    /**
     * Set by any key or by the next-page button; the rules loop and the help loop each consume it
     * to move one page on.
     */
    boolean advance;
    /**
     * Set by the help button; showInstructions returns at once until this is true.
     */
    boolean helpRequested = false;
    /**
     * Only a mouse click on the start or results screen sets this, so leaving the results with a
     * key does not post the score.
     */
    boolean submitScore = false;
    /**
     * While true, run() holds the game in its pause loop, just as it does when the game is paused.
     */
    boolean unfocused = false;
    /**
     * Start of the current tick period for waitFrame; it is reset after pauses so that paused time
     * is not counted as elapsed ticks.
     */
    long lastTickMillis;

    void resetTickTimer() {
        lastTickMillis = System.currentTimeMillis();
    }

    /**
     * Ends the game thread, drops the game and resets firstLoad and every mode flag, so a later
     * start() reloads the first level from scratch.
     */
    public void stop() {
        if (gameThread != null) {
            if (game != null) {
                game.clearEnemies();
                game = null;
            }
            gameThread.stop();
            gameThread = null;
            firstLoad = true;
            gameReady = loading = showingStart = playing = showingResults = gameOverShown = inHelp = false;
        }
    }

    /**
     * True while showInstructions owns the screen; keyDown then only advances the page, and
     * mouseDown only acts on the next-page button.
     */
    boolean inHelp = false;
    /**
     * Current rule page, 0 to 9. It is kept across repaints so paint redraws the page the player
     * is on.
     */
    int pageIndex = 0;
    /**
     * Current level number; handleLevelEnd moves it from 1 to 2 and back to 1 after level 2.
     */
    int level;

    /**
     * True while the level-end screen is up; any key or click clears it so play can continue.
     */
    boolean gameOverShown;

    /**
     * Runs a blocking five-page help loop on the calling game thread, which is why every wait loop
     * calls it; it returns at once unless the help button was pressed, and it clears the request
     * so one click opens the help once. Each 125 ms pass redraws only when the page changed and
     * moves on when advance is set. While a level loads it also keeps the loading display going.
     * After the fifth page it repaints the applet to restore the screen that lay under the help.
     */
    void showInstructions() {
        if (!helpRequested) return;
        helpRequested = false;
        // page currently drawn in the buffer
       int drawnPage = -1;
        // drawnPage starts at -1 and page at 0, so the first pass always draws page 0.
        int page = 0;
        inHelp = true;
        // A stale advance from before the help opened is dropped so that page 0 is not skipped.
        advance = false;
        Font boldFont, plainFont;
        Color black;
        while(true) {
            boldFont=new Font("Helvetica",Font.BOLD,14);
            plainFont=new Font("Helvetica",Font.PLAIN,12);
            black=Color.black;
            // The page is drawn only when it changes, so the 125 ms polling does not redraw the
            // same page again and again.
            if(page!=drawnPage) {
                drawnPage=page;
                Graphics bufferGraphics=game.playfieldImage.getGraphics();
                // The help background covers the whole buffer first, then the current page's text
                // is drawn over it in black.
                bufferGraphics.drawImage(game.helpImage,0,0,this);
                bufferGraphics.setColor(black);
                bufferGraphics.setFont(boldFont);
                switch (page) {
                    case 0:
                        drawCentered(bufferGraphics,"Instruktion",320,60);
                        bufferGraphics.setFont(plainFont);
                        drawCentered(bufferGraphics,"Det g\u00e6lder om at styre Palle Pedalpost gennem",320,80);
                        drawCentered(bufferGraphics,"postruten og undg\u00e5 villakvarterets lurende farer.",320,95);
                        drawCentered(bufferGraphics,"Posten skal afleveres i de rigtige postkasser.",320,110);
                        drawCentered(bufferGraphics,"Bl\u00e5 post i bl\u00e5 postkasse o.s.v.",320,125);
                        bufferGraphics.setFont(boldFont);
                        drawCentered(bufferGraphics,"De 10 postbud",320,145);
                        bufferGraphics.setFont(plainFont);
                        drawCentered(bufferGraphics,"Det er en god ide at f\u00f8lge de 10 postbud, der giver",320,165);
                        drawCentered(bufferGraphics,"gode r\u00e5d om hvordan man klarer sig igennem ruten.",320,180);
                        break;
                    case 1:
                        drawCentered(bufferGraphics,"Instruktion",320,60);
                        bufferGraphics.setFont(plainFont);
                        drawCentered(bufferGraphics,"Du styrer Palle Pedal Post med piletasterne",320,80);
                        bufferGraphics.drawString("Venstre: Venstre",60,100);
                        bufferGraphics.drawString("H\u00f8jre: H\u00f8jre",60,115);
                        bufferGraphics.drawString("Op: K\u00f8r frem p\u00e5 vejen",60,130);
                        bufferGraphics.drawString("Ned: Hold tilbage p\u00e5 vejen",60,145);
                        bufferGraphics.drawString("Mellemrumstangenten: Bruges til at",60,160);
                        bufferGraphics.drawString("v\u00e6lge hvilken farve brev du vil aflevere",60,175);
                        break;
                    case 2:
                        drawCentered(bufferGraphics,"Lyd",320,60);
                        bufferGraphics.setFont(plainFont);
                        drawCentered(bufferGraphics,"Hvis din computer underst\u00f8tter midi vil du h\u00f8re",320,80);
                        drawCentered(bufferGraphics,"Palle Pedalpost sangen mens du spiller. ",320,95);
                        drawCentered(bufferGraphics,"Skulle du blive tr\u00e6t af melodien - \u00f8nsker at skrue ned-",320,110);
                        drawCentered(bufferGraphics,"eller slukke for musikken kan du dobbeltklikke p\u00e5",320,125);
                        drawCentered(bufferGraphics,"h\u00f8jtalerikonet i Windows95/NT og skrue ned for MIDI.",320,140);
                        break;
                    case 3:
                        drawCentered(bufferGraphics,"Credits",320,60);
                        bufferGraphics.setFont(plainFont);
                        drawCentered(bufferGraphics,"Spillet er produceret af Eksempel Medier ApS",320,80);
                        drawCentered(bufferGraphics,"Animation, karakterdesign: Anna Eksempel",320,95);
                        drawCentered(bufferGraphics,"Gameplay og baggrundsgrafik: Bo Testesen",320,110);
                        drawCentered(bufferGraphics,"Javaprogrammering og udvikling: Carl Demosen",320,125);
                        drawCentered(bufferGraphics,"Lydeffekter: Dorte Prove",320,140);
                        drawCentered(bufferGraphics,"Musik: Erik Skabelon",320,155);
                        drawCentered(bufferGraphics,"HTML og Scripts: Frida Modelsen",320,170);
                        drawCentered(bufferGraphics,"Spiltestere: Gustav Eksempelsen, Hanne Testrup og Ib Demant",		320,185);
                        break;
                    // The fifth page shows only the logo, placed at (89, 88), and no text.
                    case 4:
                    bufferGraphics.drawImage(game.logoImage,11+78,47+41,this);
                }
                                bufferGraphics.dispose();
                // Copies the finished playfield buffer to the screen.
                game.drawPlayfieldBuffer();
            }
            if(advance) {
                advance=false;
                page++;
                // Page 5 is one past the last page. exitLoop is cleared so that a start or results
                // loop that called this keeps waiting for fresh input.
                if (page == 5) {
                    exitLoop = false;
                    inHelp = false;
					Graphics tgr=getGraphics();
					// paint redraws whichever screen the mode flags mark as active, which replaces
					// the help page.
					paint(tgr);
					tgr.dispose();
					return;
                }
            }
            // While a level loads in the background, this loop takes over the bottom-bar display:
            // it shows the progress bar until game.loaded, then the finished HUD.
            if(loading) {
                if(game.loaded) {
                    Graphics screenGraphics=game.hudImage.getGraphics();
                    game.drawBottomBar(screenGraphics);
                    screenGraphics.dispose();
                    game.drawTitleScreen();
                }
                else {
                    Graphics screenGraphics=getGraphics();
                    drawProgressBar(screenGraphics);
                    screenGraphics.dispose();
                }
            }
            try {
                Thread.currentThread().sleep(125);
            }
            catch(InterruptedException ex) {
            }
        }

    }

    /**
     * The focus handlers only flip unfocused, and run() treats unfocused like a pause.
     */
    public boolean gotFocus(Event event, Object obj) {
        unfocused = false;
        return true;
    }

    public boolean lostFocus(Event event, Object obj) {
        unfocused = true;
        return true;
    }

    /**
     * Shows a confirmation dialog and polls every 125 ms until it closes. If the player confirms,
     * it posts the score with a random password, reads back a record id and opens a follow-up page
     * in the browser window named "hiscore", passing the same id and password. Nothing opens when
     * the dialog is declined or when the id lookup returns -1.
     */
    void submitHighscore() {
        URL url;
        ConnectionDialog dialog = new ConnectionDialog();
        dialog.show();
        while (dialog.isVisible()) {
            try {
                Thread.currentThread().sleep(125);
            } catch (InterruptedException interruptedexception) {
            }
        }
        if (!dialog.confirmed)
            return;
        // The password is the current time in milliseconds plus a random 0 to 32767 shifted left
        // 16 bits; for example, a random 3 adds 196608. Even 32767 << 16 = 2147418112 fits in an
        // int.
        long password = System.currentTimeMillis() + (new SecureRandom().nextInt(32768) << 16);
        // The float score is truncated to an int for the query string.
        long id = fetchHiscoreId("add_score.asp?score=" + (int) game.score + "&password=" + password);
        if (id != -1L) {
            try {
                url = new URL(getCodeBase(), "pre_add_hiscore.asp?id=" + id + "&password=" + password);
                getAppletContext().showDocument(url, "hiscore");
            }
            catch (MalformedURLException malformedurlexception) {
            }
        }
    }

    /**
     * Runs after the play loop ends. If the game is over, it redraws the HUD and title and blinks
     * the game-over logo until a key or click sets exitLoop. Then, unless debug mode is on, it
     * submits the score when a click set submitScore.
     */
    void showEndScreen() {
        playing = false;
        game.clearEnemies();
        if (game.gameOver) {
            int count = 0;
            Graphics graphics = game.hudImage.getGraphics();
            game.drawBottomBar(graphics);
            graphics.dispose();
            game.drawTitleScreen();
            showingResults = true;
            exitLoop = false;
            // submitScore is cleared here so that only a click during this screen triggers
            // submission.
            submitScore = false;
            while (!exitLoop) {
                Graphics gr0 = getGraphics();
                gr0.drawImage(game.gameOverImage, 11, 71 - 24, this);
                // the logo blinks
                if (count % 2 == 0) {
                    // The logo is centred in the 342-pixel width and in the 329 - 24 pixel height.
                    // It is drawn on even counts only, so it blinks on a 250 ms step.
                    gr0.drawImage(game.gameOverLogo, (342 - game.getImageWidth(game.gameOverLogo)) / 2, (353 - 24 - game.getImageHeight(game.gameOverLogo)) / 2, this);
                }
                gr0.dispose();
                count++;
                Thread.currentThread().yield();
                try {
                    Thread.currentThread().sleep(250);
                }
                catch (InterruptedException interruptedexception) {
                }
                // The help stays available while the results are shown.
                showInstructions();
            }
            showingResults = false;
        }
        // When the game was not over, which happens after the last level is finished, the results
        // loop was skipped and submitScore still holds the value set on the start screen.
        if (!game.debugMode && submitScore)
            submitHighscore();
    }

    /**
     * Rebuilds the screen from the mode flags. More than one flag can be set, and each block draws
     * in turn. Painting throws when the domain check fails.
     */
    public void paint(Graphics graphics) {
        if (!isAllowedDomain())
            throw new RuntimeException();
        if (gameReady)
            game.drawTitleScreen();
        if (loading) {
            // During loading, the current rule page is redrawn into the playfield buffer and
            // copied to the screen.
            Graphics graphics0 = game.playfieldImage.getGraphics();
            drawRules(graphics0);
            graphics0.dispose();
            game.drawPlayfieldBuffer();
        }
        if (showingStart) {
            Graphics graphics1 = game.hudImage.getGraphics();
            game.drawBottomBar(graphics1);
            graphics1.dispose();
            drawPressKeyPrompt();
            game.drawTitleScreen();
            // The start illustration is drawn straight onto the given Graphics at (11, 47), the
            // same place the game-over image uses.
            graphics.drawImage(game.startIllustration, 11, 71 - 24, this);
        }
        if (gameOverShown)
            game.drawPlayfieldBuffer();
        if (showingResults) {
            Graphics graphics2 = game.hudImage.getGraphics();
            game.drawBottomBar(graphics2);
            graphics2.dispose();
            game.drawTitleScreen();
            graphics.drawImage(game.gameOverImage, 11, 71 - 24, this);
        }
        if (playing)
            game.drawPlayfieldBuffer();
    }

    /**
     * Draws rule page pageIndex over the intro background: a fixed heading, a numbered rule title
     * and two body lines. Each line is centred in a 320-pixel width by drawCentered. A pageIndex
     * outside 0 to 9 draws only the background and the heading.
     */
    void drawRules(Graphics graphics) {
        if (!isAllowedDomain())
            throw new RuntimeException();
        Font title, head, body;
        Color color;

        title = new Font("Helvetica", Font.BOLD, 20);
        head = new Font("Helvetica", Font.BOLD, 14);
        body = new Font("Helvetica", Font.PLAIN, 12);
        color = Color.black;
             graphics.drawImage(game.introBackground, 0, 0, this);
            graphics.setColor(color);
            graphics.setFont(title);
            drawCentered(graphics, "De 10 postbud", 320, 80);
            graphics.setFont(head);
            switch (pageIndex) {
                case 0:
                drawCentered(graphics, "1. Posten skal ud.",320,110);
                graphics.setFont(body);
                drawCentered(graphics, "Det g\u00e6lder om at aflevere breve i alle",320,130);
                drawCentered(graphics, "de postkasser der er post til.",320,145);
                break;
                case 1:
                drawCentered(graphics, "2. Du m\u00e5 ikke aflevere forkert.",320,110);
                    graphics.setFont(body);
                    drawCentered(graphics, "Du skal aflevere den rigtige farve brev i hver postkasse.",320,130);
                    drawCentered(graphics, "Hvis hr. Bl\u00e5 f\u00e5r et r\u00f8dt brev koster det strafpoint.",320,145);
                break;
                case 2:
                    drawCentered(graphics, "3. Du skal ikke cykle i adressatens have.",320,110);
                    graphics.setFont(body);
                    drawCentered(graphics, "Du m\u00e5 ikke k\u00f8re ind i haverne for",320,130);
                    drawCentered(graphics, "at undg\u00e5 villavejens lurende farer.",320,145);
                break;
                case 3:
                    drawCentered(graphics, "4. Du m\u00e5 ikke p\u00e5k\u00f8re din n\u00e6stes husdyr.",320,110);
                    graphics.setFont(body);
                    drawCentered(graphics, "Undg\u00e5 l\u00f8se hunde.",320,130);
                    drawCentered(graphics, "Ogs\u00e5 selvom de er aggressive.",320,145);
                break;
                case 4:
                drawCentered(graphics, "5. Hastv\u00e6rk er lastv\u00e6rk.", 320,110);
                graphics.setFont(body);
                drawCentered(graphics, "Du b\u00f8r holde tilbage p\u00e5 vejen og bevare et overblik", 320,130);
                drawCentered(graphics, "s\u00e5 du kan se hvad der lurer af farer forude.",320,145);
                break;
                case 5:
                drawCentered(graphics, "6. K\u00f8r ikke ned i afl\u00f8bsristene.",320,110);
                graphics.setFont(body);
                drawCentered(graphics, "Undg\u00e5 ristene ved kantstenen.",320,130);
                drawCentered(graphics, "Cyklen v\u00e6lter hvis forhjulet k\u00f8rer i.",320,145);
                break;
                case 6:
                drawCentered(graphics, "7. Du kan ikke k\u00f8re over kantsten",320,110);
                graphics.setFont(body);
                drawCentered(graphics, "Du skal k\u00f8re op af de der til indrettede",320,130);
                drawCentered(graphics, "opk\u00f8rsler n\u00e5r du k\u00f8rer op p\u00e5 fortovet.",320,145);
                break;
                case 7:
                drawCentered(graphics, "8. Undg\u00e5 kloakarbejdere.",320,110);
                graphics.setFont(body);
                drawCentered(graphics, "Pas p\u00e5 kloakd\u00e6kslerne i vejen.",320,130);
                drawCentered(graphics, "De kan blive fjernet uden varsel.",320,145);
                break;
                case 8:
                drawCentered(graphics, "9. Pas p\u00e5 bilerne.",320,110);
                graphics.setFont(body);
                drawCentered(graphics, "Nogle biler er mere lumske end andre.",320,130);
                drawCentered(graphics, "Pas p\u00e5 du ikke bliver k\u00f8rt ned.",320,145);
                break;
                case 9:
                drawCentered(graphics, "10. Giv ikke op.",320,110);
                graphics.setFont(body);
                drawCentered(graphics, "Hvis du ikke klarer at dele alle brevene ud.",320,130);
                drawCentered(graphics, "Pr\u00f8v forfra.",320,145);
                break;
            }
        }

    /**
     * Both branches return without drawing, so AWT's default update, which clears the background
     * and calls paint, never runs; all drawing is done on purpose from the game thread or from
     * paint.
     */
    public void update(Graphics graphics) {
        if (loading) {
            return;
        } else {
            return;
        }
    }

    // the applet only runs when served from one of these domains
    public boolean isAllowedDomain() {
        // domain holds at most the last two labels of the host, so a host like x.y.z is compared
        // as y.z. The single-label entry can match only a host with no dot. The non-short-circuit
        // | evaluates every comparison.
        return domain.equalsIgnoreCase("studio.example")|domain.equalsIgnoreCase("arcade.example")|domain.equalsIgnoreCase("mailgame.example")|domain.equalsIgnoreCase("web_andre");
    }

    /**
     * Clears the held flag for the released key; 'z' and 'a' clear the flags that keyDown sets
     * only in debug mode. It always returns true, so the event counts as handled.
     */
    public boolean keyUp(Event event, int key) {
        switch (key) {
            case 'z':
                game.upHeld = false;
                break;

            case 'a':
                game.downHeld = false;
                break;

            case Event.RIGHT:
                game.rightHeld = false;
                break;

            case Event.LEFT:
                game.leftHeld = false;
                break;

            case Event.DOWN:
                game.backHeld = false;
                break;

            case Event.UP:
                game.forwardHeld = false;
                break;
        }
        return true;
    }

    /**
     * Draws the HUD with its prompt, the title and the start illustration, then waits in 125 ms
     * steps until a key or click sets exitLoop, with the help available meanwhile.
     */
    void showStartScreen() {
        Graphics graphics = game.hudImage.getGraphics();
        game.drawBottomBar(graphics);
        graphics.dispose();
        drawPressKeyPrompt();
        game.drawTitleScreen();
        Graphics gr = getGraphics();
        gr.drawImage(game.startIllustration, 11, 71 - 24, this);
        gr.dispose();
        showingStart = true;
		// exitLoop is cleared first so that input left over from the previous screen cannot skip
		// this one.
		exitLoop = false;
        while (!exitLoop) {
			showInstructions();
            Thread.currentThread().yield();
            try {
                Thread.currentThread().sleep(125);
            } catch (InterruptedException interruptedexception) {
            }
        }
        showingStart = false;
        // The bottom bar is redrawn to wipe the prompt text from the HUD before play starts.
        Graphics gr2 = game.hudImage.getGraphics();
        game.drawBottomBar(gr2);
        gr2.dispose();
    }

    /**
     * Draws a 320x5 frame at (11, 298) and fills loadProgress percent of 319 pixels; for example,
     * progress 50 gives 50 * 319 / 100 = 159.5, which is truncated to 159. The clip left on the
     * passed Graphics limits the HUD copy at y 287 to the loading-text strip, so callers pass a
     * fresh Graphics and dispose of it.
     */
    void drawProgressBar(Graphics graphics) {
        graphics.setColor(new Color(0x4c4661));
        graphics.drawRect(11, 298, 320, 5);
        graphics.setColor(new Color(0x8b879d));
        graphics.fillRect(12, 299, (int) (game.loadProgress * 319F / 100F), 4);
        graphics.clipRect(12, 307, 200, 15);
        graphics.drawImage(game.hudImage, 0, 287, this);
    }

    /**
     * A thread is created only when none exists, so repeated start calls never run two game loops;
     * stop() nulls it.
     */
    public void start() {
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Writes the start prompt into the HUD image, centred in 342 pixels at baseline 23;
     * drawTitleScreen or a direct HUD copy puts it on screen.
     */
    void drawPressKeyPrompt() {
        Graphics graphics = game.hudImage.getGraphics();
        Font font = new Font("Helvetica", Font.PLAIN, 11);
        Color color = new Color(0xacacac);
        graphics.setFont(font);
        graphics.setColor(color);
        String s = "Tryk p\u00E5 en tast for at starte.";
        graphics.drawString(s, (342 - graphics.getFontMetrics().stringWidth(s)) / 2, 23);
        graphics.dispose();
    }

    /**
     * On the first load only, it paints a wait message, creates and configures the game,
     * initializes level 1 and starts it. It then shows rule pages until the game reports loaded
     * and the player has paged through all ten. Later calls only clear loading.
     */
    void playLevel() {
        if (firstLoad) {
            Graphics graphics = getGraphics();
            String s = "Vent et \u00F8jeblik";
            FontMetrics fontmetrics;
            Font font = new Font("Helvetica", Font.BOLD, 11);
            graphics.setFont(font);
            graphics.setColor(Color.black);
            graphics.fillRect(0, 0, 342, 329);
            graphics.setColor(Color.white);
            fontmetrics = graphics.getFontMetrics();
            graphics.drawString(s, (342 - fontmetrics.stringWidth(s)) / 2, 160);
            graphics.dispose();
            level = 1;
            // Memory is reclaimed before the game and its images are allocated.
            System.gc();

            gameReady = false;
            game = new PostmanGame();
            // Pixel sprites are turned on only when the OS name starts with "Windows".
            if (System.getProperty("os.name").startsWith("Windows"))
                game.usePixelSprites = true;
            else
                game.usePixelSprites = false;
            // These fields are set before initialize, which gets the level name "level1" here.
            game.viewWidth = gameWidth;
            game.viewHeight = gameHeight;
            game.baseUrl = getCodeBase();
            game.applet = this;
            game.initialize("level" + level);
            // gameReady is set before the game starts so that paint can already draw the title
            // through the game.
            gameReady = true;
            game.start();
            int drawnPage = -1;
            advance = false;
            loading = true;
            // This turns true only when pageIndex wraps from 9 back to 0. Starting from 0, that
            // takes ten advances, and the loop ends only when loading has also finished.
            boolean allRulesShown = false;
            drawLoadingText();
            // the rules are shown until loading is done and all ten have been paged through
            while (!game.loaded || !allRulesShown) {
                if (pageIndex != drawnPage) {
                    drawnPage = pageIndex;
                    Graphics gr = game.playfieldImage.getGraphics();
                    drawRules(gr);
                    gr.dispose();
                    game.drawPlayfieldBuffer();
                }
                if (advance) {
                    advance = false;
                    pageIndex++;
                    // The modulo keeps pageIndex in 0 to 9, and the wrap is what marks all rules
                    // as seen.
                    pageIndex %= 10;
                    if (pageIndex == 0)
                        allRulesShown = true;
                }
                // Once loading is done the HUD shows the final bottom bar; until then the progress
                // bar is updated every pass.
                if (game.loaded) {
                    Graphics gr2 = game.hudImage.getGraphics();
                    game.drawBottomBar(gr2);
                    gr2.dispose();
                    game.drawTitleScreen();
                } else {
                    Graphics gr3 = getGraphics();
                    drawProgressBar(gr3);
                    gr3.dispose();
                }
                // The help can interrupt the rules loop, and it keeps the progress display going
                // while it is open.
                showInstructions();
                try {
                    Thread.currentThread().sleep(125);
                } catch (InterruptedException interruptedexception) {
                }
            }
            firstLoad = false;
        }
        // loading is cleared in both cases so that paint and keyDown stop treating the rules as
        // active.
        loading = false;
    }

    public boolean mouseDown(Event event, int x, int y) {
        // help button
        if (x >= 242 + 65 & x < 272 + 67 & y >= 0 & y < 35) {
            helpRequested = true;
            return true;
        }
        // During loading or help, a click acts only on the next-page button at x 294 to 313, y 258
        // to 277, and does nothing else.
        if (loading || inHelp) {
            // next page button
            if (x >= 253 + 41 & x < 272 + 42 & y >= 229 + 29 & y < 248 + 30)
                advance = true;
            return true;
        }
        if (gameOverShown)
            gameOverShown = false;
        // A click on the start or results screen ends the waiting loop and also marks the score
        // for submission, which a key press does not.
        if (showingStart || showingResults) {
            exitLoop = true;
            submitScore = true;
        }
        return true;
    }

    // waits for the next tick at the given rate and returns the number of elapsed ticks
    int waitFrame(int fps) {
        // While the applet is inactive, hidden or disabled, this polls once a second and keeps
        // resetting the tick timer, so the hidden time does not become a burst of catch-up ticks.
        for(;!(isActive() & isVisible() & isEnabled());) {
            try {
                Thread.currentThread().sleep(1000);
            }
            catch (InterruptedException interruptedexception) {
            }
			resetTickTimer();
        }
        try {
            // The short sleep and yield let other threads run even when a tick is already due.
            Thread.currentThread().sleep(2);
        }
        catch (InterruptedException interruptedexception1) {
        }
        Thread.currentThread().yield();
        long now, elapsed, delay;
        int frames;

        while (true) {
            now = System.currentTimeMillis();
            elapsed = now - lastTickMillis;
            // A gap of more than one second is dropped instead of being caught up.
            if (elapsed > 1000) {
                resetTickTimer();
                now = lastTickMillis;
                elapsed = 0;
            }
            // The period is 1000 / fps in integer milliseconds, so fps must be between 1 and 1000;
            // at fps 30 the period is 33 ms, and 70 ms elapsed gives 2 frames.
            frames = (int) (elapsed / (1000 / fps));
            if (frames != 0)
                break;
            // Sleeps for the rest of the current period; for example, 20 ms elapsed at a 33 ms
            // period sleeps 13 ms.
            delay = 1000 / fps - (int) elapsed % (1000 / fps);
            try {
                Thread.currentThread().sleep(delay);
            }
            catch (InterruptedException interruptedexception2) {
            }
        }
        // The leftover milliseconds carry into the next period: with 70 ms elapsed, lastTickMillis
        // becomes now - 4, since 70 % 33 = 4.
        lastTickMillis = now - elapsed % (1000 / fps);
        return frames;
    }

    /**
     * Body of the game thread. It loads once, then loops forever through the start screen, play
     * and the end screen; it only stops when stop() kills the thread.
     */
    public void run() {
        requestFocus();
        unfocused = false;
        playLevel();
        Runtime.getRuntime().gc();
        for(;;) {
            showStartScreen();
            // The game state and view are reset, and a first frame goes into the back buffer
            // before ticking starts.
            game.restartGame();
            game.updateView();
            Graphics graphics = game.playfieldImage.getGraphics();
            game.drawBackBuffer(graphics);
            graphics.dispose();
            Runtime.getRuntime().gc();
            // Timers are reset after the start screen so that time spent waiting there does not
            // count as game time.
            resetTickTimer();
            game.resetSpriteQueue();
            game.resetFrameTimer();
            game.reachedFinish = false;
            while (!game.gameOver) {
                playing = true;
                showInstructions();
                // Runs while paused or unfocused. It redraws the pause logo centred in 320x240
                // every 250 ms and resets the tick timer each pass, so a pause yields no catch-up
                // ticks. singleStep breaks out for a single pass of the game loop.
                while (game.paused | unfocused) {
                    showInstructions();
                    Graphics gr = game.playfieldImage.getGraphics();
                    gr.drawImage(game.pauseLogo, (320 - game.getImageWidth(game.pauseLogo)) / 2, (240 - game.getImageHeight(game.pauseLogo)) / 2, this);
                    gr.dispose();
                    game.drawPlayfieldBuffer();
                    if (game.singleStep) {
                        game.singleStep = false;
                        break;
                    }
                    Thread.currentThread().yield();
                    try {
                        Thread.currentThread().sleep(250);
                    }
                    catch (InterruptedException interruptedexception) {
                    }

                    resetTickTimer();
                }

				// updates can be more than 1 when the thread fell behind; the same count goes to
				// both runUpdates and paintFrame.
				int updates=waitFrame(30);
				game.runUpdates(updates);
                Graphics gr1 = game.playfieldImage.getGraphics();

                game.paintFrame(gr1, updates);
                gr1.dispose();
				// handleLevelEnd returns true only after the last level, which leaves the loop for
				// showEndScreen even though gameOver is false.
				if (handleLevelEnd(updates))
                    break;
            }
            showEndScreen();
        }
    }

    public void init() {
        // keeps the last two parts of the host name
        String host = getCodeBase().getHost();
        int lastDot = host.lastIndexOf(".");
        if (lastDot != -1) {
            int prevDot = host.lastIndexOf(".", lastDot - 1);
            if (prevDot != -1)
                domain = host.substring(prevDot + 1, host.length());
            else
                domain = host;
        }
        else
            domain = host;
        firstLoad = true;
        // The null layout and fixed 342x329 size match the hard-coded coordinates: the HUD is
        // drawn at y 287, and the playfield is 320x240.
        setLayout(null);
        setSize(342, 329);
        gameWidth = 320;
        gameHeight = 240;
    }

    /**
     * x is (width - text width) / 2, so the text is centred in a span starting at x 0; for
     * example, width 320 and a 100-pixel string give x 110. Text wider than the span gets a
     * negative x.
     */
    void drawCentered(Graphics gr, String s, int width, int y) {
        gr.drawString(s, (width - gr.getFontMetrics().stringWidth(s)) / 2, y);
    }

    /**
     * Requests the address relative to the code base and scans each response line for the "ID="
     * prefix followed by at least one more character, parsing the rest as a long; if several lines
     * match, the last one wins. It returns -1 when no line matches or reading fails with an
     * IOException.
     */
    long fetchHiscoreId(String address)
    {
        System.out.println(address);
        DataInputStream datainputstream = null;
        URLConnection urlconnection = null;
        URL url = null;
        long id;
        String s = null;
        try {
            url = new URL(getCodeBase(),address);
        }
        catch (MalformedURLException malformedurlexception) {
            System.out.println("Bad URL: " + url);
        }
        // -1 is the "no id" value that submitHighscore checks before opening the follow-up page.
        id = -1L;

        try {
            System.out.println("Opening connection");
            urlconnection = url.openConnection();
            urlconnection.connect();
             System.out.println("After connect");
            datainputstream = new DataInputStream(new BufferedInputStream(urlconnection.getInputStream()));
            for (; (s = datainputstream.readLine()) != null;) {
                if (s.length() >= 4 && s.substring(0, 3).equals("ID=")) {
                    id = Long.parseLong(s.substring(3, s.length()));
                    System.out.println(id);
                }
            }


        } catch (IOException ioexception) {
            System.out.println("IO Error:" + ioexception.getMessage());
        } finally {
            // The stream is closed in the finally block even when reading failed partway.
            try {
                if (datainputstream != null)
                    datainputstream.close();
            } catch (IOException ioexception) {
            }
        }
        return id;
    }

    /**
     * Called once per game tick with the tick count. A level ends when the finish is reached and
     * flashTimer has run down to 0, or when skipLevel is set. It then shows the winner image for
     * five seconds and a rating based on the share of boxes delivered, loads the next level and
     * waits for the player. It returns true only after the last level.
     */
    boolean handleLevelEnd(int deltaTime) {
        // && binds tighter than ||, so skipLevel ends the level whatever flashTimer holds.
        if (game.reachedFinish && game.flashTimer == 0 || game.skipLevel) {
            game.clearEnemies();
            gameOverShown = true;
            playing = false;
            Graphics screenGraphics = game.hudImage.getGraphics();
            game.drawBottomBar(screenGraphics);
            screenGraphics.dispose();
            game.drawTitleScreen();
            screenGraphics = game.playfieldImage.getGraphics();
            screenGraphics.drawImage(game.winnerImage, 0, 0, this);
            game.drawPlayfieldBuffer();
            try {
                // This five-second sleep blocks the game thread. A key or click during it already
                // clears gameOverShown, so the wait further down then ends as soon as loading
                // finishes.
                Thread.currentThread().sleep(5000L);
            } catch (InterruptedException interruptedexception) {
            }
            Color color = Color.white;
			
            String str;
            String str2;
            // The dimmed winner image at y 63 forms the backdrop for the rating text, drawn with
            // the playfield Graphics opened above.
            screenGraphics.drawImage(game.winnerDimImage, 0, 48+15, this);
            screenGraphics.setColor(color);
            screenGraphics.setFont(game.largeFont);
			// Integer percentage of boxes delivered, so totalBoxes must not be 0; for example, 17
			// of 20 gives 85 and the third message, while 18 of 20 gives 90 and the top one.
			int caught=(game.deliveryCount*100/ game.totalBoxes);
			if(caught<25)
			{
            str = "Det var meget d\u00e5rligt!";
            str2 = "Du bliver vist aldrig postbud...";
			}
			else
			if(caught<50)
			{
            str = "Det var ikke s\u00e5 godt!";
            str2 = "Men \u00f8velse g\u00f8r mester...";
			}
			else
			if(caught<89)
			{
            str = "Det var flot!";
            str2 = "Men det kan godt g\u00f8res bedre...";
			}
			else
			{
            str = "Du er det perfekte postbud!";
            str2 = "Bliv ved p\u00e5 den m\u00e5de...";
			}
            screenGraphics.drawString(str, (320 - screenGraphics.getFontMetrics().stringWidth(str)) / 2, 133 - 13);
            screenGraphics.setFont(game.smallFont);
            screenGraphics.drawString(str2, (320 - screenGraphics.getFontMetrics().stringWidth(str2)) / 2, 153 - 13);
			
            game.drawPlayfieldBuffer();
            screenGraphics.dispose();
            game.skipLevel = false;
            boolean lastLevel = false;
            LevelLoader levelLoader = new LevelLoader();
            levelLoader.game = game;
            levelLoader.postgame = this;
            // level goes from 1 to 2; after level 2 the loader fetches level 1 again, and
            // lastLevel marks the run as finished.
            if (level != 2) {
                level++;
                levelLoader.start();
            } else {
                level = 1;
                levelLoader.start();
                lastLevel = true;
            }
            // Keeps waiting until the player has dismissed the screen and the loader has finished.
            while (gameOverShown || !levelLoader.finished) {
                try {
                    Thread.currentThread().sleep(125);
                } catch (InterruptedException interruptedexception) {
                }
                showInstructions();
                if (!levelLoader.finished) {
                    screenGraphics = game.hudImage.getGraphics();
                    screenGraphics.setColor(new Color(0x4c4661));
                    screenGraphics.drawRect(11, 11, 320, 5);
                    screenGraphics.setColor(new Color(0x8b879d));
                    // Here the fill is scaled by 50 instead of 100, so loadProgress 25 already
                    // fills 159 pixels and 50 fills all 319.
                    screenGraphics.fillRect(12, 12, (int) (game.loadProgress * 319F / 50F), 4);
                    Font font = new Font("Helvetica", Font.PLAIN, 11);
                    screenGraphics.setColor(new Color(0xACACAC));
                    screenGraphics.setFont(font);
                    String s1 = "Vent et \u00F8jeblik, henter datafiler...";
                    screenGraphics.drawString(s1, 12, 30);
                    screenGraphics.dispose();
                } else {
                    screenGraphics = game.hudImage.getGraphics();
                    game.drawBottomBar(screenGraphics);
                    screenGraphics.setFont(new Font("Helvetica", Font.PLAIN, 11));
                    screenGraphics.setColor(new Color(0xACACAC));
                    String s2 = "Tryk p\u00E5 en tast";
                    screenGraphics.drawString(s2, (342 - screenGraphics.getFontMetrics().stringWidth(s2)) / 2, 23);
                    screenGraphics.dispose();
                }
                // The HUD image is copied straight to the screen at y 287 on each pass.
                Graphics graphics = getGraphics();
                graphics.drawImage(game.hudImage, 0, 287, this);
                graphics.dispose();
            }
            // A final bottom-bar redraw erases the loading text or the key prompt before play
            // resumes.
            screenGraphics = game.hudImage.getGraphics();
            game.drawBottomBar(screenGraphics);
            screenGraphics.dispose();
            screenGraphics = getGraphics();
            screenGraphics.drawImage(game.hudImage, 0, 287, this);
            screenGraphics.dispose();
            if (lastLevel)
                return true;
            // For a level that is not the last, the game is reset for the new level and play
            // continues in the same run() loop.
            game.resetLevel();
            game.updateView();
        }
        // Outside a level end, flashTimer counts down by the tick count and is clamped to 0 on a
        // later call. For example, 1 minus 2 gives -1, the next call sets it to 0, and only the
        // call after that can end the level.
        if (game.flashTimer > 0)
            game.flashTimer -= deltaTime;
        else
            game.flashTimer = 0;
        return false;
    }

    /**
     * Writes the loading text into the HUD at (12, 30); drawProgressBar's clipped copy is what
     * shows it on screen.
     */
    void drawLoadingText() {
        Graphics graphics = game.hudImage.getGraphics();
        Font font = new Font("Helvetica", Font.PLAIN, 11);
        Color color = new Color(0xACACAC);
        graphics.setFont(font);
        graphics.setColor(color);
        String s = "Vent et \u00F8jeblik, henter datafiler...";
        graphics.drawString(s, 12, 30);
    }

    public boolean keyDown(Event event, int key) {
        // While the help is open, any key only turns the page.
        if (inHelp) {
            advance = true;
            return true;
        }
        if (gameOverShown)
            gameOverShown = false;
        // Unlike a click, a key leaves submitScore unchanged, so leaving the results by key does
        // not post the score.
        if (showingStart || showingResults)
            exitLoop = true;
        if (loading)
            advance = true;
        // Arrow keys set held flags that keyUp clears; 'p' toggles pause, which run() polls.
        if (playing) {
            switch (key) {
                case Event.LEFT:
                    game.leftHeld = true;
                    break;

                case Event.RIGHT:
                    game.rightHeld = true;
                    break;

                case Event.UP:
                    game.forwardHeld = true;
                    break;

                case Event.DOWN:
                    game.backHeld = true;
                    break;
					
                case 'p':
                    game.paused = !game.paused;
                    break;

                case ' ':
                    // selectedBox cycles 0, 1, 2; for example, 2 becomes 3 and then 0.
                    game.selectedBox++;
                    game.selectedBox %= 3;
					break;
                case 'D':
                    game.debugMode = !game.debugMode;
                    if (!game.debugMode) {
                        // Leaving debug mode zeroes the score and turns invulnerability off.
                        game.score = 0.0F;
                        game.invulnerable = false;
                    }
			break;
			}

            // These keys work only in debug mode. Each one sets its game flag and returns at once;
            // run() and handleLevelEnd read skipLevel and singleStep.
            if (game.debugMode) {
                switch (key) {
                    case 'z':
                        game.upHeld = true;
                        return true;

                    case 'a':
                        game.downHeld = true;
                        return true;

                    case 'n':
                        game.skipLevel = true;
                        return true;

                    case 's':
                        game.singleStep = true;
                        return true;

                    case 'i':
                        game.invulnerable = !game.invulnerable;
                        return true;
                }
            }
        }
        return true;
    }
}
