/*
 * Runs the training mode from its first dialog to its last, pressing select to page each dialog
 * and the left soft key to move on. It checks which dialog is open and the line it starts from,
 * plus the opponent's state after each dialog. It also checks that Назад leaves to mode select and
 * resets the dialog count.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

// Job 8: the training's opponent throws its five moves in turn, each after its dialog; the closing dialogs,
// then back to mode select. Назад leaves at once.
public class TrainingTest {
    Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    int number(String name) {
        return phone.number(phone.game(), name);
    }

    boolean dialog() {
        return phone.number("GameCanvas", "dialogActive") == 1;
    }

    // Select turns the dialog's pages (two lines each) until it closes
    void readDialog(int index, int firstLine, int pages) {
        // Waits for the dialog to be open and at this index, then checks that it starts from
        // firstLine. After the given number of select presses it must be closed, with dialogIndex
        // one further on.
        phone.await("dialog " + index, () -> dialog() && phone.number("GameCanvas", "dialogIndex") == index);
        assertEquals(firstLine, number("dialogPos"));
        for (int page = 0; page < pages; page++) {
            assertEquals(true, dialog());
            phone.tap(Phone.FIRE);
        }
        assertEquals(false, dialog());
        assertEquals(index + 1, phone.number("GameCanvas", "dialogIndex"));
    }

    @Test
    public void movesFollowTheirDialogsToTheEnd() {
        phone.toMainMenu();
        phone.toBout(2, 0);
        readDialog(0, 0, 2);
        // Назад leaves to mode select (11) and sets dialogIndex back to 0; mode 2 is still chosen,
        // so two selects start the training again.
        phone.tap(Phone.RIGHT_SOFT);
        phone.awaitScreen(11);
        assertEquals(0, phone.number("GameCanvas", "dialogIndex"));
        phone.tap(Phone.FIRE);
        phone.awaitScreen(4);
        phone.tap(Phone.FIRE);
        phone.awaitScreen(13);

        int[] moves = {1, 2, 11, 12, 13};
        // The first four dialogs have two pages of two lines each, so they start 4 lines apart (0,
        // 4, 8, 12); from 16 on, each has one page and they start 2 lines apart.
        int[] firstLines = {0, 4, 8, 12, 16, 18, 20, 22, 24, 26, 28};
        for (int step = 0; step < 5; step++) {
            readDialog(step, firstLines[step], step < 4 ? 2 : 1);
            int move = moves[step];
            phone.await("the opponent's move " + move, () -> phone.number(phone.enemy(), "state") == move);
            // Once the move is under way, the left soft key moves trainingStep on by one.
            phone.tap(Phone.LEFT_SOFT);
            assertEquals(step + 1, phone.number("GameCanvas", "trainingStep"));
        }
        for (int index = 5; index < 11; index++) {
            // Each closing dialog is opened by the left soft key and has a single page.
            phone.tap(Phone.LEFT_SOFT);
            readDialog(index, firstLines[index], 1);
        }
        // After all the training's moves, the player's bar is still full.
        assertEquals(60, phone.number("GameCanvas", "playerHealth"));
        phone.tap(Phone.LEFT_SOFT);
        phone.awaitScreen(11);
    }
}
