import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the game as the phone does, MicroEmulator with no window starting cMIDlet from the build,
// then reads the game's own state and presses keys through its key handlers.
final class Phone {
    /**
     * Arrow, fire and soft key codes as the game takes them; digits are passed as their
     * characters, such as '8'.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    final MIDlet midlet;
    final ClassLoader loader;

    Phone() {
        Headless.main(new String[] {"--appclasspath", "target/classes", "cMIDlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        // Class names are resolved through the loader that loaded cMIDlet, so statics read are
        // those of the running game.
        loader = midlet.getClass().getClassLoader();
    }

    Class<?> type(String name) {
        try {
            return loader.loadClass(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    // owner: a class name for a static field, or the object that holds the field
    Object read(Object owner, String name) {
        try {
            // A class name as owner means a static field, read with a null instance.
            return field(owner, name).get(owner instanceof String ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    int number(Object owner, String name) {
        Object value = read(owner, name);
        // Booleans read as 1 or 0; any other number is narrowed to int.
        return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : ((Number) value).intValue();
    }

    void write(Object owner, String name, Object value) {
        try {
            field(owner, name).set(owner instanceof String ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private Field field(Object owner, String name) throws NoSuchFieldException {
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    Object call(Object owner, String name, Object... args) {
        Class<?> c = owner instanceof String ? type((String) owner) : owner.getClass();
        for (Method m : c.getDeclaredMethods()) {
            // The first declared method with this name and argument count is taken; boxed
            // arguments are unboxed by invoke.
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                try {
                    return m.invoke(owner instanceof String ? null : owner, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no method " + name);
    }

    Object game() {
        return read("cMIDlet", "game");
    }

    Object enemy() {
        return read("GameCanvas", "enemy");
    }

    int screen() {
        return number("GameCanvas", "screen");
    }

    void await(String what, BooleanSupplier condition) {
        await(what, condition, 30000);
    }

    void await(String what, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + screen() + ")");
            }
            // Polls every 5 ms until the deadline, then fails naming the screen.
            sleep(5);
        }
    }

    void awaitScreen(int screen) {
        await("screen " + screen, () -> screen() == screen);
    }

    // A frame has been painted since this call
    void awaitFrame() {
        // The first change may come from a frame already under way; the second proves a whole
        // frame began after the call.
        long first = (Long) read(game(), "frameStart");
        await("a frame", () -> (Long) read(game(), "frameStart") != first);
        long second = (Long) read(game(), "frameStart");
        await("a frame", () -> (Long) read(game(), "frameStart") != second);
    }

    // Holds the key until a frame has seen it and that frame's paint is over (the next frameStart),
    // then lets it go until a frame has seen that
    void tap(int keyCode) {
        int mask = (Integer) call("GameCanvas", "keyToMask", keyCode);
        call(game(), "keyPressed", keyCode);
        // prevKeys holds the keys the last frame saw, as masks from keyToMask.
        await("key " + keyCode + " seen", () -> (number("GameCanvas", "prevKeys") & mask) != 0);
        long seen = (Long) read(game(), "frameStart");
        // Screen 0 ends the frame loop, so a key that exits the game must not wait for frames that
        // never come.
        await("the frame that saw key " + keyCode, () -> (Long) read(game(), "frameStart") != seen || screen() == 0);
        call(game(), "keyReleased", keyCode);
        await("key " + keyCode + " let go", () -> (number("GameCanvas", "prevKeys") & mask) == 0 || screen() == 0);
    }

    // Splash, menu art, intro panels, any key: the main menu
    void toMainMenu() {
        // The splash and intro run for many seconds before taking a key.
        await("the intro waiting for a key", () -> screen() == 5 && number(game(), "introPhase") == 4, 60000);
        tap(FIRE);
        awaitScreen(3);
        await("the menu's entry animation", () -> number(game(), "animTick") >= 8);
    }

    // From the main menu's first item: Игра, the mode, select: opponent select (screen 4)
    void toOpponentSelect(int mode) {
        tap(FIRE);
        awaitScreen(11);
        // Up steps down through the modes and wraps, reaching any of the three.
        while (number(game(), "gameMode") != mode) {
            tap(UP);
        }
        tap(FIRE);
        awaitScreen(4);
    }

    // On to the opponent (Поединок only) and the bout (screen 6), or the training (13)
    void toBout(int mode, int person) {
        toOpponentSelect(mode);
        while (number("GameCanvas", "selectedPerson") != person) {
            tap(RIGHT);
        }
        tap(FIRE);
        // Тренировка (mode 2) opens the training, screen 13, not the bout.
        awaitScreen(mode == 2 ? 13 : 6);
    }

    // In a bout: both fighters idle and the opponent's next move as far off as it gets
    void awaitIdle() {
        // phaseTimer of 2 or less means the opponent's next move is as far off as it gets.
        await("both fighters idle", () -> number("PageCache", "state") == 0 && number(enemy(), "state") == 0
                && number("GameCanvas", "hitCooldown") == 0 && number("GameCanvas", "delayTicks") == 0
                && number(enemy(), "phaseTimer") <= 2);
    }

    // In a bout with dice that let a punch land: the opponent's bar at 2, and the punch of 2 that ends the bout
    void knockOut() {
        // Two points, exactly one landed punch.
        write("GameCanvas", "enemyHealth", 2);
        awaitIdle();
        tap('1');
        await("the win", () -> number("GameCanvas", "endPhase") == 3, 3000);
    }

    // The game's dice: every GameCanvas.random.nextInt() answers this value
    void dice(int value) {
        // Only nextInt() with no argument is fixed; nextInt(n) and the other draws of Random still
        // vary.
        write("GameCanvas", "random", new Random() {
            public int nextInt() {
                return value;
            }
        });
    }

    // Ends the game through its own exit (screen 0 ends the frame loop, destroyApp follows)
    void stop() {
        // Screen 0 makes the frame loop end and destroyApp follow.
        write("GameCanvas", "screen", 0);
        await("the MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
