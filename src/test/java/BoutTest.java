import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

// Jobs 4, 5, 6, 9 and 13, and the rules of a bout. GameCanvas.enemyHealth is the opponent's bar (top),
// playerHealth the player's own (bottom); PageCache.state is the player's move, enemy.state the opponent's.
public class BoutTest {
    Phone phone = new Phone();

    @Before
    public void toMainMenu() {
        phone.toMainMenu();
    }

    @After
    public void stop() {
        phone.stop();
    }

    int player() {
        return phone.number("PageCache", "state");
    }

    int opponent() {
        return phone.number(phone.enemy(), "state");
    }

    int opponentBar() {
        return phone.number("GameCanvas", "enemyHealth");
    }

    int playerBar() {
        return phone.number("GameCanvas", "playerHealth");
    }

    // Job 4: left/right change the opponent, up/down page its text, back returns; select loads the bout's art
    @Test
    public void opponentSelectChangesOpponentPagesAndLoadsTheBout() {
        phone.toOpponentSelect(0);
        Object game = phone.game();
        phone.tap(Phone.RIGHT);
        assertEquals(1, phone.number("GameCanvas", "selectedPerson"));
        phone.tap('4');
        // From opponent 1, '4' and left each step back once: 1 to 0, then wrapping to 2 of the
        // three.
        phone.tap(Phone.LEFT);
        assertEquals(2, phone.number("GameCanvas", "selectedPerson"));
        // Each page of an opponent's text is three lines, so 9 lines give 3 pages.
        int pages = ((String[][]) phone.read(game, "personTexts"))[2].length / 3;
        for (int page = 1; page <= pages; page++) {
            phone.tap(Phone.DOWN);
            // Down stops on the last page: with 3 pages the three taps give 1, 2, 2.
            assertEquals(Math.min(page, pages - 1), phone.number(game, "pageIndex"));
        }
        phone.tap(Phone.UP);
        // Up from the last page goes back one, so 3 pages give 1.
        assertEquals(pages - 2, phone.number(game, "pageIndex"));
        phone.tap(Phone.RIGHT_SOFT);
        // Back leaves for the main menu, and the bout is then reached anew with opponent 2.
        phone.awaitScreen(3);
        phone.toBout(0, 2);
        assertNotNull(((Object[]) phone.read("GameCanvas", "enemyImages"))[2]);
    }

    // Job 5: select, "Загрузка...", the countdown of 50 frames, then the bout with both bars full
    @Test
    public void countdownEndsInTheBout() {
        phone.toOpponentSelect(0);
        phone.tap(Phone.FIRE);
        phone.awaitScreen(14);
        phone.awaitScreen(12);
        long start = System.currentTimeMillis();
        phone.awaitScreen(6);
        // Fifty frames of 120 ms make 6000 ms; 45 frames leave room for frames run before start
        // was read.
        assertTrue(System.currentTimeMillis() - start >= 45 * 120);
        assertEquals(60, opponentBar());
        assertEquals(60, playerBar());
    }

    // Job 6: each of the player's keys starts its move
    @Test
    public void playersKeysStartTheirMoves() {
        phone.dice(0);
        phone.toBout(0, 0);
        // Each row pairs a key with the player state it starts; a row of four is two keys, the
        // second tapped while the first move runs (left gives 4, then fire 12).
        int[][] moves = {{'1', 2}, {'3', 1}, {Phone.LEFT, 4, Phone.FIRE, 12}, {'6', 5, '5', 11}, {Phone.DOWN, 6, Phone.FIRE, 13}};
        for (int[] move : moves) {
            phone.awaitIdle();
            for (int i = 0; i < move.length; i += 2) {
                phone.tap(move[i]);
                int state = move[i + 1];
                // A key takes effect on the next frame, hence the wait rather than a plain assert.
                phone.await("player state " + state, () -> player() == state, 3000);
            }
        }
        // The opponent's move must be queued so that 7 meets a coming blow, whose block charges
        // the gauge.
        phone.await("the opponent's move telegraphed", () -> player() == 0 && phone.number(phone.enemy(), "hasQueued") == 1);
        phone.tap('7');
        assertEquals(7, player());
        phone.await("the gauge charged by the blocked blow", () -> phone.number("GameCanvas", "gaugeWidth") > 0);
        phone.awaitIdle();
        // Tapped only once the gauge is above 0.
        phone.tap('9');
        assertEquals(14, player());
    }

    // A punch lands (2 off the opponent's bar), is blocked (1) or swayed (none), as the dice fall
    @Test
    public void punchLandsIsBlockedOrSwayed() {
        phone.toBout(0, 0);
        // Each row is the dice, the opponent's answer state and the points off its bar: 99 lands
        // (3, 2 off), 50 is blocked (7, 1 off), 0 is swayed (6, none).
        int[][] cases = {{99, 3, 2}, {50, 7, 1}, {0, 6, 0}};
        for (int[] c : cases) {
            phone.dice(c[0]);
            // Each punch starts from rest, so the previous answer cannot change the bar read
            // below.
            phone.awaitIdle();
            int before = opponentBar();
            phone.tap('1');
            phone.await("the opponent's answer " + c[1], () -> opponent() == c[1], 3000);
            assertEquals(before - c[2], opponentBar());
        }
    }

    // The opponent's blow takes 4 off the player's bar, flashes and shakes; blocked with 7 it takes 1
    @Test
    public void blockLowersTheBlow() {
        phone.dice(99);
        phone.toBout(0, 0);
        phone.await("the opponent's blow", () -> playerBar() < 60);
        // 60 - 4 = 56.
        assertEquals(56, playerBar());
        phone.await("the hit's flash", () -> phone.number("GameCanvas", "flashActive") == 1 || phone.number("GameCanvas", "shakeXTimer") > 0);
        phone.awaitIdle();
        // The blow is close enough to come but not yet struck, so 7 starts the block state 10.
        phone.await("the next blow coming", () -> opponent() == 0 && phone.number(phone.enemy(), "phaseTimer") >= 15);
        phone.tap('7');
        assertEquals(10, player());
        phone.await("the blocked blow", () -> playerBar() < 56);
        // 56 - 1 = 55.
        assertEquals(55, playerBar());
    }

    // A blow that takes a bar's last points ends the bout at once: the opponent's with the win (shengli,
    // track 2), the player's with the loss (shibai, track 3); either ending returns to the main menu, the loss
    // in a tournament too
    @Test
    public void barAtZeroEndsTheBoutWithItsEnding() {
        // Index 2 is the win's track and 3 the loss's.
        Player[] players = (Player[]) phone.read("GameCanvas", "players");
        phone.dice(99);
        phone.toBout(0, 0);
        phone.knockOut();
        phone.await("the win's track", () -> players[2].getState() == Player.STARTED, 3000);
        phone.awaitScreen(3);
        phone.toBout(1, 0);
        // With dice of 99 a single blow of 4 empties a bar of 4.
        phone.write("GameCanvas", "playerHealth", 4);
        phone.await("the blow of 4", () -> playerBar() == 0);
        // endPhase 1 marks the loss; knockOut waits for 3, the win.
        phone.await("the loss", () -> phone.number("GameCanvas", "endPhase") == 1, 1000);
        phone.await("the loss's track", () -> players[3].getState() == Player.STARTED, 3000);
        phone.awaitScreen(3);
        // The bar is full again on the main menu after the loss.
        assertEquals(60, playerBar());
    }

    // Job 9: the left soft key pauses the bout; В игру, Звук, Помощь, Гл. меню
    @Test
    public void pauseMenuItems() {
        phone.toBout(0, 0);
        Object game = phone.game();
        phone.tap(Phone.LEFT_SOFT);
        phone.awaitScreen(7);
        phone.tap(Phone.DOWN);
        // Cursor 1 is Звук; select toggles the sound each time.
        assertEquals(1, phone.number(game, "menuCursor"));
        phone.tap(Phone.FIRE);
        assertEquals(0, phone.number("GameCanvas", "soundEnabled"));
        phone.tap(Phone.FIRE);
        assertEquals(1, phone.number("GameCanvas", "soundEnabled"));
        // '8' moves down like the down key, onto Помощь, which opens help (screen 8).
        phone.tap('8');
        phone.tap(Phone.FIRE);
        phone.awaitScreen(8);
        phone.tap(Phone.RIGHT_SOFT);
        phone.awaitScreen(7);
        // From Помощь (2), '2' twice moves up to В игру (0).
        phone.tap('2');
        phone.tap('2');
        assertEquals(0, phone.number(game, "menuCursor"));
        phone.tap(Phone.FIRE);
        phone.awaitScreen(6);
        phone.tap(Phone.LEFT_SOFT);
        phone.awaitScreen(7);
        phone.tap(Phone.UP);
        phone.tap(Phone.UP);
        assertEquals(3, phone.number(game, "menuCursor"));
        phone.tap(Phone.LEFT_SOFT);
        phone.awaitScreen(3);
    }

    // Job 13: the phone puts its own screen in front of a bout (MicroEmulator calls the canvas's hideNotify:
    // music stopped, pause menu, frames held); a second startApp shows the game again and its frames go on
    @Test
    public void phoneHidesAndResumesTheGame() throws Exception {
        phone.toBout(0, 0);
        Object game = phone.game();
        Display display = Display.getDisplay(phone.midlet);
        // Making another displayable current is what makes MicroEmulator call the game's
        // hideNotify.
        display.setCurrent(new Canvas() {
            protected void paint(Graphics g) {
            }
        });
        phone.await("the game hidden", () -> phone.number(game, "suspended") == 1);
        assertEquals(7, phone.screen());
        assertEquals(false, phone.call("GameCanvas", "isAnyPlayerPlaying"));
        long held = (Long) phone.read(game, "frameStart");
        // About four frames of 120 ms pass while frameStart must not move.
        Phone.sleep(500);
        assertEquals(held, ((Long) phone.read(game, "frameStart")).longValue());
        // startApp is called as the phone calls it on resuming the MIDlet.
        MIDletBridge.getMIDletAccess(phone.midlet).startApp();
        phone.await("the game shown again", () -> display.getCurrent() == game && phone.number(game, "suspended") == 0);
        // The pause menu shown after resuming is left with select on its first item, В игру.
        phone.tap(Phone.FIRE);
        phone.awaitScreen(6);
    }
}
