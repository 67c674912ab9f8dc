import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

// GameCanvas.run: a frame lasts about 120 ms, and a key let go before any frame saw it is still seen once
public class FrameLoopTest {
    Phone phone = new Phone();

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void theSplashsFramesLast120MsEach() {
        long start = System.currentTimeMillis();
        phone.awaitScreen(2);
        // 12 box frames, 13 logo frames, 11 king frames of 3 ticks: 59 frames, the last one starting after 58
        long elapsed = System.currentTimeMillis() - start;
        // The 58 frame gaps are allowed two frames of slack: 56 * 120 = 6720 ms.
        assertTrue("the splash took " + elapsed + " ms", elapsed >= 56 * 120);
    }

    @Test
    public void quickTapsAreEachSeenOnce() {
        phone.await("the intro waiting for a key", () -> phone.screen() == 5 && phone.number(phone.game(), "introPhase") == 4, 60000);
        quickTap(Phone.FIRE);
        phone.awaitScreen(3);
        phone.await("the menu's entry animation", () -> phone.number(phone.game(), "animTick") >= 8);
        quickTap('8');
        quickTap('8');
        // Two quick '8' taps from item 0 give 2: each tap is seen exactly once.
        assertEquals(2, phone.number(phone.game(), "menuIndex"));
        // After the release no key is left held.
        assertEquals(0, phone.number("GameCanvas", "keys"));
    }

    // Pressed and let go at once, as a quick finger does between two frames, once a frame has seen the key up
    void quickTap(int keyCode) {
        // Starts on a frame boundary, so both calls fall between two frames.
        phone.awaitFrame();
        phone.call(phone.game(), "keyPressed", keyCode);
        phone.call(phone.game(), "keyReleased", keyCode);
        phone.awaitFrame();
    }
}
