import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

// Job 7: a tournament's win goes on to the next of the three opponents, the player's own bar carried over;
// after the third, back to the main menu
public class TournamentTest {
    Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    int playerBar() {
        return phone.number("GameCanvas", "playerHealth");
    }

    @Test
    public void winsGoOnThroughTheThreeOpponents() {
        phone.toMainMenu();
        phone.dice(99);
        phone.toBout(1, 0);
        int carried = 60;
        for (int person = 0; person < 3; person++) {
            assertEquals(person, phone.number("GameCanvas", "selectedPerson"));
            assertEquals(60, phone.number("GameCanvas", "enemyHealth"));
            assertEquals(carried, playerBar());
            int before = playerBar();
            // A blow must land first, so the carried bar differs from 60.
            phone.await("the opponent's blow", () -> playerBar() < before);
            phone.knockOut();
            carried = playerBar();
            assertTrue(carried < 60);
            if (person < 2) {
                // Between wins, opponent select comes back with the next opponent already chosen.
                phone.awaitScreen(4);
                phone.tap(Phone.FIRE);
                phone.awaitScreen(6);
            }
        }
        phone.awaitScreen(3);
    }
}
