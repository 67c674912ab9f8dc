import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

// Job 14, on the null sound device: s.mid gives the four players; the splash's end starts the looping
// track 1, the intro's end stops it; with the sound off the win's track does not start
public class MusicTest {
    Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void musicPlaysOnlyWhileTheSoundIsOn() {
        Player[] players = (Player[]) phone.read("GameCanvas", "players");
        for (Player player : players) {
            assertNotNull(player);
        }
        phone.awaitScreen(2);
        phone.await("the looping track", () -> players[1].getState() == Player.STARTED, 3000);
        phone.toMainMenu();
        // Leaving the intro for the main menu stops the looping track.
        assertNotEquals(Player.STARTED, players[1].getState());

        phone.tap(Phone.DOWN);
        phone.tap(Phone.FIRE);
        phone.awaitScreen(10);
        // Turns the sound off before backing out to the main menu.
        phone.tap(Phone.LEFT_SOFT);
        phone.tap(Phone.RIGHT_SOFT);
        phone.awaitScreen(3);
        // Item 1 (sound settings) is kept after back; up returns to item 0, which toBout needs.
        phone.tap(Phone.UP);
        phone.dice(99);
        phone.toBout(0, 0);
        phone.knockOut();
        long end = System.currentTimeMillis() + 1000;
        // For a full second the win's track must never be found started.
        while (System.currentTimeMillis() < end) {
            assertNotEquals(Player.STARTED, players[2].getState());
        }
    }
}
