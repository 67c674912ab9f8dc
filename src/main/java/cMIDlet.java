/*
 * Runs the MIDlet lifecycle. Most entry points first compare a static field with an entry of
 * CheckTable.values and return silently if they differ. The first startApp call passes this MIDlet
 * to a CheckTable and runs verify. Later calls show the existing GameCanvas. destroyApp releases
 * the display before notifying destruction.
 */
import javax.microedition.midlet.MIDlet;

public class cMIDlet extends MIDlet {
    static GameCanvas game;
    /**
     * Goes from zero to one on the first startApp and is never incremented again; zero means
     * verify has not run yet.
     */
    public static int startCount = 0;
    public static int checkValue18 = 21394;
    public static int checkValue19 = 15472;
    
    static cMIDlet instance;

    public void destroyApp(boolean z) {
        if (checkValue19 != CheckTable.values[19]) {
            return;
        }
        GameCanvas.releaseDisplay();
        notifyDestroyed();
    }

    public void pauseApp() {
        if (checkValue19 != CheckTable.values[19]) {
            return;
        }
        
    }

    public void startApp() {
        if (startCount == 0) {
            new CheckTable(this).verify();
            startCount++;
        } else {
            // On a later start the canvas is shown again, so game must already have been created
            // by initGameChecked.
            updateGameChecked();
        }
    }

    public void initGameChecked() {
        if (checkValue18 != CheckTable.values[18]) {
            return;
        }
        instance = this;
        game = new GameCanvas();
        
    }

    public void updateGameChecked() {
        if (checkValue18 != CheckTable.values[18]) {
            return;
        }
        game.showCanvas();
        
    }

    /**
     * Checks entry 19 and then delegates to initGameChecked, which also checks entry 18, so both
     * values must match before the canvas is created.
     */
    public void initGameGate() {
        if (checkValue19 != CheckTable.values[19]) {
            return;
        }
        initGameChecked();
    }

    public void updateGameGate() {
        if (checkValue18 != CheckTable.values[18]) {
            return;
        }
        updateGameChecked();
    }
}
