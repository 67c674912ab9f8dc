import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;

// Job 1: MicroEmulator starts cMIDlet, startApp runs CheckTable.verify, the game's frames run from the
// splash through the menu art and the intro to the main menu
public class StartTest {
    Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void startAppShowsTheGameAndItsFramesRun() {
        phone.await("the canvas shown", () -> Display.getDisplay(phone.midlet).getCurrent() == phone.game());
        // startApp has run exactly once.
        assertEquals(1, phone.number("cMIDlet", "startCount"));
        // The splash is the first screen, and frames must move on from it.
        assertEquals(1, phone.screen());
        phone.awaitFrame();
        phone.awaitScreen(2);
        phone.toMainMenu();
    }
}
