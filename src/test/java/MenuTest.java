/*
 * Drives the main menu and each screen it opens, such as mode select, sound, help, about and exit,
 * through the real key handlers, then checks the game's fields by reflection. Each test gets its
 * own Phone: @Before waits until the intro has given way to the main menu (screen 3) with its
 * entry animation done, and @After ends the MIDlet through the game's own exit. Phone.tap holds
 * each key until a frame has seen it and then lets it go, so each assertion right after a tap
 * reads the state that tap left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

// Jobs 2, 3, 10, 11 and 12: the main menu and the screens it opens
public class MenuTest {
    Phone phone = new Phone();

    @Before
    public void toMainMenu() {
        phone.toMainMenu();
    }

    @After
    public void stop() {
        phone.stop();
    }

    int menuIndex() {
        return phone.number(phone.game(), "menuIndex");
    }

    // Job 2: up/down cycle the five items, select opens each item's screen
    @Test
    public void mainMenuItemsCycleAndOpenTheirScreens() {
        // From item 0, up wraps to the last item (4), and '8' acts as down, wrapping 4 back to 0.
        phone.tap(Phone.UP);
        assertEquals(4, menuIndex());
        phone.tap('8');
        assertEquals(0, menuIndex());
        // Indexed by menu item: item 1 opens sound (10), 2 help (8), 3 about (9); index 0 is never
        // read here, since item 0's screen (11) is checked by the left soft key below.
        int[] screens = {11, 10, 8, 9};
        for (int item = 3; item >= 1; item--) {
            // Down wraps around, so this loop reaches the item whatever index the last return
            // left.
            while (menuIndex() != item) {
                phone.tap(Phone.DOWN);
            }
            phone.tap(Phone.FIRE);
            phone.awaitScreen(screens[item]);
            phone.tap(Phone.RIGHT_SOFT);
            phone.awaitScreen(3);
        }
        // '2' acts as up, bringing the cursor back to item 0.
        phone.tap('2');
        assertEquals(0, menuIndex());
        // The left soft key opens item 0 just as select does.
        phone.tap(Phone.LEFT_SOFT);
        phone.awaitScreen(11);
    }

    // Job 3: up/down cycle Поединок, Турнир, Тренировка (Тренировка first), select goes to opponent select
    @Test
    public void modeSelectCyclesTheThreeModes() {
        phone.tap(Phone.FIRE);
        phone.awaitScreen(11);
        Object game = phone.game();
        // Mode select opens on Тренировка (2); down wraps it to 0, then 1, and two ups go 1, 0, 2.
        assertEquals(2, phone.number(game, "gameMode"));
        phone.tap(Phone.DOWN);
        assertEquals(0, phone.number(game, "gameMode"));
        phone.tap(Phone.DOWN);
        assertEquals(1, phone.number(game, "gameMode"));
        phone.tap(Phone.UP);
        phone.tap(Phone.UP);
        assertEquals(2, phone.number(game, "gameMode"));
        phone.tap(Phone.FIRE);
        phone.awaitScreen(4);
    }

    // Job 10: the left soft key toggles the sound, back returns to the main menu
    @Test
    public void soundSettingsToggleTheSound() {
        phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        phone.awaitScreen(10);
        phone.tap(Phone.LEFT_SOFT);
        // Sound starts on, so the first toggle turns it off and the second turns it back on.
        assertFalse(phone.number("GameCanvas", "soundEnabled") == 1);
        phone.tap(Phone.LEFT_SOFT);
        assertTrue(phone.number("GameCanvas", "soundEnabled") == 1);
        phone.tap(Phone.RIGHT_SOFT);
        phone.awaitScreen(3);
    }

    // Job 11: help pages with up/down and stays within its pages; about; back returns to the main menu
    @Test
    public void helpAndAboutPageAndReturn() {
        Object game = phone.game();
        phone.tap(Phone.DOWN);
        phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        phone.awaitScreen(8);
        String[] help = (String[]) phone.read(game, "helpText");
        // Lines per page: for example, a line height of 12 gives 220 / 14 - 1 = 14 lines, and 30
        // help lines then make (30 + 13) / 14 = 3 pages.
        int pageSize = 220 / (phone.number("GameCanvas", "lineHeight") + 2) - 1;
        int pages = (help.length + pageSize - 1) / pageSize;
        assertTrue(pages > 1);
        // Up on the first page and down on the last leave the page where it is.
        phone.tap(Phone.UP);
        assertEquals(0, phone.number(game, "helpPage"));
        for (int page = 1; page < pages; page++) {
            phone.tap(Phone.DOWN);
            assertEquals(page, phone.number(game, "helpPage"));
        }
        phone.tap(Phone.DOWN);
        assertEquals(pages - 1, phone.number(game, "helpPage"));
        phone.tap('2');
        assertEquals(pages - 2, phone.number(game, "helpPage"));
        phone.tap(Phone.RIGHT_SOFT);
        phone.awaitScreen(3);
        // Leaving help resets its page to 0.
        assertEquals(0, phone.number(game, "helpPage"));
        phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        phone.awaitScreen(9);
        // On the about screen down does not page, so helpPage stays 0.
        phone.tap(Phone.DOWN);
        assertEquals(0, phone.number(game, "helpPage"));
        phone.tap(Phone.RIGHT_SOFT);
        phone.awaitScreen(3);
    }

    // Job 12: Выход ends the frame loop, destroyApp's notifyDestroyed ends the MIDlet
    @Test
    public void exitDestroysTheMidlet() {
        // Up from item 0 wraps to Выход; the game then sets screen 0.
        phone.tap(Phone.UP);
        phone.tap(Phone.FIRE);
        phone.await("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != phone.midlet);
        assertEquals(0, phone.screen());
    }
}
