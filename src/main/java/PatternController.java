/**
 * Runs an opponent's animation state machine, driven by one applySprites call per frame. Each call
 * runs updateState (skipped on screen 12), draws the current state's sprites from
 * enemyImages[selectedPerson], then draws any queued indicator through animateQueued. updateState
 * first lets chooseNextState react from idle to PageCache.state and subStep, rolling against
 * weights for a reaction state and possibly cutting GameCanvas.enemyHealth through performAttack.
 * Otherwise an idle countdown in phaseTimer picks the next action from choices and queues its
 * indicator six steps before switching to it. Each non-idle state steps subPhase through
 * countTicks and countSubPhase and returns to 0 when subPhase wraps; every method except the
 * constructor does nothing while its guard value mismatches CheckTable.values.
 */
public final class PatternController {
   
    /**
     * Three rows indexed by GameCanvas.selectedPerson, so that index must be 0 to 2. Row 0 is the
     * idle countdown limit that phaseTimer must pass. Rows 1 and 2 are thresholds for rolls of 0
     * to 99, where a roll at or below the entry wins; for selectedPerson 1, row 2 holds 50, so 51
     * of the 100 outcomes win.
     */
    int[][] weights = new int[][]{{16, 16, 10}, {50, 10, 30}, {10, 50, 30}};
    /**
     * Current animation state. 0 is idle; 1, 2, 11, 12 and 13 are entered from the idle countdown
     * through choices; 3 to 10 and 14 to 16 are set only by chooseNextState. Every non-idle case
     * of applySprites sets it back to 0 when its frames run out.
     */
    int state;
    /**
     * Idle counter that updateState advances while state is 0. It is reset only when the queued
     * state is entered, so it keeps its value across reaction states and resumes from there.
     */
    int phaseTimer;
    /**
     * Frame index within the current state, stepped by countSubPhase and wrapped to 0 at its
     * limit. It is also set to 0 whenever a new state is entered, so each animation starts from
     * its first frame.
     */
    int subPhase;
    /**
     * Action picked at the queue point of the idle countdown and copied into state once phaseTimer
     * passes the limit.
     */
    int nextState;
    /**
     * Step of the queued indicator, 0 to 6; its parity picks between two adjacent sprite indices.
     */
    int animFrame;
    /**
     * State whose indicator animateQueued draws while hasQueued is set.
     */
    int queuedState;
    /**
     * Training step behind the last scripted pick; it stays -1 until the first pick made off
     * screen 6.
     */
    int lastChoice;
    /**
     * Idle actions in a fixed order. Screen 6 picks one of the five at random, while other screens
     * take the entry at GameCanvas.trainingStep, so training walks them in this order.
     */
    int[] choices = new int[]{1, 2, 11, 12, 13};
    /**
     * Set by queueState and cleared by animateQueued after the indicator's seventh step.
     */
    boolean hasQueued;
    /**
     * One counter shared by every state for countTicks; every caller passes a limit of 1 or 2.
     */
    int tickCount = 0;
    // Each method only runs while its guard value matches the entry in CheckTable.values
    public static int guardValue8 = 45258;
    public static int guardValue9 = 52017;
    /**
     * Checked by applySprites, queueState and animateQueued, so a mismatch stops both the
     * per-frame entry and the indicator.
     */
    public static int guardValue10 = 12802;
    /**
     * Checked only by countSubPhase. A mismatch makes it return false, so no animation advances
     * its frames and no non-idle state returns to 0.
     */
    public static int guardValue11 = 14431;
    /**
     * Shared by performAttack and chooseNextState.
     */
    public static int guardValue12 = 34976;
    /**
     * Shared by updateState and countTicks.
     */
    public static int guardValue13 = 871;

    /**
     * Starts idle with no frame, no countdown and lastChoice at -1. The remaining fields keep Java
     * defaults, so hasQueued is false and nextState is 0 until the first pick.
     */
    public PatternController() {
        this.subPhase = 0;
        this.state = 0;
        this.phaseTimer = 0;
        this.lastChoice = -1;
    }

    /**
     * Applies dmg to GameCanvas.enemyHealth and starts the hit pause; chooseNextState calls it
     * with 1 or 2 when it picks a reaction state. Damage is zeroed unless screen is 6 and
     * blowCooldown is 0, yet the cooldowns, music, shake and delay still apply, so a reaction off
     * screen 6 still animates but costs no health.
     */
    private static void performAttack(int dmg) {
        if (PatternController.guardValue12 != CheckTable.values[12]) {
            return;
        }
        if (GameCanvas.screen != 6 || GameCanvas.blowCooldown > 0) {
            dmg = 0;
        }
        // Set even when the damage was zeroed, so a second call made while blowCooldown stays
        // above zero deals nothing.
        GameCanvas.blowCooldown = 3;
        GameCanvas.playMusic(0);
       
        // Ends the fight when the blow would bring health to zero or below, or when health is
        // already zero; a zeroed blow on an enemy at 0 still takes this branch. Example: health 2
        // and dmg 2 end here at 0, while health 5 and dmg 2 take the else branch and leave 3.
        if (GameCanvas.enemyHealth <= dmg || GameCanvas.enemyHealth <= 0) {
            GameCanvas.enemyHealth = 0;
            GameCanvas.endPhase = 3;
           
            GameCanvas.stopAllPlayers();
           
            GameCanvas.playMusic(2);
        } else {
            GameCanvas.enemyHealth -= dmg;
        }
        // While hitCooldown is above zero, countTicks, countSubPhase and chooseNextState do
        // nothing and the indicator stops stepping. The nonzero delayTicks also blocks the
        // delayTicks == 0 branches in chooseNextState and updateState while it lasts.
        GameCanvas.hitCooldown = 3;
        GameCanvas.delayTicks = 6;
        GameCanvas.triggerShake(1);
    }

    /**
     * Splits calls into groups of max and returns true on every max-th unpaused call, then
     * restarts the count. With max 2 the results run false, true, false, true; with max 1 every
     * unpaused call returns true.
     */
    private boolean countTicks(int max) {
        if (PatternController.guardValue13 != CheckTable.values[13]) {
            return false;
        }
        // A paused call neither counts nor returns true, so the wait simply stretches by that
        // call.
        if (GameCanvas.hitCooldown > 0) {
            return false;
        }
        if (GameCanvas.screen == 7) {
            return false;
        }
        // PageCache.state 14 also holds the idle countdown in updateState, so both stop together.
        if (PageCache.state == 14) {
            return false;
        }
        this.tickCount++;
        if (this.tickCount >= max) {
            this.tickCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Draws the two-part indicator for queuedState from pointImage and numberImage, flipping
     * between two adjacent sprite indices on each step, and then advances animFrame. Drawing still
     * happens during a pause, but the step count does not advance.
     */
    private void animateQueued() {
        if (PatternController.guardValue10 != CheckTable.values[10]) {
            return;
        }
        if (!this.hasQueued) {
            return;
        }
        // Only state 1 passes true as the third argument for pointImage. States 11 and 12 use the
        // same sprites, and 13 draws only the numberImage part.
        switch (this.queuedState) {
            case 1: {
                GameCanvas.drawSprite(GameCanvas.pointImage, 345 + this.animFrame % 2, true, false);
                GameCanvas.drawSprite(GameCanvas.numberImage, 353 + this.animFrame % 2, false, false);
                break;
            }
            case 2: {
                GameCanvas.drawSprite(GameCanvas.pointImage, 343 + this.animFrame % 2, false, false);
                GameCanvas.drawSprite(GameCanvas.numberImage, 351 + this.animFrame % 2, false, false);
                break;
            }
            case 11: {
                GameCanvas.drawSprite(GameCanvas.pointImage, 347 + this.animFrame % 2, false, false);
                GameCanvas.drawSprite(GameCanvas.numberImage, 355 + this.animFrame % 2, false, false);
                break;
            }
            case 12: {
                GameCanvas.drawSprite(GameCanvas.pointImage, 347 + this.animFrame % 2, false, false);
                GameCanvas.drawSprite(GameCanvas.numberImage, 355 + this.animFrame % 2, false, false);
                break;
            }
            case 13: {
                GameCanvas.drawSprite(GameCanvas.numberImage, 349 + this.animFrame % 2, false, false);
            }
        }
        // The sprites above are drawn even while paused; only the step below waits.
        if (GameCanvas.hitCooldown > 0) {
            return;
        }
        if (GameCanvas.screen == 7) {
            return;
        }
        if (GameCanvas.dialogActive) {
            return;
        }
        // animFrame runs 0 to 6, and the indicator ends on the call that would bring it to 7. With
        // no pauses, it is therefore drawn on the seven frames from the queue point up to the
        // frame before updateState switches to the queued state.
        if (++this.animFrame > 6) {
            this.animFrame = 0;
            this.hasQueued = false;
        }
    }

    /**
     * Runs only from idle. When PageCache reports one of five state and subStep pairs, it picks a
     * reaction state and may strike through performAttack. Pairs 2/2 and 1/2 first roll weights[2]
     * for a reaction with no strike, then weights[1] for a one-point strike, and otherwise strike
     * for two points only when delayTicks is 0; pairs 13/3, 11/3 and 12/3 skip the first roll.
     */
    private void chooseNextState() {
        if (PatternController.guardValue12 != CheckTable.values[12]) {
            return;
        }
        // A hit pause blocks new reactions, so a strike cannot lead to another until hitCooldown
        // is back to 0.
        if (GameCanvas.hitCooldown > 0) {
            return;
        }
        if (this.state != 0) {
            return;
        }
        if (PageCache.state == 2 && PageCache.subStep == 2) {
            // subPhase is reset even if no branch below changes state, which restarts the idle
            // frames from frame 0.
            this.subPhase = 0;
            // Rolls are 0 to 99 and win at or below the threshold. For selectedPerson 0,
            // weights[2][0] is 10, so 11 outcomes in 100 give state 6. Failing that, weights[1][0]
            // is 16, so a fresh roll gives state 7 on 17 outcomes in 100, and the rest strike for
            // 2 when delayTicks is 0.
            if (Math.abs(GameCanvas.random.nextInt() % 100) <= this.weights[2][GameCanvas.selectedPerson]) {
                this.state = 6;
                return;
            }
            if (Math.abs(GameCanvas.random.nextInt() % 100) <= this.weights[1][GameCanvas.selectedPerson]) {
                this.state = 7;
                PatternController.performAttack(1);
                return;
            }
            // With no pending delay the opponent lands a two-point strike. With one, state stays 0
            // and the pair is tested again on the next call if PageCache still reports it.
            if (GameCanvas.delayTicks == 0) {
                this.state = 3;
                PatternController.performAttack(2);
            }
            return;
        }
        // Same ladder as above, ending in states 5 or 4 for this pair.
        if (PageCache.state == 1 && PageCache.subStep == 2) {
            this.subPhase = 0;
            if (Math.abs(GameCanvas.random.nextInt() % 100) <= this.weights[2][GameCanvas.selectedPerson]) {
                this.state = 5;
                return;
            }
            if (Math.abs(GameCanvas.random.nextInt() % 100) <= this.weights[1][GameCanvas.selectedPerson]) {
                this.state = 7;
                PatternController.performAttack(1);
                return;
            }
            if (GameCanvas.delayTicks == 0) {
                this.state = 4;
                PatternController.performAttack(2);
            }
            return;
        }
        // Only the one-point roll is made for this pair, giving state 10. Otherwise state 16 needs
        // delayTicks at 0.
        if (PageCache.state == 13 && PageCache.subStep == 3) {
            if (Math.abs(GameCanvas.random.nextInt() % 100) <= this.weights[1][GameCanvas.selectedPerson]) {
                this.state = 10;
                PatternController.performAttack(1);
            } else if (GameCanvas.delayTicks == 0) {
                this.state = 16;
                PatternController.performAttack(2);
            }
            this.subPhase = 0;
            return;
        }
        // Pair 11/3 maps to state 9 on a won roll and to state 14 otherwise.
        if (PageCache.state == 11 && PageCache.subStep == 3) {
            if (Math.abs(GameCanvas.random.nextInt() % 100) <= this.weights[1][GameCanvas.selectedPerson]) {
                this.state = 9;
                PatternController.performAttack(1);
            } else if (GameCanvas.delayTicks == 0) {
                this.state = 14;
                PatternController.performAttack(2);
            }
            this.subPhase = 0;
            return;
        }
        // Pair 12/3 maps to state 8 on a won roll and to state 15 otherwise.
        if (PageCache.state == 12 && PageCache.subStep == 3) {
            if (Math.abs(GameCanvas.random.nextInt() % 100) <= this.weights[1][GameCanvas.selectedPerson]) {
                this.state = 8;
                PatternController.performAttack(1);
            } else if (GameCanvas.delayTicks == 0) {
                this.state = 15;
                PatternController.performAttack(2);
            }
            this.subPhase = 0;
        }
    }

    /**
     * Per-frame logic that runs before drawing. It lets chooseNextState react first, then for
     * state 0 runs the idle countdown, and for the states in choices sends the blow through
     * PageCache.attack on the strike frame. Everything is skipped while dialogActive is set, which
     * is also how a scripted training step holds the countdown.
     */
    private void updateState() {
        if (PatternController.guardValue13 != CheckTable.values[13]) {
            return;
        }
        if (GameCanvas.dialogActive) {
            return;
        }
        
        // chooseNextState may move state off 0 here, so the switch below already sees the reaction
        // state, and the idle countdown does not advance on this frame.
        this.chooseNextState();
        switch (this.state) {
            
            case 0: {
                // The countdown runs only while PageCache.state is none of 1, 2, 11, 12, 13 or 14
                // and seriesBlows is 0; otherwise phaseTimer keeps its value.
                if (PageCache.state != 1 && PageCache.state != 2 && PageCache.state != 11 && PageCache.state != 12 && PageCache.state != 13 && PageCache.state != 14) {
                    if (GameCanvas.seriesBlows == 0) {
                        ++this.phaseTimer;
                        // The pick is made exactly six steps before the limit so that its
                        // indicator plays first. For selectedPerson 2, weights[0][2] is 10, so the
                        // pick and queue happen when phaseTimer reaches 4 and the switch happens
                        // when it reaches 11.
                        if (this.phaseTimer == this.weights[0][GameCanvas.selectedPerson] - 6) {
                            if (GameCanvas.screen == 6) {
                                // The index is 0 to 4 from the absolute remainder, so any of the
                                // five entries can come out, including the same one twice in a
                                // row.
                                this.nextState = this.choices[Math.abs(GameCanvas.random.nextInt() % 5)];
                            } else {
                                // Once training has passed all five entries nothing is queued, and
                                // the switch below also refuses, so the opponent stays idle while
                                // phaseTimer keeps climbing.
                                if (GameCanvas.trainingStep >= 5) {
                                    return;
                                }
                                this.lastChoice = GameCanvas.trainingStep;
                                this.nextState = this.choices[GameCanvas.trainingStep];
                                // Setting dialogActive stops updateState at its first check and
                                // also halts countSubPhase and the indicator's step count, so the
                                // countdown and idle frames wait until it is cleared. The
                                // queueState call below still runs on this frame, so the indicator
                                // shows its first step.
                                if (GameCanvas.trainingStep == GameCanvas.dialogIndex) {
                                    GameCanvas.dialogActive = true;
                                }
                            }
                            this.queueState(this.nextState);
                        } else if (this.phaseTimer > this.weights[0][GameCanvas.selectedPerson]) {
                            if (GameCanvas.screen == 6) {
                                // Both arms reset phaseTimer and subPhase, so the next countdown
                                // and the new animation both start from 0.
                                this.state = this.nextState;
                                this.phaseTimer = 0;
                                this.subPhase = 0;
                            } else if (GameCanvas.trainingStep < 5) {
                                this.state = this.nextState;
                                this.phaseTimer = 0;
                                this.subPhase = 0;
                            }
                        }
                    }
                    break;
                }
                // Reached only when the countdown is blocked; no later code runs for state 0 in
                // either case.
                return;
            }
            case 1: {
                // While PageCache.state is 5, no attack is sent for this state.
                if (PageCache.state == 5) {
                    return;
                }
                // The blow lands on frame 2, the last of state 1's three frames, and only when
                // delayTicks is 0. Because updateState runs before drawing, it sees the subPhase
                // left by the previous frame. PageCache.attack gets 1 when PageCache.state is 7
                // and 4 otherwise.
                if (GameCanvas.delayTicks == 0 && this.subPhase == 2) {
                    if (PageCache.state == 7) {
                        PageCache.attack(1);
                        return;
                    }
                    PageCache.attack(4);
                    return;
                }
                break;
            }
            case 2: {
                // Same as state 1 except that PageCache.state 4 is the value that holds the attack
                // back.
                if (PageCache.state == 4) {
                    return;
                }
                if (GameCanvas.delayTicks == 0 && this.subPhase == 2) {
                    if (PageCache.state == 7) {
                        PageCache.attack(1);
                        return;
                    }
                    PageCache.attack(4);
                    return;
                }
                break;
            }
            // States 11 and 12 share the strike logic. The match value is state minus 3, so 11
            // compares with PageCache.state 8 and 12 with 9, while PageCache.state 6 holds back
            // both.
            case 11: 
            case 12: {
                if (PageCache.state == 6) {
                    return;
                }
                if (GameCanvas.delayTicks == 0 && this.subPhase == 2) {
                    if (PageCache.state == this.state - 3) {
                        PageCache.attack(1);
                        return;
                    }
                    PageCache.attack(4);
                    return;
                }
                break;
            }
            case 13: {
                // State 13 strikes on frame 3 of its five, with PageCache.state 10 selecting
                // attack(1). Unlike the other cases, it has no PageCache state that holds the
                // attack back.
                if (GameCanvas.delayTicks != 0 || this.subPhase != 3) break;
                if (PageCache.state == 10) {
                    PageCache.attack(1);
                    return;
                }
                PageCache.attack(4);
            }
        }
    }

    /**
     * Advances subPhase and reports the wrap, which the callers use to end a state. With max 3 the
     * value runs 0, 1, 2, and the third unpaused call sets it back to 0 and returns true. It
     * pauses under the same conditions as countTicks and also while dialogActive is set.
     */
    private boolean countSubPhase(int max) {
        if (PatternController.guardValue11 != CheckTable.values[11]) {
            return false;
        }
        if (GameCanvas.hitCooldown > 0) {
            return false;
        }
        if (GameCanvas.screen == 7) {
            return false;
        }
        if (PageCache.state == 14) {
            return false;
        }
        // dialogActive pauses frames here but not in countTicks, so tickCount can keep counting
        // during a dialog.
        if (GameCanvas.dialogActive) {
            return false;
        }
        ++this.subPhase;
        if (this.subPhase >= max) {
            this.subPhase = 0;
            return true;
        }
        return false;
    }

    /**
     * Marks targetState for the indicator. A later call replaces one still playing, and animFrame
     * is left as it is.
     */
    private void queueState(int targetState) {
        if (PatternController.guardValue10 != CheckTable.values[10]) {
            return;
        }
        this.hasQueued = true;
        this.queuedState = targetState;
    }

    /**
     * Per-frame entry point. On any screen but 12 it runs updateState first; it then draws the
     * current state's sprites and advances their frames, and finally draws the queued indicator.
     * On screen 12 no reaction or countdown happens, but frames still advance and finished states
     * still return to 0.
     */
    public final void applySprites() {
        if (PatternController.guardValue10 != CheckTable.values[10]) {
            return;
        }
        if (GameCanvas.screen != 12) {
            this.updateState();
        }
        switch (this.state) {
            // Idle animation of four frames that loop while state stays 0. This case never leaves
            // state 0; only updateState and chooseNextState change it.
            case 0: {
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 18, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 21, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 22, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                } else if (this.subPhase == 1 || this.subPhase == 2 || this.subPhase == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 96 + (this.subPhase - 1) * 9, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 97 + (this.subPhase - 1) * 9, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 102 + (this.subPhase - 1) * 9, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 103 + (this.subPhase - 1) * 9, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 95 + (this.subPhase - 1) * 9, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 98 + (this.subPhase - 1) * 9, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 99 + (this.subPhase - 1) * 9, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 100 + (this.subPhase - 1) * 9, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 101 + (this.subPhase - 1) * 9, true);
                }
                // With a limit of 1, countTicks is true on each unpaused call, so subPhase steps
                // once per frame and wraps from 3 back to 0. The wrap result is ignored here.
                if (this.countTicks(1)) {
                    this.countSubPhase(4);
                }
                break;
            }
            case 1: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 18, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 22, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                // Sprite 25 plus subPhase gives 25, 26 and 27 over the three frames.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 25 + this.subPhase, false);
                // && skips countSubPhase when countTicks is false, so subPhase moves only on every
                // second tick and the three frames take six unpaused calls.
                if (this.countTicks(2) && this.countSubPhase(3)) {
                    this.state = 0;
                }
                break;
            }
            case 2: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 18, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 21, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                // The varying sprite runs 28, 29 and 30, drawn with true as the flag.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 28 + this.subPhase, true);
                if (this.countTicks(2) && this.countSubPhase(3)) {
                    this.state = 0;
                }
                break;
            }
            // Two frames, 35 and 36, with flashImage sprite 123 on the first. This state steps
            // without countTicks, so it advances on every unpaused call.
            case 3: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 39, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 40, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 32, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 41, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 42, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 35 + this.subPhase, false);
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.flashImage, 123, true);
                }
                if (!this.countSubPhase(2)) {
                    break;
                }
                this.state = 0;
                break;
            }
            // Mirror of state 3, with frames 33 and 34 and flashImage sprite 122.
            case 4: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 43, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 44, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 31, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 45, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 46, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 33 + this.subPhase, true);
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.flashImage, 122, false);
                }
                if (!this.countSubPhase(2)) {
                    break;
                }
                this.state = 0;
                break;
            }
            case 5: {
                // Eight sprites per frame, shifted by 8 per frame: frame 0 uses 47 to 54, frame 1
                // uses 55 to 62, and frame 2 uses 63 to 70.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 48 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 49 + this.subPhase * 8, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 53 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 54 + this.subPhase * 8, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 47 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 50 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 51 + this.subPhase * 8, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 52 + this.subPhase * 8, false);
                if (!this.countSubPhase(3)) {
                    break;
                }
                this.state = 0;
                break;
            }
            case 6: {
                // The same layout based at 71: frame 0 uses 71 to 78, frame 1 uses 79 to 86, and
                // frame 2 uses 87 to 94.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 72 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 73 + this.subPhase * 8, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 77 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 78 + this.subPhase * 8, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 71 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 74 + this.subPhase * 8, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 75 + this.subPhase * 8, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 76 + this.subPhase * 8, true);
                if (!this.countSubPhase(3)) {
                    break;
                }
                this.state = 0;
                break;
            }
            case 7: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 124, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                // Steps of 2 pick the pairs 125 and 126, then 127 and 128, then 129 and 130.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 125 + this.subPhase * 2, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 126 + this.subPhase * 2, true);
                if (!this.countSubPhase(3)) {
                    break;
                }
                this.state = 0;
                break;
            }
            case 8: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                // Steps of 3 across three sprites: 131 to 133, then 134 to 136, then 137 to 139.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 131 + this.subPhase * 3, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 132 + this.subPhase * 3, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 133 + this.subPhase * 3, false);
                if (!this.countSubPhase(3)) {
                    break;
                }
                this.state = 0;
                break;
            }
            case 9: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                // Shares the 131 plus three times subPhase sprite with state 8, but adds the pairs
                // 140 and 141, 142 and 143, and 144 and 145.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 131 + this.subPhase * 3, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 140 + this.subPhase * 2, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 141 + this.subPhase * 2, true);
                if (!this.countSubPhase(3)) {
                    break;
                }
                this.state = 0;
                break;
            }
            case 10: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                // Steps of 3 give 146 to 148, then 149 to 151, then 152 to 154.
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 146 + this.subPhase * 3, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 147 + this.subPhase * 3, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 148 + this.subPhase * 3, true);
                if (!this.countSubPhase(3)) {
                    break;
                }
                this.state = 0;
                break;
            }
            // Four listed frames, stepped once per unpaused call through countTicks(1);
            // updateState sends the strike on frame 2.
            case 11: {
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 162, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 163, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 164, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 165, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 166, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 167, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 161, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 155, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 168, true);
                } else if (this.subPhase == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 169, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 170, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 171, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 172, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 173, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 174, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 175, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 156, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 157, false);
                } else if (this.subPhase == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 176, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 177, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 178, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 179, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 180, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 181, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 175, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 160, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 158, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 159, false);
                } else if (this.subPhase == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 182, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 183, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 184, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 185, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 186, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 187, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 175, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 189, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 188, false);
                }
                // countSubPhase runs only when countTicks returns true, which with limit 1 is
                // every unpaused call; the fourth step wraps subPhase and ends the state.
                if (!this.countTicks(1) || !this.countSubPhase(4)) {
                    break;
                }
                this.state = 0;
                break;
            }
            // Four listed frames, stepped the same way as state 11, with the strike on frame 2.
            case 12: {
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 191, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 192, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 193, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 194, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 195, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 196, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 190, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 198, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 197, false);
                } else if (this.subPhase == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 199, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 200, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 201, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 202, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 203, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 204, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 205, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 206, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 207, true);
                } else if (this.subPhase == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 209, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 210, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 211, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 212, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 213, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 214, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 208, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 217, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 215, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 216, true);
                } else if (this.subPhase == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 218, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 219, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 220, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 221, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 222, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 223, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 217, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 225, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 224, true);
                }
                if (!this.countTicks(1) || !this.countSubPhase(4)) {
                    break;
                }
                this.state = 0;
                break;
            }
            // Five frames, subPhase 0 to 4, ended by countSubPhase(5); updateState sends the
            // strike on frame 3.
            case 13: {
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 234, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 235, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 236, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 237, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 238, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 239, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 233, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 240, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 226, false);
                } else if (this.subPhase == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 227, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 242, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 243, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 244, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 245, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 246, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 247, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 241, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 248, false);
                } else if (this.subPhase == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 256, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 250, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 251, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 252, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 253, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 254, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 255, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 249, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 228, false);
                } else if (this.subPhase == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 264, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 258, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 259, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 260, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 261, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 262, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 263, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 257, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 229, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 231, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 230, false);
                } else if (this.subPhase == 4) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 268, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 266, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 267, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 270, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 271, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 272, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 273, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 265, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 269, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 232, false);
                }
                if (!this.countTicks(1) || !this.countSubPhase(5)) {
                    break;
                }
                this.state = 0;
                break;
            }
            // Fixed parts are drawn on every frame, and subPhase picks the varying part. Frame 3
            // falls back to sprite 31, which state 4 also draws.
            case 14: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 43, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 44, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 274, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 277, false);
                } else if (this.subPhase == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 274, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 275, false);
                } else if (this.subPhase == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 274, false);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 276, false);
                } else if (this.subPhase == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 31, false);
                }
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 45, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 46, true);
                if (!this.countTicks(1) || !this.countSubPhase(4)) {
                    break;
                }
                this.state = 0;
                break;
            }
            // Mirror of state 14 using sprites 278 to 281, ending on sprite 32 as state 3 draws
            // it.
            case 15: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 39, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 40, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 278, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 281, true);
                } else if (this.subPhase == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 278, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 279, true);
                } else if (this.subPhase == 2) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 278, true);
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 280, true);
                } else if (this.subPhase == 3) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 32, true);
                }
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 41, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 42, true);
                if (!this.countTicks(1) || !this.countSubPhase(4)) {
                    break;
                }
                this.state = 0;
                break;
            }
            // Two frames, 283 and 284, each held for two ticks by countTicks(2).
            case 16: {
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 19, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 20, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 37, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 38, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 282, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 21, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 22, true);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 23, false);
                GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 24, true);
                if (this.subPhase == 0) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 283, false);
                } else if (this.subPhase == 1) {
                    GameCanvas.drawSpriteSimple(GameCanvas.enemyImages[GameCanvas.selectedPerson], 284, false);
                }
                if (!this.countTicks(2) || !this.countSubPhase(2)) {
                    break;
                }
                this.state = 0;
            }
        }
        // Runs after the state's sprites on every frame, whatever the state, so a queued indicator
        // keeps playing through a reaction.
        this.animateQueued();
    }

}
