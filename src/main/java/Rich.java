/*
 * Owns the game canvas and switches the display between it and a freshly built high-score form,
 * starting the canvas thread on first launch.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Rich extends MIDlet {

    public GameCanvas gameCanvas = null;
    public HighScoreForm highScoreForm = null;
    private static Rich instance = null;

    // Constructor	
    public Rich() {
        this.gameCanvas = new GameCanvas(this);
    }

    protected void startApp() throws MIDletStateChangeException {
        // After a pause the canvas is still current, so this skips starting its thread again,
        // which Thread.start would reject.
        if (Display.getDisplay(this).getCurrent() == null) {
            Display.getDisplay(this).setCurrent(this.gameCanvas);
            gameCanvas.thread.start();
        }
    }

    protected void pauseApp() {
    }

    public void showHighScores() {
        // A new form each time starts with an empty name field.
        this.highScoreForm = new HighScoreForm(this);
        Display.getDisplay(this).setCurrent(this.highScoreForm);
    }

    public void showGame() {
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    protected void destroyApp(boolean unconditional) {
        this.gameCanvas.stopMusic();
        notifyDestroyed();
        instance = null;
    }
}
