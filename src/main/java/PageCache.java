/*
 * Drives the player's moves in a fight as a state machine held in the static field state, advanced
 * once per frame by render, which first calls update to turn pressed keys and shared GameCanvas
 * values into a new state and then draws that state's sprites. Timed animations step through
 * advanceTimer, which divides frames, and subTimerReached, which advances subStep; setState resets
 * both counters so each state starts on its first frame. State 14 runs a rhythm bar of 20
 * scrolling number symbols whose matching key presses add to GameCanvas.seriesBlows, which state 0
 * then spends on randomly chosen moves. attack applies incoming damage to the player's health and
 * the gauge, and ends the fight when health runs out.
 */
import com.nokia.mid.ui.DeviceControl;

public final class PageCache {
    /**
     * Every method except the constructor begins by comparing one of these four values with the
     * entry at the same index of CheckTable.values; on a mismatch the method returns at once,
     * doing nothing or reporting false, so changing either side disables the matching guarded
     * code.
     */
    public static int checkValue14 = 22239;
    public static int checkValue15 = 14431;
    public static int checkValue16 = 49817;
    public static int checkValue17 = 21394;
    
    // each entry: {symbol index, x position, hit flag}
    int[][] lanes;
    /**
     * Set when fire is pressed during moves 4, 5 or 6; when that move ends it selects the
     * follow-up state 12, 11 or 13 instead of 0, and it is cleared by attack and when a follow-up
     * ends.
     */
    static boolean bonusPending;
    /**
     * Current move, 0 being the idle stance; update and render both switch on it, and it should
     * change only through setState so the counters are reset with it.
     */
    public static int state;
    /**
     * Animation frame index within the current state; render adds it to sprite numbers or switches
     * on it, and subTimerReached wraps it back to 0.
     */
    static int subStep;

    /**
     * The five states that state 0 picks from at random while seriesBlows remain; they are the
     * same values update maps from enemy.nextState in its isKey7Pressed branch.
     */
    int[] spawnTypes;
    
    /**
     * Frame counter for advanceTimer, which returns true and clears it each time it reaches the
     * limit passed in.
     */
    static int tickCounter;

    /**
     * Besides the new state, clears subStep, tickCounter and GameCanvas.shakeY, so a state always
     * begins at frame 0 with no vertical offset; shakeX is left as is, which is why the move
     * endings set it back to 0 themselves.
     */
    private static void setState(int newState) {
        if (checkValue14 != CheckTable.values[14]) {
            return;
        }
        state = newState;
        subStep = 0;
        tickCounter = 0;
        GameCanvas.shakeY = 0;
    }

    public PageCache() {
        spawnTypes = new int[]{1, 2, 11, 12, 13};
        
        // Twenty lanes of {symbol, x, hit}; they hold zeros until randomizeLanes fills them when
        // state 14 starts.
        lanes = new int[20][3];
    }

    /**
     * Reads input and shared game values once per frame and picks the next state; it changes
     * nothing while hitCooldown is positive, on any screen other than 6 and 13, or while a dialog
     * is open.
     */
    private void update() {
        if (checkValue14 != CheckTable.values[14]) {
            return;
        }
        if (GameCanvas.hitCooldown > 0) {
            return;
        }
        if (GameCanvas.screen != 6 && GameCanvas.screen != 13 || GameCanvas.dialogActive) {
            return;
        }
        switch (state) {
            case 0:
                // Blows earned in the rhythm bar are spent first: while any remain, keys are
                // ignored and, each time the enemy is idle (state 0), one random move from
                // spawnTypes starts and the count drops by one. Three hits in state 14 thus give
                // three chained moves.
                if (GameCanvas.seriesBlows > 0) {
                    if (GameCanvas.enemy.state == 0) {
                        // nextInt() % 5 lies in -4..4, so Math.abs gives an index 0..4 into
                        // spawnTypes.
                        setState(spawnTypes[Math.abs(GameCanvas.random.nextInt() % 5)]);
                        GameCanvas.seriesBlows--;
                        return;
                    }
                    return;
                }
                // Each key test below is a separate if, so when several keys are held the last
                // matching setState wins; if isKey3Pressed and isKey6Pressed are both true, the
                // state ends at 5.
                if (GameCanvas.enemy.state == 0) {
                    if (isKey3Pressed()) {
                        setState(1);
                    } else if (isKey1Pressed()) {
                        setState(2);
                    }
                }
                if (isKey4Pressed()) {
                    setState(4);
                }
                if (isKey6Pressed()) {
                    setState(5);
                }
                if (isKey8Pressed()) {
                    setState(6);
                }
                // Entering the rhythm bar needs a non-empty gauge and an idle enemy; the enemy's
                // state and phase counters are reset and the lanes are reshuffled and moved back
                // past the right edge.
                if (isKey9Pressed() && GameCanvas.gaugeWidth > 0 && GameCanvas.enemy.state == 0) {
                    setState(14);
                    
                        GameCanvas.enemy.state = 0;
                        GameCanvas.enemy.phaseTimer = 0;
                        GameCanvas.enemy.subPhase = 0;
                        randomizeLanes();
                    
                }
                // The counter move depends on what the enemy will do next: nextState 1 or 2 gives
                // state 7, 11 gives 8, 12 gives 9, 13 gives 10, and any other value leaves the
                // state unchanged.
                if (!isKey7Pressed()) {
                    return;
                }
                switch (GameCanvas.enemy.nextState) {
                    case 1:
                    case 2:
                        setState(7);
                        return;
                    case 11:
                        setState(8);
                        return;
                    case 12:
                        setState(9);
                        return;
                    case 13:
                        setState(10);
                        return;
                }
                return;
            // During moves 4, 5 and 6 a fire press only queues the follow-up; render reads
            // bonusPending when the move's animation ends.
            case 4:
                if (isFirePressed()) {
                    bonusPending = true;
                    return;
                }
                return;
            case 5:
                if (isFirePressed()) {
                    bonusPending = true;
                    return;
                }
                return;
            case 6:
                if (isFirePressed()) {
                    bonusPending = true;
                    return;
                }
                return;
            case 14:
                // The gauge shrinks by 1 per update only after the first symbol has reached the
                // hit zone; once it is empty the bar closes, returning to state 0 and clearing the
                // blink and drain flags. The lane loop below still runs in that same call.
                if (GameCanvas.gaugeDraining) {
                    GameCanvas.gaugeWidth--;
                }
                if (GameCanvas.gaugeWidth <= 0) {
                    GameCanvas.gaugeWidth = 0;
                    setState(0);
                    GameCanvas.blinkOn = false;
                    GameCanvas.gaugeDraining = false;
                    
                }
                // Each lane moves 6 left per update until its x drops below -20, after which it
                // stays put. A lane is hittable while its 20-wide box overlaps x 82..94, that is
                // for x from 62 to 94; starting at x 176 it steps 176, 170, ... 92, 86, 80, 74,
                // 68, 62, so it stays hittable for six updates.
                for (int i = 0; i < 20; i++) {
                    if (lanes[i][1] >= -20) {
                        lanes[i][1] -= 6;
                        if (lanes[i][1] <= 94 && lanes[i][1] + 20 >= 82) {
                            if (!GameCanvas.gaugeDraining) {
                                GameCanvas.gaugeDraining = true;
                                
                            }
                            // Symbol 0..8 must be matched by the key test of the same rank,
                            // isKey1Pressed for 0 up to isKey9Pressed for 8; the hit flag stops
                            // one lane from counting twice while it stays in the zone.
                            switch (lanes[i][0]) {
                                case 0:
                                    if (isKey1Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 1:
                                    if (isKey2Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 2:
                                    if (isKey3Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 3:
                                    if (isKey4Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 4:
                                    if (isKey5Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 5:
                                    if (isKey6Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 6:
                                    if (isKey7Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 7:
                                    if (isKey8Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                                case 8:
                                    if (isKey9Pressed() && lanes[i][2] == 0) {
                                        lanes[i][2] = 1;
                                        GameCanvas.seriesBlows++;
                                    }
                                    break;
                            }
                        }
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Applies a hit of the given damage to the player. Off screen 6, or while blowCooldown is
     * still positive, the damage becomes 0, yet the flash, shake, music and vibration still happen
     * and blowCooldown is set back to 3.
     */
    public static void attack(int damage) {
        if (checkValue15 != CheckTable.values[15]) {
            return;
        }
        if (GameCanvas.screen != 6 || GameCanvas.blowCooldown > 0) {
            damage = 0;
        }
        GameCanvas.blowCooldown = 3;
        GameCanvas.playMusic(0);
        // Damage also fills the gauge at 4 per point, capped at 74: with gaugeWidth 60, a damage
        // of 5 gives 80, clamped to 74.
        GameCanvas.gaugeWidth += damage * 4;
        
        if (GameCanvas.gaugeWidth > 74) {
            GameCanvas.gaugeWidth = 74;
        }
        // Health must stay above the damage for the hit to be survived: health 10 with damage 10
        // drops to 0 and ends the fight through endPhase 1, stopping all players and calling
        // playMusic(3). A health already at 0 takes this path even with damage 0.
        if (GameCanvas.playerHealth > damage && GameCanvas.playerHealth > 0) {
            GameCanvas.playerHealth -= damage;
            
        } else {
            GameCanvas.playerHealth = 0;
            GameCanvas.endPhase = 1;
            GameCanvas.stopAllPlayers();
            GameCanvas.playMusic(3);
            
        }
        // Any queued follow-up is dropped when hit. hitCooldown 3 also freezes update,
        // advanceTimer and subTimerReached until it runs out.
        bonusPending = false;
        GameCanvas.flashActive = true;
        GameCanvas.hitCooldown = 3;
        GameCanvas.delayTicks = 6;
        GameCanvas.triggerShake(0);
        // startVibra takes a frequency and a duration in milliseconds; any exception from it is
        // ignored, and all other hit effects are already applied by then.
        try {
            if (GameCanvas.soundEnabled) {
                DeviceControl.startVibra(90, 300L);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Frame divider for animations: each call adds 1 to tickCounter and returns true when it
     * reaches max, resetting it, so max 2 fires every second call and max 1 every call. Calls
     * during hitCooldown, an open dialog or screen 7 neither count nor fire, which pauses every
     * animation.
     */
    private static boolean advanceTimer(int max) {
        if (checkValue17 != CheckTable.values[17]) {
            return false;
        }
        if (GameCanvas.hitCooldown > 0) {
            return false;
        }
        if (GameCanvas.dialogActive) {
            return false;
        }
        if (GameCanvas.screen == 7) {
            return false;
        }
        tickCounter++;
        if (tickCounter >= max) {
            tickCounter = 0;
            return true;
        }
        return false;
    }

    /**
     * Draws the rhythm bar as a band 72 high starting at y 49, with two horizontal lines, and each
     * visible lane symbol in a 20x20 cell at y 75.
     */
    private void drawLanes() {
        if (checkValue15 != CheckTable.values[15]) {
            return;
        }
        GameCanvas.graphics.setClip(0, 49, GameCanvas.screenWidth, 72);
        GameCanvas.graphics.setColor(0);
        GameCanvas.graphics.fillRect(0, 49, GameCanvas.screenWidth, 72);
        GameCanvas.graphics.setColor(16777215);
        GameCanvas.graphics.drawLine(0, 71, GameCanvas.screenWidth, 71);
        GameCanvas.graphics.drawLine(0, 99, GameCanvas.screenWidth, 99);
        for (int i = 0; i < 20; i++) {
            // Lanes are drawn only while some part of them may show, x from -20 to screenWidth.
            if (lanes[i][1] >= -20 && lanes[i][1] <= GameCanvas.screenWidth) {
                GameCanvas.graphics.setClip(lanes[i][1], 75, 20, 20);
                // The clip shows one 20x20 cell of numberImage: shifting the image left by
                // symbol*20 picks the column for the symbol, and shifting it up by 20 when the hit
                // flag is set picks the second row. Anchor 20 is Graphics.TOP | Graphics.LEFT.
                GameCanvas.graphics.drawImage(GameCanvas.numberImage, lanes[i][1] - lanes[i][0] * 20, 75 - lanes[i][2] * 20, 20);
                
            }
        }
        
    }

    /**
     * Like the key tests below, reports whether any bit of its mask is set in
     * GameCanvas.pressedKeys; a mask with more than one bit accepts any of those keys.
     */
    private static boolean isFirePressed() {
        if (checkValue15 != CheckTable.values[15]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 16416) != 0;
    }

    private static boolean isKey1Pressed() {
        if (checkValue14 != CheckTable.values[14]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 2) != 0;
    }

    private static boolean isKey2Pressed() {
        if (checkValue15 != CheckTable.values[15]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 4) != 0;
    }

    private static boolean isKey3Pressed() {
        if (checkValue15 != CheckTable.values[15]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 8) != 0;
    }

    private static boolean isKey4Pressed() {
        if (checkValue15 != CheckTable.values[15]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 4112) != 0;
    }

    private static boolean isKey5Pressed() {
        if (checkValue15 != CheckTable.values[15]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 32) != 0;
    }

    private static boolean isKey6Pressed() {
        if (checkValue16 != CheckTable.values[16]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 8256) != 0;
    }

    private static boolean isKey7Pressed() {
        if (checkValue16 != CheckTable.values[16]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 128) != 0;
    }

    private static boolean isKey8Pressed() {
        if (checkValue14 != CheckTable.values[14]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 2304) != 0;
    }

    private static boolean isKey9Pressed() {
        if (checkValue15 != CheckTable.values[15]) {
            return false;
        }
        return (GameCanvas.pressedKeys & 512) != 0;
    }

    /**
     * Adds 1 to subStep and returns true when it reaches max, wrapping it to 0; it is blocked
     * under the same conditions as advanceTimer. Callers write advanceTimer(n) &&
     * subTimerReached(m), so by short-circuit subStep moves only on frames the divider lets
     * through, and such a state lasts n*m frames.
     */
    private static boolean subTimerReached(int max) {
        if (checkValue16 != CheckTable.values[16]) {
            return false;
        }
        if (GameCanvas.hitCooldown > 0) {
            return false;
        }
        if (GameCanvas.dialogActive) {
            return false;
        }
        if (GameCanvas.screen == 7) {
            return false;
        }
        subStep++;
        if (subStep >= max) {
            subStep = 0;
            
            return true;
        }
        return false;
    }

    /**
     * Gives every lane a random symbol 0..8 (abs of nextInt() % 9), clears its hit flag, and lines
     * the lanes up 30 apart past the right edge: with screenWidth 176, lane 0 starts at 176 and
     * lane 19 at 746.
     */
    private void randomizeLanes() {
        if (checkValue15 != CheckTable.values[15]) {
            return;
        }
        for (int i = 0; i < 20; i++) {
            
            lanes[i][0] = Math.abs(GameCanvas.random.nextInt() % 9);
            lanes[i][1] = GameCanvas.screenWidth + 30 * i;
            lanes[i][2] = 0;
        }
    }

        /**
         * Called once per frame: runs update except on screen 12, then draws the two halves of the
         * player sprite for the current state and steps its animation, ending most moves in state
         * 0.
         */
        public final void render() {
        if (checkValue15 != CheckTable.values[15]) {
            return;
        }
        if (GameCanvas.screen != 12) {
            update();
        }
        switch (state) {
            case 0:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 0 + subStep, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 4 + subStep, true);
                if (!GameCanvas.dialogActive) {
                    if (subStep == 0) {
                        GameCanvas.shakeY = -2;
                    } else if (subStep == 1) {
                        GameCanvas.shakeY = 0;
                    } else if (subStep == 2) {
                        GameCanvas.shakeY = 2;
                    } else if (subStep == 3) {
                        GameCanvas.shakeY = 0;
                    }
                    
                }
                // The idle stance loops: subStep moves every second frame and wraps at 4, so the
                // bob offsets -2, 0, 2, 0 each hold for two frames.
                if (advanceTimer(2)) {
                    subTimerReached(4);
                    return;
                }
                return;
            case 1:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 4, true);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 8 + subStep, false);
                // With a divider of 1, subStep advances every frame; frames 8 to 12 show, and on
                // the fifth step the move returns to idle.
                if (advanceTimer(1) && subTimerReached(5)) {
                    setState(0);
                    return;
                }
                return;
            case 2:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 0, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 13 + subStep, true);
                if (advanceTimer(1) && subTimerReached(5)) {
                    setState(0);
                    return;
                }
                return;
            case 3:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 0, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 4, true);
                if (advanceTimer(3)) {
                    setState(0);
                    return;
                }
                return;
            case 4:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 285 + subStep, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 290 + subStep, true);
                GameCanvas.drawSprite(GameCanvas.numberImage, 357 + subStep % 2, false, false);
                // The horizontal shake follows subStep out to -16 and back; it is cleared by hand
                // at the end because setState only resets shakeY. Five steps of two frames make
                // the move last ten frames.
                if (subStep == 0) {
                    GameCanvas.shakeX = -6;
                } else if (subStep == 1) {
                    GameCanvas.shakeX = -12;
                } else if (subStep == 2) {
                    GameCanvas.shakeX = -16;
                } else if (subStep == 3) {
                    GameCanvas.shakeX = -12;
                } else if (subStep == 4) {
                    GameCanvas.shakeX = -6;
                }
                if (advanceTimer(2) && subTimerReached(5)) {
                    // The follow-up starts only if fire was pressed during the move and the enemy
                    // is idle; otherwise the player returns to idle.
                    if (bonusPending && GameCanvas.enemy.state == 0) {
                        setState(12);
                    } else {
                        setState(0);
                    }
                    GameCanvas.shakeX = 0;
                    return;
                }
                return;
            case 5:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 295 + subStep, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 300 + subStep, true);
                GameCanvas.drawSprite(GameCanvas.numberImage, 357 + subStep % 2, false, false);
                if (subStep == 0) {
                    GameCanvas.shakeX = 6;
                } else if (subStep == 1) {
                    GameCanvas.shakeX = 12;
                } else if (subStep == 2) {
                    GameCanvas.shakeX = 16;
                } else if (subStep == 3) {
                    GameCanvas.shakeX = 12;
                } else if (subStep == 4) {
                    GameCanvas.shakeX = 6;
                }
                if (advanceTimer(2) && subTimerReached(5)) {
                    if (bonusPending && GameCanvas.enemy.state == 0) {
                        setState(11);
                    } else {
                        setState(0);
                    }
                    GameCanvas.shakeX = 0;
                    return;
                }
                return;
            case 6:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 305 + subStep, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 308 + subStep, true);
                GameCanvas.drawSprite(GameCanvas.numberImage, 357 + subStep % 2, false, false);
                if (subStep == 0) {
                    GameCanvas.shakeY = 5;
                } else if (subStep == 1) {
                    GameCanvas.shakeY = 10;
                } else if (subStep == 2) {
                    GameCanvas.shakeY = 5;
                }
                // Three steps of three frames each, nine frames in total.
                if (advanceTimer(3) && subTimerReached(3)) {
                    if (bonusPending && GameCanvas.enemy.state == 0) {
                        setState(13);
                    } else {
                        setState(0);
                    }
                    GameCanvas.shakeX = 0;
                    return;
                }
                return;
            case 7:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 311, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 312, true);
                // Counter poses hold one fixed frame for 8 ticks, then return to idle.
                if (advanceTimer(8)) {
                    setState(0);
                    return;
                }
                return;
            case 8:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 313, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 314, true);
                if (advanceTimer(8)) {
                    setState(0);
                    return;
                }
                return;
            case 9:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 315, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 316, true);
                if (advanceTimer(8)) {
                    setState(0);
                    return;
                }
                return;
            case 10:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 317, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 318, true);
                if (advanceTimer(8)) {
                    setState(0);
                    return;
                }
                return;
            case 11:
                // Follow-up moves switch sprite sets per subStep instead of adding it to a base
                // frame; at the end they clear bonusPending so an old press cannot chain again.
                if (subStep == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 325, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 326, true);
                } else if (subStep == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 327, true);
                } else if (subStep == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 328, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 329, false);
                } else if (subStep == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 330, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 331, false);
                }
                if (advanceTimer(1) && subTimerReached(4)) {
                    setState(0);
                    bonusPending = false;
                    return;
                }
                return;
            case 12:
                if (subStep == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 332, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 333, true);
                } else if (subStep == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 334, false);
                } else if (subStep == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 335, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 336, true);
                } else if (subStep == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 337, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 338, true);
                }
                if (advanceTimer(1) && subTimerReached(4)) {
                    setState(0);
                    bonusPending = false;
                    return;
                }
                return;
            case 13:
                if (subStep == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 319, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 320, true);
                } else if (subStep == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 321, true);
                } else if (subStep == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 322, false);
                } else if (subStep == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 323, false);
                } else if (subStep == 4) {
                    GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 324, false);
                }
                if (advanceTimer(1) && subTimerReached(5)) {
                    setState(0);
                    bonusPending = false;
                    return;
                }
                return;
            case 14:
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 0, false);
                GameCanvas.drawSpriteSimple(GameCanvas.playerImage, 4, true);
                drawLanes();
                GameCanvas.drawSpriteSimple(GameCanvas.pointImage, 339 + subStep, false);
                GameCanvas.drawSpriteSimple(GameCanvas.pointImage, 341 + subStep, false);
                // subStep alternates 0 and 1 every frame, flipping the two pointImage frames; this
                // never ends the state, which only update closes when the gauge empties.
                if (advanceTimer(1)) {
                    subTimerReached(2);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
