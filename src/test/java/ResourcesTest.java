/*
 * Loads a fresh game and reads the help, about, dialog and opponent texts that it keeps in its own
 * fields. Each line is measured in a MIDP font to check that it fits 176 pixels from where the
 * game draws it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;

import org.junit.After;
import org.junit.Test;

// The text files load from the jar as the game loads them, in its formats, and fit its screen
public class ResourcesTest {
    Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void textsLoadInTheGamesFormatsAndFitTheScreen() {
        Object game = phone.game();
        String[] help = (String[]) phone.read(game, "helpText");
        String[] about = (String[]) phone.read(game, "aboutText");
        String[] dialog = (String[]) phone.read(game, "dialogLines");
        String[][] persons = (String[][]) phone.read(game, "personTexts");
        int[] breaks = (int[]) phone.read(game, "dialogBreaks");
        // MIDP's proportional face (64), plain style (0), small size (8).
        Font font = Font.getFont(64, 0, 8);
        for (String line : help) {
            assertTrue(line, font.stringWidth(line) <= 176);
        }
        for (String line : about) {
            assertTrue(line, font.stringWidth(line) <= 176);
        }
        // the dialog is drawn from where ten wide glyphs would be centred
        int dialogX = (176 - font.stringWidth("\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475")) >> 1;
        // dialogBreaks ends with the index of the last dialog line: a last entry of 29 means 30
        // lines.
        assertEquals(breaks[breaks.length - 1] + 1, dialog.length);
        for (String line : dialog) {
            assertTrue(line, dialogX + font.stringWidth(line) <= 176);
        }
        assertEquals(3, persons.length);
        for (String[] person : persons) {
            // Each opponent's text is paged three lines at a time, so its length must be a
            // multiple of three.
            assertEquals(0, person.length % 3);
            for (String line : person) {
                // Opponent text is drawn 6 pixels in from the left edge.
                assertTrue(line, 6 + font.stringWidth(line) <= 176);
            }
        }
    }
}
