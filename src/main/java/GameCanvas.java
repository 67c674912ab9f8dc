/*
 * Runs the whole game on one full-screen MIDP Canvas as a frame-driven state machine. The thread
 * in run asks for a synchronous repaint about every 120 ms, and paint dispatches on the static
 * screen number to splash, loading, menu, fighter selection, intro, countdown, battle, pause,
 * training, help, about and sound screens; each screen moves on by assigning screen. Image loaders
 * advance one stepIndex per frame, so a progress line can be drawn between loads. Key callbacks
 * fold keys into bitmasks that paint turns into one-frame pressedKeys edges, and run clears
 * released keys only after paint has seen them. Each method except the constructor first compares
 * one verifyCode field with the matching CheckTable.codes entry and returns at once, or returns
 * false, zero or null, when they differ.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// 主游戏画布：负责菜单、战斗画面、音乐播放与资源加载
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * While true, drawFlash draws a red grid on one frame and nested red frames on the next, then
     * clears it; resetRound also clears it.
     */
    static boolean flashActive; 
    /**
     * Selects the pattern drawFlash draws this frame: 0 is the line grid and 1 the nested
     * rectangles; it wraps back to 0 after 1.
     */
    int flashMode;  
    /**
     * Counted down by one per run-loop pass while positive, whatever screen is showing.
     */
    static int delayTicks;  
    /**
     * Fighters start at 60. drawHud draws one 3-pixel pip per 2 points, plus a half pip for an odd
     * value, and picks the portrait column from it. resetRound restores 60 only in game mode 0 or
     * when called on the main menu, so other modes carry damage from one opponent to the next.
     */
    static int playerHealth;   
    /**
     * Shared counter: pixel position of the sliding strips in drawIntro (grows by stepSize), frame
     * count for the hold and blinking prompt in drawIntro, and the gun bob phase in
     * drawSelectPerson. Screens reset it to 0 when they hand over.
     */
    int scrollOffset;  
    /**
     * Shake offsets subtracted from the background position and, when drawSprite is asked for it,
     * from sprite boxes; updateShake swings them by 4 pixels per frame and returns them to 0.
     */
    static int shakeX, shakeY; 
    /**
     * 0, 1 or 2, chosen on mode select, which labels them Поединок, Турнир and Тренировка. Mode 2
     * sends game loading to training instead of the countdown, mode 0 lets the fighter be changed
     * and resets player health each round, and the ending uses it to choose between the next
     * opponent and the main menu.
     */
    int gameMode;
    int[] dialogBreaks; 
    /**
     * Lines from dalog.dat, shown two at a time starting at dialogPos, so the file needs at least
     * dialogPos + 2 lines for every position reached.
     */
    String[] dialogLines;  

    /**
     * Index of the current dialogBreaks entry; drawTraining ends training once it reaches 11, the
     * number of entries.
     */
    static int dialogIndex;  
    /**
     * Height of the small proportional font, measured once in the constructor; menus, dialog and
     * paged text use lineHeight + 2 as row pitch.
     */
    static int lineHeight;   
    /**
     * Toggled on each HUD frame while the gauge is non-empty, alternating the gauge image row and
     * number sprites 359 and 360.
     */
    static boolean blinkOn;  
    /**
     * 0 during a normal fight; 1 and 2 run the loss sequence and 3 and 4 the win sequence in
     * drawEnding. drawBattle frees the fight images on the frame it becomes non-zero.
     */
    static int endPhase;     
    /**
     * Current screen for paint: 0 ends the run loop, 1 splash, 2 and 15 to 17 menu image loading,
     * 3 main menu, 4 fighter selection, 5 intro, 6 battle, 7 pause, 8 help, 9 about, 10 sound, 11
     * mode select, 12 countdown, 13 training, 14 game image loading.
     */
    static int screen;    
    /**
     * Width in pixels of the gauge clip, which grows leftward from x 127; 74 is full and 0 hides
     * the gauge number.
     */
    static int gaugeWidth;   
    /**
     * Five main-menu labels; only the one at menuIndex is drawn, and drawMainMenu wraps the index
     * at 0 and 4, so a changed label count also needs those limits changed.
     */
    String[] menuItems;  
    int menuIndex;   
    /**
     * Frame count for the main-menu entry bounce; it stops increasing at 8, from which point the
     * menu reads keys.
     */
    int animTick; 
    /**
     * Reused by drawEnding: in loss phase 1 it is the countdown cell index, counting 8 down to -1,
     * and in phases 2 and 4 it is the y of the dropping banner.
     */
    int slideY; 
    // 图片资源
    Image bloodImage;
    static Image cgImage;
    static Image kingImage;
    Image frameImage;
    Image mpImage;
    static Image backgroundImage;
    static Image boxImage;
    /**
     * One slot per opponent; loadGameImages fills only the slot for selectedPerson.
     */
    static Image[] enemyImages;
    static Image flashImage;
    static Image gunImage;
    Image head1Image;
    Image head2Image;
    static Image menuBgImage;
    static Image menuBarImage;
    static Image menuWordImage;
    static Image numberImage;
    static Image playerImage;
    static Image pointImage;
    Image randomKeyImage;
    Image selectPersonImage;
    Image shengliImage;
    Image shibai2Image;
    Image loseImage;
    static Image logoImage;
    /**
     * Page of three description lines for the selected fighter, reset to 0 whenever the fighter or
     * screen changes.
     */
    int pageIndex;
    /**
     * Current page of whichever list drawPagedList shows; reset to 0 only when leaving with the
     * back key.
     */
    int helpPage; 
    /**
     * Highlighted pause-menu entry, reset to 0 by resetBattle and resetRound.
     */
    int menuCursor; 
    /**
     * Pause entries in cursor order; drawPauseMenu's switch handles indices 0 to 4 and appends the
     * sound state to index 1.
     */
    String[] pauseMenuLabels; 
    /**
     * Counted down by one per run-loop pass while positive.
     */
    static int hitCooldown;  
    /**
     * One row per fighter from PersomAbout.dat, read three lines per page.
     */
    String[][] personTexts;  
    /**
     * Entry i starts at i * 7. drawSprite clips to the destination box and shifts the sheet so the
     * source corner lands on the box origin.
     */
    static short[] spriteRects;   
    
    /**
     * Fixed at 176 x 220 in the static initializer; all layout arithmetic uses these values rather
     * than the canvas size.
     */
    static int screenHeight;
    static int screenWidth;
    /**
     * 0 to 2: picks the portrait row, enemy image slot and description row; drawEnding advances it
     * after a win.
     */
    static int selectedPerson; 
    /**
     * Set to 1 by a left or right press and counted down on the next frame, shifting the arrow
     * image by one 21-pixel cell for that frame.
     */
    int leftArrowAnim;  
    int rightArrowAnim; 
    /**
     * Stage of drawIntro, 0 to 4, reset to 0 when the intro hands over to the main menu.
     */
    int introPhase;     
    /**
     * Reset to false by both reset methods.
     */
    static boolean gaugeDraining;  
  
    static int seriesBlows; 
    /**
     * When false, playMusic starts nothing; toggled from the sound and pause screens, which also
     * stop current playback.
     */
    static boolean soundEnabled; 
    /**
     * Four slots, one per trackInfo pair; players holds the Player built on each stream.
     */
    static ByteArrayInputStream[] musicStreams; 
    static Player[] players;    
    public static String[] mimeTypes = {"audio/x-tone-seq", "audio/midi", "audio/x-wav"};
    /**
     * Pairs of values, one pair per track read in order from /s.mid: the first is the byte length
     * to read, the second an index into mimeTypes.
     */
    public static int[] trackInfo = {0xBEC, 2, 0xFE2, 1, 0x207, 1, 0x3CD, 1}; 
    public static byte[][] trackData;   
    public static byte[] trackTypes;    
    static Random random = new Random();  
    public String[] aboutText;  
    /**
     * Its render call runs after the enemy sprites on the battle, countdown, pause and training
     * screens; its static state is reset by both reset methods.
     */
    private PageCache pageCache = new PageCache();  
    boolean suspended;  
    static boolean backgrounded;  
    /**
     * Counted down by one per battle frame while positive.
     */
    static int blowCooldown;  
    /**
     * Refreshed from the Graphics passed to each paint; the static draw helpers draw through
     * these, so they are used only from inside paint.
     */
    static DirectGraphics directGraphics;  
    static Graphics graphics;  
    /**
     * Small proportional font; drawPagedList fetches the same font again each frame.
     */
    static Font font;    
    /**
     * While positive, keyPressed and keyRepeated ignore input; run counts it down once per pass.
     */
    static int keyLock;  
    /**
     * Bitmask of held keys from keyToMask; a press replaces it with that key's single bit rather
     * than adding to it.
     */
    static int keys;    
    /**
     * Value of keys at the previous paint, used both for edge detection and to know whether paint
     * has seen a key yet.
     */
    static int prevKeys; 
    /**
     * Bits set in keys now but not at the previous paint; screens read it for one-shot actions, so
     * a held key acts only once.
     */
    static int pressedKeys; 
    /**
     * Releases that arrived before paint saw the key; run clears them from keys after the next
     * paint, so a tap shorter than a frame still registers once.
     */
    static int releasedKeys; 
    long frameStart;  
    /**
     * Opponent controller; battle-type screens call applySprites on it each frame, both resets
     * clear its state and drawTraining compares its lastChoice with trainingStep.
     */
    static PatternController enemy;   
    /**
     * Set in the constructor so the static requestRepaint can reach this canvas.
     */
    private static GameCanvas instance; 
    /**
     * Frames of shake left per axis: triggerShake sets 6, updateShake counts down, and -1 means
     * idle.
     */
    static int shakeXTimer; 
    static int shakeYTimer;  
    /**
     * While true, drawTraining draws only the dialog and updateShake leaves the shake offsets
     * untouched.
     */
    static boolean dialogActive; 
    /**
     * Shared by all tickDelay calls, whatever duration they pass.
     */
    int frameCounter; 
    
    /**
     * verifyCodeN is compared with CheckTable.codes[N]; a mismatch in verifyCode2, for example,
     * stops paint, drawText and playMusic together.
     */
    public static int verifyCode0 = 0x9528;
    public static int verifyCode1 = 0x4a54;
    public static int verifyCode2 = 0x9d0a;
    public static int verifyCode3 = 0x9a0a;
    public static int verifyCode4 = 0xc021;
    public static int verifyCode5 = 0xe820;
    public static int verifyCode6 = 0x5f31;
    public static int verifyCode7 = 0xa1e0;

    static
    {
        // Starts at screen 1, the splash, and fixes the screen at 176 x 220; four music slots
        // match the four trackInfo pairs and three enemy image slots match selectedPerson 0 to 2.
        enemy = new PatternController();
        delayTicks = 0;
        screen = 1;
        screenWidth = 176;
        screenHeight = 220;
        shakeX = 0;
        shakeY = 0;
        shakeYTimer = 0;
        shakeXTimer = 0;
        enemyImages = new Image[3];
        hitCooldown = 0;
        soundEnabled = true;
        musicStreams = new ByteArrayInputStream[4];
        players = new Player[4];
        trackData = new byte[4][];
        trackTypes = new byte[4];
        trainingStep = 0;
        selectedPerson = 0;
        endPhase = 0;
        flashActive = false;
        // 每个精灵 7 项：源 x、源 y、宽、高、翻转时的源 x、目标 x、目标 y
        spriteRects = new short[]{0, 0, 136, 131, 155, 107, 124, 0, 0, 136, 131, 155, 107, 124, 0, 0, 136, 131, 155, 107, 124, 0,
                0, 136, 131, 155, 107, 124, 0, 0, 136, 131, 155, -67, 124, 0, 0, 136, 131, 155, -67, 124, 0, 0, 136,
                131, 155, -67, 124, 0, 0, 136, 131, 155, -67, 124, 136, 0, 81, 98, 74, 95, 108, 0, 131, 93, 124, 198,
                83, 86, 93, 131, 93, 124, 105, 83, 84, 0, 131, 93, 124, 198, 83, 86, 136, 0, 81, 98, 74, 95, 108, 136,
                0, 81, 98, 74, 0, 108, 0, 131, 93, 124, 198, 0, 86, 93, 131, 93, 124, 105, 0, 84, 0, 131, 93, 124, 198,
                0, 86, 136, 0, 81, 98, 74, 0, 108, 35, 0, 36, 51, 0, 71, 53, 180, 138, 45, 58, 0, 44, 72, 180, 138, 45,
                58, 0, 89, 72, 0, 113, 57, 58, 168, 29, 84, 0, 113, 57, 58, 168, 93, 85, 71, 0, 32, 63, 122, 57, 145,
                71, 0, 32, 63, 122, 88, 145, 0, 172, 54, 59, 171, 37, 82, 103, 0, 82, 69, 40, 9, 84, 0, 172, 54, 59,
                171, 37, 82, 0, 172, 54, 59, 171, 85, 82, 103, 0, 82, 69, 40, 84, 84, 0, 172, 54, 59, 171, 85, 82, 0, 0,
                35, 51, 190, 66, 50, 0, 0, 35, 51, 190, 75, 50, 63, 71, 26, 23, 136, 96, 69, 63, 71, 26, 23, 136, 103,
                67, 63, 71, 26, 23, 136, 55, 69, 63, 71, 26, 23, 136, 47, 67, 197, 196, 28, 15, 0, 62, 130, 197, 196,
                28, 15, 0, 88, 130, 180, 138, 45, 58, 0, 46, 72, 180, 138, 45, 58, 0, 91, 72, 0, 113, 57, 58, 168, 32,
                84, 0, 113, 57, 58, 168, 99, 91, 180, 138, 45, 58, 0, 42, 72, 180, 138, 45, 58, 0, 87, 72, 0, 113, 57,
                58, 168, 23, 90, 0, 113, 57, 58, 168, 90, 85, 35, 0, 36, 51, 0, 42, 53, 180, 138, 45, 58, 0, 15, 72,
                180, 138, 45, 58, 0, 60, 72, 0, 113, 57, 58, 168, -4, 90, 0, 113, 57, 58, 168, 68, 90, 103, 71, 69, 64,
                53, 34, 145, 197, 196, 28, 15, 0, 35, 130, 197, 196, 28, 15, 0, 61, 130, 35, 0, 36, 51, 0, 33, 53, 180,
                138, 45, 58, 0, 6, 72, 180, 138, 45, 58, 0, 51, 72, 0, 113, 57, 58, 168, -13, 90, 0, 113, 57, 58, 168,
                59, 90, 103, 71, 69, 64, 53, 25, 145, 197, 196, 28, 15, 0, 26, 130, 197, 196, 28, 15, 0, 52, 130, 35, 0,
                36, 51, 0, 57, 53, 180, 138, 45, 58, 0, 30, 72, 180, 138, 45, 58, 0, 75, 72, 0, 113, 57, 58, 168, 11,
                90, 0, 113, 57, 58, 168, 83, 90, 103, 71, 69, 64, 53, 49, 145, 197, 196, 28, 15, 0, 50, 130, 197, 196,
                28, 15, 0, 76, 130, 35, 0, 36, 51, 0, 93, 53, 180, 138, 45, 58, 0, 66, 72, 180, 138, 45, 58, 0, 111, 72,
                0, 113, 57, 58, 168, 47, 90, 0, 113, 57, 58, 168, 119, 90, 103, 71, 69, 64, 53, 71, 145, 197, 196, 28,
                15, 0, 86, 130, 197, 196, 28, 15, 0, 112, 130, 35, 0, 36, 51, 0, 102, 53, 180, 138, 45, 58, 0, 75, 72,
                180, 138, 45, 58, 0, 120, 72, 0, 113, 57, 58, 168, 54, 90, 0, 113, 57, 58, 168, 128, 90, 103, 71, 69,
                64, 53, 80, 145, 197, 196, 28, 15, 0, 95, 130, 197, 196, 28, 15, 0, 121, 130, 35, 0, 36, 51, 0, 78, 53,
                180, 138, 45, 58, 0, 51, 72, 180, 138, 45, 58, 0, 96, 72, 0, 113, 57, 58, 168, 32, 90, 0, 113, 57, 58,
                168, 104, 90, 103, 71, 69, 64, 53, 57, 145, 197, 196, 28, 15, 0, 71, 130, 197, 196, 28, 15, 0, 97, 130,
                35, 0, 36, 51, 0, 71, 51, 180, 138, 45, 58, 0, 44, 70, 180, 138, 45, 58, 0, 89, 70, 0, 113, 57, 58, 168,
                29, 82, 0, 113, 57, 58, 168, 93, 83, 71, 0, 32, 63, 122, 57, 143, 71, 0, 32, 63, 122, 88, 143, 197, 196,
                28, 15, 0, 62, 128, 197, 196, 28, 15, 0, 88, 128, 35, 0, 36, 51, 0, 71, 49, 180, 138, 45, 58, 0, 44, 68,
                180, 138, 45, 58, 0, 89, 68, 0, 113, 57, 58, 168, 29, 81, 0, 113, 57, 58, 168, 93, 82, 71, 0, 32, 63,
                122, 57, 141, 71, 0, 32, 63, 122, 88, 141, 197, 196, 28, 15, 0, 62, 126, 197, 196, 28, 15, 0, 88, 126,
                35, 0, 36, 51, 0, 71, 51, 180, 138, 45, 58, 0, 44, 70, 180, 138, 45, 58, 0, 89, 70, 0, 113, 57, 58, 168,
                29, 82, 0, 113, 57, 58, 168, 93, 83, 71, 0, 32, 63, 122, 57, 143, 71, 0, 32, 63, 122, 88, 143, 197, 196,
                28, 15, 0, 62, 128, 197, 196, 28, 15, 0, 88, 128, 0, 0, 61, 68, 0, 74, 66, 0, 0, 61, 68, 0, 41, 66, 35,
                0, 36, 51, 0, 71, 64, 60, 94, 41, 69, 124, 43, 80, 60, 94, 41, 69, 124, 94, 80, 60, 94, 41, 69, 124, 43,
                82, 60, 94, 41, 69, 124, 94, 82, 60, 94, 41, 69, 124, 43, 81, 60, 94, 41, 69, 124, 94, 81, 35, 0, 36,
                51, 0, 71, 64, 185, 0, 33, 69, 7, 40, 74, 172, 69, 47, 69, 6, 88, 79, 35, 0, 36, 51, 0, 73, 64, 185, 0,
                33, 69, 7, 42, 74, 172, 69, 47, 69, 6, 90, 79, 35, 0, 36, 51, 0, 72, 64, 185, 0, 33, 69, 7, 41, 74, 172,
                69, 47, 69, 6, 89, 79, 185, 0, 33, 69, 7, 105, 74, 172, 69, 47, 69, 6, 42, 79, 185, 0, 33, 69, 7, 107,
                74, 172, 69, 47, 69, 6, 44, 79, 185, 0, 33, 69, 7, 106, 74, 172, 69, 47, 69, 6, 43, 79, 35, 0, 36, 51,
                0, 71, 64, 0, 51, 60, 62, 165, 41, 88, 0, 51, 60, 62, 165, 76, 88, 35, 0, 36, 51, 0, 71, 62, 0, 51, 60,
                62, 165, 41, 86, 0, 51, 60, 62, 165, 76, 86, 35, 0, 36, 51, 0, 71, 61, 0, 51, 60, 62, 165, 41, 85, 0,
                51, 60, 62, 165, 76, 85, 62, 210, 58, 59, 105, -2, 85, 120, 203, 77, 59, 28, -28, 83, 54, 163, 46, 47,
                125, 106, 100, 0, 278, 123, 73, 102, 12, 67, 101, 135, 76, 68, 48, 36, 69, 0, 231, 53, 47, 172, 108,
                107, 123, 262, 36, 50, 66, 62, 76, 180, 138, 45, 58, 0, 38, 86, 180, 138, 45, 58, 0, 83, 86, 71, 0, 32,
                63, 122, 51, 159, 71, 0, 32, 63, 122, 82, 159, 197, 196, 28, 15, 0, 55, 144, 197, 196, 28, 15, 0, 81,
                144, 0, 113, 57, 58, 168, 87, 99, 180, 138, 45, 58, 0, 35, 86, 180, 138, 45, 58, 0, 80, 86, 71, 0, 32,
                63, 122, 48, 159, 71, 0, 32, 63, 122, 79, 159, 197, 196, 28, 15, 0, 52, 144, 197, 196, 28, 15, 0, 78,
                144, 123, 262, 36, 50, 66, 59, 76, 180, 138, 45, 58, 0, 28, 86, 180, 138, 45, 58, 0, 73, 86, 71, 0, 32,
                63, 122, 41, 159, 71, 0, 32, 63, 122, 72, 159, 197, 196, 28, 15, 0, 45, 144, 197, 196, 28, 15, 0, 71,
                144, 180, 138, 45, 58, 0, 31, 86, 180, 138, 45, 58, 0, 76, 86, 71, 0, 32, 63, 122, 44, 159, 71, 0, 32,
                63, 122, 75, 159, 197, 196, 28, 15, 0, 48, 144, 197, 196, 28, 15, 0, 74, 144, 0, 278, 123, 73, 102, 32,
                67, 0, 231, 53, 47, 172, 100, 107, 123, 262, 36, 50, 66, 78, 76, 180, 138, 45, 58, 0, 54, 86, 180, 138,
                45, 58, 0, 99, 86, 71, 0, 32, 63, 122, 67, 159, 71, 0, 32, 63, 122, 98, 159, 197, 196, 28, 15, 0, 71,
                144, 197, 196, 28, 15, 0, 97, 144, 0, 113, 57, 58, 168, 36, 99, 62, 210, 58, 59, 105, 126, 85, 180, 138,
                45, 58, 0, 58, 86, 180, 138, 45, 58, 0, 103, 86, 71, 0, 32, 63, 122, 71, 159, 71, 0, 32, 63, 122, 102,
                159, 197, 196, 28, 15, 0, 75, 144, 197, 196, 28, 15, 0, 101, 144, 123, 262, 36, 50, 66, 82, 76, 120,
                203, 77, 59, 28, 135, 83, 54, 163, 46, 47, 125, 32, 100, 123, 262, 36, 50, 66, 90, 76, 180, 138, 45, 58,
                0, 59, 86, 180, 138, 45, 58, 0, 104, 86, 71, 0, 32, 63, 122, 72, 159, 71, 0, 32, 63, 122, 103, 159, 197,
                196, 28, 15, 0, 76, 144, 197, 196, 28, 15, 0, 102, 144, 0, 278, 123, 73, 102, 41, 67, 101, 135, 76, 68,
                48, 65, 69, 0, 231, 53, 47, 172, 19, 107, 180, 138, 45, 58, 0, 55, 86, 180, 138, 45, 58, 0, 100, 86, 71,
                0, 32, 63, 122, 68, 159, 71, 0, 32, 63, 122, 99, 159, 197, 196, 28, 15, 0, 72, 144, 197, 196, 28, 15, 0,
                98, 144, 0, 278, 123, 73, 102, 22, 67, 123, 262, 36, 50, 66, 86, 76, 68, 351, 46, 42, 0, 13, 126, 68,
                351, 46, 42, 0, 22, 125, 114, 382, 52, 66, 0, 26, 109, 0, 351, 68, 97, 0, 21, 11, 159, 273, 52, 90, 0,
                26, 30, 166, 415, 45, 33, 0, 22, 104, 166, 363, 55, 52, 0, 22, 61, 123, 262, 36, 50, 66, 66, 76, 180,
                138, 45, 58, 0, 42, 86, 180, 138, 45, 58, 0, 87, 86, 71, 0, 32, 63, 122, 55, 159, 71, 0, 32, 63, 122,
                86, 159, 197, 196, 28, 15, 0, 59, 144, 197, 196, 28, 15, 0, 85, 144, 0, 113, 57, 58, 168, 91, 99, 123,
                262, 36, 50, 66, 66, 78, 180, 138, 45, 58, 0, 42, 96, 180, 138, 45, 58, 0, 87, 96, 71, 0, 32, 63, 122,
                55, 169, 71, 0, 32, 63, 122, 86, 169, 197, 196, 28, 15, 0, 59, 154, 197, 196, 28, 15, 0, 85, 154, 54,
                163, 46, 47, 125, 110, 108, 123, 262, 36, 50, 66, 66, 91, 180, 138, 45, 58, 0, 42, 106, 180, 138, 45,
                58, 0, 87, 106, 71, 0, 32, 63, 122, 55, 179, 71, 0, 32, 63, 122, 86, 179, 197, 196, 28, 15, 0, 59, 164,
                197, 196, 28, 15, 0, 85, 164, 0, 231, 53, 47, 172, 114, 120, 123, 262, 36, 50, 66, 70, 79, 180, 138, 45,
                58, 0, 42, 91, 180, 138, 45, 58, 0, 87, 91, 71, 0, 32, 63, 122, 55, 164, 71, 0, 32, 63, 122, 86, 164,
                197, 196, 28, 15, 0, 59, 149, 197, 196, 28, 15, 0, 85, 149, 0, 231, 53, 47, 172, 114, 108, 123, 262, 36,
                50, 66, 75, 72, 180, 138, 45, 58, 0, 42, 86, 180, 138, 45, 58, 0, 87, 86, 0, 231, 53, 47, 172, 114, 106,
                0, 351, 69, 97, 0, 21, -32, 71, 0, 32, 63, 122, 55, 159, 71, 0, 32, 63, 122, 86, 159, 197, 196, 28, 15,
                0, 59, 144, 197, 196, 28, 15, 0, 85, 144, 68, 393, 42, 55, 115, 60, 48, 199, 211, 26, 26, 0, 35, 50,
                200, 237, 25, 33, 0, 30, 45, 63, 71, 26, 23, 136, 45, 59, 68, 393, 42, 55, 115, 76, 48, 199, 211, 26,
                26, 0, 121, 50, 200, 237, 25, 33, 0, 126, 45, 63, 71, 26, 23, 136, 111, 59, 123, 312, 35, 47, 0, 71, 43,
                199, 211, 26, 26, 0, 74, 35, 200, 237, 25, 33, 0, 74, 30, 0, 0, 136, 131, 155, 107, 124, 0, 0, 136, 131,
                155, 89, 124, 0, 0, 136, 131, 155, 87, 127, 0, 0, 136, 131, 155, 89, 124, 0, 0, 136, 131, 155, 107, 124,
                0, 0, 136, 131, 155, -67, 124, 0, 0, 136, 131, 155, -74, 108, 0, 0, 136, 131, 155, -72, 100, 0, 0, 136,
                131, 155, -74, 108, 0, 0, 136, 131, 155, -67, 124, 0, 0, 136, 131, 155, 107, 124, 0, 0, 136, 131, 155,
                114, 113, 0, 0, 136, 131, 155, 116, 102, 0, 0, 136, 131, 155, 114, 113, 0, 0, 136, 131, 155, 107, 124,
                0, 0, 136, 131, 155, -67, 124, 0, 0, 136, 131, 155, -48, 124, 0, 0, 136, 131, 155, -46, 127, 0, 0, 136,
                131, 155, -48, 124, 0, 0, 136, 131, 155, -67, 124, 0, 0, 136, 131, 155, 107, 142, 0, 0, 136, 131, 155,
                107, 160, 0, 0, 136, 131, 155, 107, 142, 0, 0, 136, 131, 155, -67, 142, 0, 0, 136, 131, 155, -67, 160,
                0, 0, 136, 131, 155, -67, 142, 0, 0, 136, 131, 155, 74, 93, 0, 0, 136, 131, 155, -36, 93, 0, 0, 136,
                131, 155, 51, 80, 0, 0, 136, 131, 155, -67, 82, 0, 0, 136, 131, 155, 107, 82, 0, 0, 136, 131, 155, -11,
                80, 0, 0, 136, 131, 155, 57, 133, 0, 0, 136, 131, 155, -19, 133, 0, 0, 136, 131, 155, 114, 143, 0, 0,
                136, 131, 155, -44, 93, 0, 0, 136, 131, 155, -34, 83, 217, 0, 74, 152, 0, 94, 135, 217, 0, 74, 152, 0,
                80, 73, 217, 152, 68, 133, 6, 74, 44, 0, 0, 136, 131, 155, 139, 150, 0, 0, 136, 131, 155, -50, 118, 0,
                0, 136, 131, 155, -40, 108, 0, 0, 136, 131, 155, -80, 152, 162, 255, 55, 63, 74, 121, 88, 0, 255, 114,
                63, 177, 67, 79, 117, 263, 35, 44, 139, 147, 142, 0, 0, 136, 131, 155, 90, 123, 0, 0, 136, 131, 155,
                -100, 153, 0, 0, 136, 131, 155, 80, 113, 0, 0, 136, 131, 155, 120, 152, 162, 255, 55, 63, 74, 0, 88, 0,
                255, 114, 63, 177, 0, 79, 117, 263, 35, 44, 139, 0, 142, 42, 0, 32, 21, 0, 72, 49, 42, 21, 32, 21, 0,
                72, 50, 74, 0, 32, 21, 0, 72, 111, 74, 21, 32, 21, 0, 72, 110, 0, 0, 21, 32, 85, 1, 86, 21, 0, 21, 32,
                64, 0, 86, 0, 0, 21, 32, 85, 154, 86, 21, 0, 21, 32, 64, 155, 86, 42, 0, 32, 21, 0, 72, 149, 42, 21, 32,
                21, 0, 72, 150, 120, 0, 20, 20, 0, 78, 150, 120, 20, 20, 20, 0, 78, 150, 60, 0, 20, 20, 0, 24, 92, 60,
                20, 20, 20, 0, 24, 92, 100, 0, 20, 20, 0, 131, 92, 100, 20, 20, 20, 0, 131, 92, 140, 0, 20, 20, 0, 78,
                128, 140, 20, 20, 20, 0, 78, 128, 80, 0, 20, 20, 0, 78, 92, 80, 20, 20, 20, 0, 78, 92, 160, 0, 20, 20,
                0, 29, 177, 160, 20, 20, 20, 0, 29, 177};
    }

    /**
     * Sets up per-instance menu state, loads the text tables, font, music and splash images, makes
     * the canvas current and only then starts the game thread, so the first paint finds the texts,
     * font and images the opening screens read.
     */
    public GameCanvas()
    {

        scrollOffset = 0;  
        // Pixels per frame for the intro slides: 44 crosses the 176-pixel width in four frames.
        stepSize = 44;    
        introPhase = 0;  
        pauseMenuLabels = new String[]{
            "В игру", "Звук", "Помощь", "Гл. меню", "Выход"
        };
        menuCursor = 0;  
        suffix = ""; 
        leftArrowAnim = 0;  
        rightArrowAnim = 0;  
        pageIndex = 0;     
        slideY = 8; 
        flashMode = 0;
        frameCounter = 0; 
        menuIndex = 0;     
        animTick = 0;     
        gameMode = 0;  
        menuItems = new String[]{
            "Игра", "Настройка", "Помощь", "Об игре", "Выход"
        };
        helpPage = 0;
        dialogBreaks = new int[]{
            3, 7, 11, 15, 17, 19, 21, 23, 25, 27, 29
        };
        super.setFullScreenMode(true);
        helpText = loadTextLines("help");
        aboutText = loadTextLines("about");
        dialogLines = loadTextLines("dalog");
        personTexts = loadTextTable("PersomAbout");
        // Assigned before the thread starts because requestRepaint repaints through it.
        instance = this;
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Row pitch on every text screen derives from this height.
        lineHeight = font.getHeight();
        loadMusic("/s.mid");
        loadLogoImages();
        // At this point screen is 1 and gameMode 0, so the round reset also sets playerHealth to
        // 60.
        resetRound();
        Display.getDisplay(cMIDlet.instance).setCurrent(this);
        (new Thread(this)).start();
        return;
    }

    /**
     * Loads the fight images one stepIndex per paint while screen is 14. Step 0 clears the screen
     * and drops the menu images; steps 1 to 10 draw a Загрузка caption and a progress line along
     * the bottom row, then load their images; step 11 falls into the default branch, resets
     * stepIndex and opens training (13) in game mode 2 or the countdown (12) otherwise. A failed
     * load leaves that image null and the sequence still advances.
     */
    private void loadGameImages()
    {
        if(verifyCode3!=CheckTable.codes[3])
        {
            return;
        }
        if(stepIndex == 0)
        {
            clearScreen(0);  
            releaseImages();  
        } else
        if(stepIndex > 0)
        {
            drawText("Загрузка...", -1, 170, 0xff0000, 0xffffff, 0x14);
            // With stepIndex 5 the white part is 176 * 5 / 10 = 88 pixels over the full-width red
            // line.
            int barWidth = (screenWidth * stepIndex) / 10;
            graphics.setColor(0xff0000);
            graphics.drawLine(0, 219, screenWidth, 219);
            graphics.setColor(0xffffff);
            graphics.drawLine(0, 219, barWidth, 219);
            try
            {
                switch(stepIndex)
                {
                default:
                    stepIndex = 0;
                    if(gameMode == 2)
                    {
                        screen = 13;
                        return;
                    }
                    screen = 12;
                    return;
 
                // Steps 1 and 2 load nothing, so the progress line already shows before the first
                // image loads.
                case 1: 
                case 2: 
                    break;

                case 3: 
                    loseImage = Image.createImage("/shibai.png");
                    break;

                case 4: 
                    backgroundImage = Image.createImage("/background.png");
                    break;

                case 5: 
                    // Only the chosen opponent's sheet is loaded into its own slot; the other
                    // slots stay null after releaseImages.
                    if(selectedPerson == 0)
                    {
                        enemyImages[0] = Image.createImage("/enemy.png");
                    } else
                    if(selectedPerson == 1)
                    {
                        enemyImages[1] = Image.createImage("/enemy1.png");
                    } else
                    if(selectedPerson == 2)
                    {
                        enemyImages[2] = Image.createImage("/enemy2.png");
                    }
                    break;

                case 6: 
                    playerImage = Image.createImage("/player.png");
                    break;

                case 7: 
                    bloodImage = Image.createImage("/blood.png");
                    break;

                case 8: 
                    flashImage = Image.createImage("/flash.png");
                    numberImage = Image.createImage("/number.png");
                    mpImage = Image.createImage("/mp.png");
                    break;

                case 9: 
                    pointImage = Image.createImage("/point.png");
                    break;

                case 10:
                    frameImage = Image.createImage("/kuang.png");
                    head1Image = Image.createImage("/head1.png");
                    head2Image = Image.createImage("/head2.png");
                    break;
                }
            }
            catch(IOException ex) { }
        }
        // Incremented after the switch, including on step 0, which moves the loader from clearing
        // to loading; the default branch returns first, so its reset to 0 stays.
        stepIndex++;
    }

    /**
     * Loads the menu images one step per paint for screens 2, 15, 16 and 17: step 0 clears and
     * frees the splash and game images, steps 2 to 4 load, and step 5 reaches the default branch.
     * The loading screen number records where to go afterwards.
     */
    private void loadMenuImages()
    {
        if(verifyCode7!=CheckTable.codes[7])
        {
            return;
        }
        if(stepIndex == 0)
        {
            clearScreen(0);  
            releaseSplashImages();
            releaseImages();
        } else
        if(stepIndex > 0)
        {
            try
            {
                switch(stepIndex)
                {
                // Destinations: 15 goes to mode select (11), 16 to fighter selection (4), 17 to
                // the main menu (3), and 2, the load after the splash, to the intro (5).
                default:
                    stepIndex = 0;
                    if(screen == 15)
                    {
                        screen = 11;
                        return;
                    }
                    if(screen == 16)
                    {
                        screen = 4;
                        return;
                    }
                    if(screen == 17)
                    {
                        screen = 3;
                        return;
                    }
                    screen = 5;
                    return;

                case 1: 
                    break;

                case 2: 
                    menuBgImage = Image.createImage("/menu.png");
                    menuBarImage = Image.createImage("/menu3.png");
                    menuWordImage = Image.createImage("/menuword.png");
                    gunImage = Image.createImage("/gun.png");
                    selectPersonImage = Image.createImage("/selectperson.png");
                    break;

                case 3: 
                    cgImage = Image.createImage("/CG.png");
                    randomKeyImage = Image.createImage("/randomkey.png");
                    break;

                case 4: 
                    pointImage = Image.createImage("/point.png");
                    break;
                }
            }
            catch(IOException ex) { }
        }
        stepIndex++;
    }

    /**
     * Draws the main menu and handles its keys. For animTick 0 to 7 the background and title jump
     * between vertical offsets as a short entry bounce; from 8 the layout is steady, the current
     * label is drawn on the bar and keys act. Mask 0x404 and 0x900 step menuIndex with wraparound
     * over the five items, and either confirm mask opens the chosen screen.
     */
    private void drawMainMenu()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Frames 0-1 and 4-5 use offset 2/6, frames 2-3 and 6-7 offset -2/2, and frame 8 onward
        // the rest position 0/4.
        if(animTick < 2)
        {
            graphics.drawImage(menuBgImage, 0, 2, 0x14);
            graphics.drawImage(menuBarImage, 88, 174, 0x11);
            graphics.drawImage(menuWordImage, 88, 6, 0x11);
        } else
        if(animTick < 4)
        {
            graphics.drawImage(menuBgImage, 0, -2, 0x14);
            graphics.drawImage(menuBarImage, 88, 174, 0x11);
            graphics.drawImage(menuWordImage, 88, 2, 0x11);
        } else
        if(animTick < 6)
        {
            graphics.drawImage(menuBgImage, 0, 2, 0x14);
            graphics.drawImage(menuBarImage, 88, 174, 0x11);
            graphics.drawImage(menuWordImage, 88, 6, 0x11);
        } else
        {
            if(animTick >= 8)
            {
                graphics.drawImage(menuBgImage, 0, 0, 0x14);
                graphics.drawImage(menuBarImage, 88, 174, 0x11);
                graphics.drawImage(menuWordImage, 88, 4, 0x11);
                drawText(menuItems[menuIndex], -1, 178, 0, 0xffffff, 0x14);
                if((pressedKeys & 0x404) != 0)
                {
                    menuIndex--;
                    if(menuIndex < 0)
                    {
                        menuIndex = 4;
                    }
                }
                if((pressedKeys & 0x900) != 0)
                {
                    menuIndex++;
                    if(menuIndex > 4)
                    {
                        menuIndex = 0;
                    }
                }
                // 0x4020 comes from key code -5 or KEY_NUM5 and 0x8000 from key code -6 in
                // keyToMask; both confirm.
                if((pressedKeys & 0x4020) != 0 || (pressedKeys & 0x8000) != 0)
                {
                    switch(menuIndex)
                    {
                    // Starting a game resets the round, selects the first fighter and opens mode
                    // select with mode 2 preselected.
                    case 0:
                        resetRound();
                        selectedPerson = 0;
                        screen = 11;
                        gameMode = 2;
                        break;

                    case 1:
                        screen = 10;
                        break;

                    case 2:
                        // Help and About store this screen so drawPagedList's back key returns
                        // here.
                        returnScreen = screen;
                        screen = 8;
                        break;

                    case 3:
                        returnScreen = screen;
                        screen = 9;
                        break;

                    case 4:
                        // Screen 0 ends the run loop, which then destroys the MIDlet.
                        screen = 0;
                        break;
                    }
                }
                return;
            }
            graphics.drawImage(menuBgImage, 0, -2, 0x14);
            graphics.drawImage(menuBarImage, 88, 174, 0x11);
            graphics.drawImage(menuWordImage, 88, 2, 0x11);
        }
        animTick++;
    }

    /**
     * Shows the sound state. Mask 0x8000 toggles it and stops any playing track, and mask 0x10000
     * (key code -7) returns to the main menu; this screen does not start music when sound is
     * switched on.
     */
    private void drawSoundSettings()
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        clearScreen(0);
        graphics.setColor(0xffffff);
        String soundText = (new StringBuffer()).append("Звук").append(soundEnabled ? " включен" : " выключен").toString();
        graphics.drawString(soundText, screenWidth / 2, 100, 0x11);
        drawSoftKeys("Изменить", "Назад");
        if((pressedKeys & 0x10000) != 0)
        {
            screen = 3;
        }
        if((pressedKeys & 0x8000) != 0)
        {
            soundEnabled = !soundEnabled;
            stopAllPlayers();
        }
    }

    /**
     * Draws the frozen battle scene and a centred black box with the five pause entries,
     * highlighting menuCursor. Back resumes the fight; confirm runs the highlighted entry: resume,
     * toggle sound, help, main menu through the menu loader (17), or exit.
     */
    private void drawPauseMenu()
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        drawBackground(shakeX, shakeY);
        pageCache.render();  
        // Cleared every frame and set to this screen just before help opens, so help started from
        // here returns to the pause menu.
        returnScreen = 0;  
        // The box is one row taller than the items: with lineHeight 14 and five labels it is 16 *
        // 6 = 96 pixels high from y 62, while the items start at (220 - 80) / 2 = 70.
        graphics.setClip(0, (screenHeight - (lineHeight + 2) * (pauseMenuLabels.length + 1)) >> 1, screenWidth, (lineHeight + 2) * (pauseMenuLabels.length + 1));
        graphics.setColor(0);
        graphics.fillRect(0, (screenHeight - (lineHeight + 2) * (pauseMenuLabels.length + 1)) >> 1, screenWidth, (lineHeight + 2) * (pauseMenuLabels.length + 1));
        for(int itemIndex = 0; itemIndex < pauseMenuLabels.length; itemIndex++)
        {
            // Only entry 1 gets the sound state appended; the others get an empty suffix.
            suffix = itemIndex != 1 ? "" : soundEnabled ? " включен" : " выключен";
            if(menuCursor == itemIndex)
            {
                drawText((new StringBuffer()).append(pauseMenuLabels[itemIndex]).append(suffix).toString(), -1, ((screenHeight - (lineHeight + 2) * pauseMenuLabels.length) >> 1) + itemIndex * (lineHeight + 2), 0x7797ff, 7285, 0x14);
            } else
            {
                drawText((new StringBuffer()).append(pauseMenuLabels[itemIndex]).append(suffix).toString(), -1, ((screenHeight - (lineHeight + 2) * pauseMenuLabels.length) >> 1) + itemIndex * (lineHeight + 2), 0, 0xffffff, 0x14);
            }
        }

        if(isUpPressed())
        {
            returnScreen = screen;
            menuCursor--;
            if(menuCursor < 0)
            {
                menuCursor = pauseMenuLabels.length - 1;
            }
        }
        if(isDownPressed())
        {
            returnScreen = screen;
            menuCursor++;
            if(menuCursor > pauseMenuLabels.length - 1)
            {
                menuCursor = 0;
            }
        }
        if((pressedKeys & 0x10000) != 0)
        {
            screen = 6;  
        }
        if((pressedKeys & 0x4020) != 0 || (pressedKeys & 0x8000) != 0)
        {
            switch(menuCursor)
            {
            case 0:
                screen = 6;
                break;

            case 1:
                returnScreen = screen;
                soundEnabled = !soundEnabled;
                stopAllPlayers();
                break;

            case 2:
                returnScreen = screen;
                screen = 8;
                break;

            case 3:
                screen = 17;
                break;

            case 4:
                screen = 0;
                break;
            }
        }
    }

    /**
     * Fighter selection and description. Clips cut fixed cells from the shared sheets: the
     * portrait is a 113-pixel column of selectPersonImage chosen by selectedPerson, the stat panel
     * a 61-pixel band of cgImage. Four coloured bars with per-fighter widths follow, then three
     * description lines for pageIndex. Changing fighter or going back works only in game mode 0;
     * paging and confirm work in every mode, and confirm opens the game image loader (14).
     */
    private void drawSelectPerson()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        }
        clearScreen(0);
        graphics.setClip(32, 0, 113, 78);
        // With selectedPerson 1 the sheet is drawn at x = 32 - 113 = -81, so its second 113-pixel
        // column fills the clip at x 32.
        graphics.drawImage(selectPersonImage, 32 - 113 * selectedPerson, 0, 0x14);
        graphics.setClip(0, 77, screenWidth, 61);
        graphics.drawImage(cgImage, 0, 77 - selectedPerson * 61, 0x14);
        graphics.setClip(2, 79, screenWidth, 61);
        graphics.drawImage(cgImage, 2, -174, 0x14);
        graphics.setClip(0, 139, screenWidth, 69);
        graphics.drawImage(cgImage, 0, -44, 0x14);
        // scrollOffset++ % 2 moves the gun one pixel down on every other frame.
        graphics.drawImage(gunImage, 64, 201 + scrollOffset++ % 2, 0x14);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if(selectedPerson == 0)
        {
            graphics.setColor(0xffea00);
            graphics.fillRect(29, 87, 42, 2);
            graphics.setColor(0xc100b6);
            graphics.fillRect(29, 100, 58, 2);
            graphics.setColor(0xff0000);
            graphics.fillRect(29, 113, 46, 2);
            graphics.setColor(0x36ff00);
            graphics.fillRect(29, 126, 14, 2);
        } else
        if(selectedPerson == 1)
        {
            graphics.setColor(0xffea00);
            graphics.fillRect(29, 87, 30, 2);
            graphics.setColor(0xc100b6);
            graphics.fillRect(29, 100, 31, 2);
            graphics.setColor(0xff0000);
            graphics.fillRect(29, 113, 40, 2);
            graphics.setColor(0x36ff00);
            graphics.fillRect(29, 126, 42, 2);
        } else
        if(selectedPerson == 2)
        {
            graphics.setColor(0xffea00);
            graphics.fillRect(29, 87, 55, 2);
            graphics.setColor(0xc100b6);
            graphics.fillRect(29, 100, 42, 2);
            graphics.setColor(0xff0000);
            graphics.fillRect(29, 113, 38, 2);
            graphics.setColor(0x36ff00);
            graphics.fillRect(29, 126, 11, 2);
        }
        graphics.setColor(0);
        graphics.setFont(font);
        for(int lineIdx = 0; lineIdx < 3; lineIdx++)
        {
            // Page p shows entries 3p, 3p + 1 and 3p + 2 of the fighter's text row.
            graphics.drawString(personTexts[selectedPerson][lineIdx + pageIndex * 3], 6, 144 + lineIdx * (lineHeight + 2), 0x14);
        }

        if(gameMode == 0)
        {
            graphics.setClip(1, 23, 21, 32);
            graphics.drawImage(pointImage, 1 - leftArrowAnim * 21, 23, 0x14);
            graphics.setClip(155, 23, 21, 32);
            // The right arrow reuses pointImage mirrored with DirectGraphics' horizontal flip
            // (8192); rightArrowAnim shifts it by one 21-pixel cell for a frame after a press.
            directGraphics.drawImage(pointImage, 70 + rightArrowAnim * 21, 23, 0x14, 8192);
            if(leftArrowAnim > 0)
            {
                leftArrowAnim--;
            }
            if(rightArrowAnim > 0)
            {
                rightArrowAnim--;
            }
            if((pressedKeys & 0x1010) != 0)
            {
                selectedPerson--;
                leftArrowAnim = 1;
                if(selectedPerson < 0)
                {
                    selectedPerson = 2;
                }
                pageIndex = 0;
            }
            if((pressedKeys & 0x2040) != 0)
            {
                selectedPerson++;
                rightArrowAnim = 1;
                if(selectedPerson > 2)
                {
                    selectedPerson = 0;
                }
                pageIndex = 0;
            }
            if((pressedKeys & 0x10000) != 0)
            {
                scrollOffset = 0;
                screen = 3;
                pageIndex = 0;
            }
        }
        if((pressedKeys & 0x404) != 0 && pageIndex > 0)
        {
            pageIndex--;
        }
        // The last page index is length / 3 - 1, so a row of 9 lines allows pages 0 to 2.
        if((pressedKeys & 0x900) != 0 && pageIndex < personTexts[selectedPerson].length / 3 - 1)
        {
            pageIndex++;
        }
        if((pressedKeys & 0x4020) != 0 || (pressedKeys & 0x8000) != 0)
        {
            scrollOffset = 0;
            screen = 14;
            pageIndex = 0;
        }
    }

    /**
     * Mode select on the menu background: shows the label for gameMode, cycles it over 0 to 2 with
     * masks 0x404 and 0x900, and on confirm opens fighter selection.
     */
    private void drawModeSelect()
    {
        if(verifyCode5!=CheckTable.codes[5])
        {
            return;
        }
        clearScreen(0);
        graphics.drawImage(menuBgImage, 0, 0, 0x14);
        graphics.drawImage(menuBarImage, 88, 174, 0x11);
        graphics.drawImage(menuWordImage, 88, 4, 0x11);
        if(gameMode == 0)
        {
            drawText("Поединок", -1, 178, 0, 0xffffff, 0x14);
        } else
        if(gameMode == 1)
        {
            drawText("Турнир", -1, 178, 0, 0xffffff, 0x14);
        } else
        if(gameMode == 2)
        {
            drawText("Тренировка", -1, 178, 0, 0xffffff, 0x14);
        }
        if((pressedKeys & 0x404) != 0)
        {
            gameMode--;
            if(gameMode < 0)
            {
                gameMode = 2;
            }
        }
        if((pressedKeys & 0x900) != 0)
        {
            gameMode++;
            if(gameMode > 2)
            {
                gameMode = 0;
            }
        }
        if((pressedKeys & 0x4020) != 0 || (pressedKeys & 0x8000) != 0)
        {
            switch(gameMode)
            {
            default:
                break;

            case 2:
                screen = 4;
                break;

            case 0:
                screen = 4;
                break;

            // Mode 1 starts from the first fighter, because the selection screen only lets mode 0
            // change it and the ending advances it after each win.
            case 1:
                selectedPerson = 0;
                screen = 4;
                break;
            }
        }
    }

    /**
     * Returns true once every duration calls and false otherwise. With duration 3, calls one and
     * two return false and the third returns true and resets frameCounter. The counter is shared,
     * so only one timed sequence should poll it at a time.
     */
    private boolean tickDelay(int duration)
    {
        if(verifyCode0!=CheckTable.codes[0])
        {
            return false;
        }
        frameCounter++;
        if(frameCounter >= duration)
        {
            frameCounter = 0;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Advances both shake timers by one frame unless a dialog is open. From 6, even timer values
     * move the offset by -4 and odd ones by +4: 6 to 1 give -4, +4, -4, +4, -4, +4, a net of zero.
     * At 0 the offset is forced to 0 and the timer drops to -1, where it stays idle.
     */
    private static void updateShake()
    {
        if(verifyCode5!=CheckTable.codes[5])
        {
            return;
        }
        if(dialogActive)
        {
            return;
        }
        if(shakeYTimer >= 0)
        {
            if(shakeYTimer == 0)
            {
                shakeY = 0;
            } else
            {
                shakeY += shakeYTimer % 2 != 1 ? -4 : 4;
            }
            shakeYTimer--;
        }
        if(shakeXTimer >= 0)
        {
            if(shakeXTimer == 0)
            {
                shakeX = 0;
            } else
            {
                shakeX += shakeXTimer % 2 != 1 ? -4 : 4;
            }
            shakeXTimer--;
        }
    }

    /**
     * Sets the clip on the shared Graphics.
     */
    private static final void setClipRect(int x, int y, int width, int height)
    {
        if(verifyCode5!=CheckTable.codes[5])
        {
            return;
        } else
        {
            graphics.setClip(x, y, width, height);
            return;
        }
    }

    /**
     * Fills the whole 176 x 220 screen with the colour and leaves the clip at full screen.
     */
    private static void clearScreen(int color)
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        }
        graphics.setColor(color);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Maps a key code to one bit so keys combine in an int. Screens test pairs: 0x404 is key code
     * -1 or KEY_NUM2, 0x900 is -2 or KEY_NUM8, 0x1010 is -3 or KEY_NUM4, 0x2040 is -4 or KEY_NUM6,
     * 0x4020 is -5 or KEY_NUM5. Unlisted codes give 0, so pressing one clears keys in keyPressed.
     */
    private static int keyToMask(int keyCode)
    {
        if(verifyCode7!=CheckTable.codes[7])
        {
            return 0;
        }
        switch(keyCode)
        {
        default:
            return 0;

        case -5:
            return 16384;

        case -4:
            return 8192;

        case -3:
            return 4096;

        case -2:
            return 2048;

        case -1:
            return 1024;

        case KEY_NUM0:
            return 1;

        case KEY_NUM1:
            return 2;

        case KEY_NUM2:
            return 4;

        case KEY_NUM3:
            return 8;

        case KEY_NUM4:
            return 16;

        case KEY_NUM5:
            return 32;

        case KEY_NUM6:
            return 64;

        case KEY_NUM7:
            return 128;

        case KEY_NUM8:
            return 256;

        case KEY_NUM9:
            return 512;

        case -7:
            return 65536;

        case -6:
            return 32768;

        case KEY_POUND:
            return 524288;

        case KEY_STAR:
            return 262144;
        }
    }

    /**
     * When the canvas is hidden, music stops, the run loop idles, and a fight in progress switches
     * to the pause menu so it does not resume running on its own.
     */
    protected final void hideNotify()
    {
        if(verifyCode0!=CheckTable.codes[0])
        {
            return;
        }
        stopAllPlayers();
        backgrounded = true;
        suspended = true;
        if(screen == 6)
        {
            screen = 7;
        }
    }

    /**
     * One battle frame: counts blowCooldown down, draws the shaken background, lets the enemy
     * controller place its sprites, renders the page cache, advances the shake, then draws the HUD
     * and any flash. Mask 0x8000 opens the pause menu. Once endPhase is set, only the result
     * sequence is drawn.
     */
    private void drawBattle()
    {
        if(verifyCode7!=CheckTable.codes[7])
        {
            return;
        }
        clearScreen(0);  
        if(endPhase != 0)
        {

            drawEnding();  
            return;
        }
        if(blowCooldown > 0)
        {
            blowCooldown--;  
        }
        drawBackground(shakeX, shakeY);
        enemy.applySprites();
        pageCache.render(); 
        updateShake();  
        drawHud();
        drawFlash(); 
        if((pressedKeys & 0x8000) != 0)
        {
            screen = 7;  
        }
        // Checked again after the draw calls because this frame may have set endPhase; the fight
        // images are then freed, and drawEnding reloads the result images it needs.
        if(endPhase != 0)
        {
            releaseImages();  
        }
    }

    /**
     * Splash sequence driven by stepIndex, one step per frame on white: steps 0 to 11 show the box
     * image and 12 to 24 the logo, then drawKingFrame stages 0 to 10 each last three frames
     * through tickDelay(3). At 36 it resets the counter, switches to the menu loader (2) and
     * starts track 1, which loadMusic set to loop.
     */
    private void drawSplash()
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        clearScreen(0xffffff);  
        if(stepIndex < 12)
        {
            graphics.drawImage(boxImage, (screenWidth - boxImage.getWidth()) / 2, (screenHeight - boxImage.getHeight()) / 2, 20);
            stepIndex++;  
            return;
        }
        if(stepIndex < 25)
        {
            graphics.drawImage(logoImage, (screenWidth - logoImage.getWidth()) / 2, (screenHeight - logoImage.getHeight()) / 2, 20);
            stepIndex++;  
            return;
        }
        if(stepIndex < 36)
        {

            drawKingFrame(stepIndex - 25);  
            if(tickDelay(3))
            {
                stepIndex++;  
            }
            return;
        } else
        {
            stepIndex = 0;  
            screen = 2;  
            playMusic(1);  
            return;
        }
    }

    /**
     * Loads the splash images at construction; an IOException stops the remaining loads and leaves
     * those images null.
     */
    private void loadLogoImages()
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        try
        {
            kingImage = Image.createImage("/king86.png");  
            boxImage = Image.createImage("/box.png");  
            logoImage = Image.createImage("/logo.png");  
            shibai2Image = Image.createImage("/shibai2.png");  
        }
        catch(IOException ex) { }
    }

    /**
     * Reads four tracks back to back from one resource. For each index the first value of its
     * trackInfo pair is the byte count to read and the second picks the MIME type; each track gets
     * its own in-memory stream and a realized Player. Any exception ends the loop and is printed,
     * leaving later slots null, which playMusic and stopAllPlayers skip.
     */
    private static void loadMusic(String path)
    {
        if(verifyCode1!=CheckTable.codes[1])
        {
            return;
        }
        try
        {
            DataInputStream inputStream = new DataInputStream("a".getClass().getResourceAsStream(path));
            for(int trackIdx = 0; trackIdx < players.length; trackIdx++)
            {
                // trackIdx << 1 is the length entry of the pair; trackIdx * 2 + 1 below is its
                // type entry.
                int trackLength = trackInfo[trackIdx << 1];
                trackData[trackIdx] = new byte[trackLength];
                inputStream.readFully(trackData[trackIdx], 0, trackLength);
                if(trackData[trackIdx] != null)
                {
                    musicStreams[trackIdx] = new ByteArrayInputStream(trackData[trackIdx]);
                    trackTypes[trackIdx] = (byte) trackInfo[trackIdx * 2 + 1];
                    players[trackIdx] = Manager.createPlayer(musicStreams[trackIdx], mimeTypes[trackTypes[trackIdx]]);
                    players[trackIdx].realize();
                    // Track 1, started after the splash, repeats indefinitely; the others play
                    // once per start.
                    if(trackIdx == 1)
                    {
                        players[trackIdx].setLoopCount(-1);
                    }
                }
            }
            inputStream.close();

            System.gc();  
        }
        catch(Exception playerException)
        {
            playerException.printStackTrace();
        }
    }

    /**
     * True if any non-null player is in the STARTED state.
     */
    private static boolean isAnyPlayerPlaying()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return false;
        }
        for(int playerIdx = 0; playerIdx < players.length; playerIdx++)
        {
            if(players[playerIdx] != null && players[playerIdx].getState() == Player.STARTED)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * True on the frame where key code -2 or KEY_NUM8 went down.
     */
    private static boolean isDownPressed()
    {
        if(verifyCode5!=CheckTable.codes[5])
        {
            return false;
        }
        if((pressedKeys & 0x900) != 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Replaces the held mask with this key's single bit, so only the latest key counts as held;
     * ignored while keyLock is positive. Runs on the event thread and is synchronized with the run
     * loop's mask update.
     */
    public final synchronized void keyPressed(int keyCode)
    {
        if(verifyCode3!=CheckTable.codes[3])
        {
            return;
        }
        if(keyLock > 0)
        {
            return;
        } else
        {
            keys = keyToMask(keyCode);
            return;
        }
    }

    /**
     * If paint has already seen the key (its bit is in prevKeys) the bit is cleared at once.
     * Otherwise the release waits in releasedKeys so the next paint still reports the press; run
     * clears it afterwards. A tap shorter than a frame thus sets keys and releasedKeys, paint
     * shows it in pressedKeys once, and the next run pass removes it.
     */
    public final synchronized void keyReleased(int keyCode)
    {
        if(verifyCode7!=CheckTable.codes[7])
        {
            return;
        }
        int mask = keyToMask(keyCode);
        if((prevKeys & mask) != 0)
        {
            keys &= ~mask;
            return;
        } else
        {
            releasedKeys |= mask;
            return;
        }
    }

    /**
     * Auto-repeat sets the held mask the same way as a press; since the mask for a key already
     * seen does not change, paint reports no new press for repeats.
     */
    public final synchronized void keyRepeated(int keyCode)
    {
        if(verifyCode4!=CheckTable.codes[4])
        {
            return;
        }
        if(keyLock > 0)
        {
            return;
        } else
        {
            keys = keyToMask(keyCode);
            return;
        }
    }

    /**
     * True on the frame where key code -1 or KEY_NUM2 went down.
     */
    private static boolean isUpPressed()
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return false;
        }
        if((pressedKeys & 0x404) != 0)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Reads /name.dat as a big-endian short line count followed by that many DataInput UTF
     * strings; any failure, including a missing resource, returns null.
     */
    private static String[] loadTextLines(String name)
    {
        if(verifyCode4!=CheckTable.codes[4])
        {
            return null;
        }
        try
        {
            DataInputStream dataInput = new DataInputStream("s".getClass().getResourceAsStream((new StringBuffer()).append("/").append(name).append(".dat").toString()));
            short totalLines = dataInput.readShort();
            String[] textArray = new String[totalLines];
            for(int i = 0; i < totalLines; i++)
            {
                textArray[i] = dataInput.readUTF();
            }

            dataInput.close();
            return textArray;
        }
        catch(Exception exception)
        {
            return null;
        }
    }

    /**
     * Reads /name.dat as a short group count, then per group a short entry count and that many UTF
     * strings, giving a ragged table; on failure it prints a message and returns null.
     */
    private static String[][] loadTextTable(String name)
    {
        if(verifyCode4!=CheckTable.codes[4])
        {
            return null;
        }
        try
        {
            DataInputStream dataInput = new DataInputStream("s".getClass().getResourceAsStream((new StringBuffer()).append("/").append(name).append(".dat").toString()));
            short groupCount = dataInput.readShort();  
            String[][] textTable = new String[groupCount][];
            for(int group = 0; group < groupCount; group++)
            {
                short entryCount = dataInput.readShort();  
                textTable[group] = new String[entryCount];
                for(int entry = 0; entry < entryCount; entry++)
                {
                    textTable[group][entry] = dataInput.readUTF();
                }

            }

            dataInput.close();
            return textTable;
        }
        catch(Exception exception)
        {
            System.out.println("ero");
        }
        return null;
    }

    /**
     * Resets shake, the page cache, the enemy controller, the pause cursor and opponent health to
     * 60 between fights and when training ends. Unlike resetRound it keeps playerHealth,
     * trainingStep and the flash state, empties the gauge and sets enemy.lastChoice to -1, a value
     * no trainingStep of 0 or more equals.
     */
    private void resetBattle()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        } else
        {
            shakeX = 0;  
            shakeY = 0;  
            shakeXTimer = 0;  
            shakeYTimer = 0;  
            PageCache.state = 0;  
            PageCache.subStep = 0;  
            enemy.state = 0;  
            enemy.phaseTimer = 0;  
            enemy.subPhase = 0;  
            enemy.lastChoice = -1;  
            menuCursor = 0;  
            seriesBlows = 0;  
            enemyHealth = 60;  
            blinkOn = false;  
            gaugeDraining = false;  
            gaugeWidth = 0;  
            seriesBlows = 0;  
            endPhase = 0;  
            slideY = 8;  
            enemy.animFrame = 0;  
            enemy.hasQueued = false;
            return;
        }
    }

    /**
     * Full round reset used at construction, when a game starts and by the countdown. Player
     * health returns to 60 only in game mode 0 or when called on the main menu (3), so a run
     * through several opponents keeps its damage. The gauge is set full at 74, though
     * drawCountdown empties it right after.
     */
    private void resetRound()
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        shakeX = 0;
        shakeY = 0;
        shakeXTimer = 0;
        shakeYTimer = 0;
        PageCache.state = 0;
        PageCache.subStep = 0;
        enemy.state = 0;
        enemy.subPhase = 0;
        enemy.phaseTimer = 0;
        enemy.animFrame = 0;
        enemy.hasQueued = false;
        menuCursor = 0;
        seriesBlows = 0;
        if(gameMode == 0 || screen == 3)
        {
            playerHealth = 60;
        }
        enemyHealth = 60;
        blinkOn = false;
        gaugeDraining = false;
        gaugeWidth = 74;
        seriesBlows = 0;
        endPhase = 0;
        slideY = 8;
        trainingStep = 0;
        flashMode = 0;
        flashActive = false;
        return;
    }

    /**
     * Per-frame entry point, reached through serviceRepaints from run. It derives pressedKeys
     * first, stores the Graphics and its DirectGraphics wrapper for the static helpers, resets the
     * clip and dispatches on screen.
     */
    protected final void paint(Graphics g)
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        // Edge detection: prevKeys 0 and keys 0x20 give 0x20 for this frame; on later frames with
        // the key still held, prevKeys also has 0x20 and the result is 0.
        pressedKeys = ~prevKeys & keys;  
        prevKeys = keys;  
        graphics = g;  
        directGraphics = DirectUtils.getDirectGraphics(graphics);  
        graphics.setClip(0, 0, screenWidth, screenHeight);  
        
        switch(screen)
        {
        default:
            // Unlisted screens, including 0 while the loop is ending, draw nothing.
            return;

        case 1:
            drawSplash();  
            return;

        case 2:
        case 15: 
        case 16: 
        case 17: 
            loadMenuImages();  
            return;

        case 3:
            drawMainMenu();
            return;

        case 4:
            drawSelectPerson();
            return;

        case 5:
            drawIntro();
            return;

        case 6:
            drawBattle();
            return;

        case 7:
            drawPauseMenu();
            return;

        case 8:
            drawPagedList(helpText, screenWidth / 2, 2);
            return;

        case 9:
            drawPagedList(aboutText, screenWidth / 2, 2);
            return;

        case 10:
            drawSoundSettings();
            return;

        case 11:
            drawModeSelect();
            return;

        case 12:
            drawCountdown();
            return;

        case 13:
            drawTraining();
            return;

        case 14:
            loadGameImages();
            break;
        }
    }

    /**
     * Starts the track unless sound is off, the index is out of range, the canvas is in the
     * background or some track is already playing; callers that switch tracks stop the others
     * first, as drawIntro does. Player exceptions are printed and ignored.
     */
    public static void playMusic(int trackIdx)
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        if(!soundEnabled || trackIdx < 0 || backgrounded || trackIdx >= players.length)
        {
            return;
        }
        if(isAnyPlayerPlaying())
        {
            return;
        }
        stopAllPlayers();
        try
        {
            if(players[trackIdx] != null)
            {
                players[trackIdx].realize();
                players[trackIdx].prefetch();
                players[trackIdx].start();
            }
        }
        catch(Exception playerException)
        {
            playerException.printStackTrace();
        }
    }

    /**
     * Clears the current Displayable on the MIDlet's display.
     */
    public static void releaseDisplay()
    {
        if(verifyCode3!=CheckTable.codes[3])
        {
            return;
        }
        Display.getDisplay(cMIDlet.instance).setCurrent(null);
    }

    /**
     * Pre-fight countdown over the live battle scene. Step 0 clears, frees the splash images and
     * resets the round with an empty gauge. Later steps draw the full scene plus a 26 x 32 cell of
     * loseImage chosen by shift, then the Бокс text; step 50 starts the fight on screen 6.
     */
    private void drawCountdown()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        }
        if(stepIndex == 0)
        {
            clearScreen(0);
            releaseSplashImages();
            resetRound();
            gaugeWidth = 0;
        } else
        if(stepIndex > 0)
        {
            drawBackground(shakeX, shakeY);
            enemy.applySprites();
            pageCache.render();
            updateShake();
            drawHud();
            // Steps 1 to 4 show cell 8, 5 to 9 cell 7, down to 40 to 44 for cell 0; from 45 shift
            // is negative and the text replaces the image.
            int shift = 8 - stepIndex / 5;
            if(shift >= 0)
            {
                graphics.setClip((screenWidth - 26) >> 1, (screenHeight - 32) >> 1, 26, 32);
                graphics.drawImage(loseImage, ((screenWidth - 26) >> 1) - 26 * shift, (screenHeight - 32) >> 1, 20);
            } else
            {
                drawText("Бокс!", -1, screenHeight >> 1, 0xff0000, 0xffffff, 20);
            }
            switch(stepIndex)
            {
            default:
                break;

            case 50: 
                stepIndex = 0;
                screen = 6;  
                return;
            }
        }
        stepIndex++;
    }

    /**
     * Draws labels on the bottom text row, the left one 3 pixels in and the right one
     * right-aligned 2 pixels from the edge; a null label is skipped.
     */
    private static void drawSoftKeys(String leftLabel, String rightLabel)
    {
        if(verifyCode0!=CheckTable.codes[0])
        {
            return;
        }
        if(leftLabel != null)
        {
            drawText(leftLabel, 3, screenHeight - lineHeight, 0, 0xffffff, 0x14);
        }
        if(rightLabel != null)
        {
            drawText(rightLabel, (screenWidth - font.stringWidth(rightLabel)) - 2, screenHeight - lineHeight, 0, 0xffffff, 0x14);
        }
    }

    /**
     * Draws text in fgColor over a one-pixel outline in shadowColor drawn at four offsets; a
     * negative shadowColor skips the outline. x = -1 centres the text: a 100-pixel string starts
     * at (176 - 100) / 2 = 38. Centring assumes a left anchor, and every caller passes TOP|LEFT
     * (20).
     */
    private static void drawText(String text, int x, int y, int fgColor, int shadowColor, int anchor)
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        if(x == -1)
        {
            x = (screenWidth - font.stringWidth(text)) / 2;
        }
        graphics.setFont(font);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        if(shadowColor >= 0)
        {
            graphics.setColor(shadowColor);
            graphics.drawString(text, x + 1, y, anchor);
            graphics.drawString(text, x - 1, y, anchor);
            graphics.drawString(text, x, y + 1, anchor);
            graphics.drawString(text, x, y - 1, anchor);
        }
        graphics.setColor(fgColor);
        graphics.drawString(text, x, y, anchor);
    }

    /**
     * repaint followed by serviceRepaints makes the pending paint finish before run continues, so
     * frame logic runs inside the loop pass.
     */
    private static void requestRepaint()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        }
        instance.repaint();
        instance.serviceRepaints();
    }

    /**
     * Drops every menu and game image reference, including the opponent slots, then asks for
     * garbage collection; splash images are freed by releaseSplashImages.
     */
    private void releaseImages()
    {
        if(verifyCode1!=CheckTable.codes[1])
        {
            return;
        }
        menuBgImage = null;
        menuBarImage = null;
        menuWordImage = null;
        gunImage = null;
        selectPersonImage = null;
        cgImage = null;
        randomKeyImage = null;
        backgroundImage = null;
        enemyImages[0] = null;
        enemyImages[1] = null;
        enemyImages[2] = null;
        playerImage = null;
        bloodImage = null;
        flashImage = null;
        numberImage = null;
        mpImage = null;
        pointImage = null;
        loseImage = null;
        shibai2Image = null;
        shengliImage = null;
        frameImage = null;
        head1Image = null;
        head2Image = null;
        System.gc();
    }

    /**
     * Drops the splash images, which only the splash sequence draws, and asks for garbage
     * collection.
     */
    private static void releaseSplashImages()
    {
        if(verifyCode7!=CheckTable.codes[7])
        {
            return;
        } else
        {
            kingImage = null;
            boxImage = null;
            logoImage = null;
            System.gc();
            return;
        }
    }

    /**
     * Game loop on its own thread until screen becomes 0, then destroys the MIDlet. Each pass
     * counts the cooldowns down, paints one frame synchronously, clears keys whose release paint
     * has now seen, and pads the pass to about 120 ms.
     */
    public final void run()
    {
        if(verifyCode3!=CheckTable.codes[3])
        {
            return;
        }

        while(screen != 0)
        {
            Thread.yield();
            // While hidden the loop only yields, so counters and screens stay frozen until
            // showNotify.
            if(suspended)
            {
                continue;
            }

            if(keyLock > 0)
            {
                keyLock--;
            }
            if(hitCooldown > 0)
            {
                hitCooldown--;
            }
            if(delayTicks > 0)
            {
                delayTicks--;
            }
            frameStart = System.currentTimeMillis();
            requestRepaint();
            synchronized(this)
            {
                // Releases of keys this paint saw are removed from keys; releases of keys paint
                // has not seen stay pending for the next pass.
                keys &= ~(releasedKeys & prevKeys);
                releasedKeys &= ~prevKeys;
            }
            if(backgrounded)
            {
                continue;
            }

            long elapsed;
            // 每帧约 120 毫秒
            do
            {
                Thread.yield();
            } while((elapsed = System.currentTimeMillis() - frameStart) < 120L && elapsed >= 0L);
        }

        cMIDlet.instance.destroyApp(true);
    }

    /**
     * Direction 0 starts a 6-frame horizontal shake only when the X offset is at rest; direction 1
     * restarts the vertical shake unconditionally; other values do nothing.
     */
    public static void triggerShake(int direction)
    {
        if(verifyCode0!=CheckTable.codes[0])
        {
            return;
        }
        switch(direction)
        {
        case 0:
            if(shakeX == 0)
            {
                shakeXTimer = 6;
            }
            break;

        case 1:
            shakeYTimer = 6;
            break;

        default:
            return;
        }
    }

    /**
     * Two-frame red flash: frame one draws lines every 2 pixels, frame two draws 8 nested
     * rectangles inset 0, 2, ..., 14 pixels; then flashActive is cleared.
     */
    private void drawFlash()
    {
        if(verifyCode4!=CheckTable.codes[4])
        {
            return;
        }
        if(!flashActive)
        {
            return;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0xff0000);
        if(flashMode == 0)
        {
            for(int yLine = 0; yLine < screenHeight; yLine += 2)
            {
                graphics.drawLine(0, yLine, screenWidth, yLine);
                // Vertical lines reuse the loop variable as x, so they stop at the screen width
                // while horizontal lines cover the full height.
                if(yLine < screenWidth)
                {
                    graphics.drawLine(yLine, 0, yLine, screenHeight);
                }
            }

        } else
        if(flashMode == 1)
        {
            for(int inset = 0; inset < 16; inset += 2)
            {
                graphics.drawRect(inset, inset, screenWidth - inset * 2, screenHeight - inset * 2);
            }

        }
        flashMode++;
        if(flashMode > 1)
        {
            flashMode = 0;
            flashActive = false;  
        }
    }

    /**
     * Intro in five phases. Phases 0 to 2 slide one 61-pixel band of cgImage into its slot, from
     * the left, right and left, then fill the slot white; with stepSize 44 offsets 44, 88 and 132
     * slide, 176 and 220 are white, and 264 moves on. Phase 3 holds all three bands for five
     * frames, and phase 4 shows the prompt until a key is held.
     */
    private void drawIntro()
    {
        if(verifyCode3!=CheckTable.codes[3])
        {
            return;
        }
        clearScreen(0);
        
        switch(introPhase)
        {
        case 0:
            scrollOffset += stepSize;
            graphics.setClip(0, 7, 176, 61);
            if(scrollOffset < 176)
            {
                graphics.drawImage(cgImage, scrollOffset - 176, 7, 0x14);
            } else
            if(scrollOffset <= 176 + stepSize)
            {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 7, 176, 61);
            } else
            {
                introPhase++;
                scrollOffset = 0;
                return;
            }
            return;

        case 1:
            graphics.setClip(0, 7, 176, 61);
            graphics.drawImage(cgImage, 0, 7, 0x14);
            scrollOffset += stepSize;
            graphics.setClip(0, 75, 176, 61);
            if(scrollOffset < 176)
            {
                graphics.drawImage(cgImage, 176 - scrollOffset, 14, 0x14);
            } else
            if(scrollOffset <= 176 + stepSize)
            {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 75, 176, 61);
            } else
            {
                introPhase++;
                scrollOffset = 0;
                return;
            }
            return;

        case 2:
            graphics.setClip(0, 7, 176, 61);
            graphics.drawImage(cgImage, 0, 7, 0x14);
            graphics.setClip(0, 75, 176, 61);
            // Drawn at y 14 inside a clip starting at 75, so rows 61 to 121 of cgImage appear: the
            // sheet stores the bands one below another.
            graphics.drawImage(cgImage, 0, 14, 0x14);
            scrollOffset += stepSize;
            graphics.setClip(0, 142, 176, 61);
            if(scrollOffset < 176)
            {
                graphics.drawImage(cgImage, scrollOffset - 176, 20, 0x14);
            } else
            if(scrollOffset <= 176 + stepSize)
            {
                graphics.setColor(0xffffff);
                graphics.fillRect(0, 142, 176, 61);
            } else
            {
                introPhase++;
                scrollOffset = 0;
                return;
            }
            return;

        case 3:
            graphics.setClip(0, 7, 176, 61);
            graphics.drawImage(cgImage, 0, 7, 0x14);
            graphics.setClip(0, 75, 176, 61);
            graphics.drawImage(cgImage, 0, 14, 0x14);
            graphics.setClip(0, 142, 176, 61);
            graphics.drawImage(cgImage, 0, 20, 0x14);
            scrollOffset++;
            if(scrollOffset > 5)
            {
                clearScreen(0xffffff);
                scrollOffset = 0;
                introPhase++;
                return;
            }
            break;

        case 4:
            graphics.setClip(0, 0, screenWidth, screenHeight);
            graphics.drawImage(menuBgImage, 0, 0, 0x14);
            graphics.setClip(0, 16, screenWidth, 52);
            graphics.drawImage(randomKeyImage, 88, 16, 0x11);
            scrollOffset++;
            // scrollOffset % 6 < 3 shows the blinking line for three frames out of six.
            if(scrollOffset % 6 < 3)
            {
                graphics.setClip(0, 186, screenWidth, 14);
                graphics.drawImage(randomKeyImage, 88, 134, 0x11);
            }
            // Tests held keys rather than new presses, so a key already down when this phase
            // starts also moves on.
            if(keys != 0)
            {
                clearScreen(0xffffff);
                screen = 3;  
                scrollOffset = 0;
                introPhase = 0;
                stopAllPlayers();
                playMusic(0);
            }
            break;
        }
    }

    /**
     * Draws a 60-pixel black band across the middle with the two lines starting at dialogPos. Mask
     * 0x4020 advances two lines; if the pair shown started at the current break minus one, the
     * block closes and dialogIndex moves to the next break.
     */
    private void drawDialog()
    {
        if(verifyCode1!=CheckTable.codes[1])
        {
            return;
        }
        setClipRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, (screenHeight - 60) >> 1, screenWidth, 60);
        graphics.setFont(font);
        String referenceText = "\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475\u5475";
        // The left edge comes from the width of referenceText, so both lines share a fixed margin
        // instead of being centred separately.
        int textX = (screenWidth - font.stringWidth(referenceText)) >> 1;
        // Centres two rows of lineHeight + 1 in the band starting at (220 - 60) / 2 = 80; with
        // lineHeight 14 the first row is at (60 - 30) / 2 + 80 = 95.
        int textY = ((60 - (lineHeight + 1 << 1)) >> 1) + ((screenHeight - 60) >> 1);
        graphics.setColor(0xffffff);
        graphics.drawString(dialogLines[dialogPos], textX, textY, 0x14);
        graphics.drawString(dialogLines[dialogPos + 1], textX, textY + lineHeight + 1, 0x14);
        if((pressedKeys & 0x4020) != 0)
        {
            if(dialogPos == dialogBreaks[dialogIndex] - 1)
            {
                dialogActive = false;
                dialogIndex++;
            }
            dialogPos += 2;
        }
    }

    /**
     * Result sequence chosen by endPhase. Loss: phase 1 steps through cells 8 to 0 of loseImage
     * over the shibai2 backdrop, one cell per six frames, then phase 2 drops a banner 10 pixels
     * per frame to y 123 and after 20 more frames restores player health and returns to the main
     * menu through 17. Win: phase 3 shows the shengli picture for 20 frames, phase 4 drops a
     * banner to y 122, then the battle resets.
     */
    private void drawEnding()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        }
        if(endPhase == 1)
        {
            // drawBattle frees the images when the result starts, so the loss images are reloaded
            // on the first frame here.
            if(loseImage == null)
            {
                try
                {
                    shibai2Image = Image.createImage("/shibai2.png");
                    loseImage = Image.createImage("/shibai.png");
                }
                catch(IOException ex) { }
            }
            graphics.drawImage(shibai2Image, 0, 0, 0x14);
            graphics.setClip((screenWidth - 26) >> 1, (screenHeight - 32) >> 1, 26, 32);
            graphics.drawImage(loseImage, ((screenWidth - 26) >> 1) - 26 * slideY, (screenHeight - 32) >> 1, 0x14);
            if(tickDelay(6))
            {
                slideY--;
                if(slideY < 0)
                {
                    endPhase = 2;
                }
            }
            return;
        }
        if(endPhase == 2)
        {
            graphics.setClip((screenWidth - 81) >> 1, slideY - 32, 81, 32);
            // The -234 shift skips the nine 26-pixel countdown cells (9 * 26 = 234) and shows the
            // 81-pixel banner to their right.
            graphics.drawImage(loseImage, ((screenWidth - 81) >> 1) - 234, slideY - 32, 0x14);
            slideY += 10;
            if(slideY > 123)
            {
                slideY = 123;
                if(tickDelay(20))
                {
                    playerHealth = 60;
                    endPhase = 0;
                    slideY = 8;
                    screen = 17;
                }
            }
            return;
        }
        if(endPhase == 3)
        {
            if(shengliImage == null)
            {
                try
                {
                    shengliImage = Image.createImage("/shengli.png");
                }
                catch(IOException ex) { }
            }
            graphics.setClip((screenWidth - 115) >> 1, (screenHeight - 81) >> 1, 115, 81);
            graphics.drawImage(shengliImage, (screenWidth - 115) >> 1, (screenHeight - 81) >> 1, 0x14);
            if(tickDelay(20))
            {
                endPhase = 4;
                slideY = 0;
            }
            return;
        }
        if(endPhase == 4)
        {
            graphics.setClip((screenWidth - 115) >> 1, (screenHeight - 81) >> 1, 115, 81);
            graphics.drawImage(shengliImage, (screenWidth - 115) >> 1, (screenHeight - 81) >> 1, 0x14);
            graphics.setClip((screenWidth - 83) >> 1, slideY - 36, 83, 36);
            // The second clip shows an 83 x 36 region starting at row 81 of shengliImage, below
            // the 115 x 81 picture, and moves down with slideY.
            graphics.drawImage(shengliImage, (screenWidth - 83) >> 1, (slideY - 36) - 81, 0x14);
            slideY += 10;
            if(slideY > 122)
            {
                slideY = 122;
                if(tickDelay(20))
                {
                    resetBattle();
                    // Mode 0, and mode 1 after the third opponent, return to the main menu;
                    // otherwise, while selectedPerson is below 2, it advances and screen 16
                    // reloads the menu images and opens fighter selection.
                    if(gameMode == 0 || gameMode == 1 && selectedPerson >= 2)
                    {
                        screen = 17;
                        return;
                    }
                    if(selectedPerson < 2)
                    {
                        selectedPerson++;
                        screen = 16;
                    }
                }
            }
        }
    }

    /**
     * Draws one stage of the splash animation on a light grey screen by clipping a region of
     * kingImage around (37, 88), which centres the final 102 x 44 picture on 176 x 220. Stages 8
     * to 10 hold the final region and stage 0 draws only the background.
     */
    private void drawKingFrame(int stage)
    {
        if(verifyCode4!=CheckTable.codes[4])
        {
            return;
        }
        clearScreen(0xeae9e9);
        int centerX = (screenWidth - 102) >> 1;
        int centerY = (screenHeight - 44) >> 1;
        switch(stage)
        {
        case 1:
            graphics.setClip(centerX - 79, centerY - 29, 67, 69);
            graphics.drawImage(kingImage, centerX - 79, centerY - 29, 0x14);
            return;

        case 2:
            graphics.setClip(centerX - 37, centerY - 29, 67, 69);
            graphics.drawImage(kingImage, centerX - 37, centerY - 29, 0x14);
            return;

        case 3:
            graphics.setClip(centerX - 28, centerY - 30, 67, 69);
            graphics.drawImage(kingImage, (centerX - 28) - 67, centerY - 30, 0x14);
            return;

        case 4:
            graphics.setClip(centerX - 28, centerY - 30, 67, 69);
            graphics.drawImage(kingImage, (centerX - 28) - 134, centerY - 30, 0x14);
            return;

        case 5:
            graphics.setClip(centerX - 16, centerY - 20, 48, 47);
            graphics.drawImage(kingImage, centerX - 16, (centerY - 20) - 69, 0x14);
            return;

        case 6:
            graphics.setClip(centerX - 6, centerY - 8, 108, 53);
            graphics.drawImage(kingImage, (centerX - 6) - 48, (centerY - 8) - 69, 0x14);
            return;

        case 7:
            graphics.setClip(centerX - 2, centerY - 2, 104, 46);
            graphics.drawImage(kingImage, centerX - 2, (centerY - 2) - 122, 0x14);
            return;

        case 8:
        case 9:
        case 10:
            graphics.setClip(centerX, centerY, 102, 44);
            graphics.drawImage(kingImage, centerX - 104, (centerY - 122), 0x14);
            return;

        case 0:
            return;
        }
        return;
    }

    /**
     * Draws the fight HUD: frame pieces, both portraits, the gauge and the two health bars. The
     * opponent's pips start at x 39 near the top and the player's at x 18 near the bottom, each 3
     * pixels wide on a 4-pixel pitch, so health 60 draws 30 pips.
     */
    private void drawHud()
    {
        if(verifyCode0!=CheckTable.codes[0])
        {
            return;
        }
        graphics.setClip(0, 0, 172, 25);
        graphics.drawImage(frameImage, 0, 0, 20);
        graphics.setClip(0, 25, 40, 20);
        graphics.drawImage(frameImage, 0, 0, 20);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        // Anchor 40 is BOTTOM|RIGHT and 0x6000 combines DirectGraphics' horizontal and vertical
        // flips, so the same frame image appears rotated in the bottom-right corner.
        directGraphics.drawImage(frameImage, screenWidth, screenHeight, 40, 0x6000);
        graphics.setClip(3, 5, 34, 32);


        // Portrait column is 2 - (health - 1) / 20: health 60 gives column 0, 40 gives 1, and 20
        // or less gives 2; the row comes from selectedPerson.
        graphics.drawImage(head2Image, 3 - 34 * (2 - (enemyHealth - 1) / 20), 5 - 32 * selectedPerson, 20);
        graphics.setClip((screenWidth - 3) - 34, (screenHeight - 6) - 32, 34, 32);
        graphics.drawImage(head1Image, ((screenWidth - 3) - 34) - 34 * (2 - (playerHealth - 1) / 20), (screenHeight - 6) - 32, 20);
        // A full gauge of 74 reaches x 53, where mpImage is drawn; blinkOn alternates which
        // 5-pixel row of the image shows through the clip.
        graphics.setClip(127 - gaugeWidth, 187, gaugeWidth, 5);
        if(blinkOn)
        {
            graphics.drawImage(mpImage, 53, 182, 20);
            if(gaugeWidth > 0)
            {
                drawSprite(numberImage, 360, false, false);
            }
        } else
        {
            graphics.drawImage(mpImage, 53, 187, 20);
            if(gaugeWidth > 0)
            {
                drawSprite(numberImage, 359, false, false);
            }
        }
        if(gaugeWidth > 0)
        {
            blinkOn = !blinkOn;
        }
        for(int i = 0; i < enemyHealth / 2; i++)
        {
            graphics.setClip(39 + i * 4, 4, 3, 17);
            graphics.drawImage(bloodImage, 39 + i * 4, 4, 20);
        }

        for(int i = 0; i < playerHealth / 2; i++)
        {
            graphics.setClip(18 + i * 4, 199, 3, 17);
            graphics.drawImage(bloodImage, 18 + i * 4, 199, 20);
        }

        // An odd value adds a pip drawn 3 pixels left inside the same 3-pixel clip, showing
        // another slice of bloodImage for the half point.
        if(playerHealth % 2 != 0)
        {
            graphics.setClip(18 + (playerHealth / 2) * 4, 199, 3, 17);
            graphics.drawImage(bloodImage, 15 + (playerHealth / 2) * 4, 199, 20);
        }
        if(enemyHealth % 2 != 0)
        {
            graphics.setClip(39 + (enemyHealth / 2) * 4, 4, 3, 17);
            graphics.drawImage(bloodImage, 36 + (enemyHealth / 2) * 4, 4, 20);
        }
    }

    /**
     * Centres the background (anchor 3 is HCENTER|VCENTER) and moves it opposite to the shake
     * offsets.
     */
    private static void drawBackground(int offsetX, int offsetY)
    {
        if(verifyCode1!=CheckTable.codes[1])
        {
            return;
        }
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.drawImage(backgroundImage, (screenWidth >> 1) - offsetX, (screenHeight >> 1) - offsetY, 3);
    }

    /**
     * Lets the run loop and music resume; a fight paused by hideNotify stays on the pause menu.
     */
    protected final void showNotify()
    {
        if(verifyCode0!=CheckTable.codes[0])
        {
            return;
        } else
        {
            suspended = false;
            backgrounded = false;
            return;
        }
    }

    /**
     * Draws entry spriteIndex of spriteRects: the clip is the screen box (fields 5, 6, size 2, 3)
     * and the sheet is shifted so the source corner (fields 0, 1) lands on the box origin. Entry 0
     * is 0, 0, 136, 131, 155, 107, 124, giving clip (107, 124, 136, 131) with the sheet at (107,
     * 124). With flipH the x offset comes from field 4 and the sheet is mirrored; applyShake moves
     * the whole box by the shake offsets.
     */
    public static void drawSprite(Image spriteSheet, int spriteIndex, boolean flipH, boolean applyShake)
    {
        if(verifyCode7!=CheckTable.codes[7])
        {
            return;
        }
        int dx = 0;
        int dy = 0;
        if(applyShake)
        {
            dx = shakeX;
            dy = shakeY;
        }
        graphics.setClip(spriteRects[5 + spriteIndex * 7] - dx, spriteRects[6 + spriteIndex * 7] - dy, spriteRects[2 + spriteIndex * 7], spriteRects[3 + spriteIndex * 7]);
        if(!flipH)
        {
            graphics.drawImage(spriteSheet, (spriteRects[5 + spriteIndex * 7] - dx) - spriteRects[0 + spriteIndex * 7], ((spriteRects[6 + spriteIndex * 7] - spriteRects[1 + spriteIndex * 7]) - dy), 20);
        } else
        {
            directGraphics.drawImage(spriteSheet, ((spriteRects[5 + spriteIndex * 7] - dx) - spriteRects[4 + spriteIndex * 7]), ((spriteRects[6 + spriteIndex * 7] - spriteRects[1 + spriteIndex * 7]) - dy), 20, 0x2000);
        }
    }

    /**
     * Same drawing as drawSprite without the shake offsets.
     */
    public static void drawSpriteSimple(Image spriteSheet, int spriteIndex, boolean flipH)
    {
        if(verifyCode0!=CheckTable.codes[0])
        {
            return;
        }
        graphics.setClip(spriteRects[5 + spriteIndex * 7], spriteRects[6 + spriteIndex * 7], spriteRects[2 + spriteIndex * 7], spriteRects[3 + spriteIndex * 7]);
        if(!flipH)
        {
            graphics.drawImage(spriteSheet, spriteRects[5 + spriteIndex * 7] - spriteRects[0 + spriteIndex * 7], spriteRects[6 + spriteIndex * 7] - spriteRects[1 + spriteIndex * 7], 20);
        } else
        {
            directGraphics.drawImage(spriteSheet, spriteRects[5 + spriteIndex * 7] - spriteRects[4 + spriteIndex * 7], spriteRects[6 + spriteIndex * 7] - spriteRects[1 + spriteIndex * 7], 20, 0x2000);
        }
    }

    /**
     * Paged viewer for help and about. A page holds one row less than fits: with lineHeight 14
     * that is 220 / 16 - 1 = 12 lines, so 30 lines make 3 pages and page 2 draws the last 6. The
     * left soft key shows page / total; mask 0x10000 returns to returnScreen and resets the page.
     */
    private void drawPagedList(String[] textLines, int startX, int startY)
    {
        if(verifyCode1!=CheckTable.codes[1])
        {
            return;
        }
        int currentPage = 0;
        int pageSize = screenHeight / (lineHeight + 2) - 1;
        // Rounds up: 30 % 12 is 6, not zero, so 30 / 12 + 1 = 3 pages.
        int totalPages = textLines.length % pageSize != 0 ? textLines.length / pageSize + 1 : textLines.length / pageSize;
        int linesToDraw;
        if((helpPage + 1) * pageSize >= textLines.length)
        {
            linesToDraw = textLines.length - pageSize * helpPage;
        } else
        {
            linesToDraw = pageSize;
        }
        clearScreen(0);  
        // Fetches the same font again, so the lineHeight measured at construction still matches
        // the rows drawn here.
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(font);
        for(int lineIndex = 0; lineIndex < linesToDraw; lineIndex++)
        {
            graphics.setColor(0xffffff);
            graphics.drawString(textLines[lineIndex + helpPage * pageSize], startX, startY + lineIndex * (lineHeight + 2), 0x11);
        }

        drawSoftKeys((new StringBuffer()).append(helpPage + 1).append("/").append(totalPages).toString(), "Назад");
        if((pressedKeys & 0x10000) != 0)
        {
            helpPage = 0;
            screen = returnScreen;
        }
        if((pressedKeys & 0x404) != 0 && helpPage > 0)
        {
            helpPage--;
        }
        if((pressedKeys & 0x900) != 0 && helpPage < totalPages - 1)
        {
            helpPage++;
        }
    }

    /**
     * Makes this canvas the current display again.
     */
    public final void showCanvas()
    {
        if(verifyCode6!=CheckTable.codes[6])
        {
            return;
        } else
        {
            Display.getDisplay(cMIDlet.instance).setCurrent(this);
            return;
        }
    }

    /**
     * Stops each player in the STARTED state; an exception ends the loop silently.
     */
    static void stopAllPlayers()
    {
        if(verifyCode3!=CheckTable.codes[3])
        {
            return;
        }
        try
        {
            for(int trackIdx = 0; trackIdx < players.length; trackIdx++)
            {
                if(players[trackIdx] != null && players[trackIdx].getState() == Player.STARTED)
                {
                    players[trackIdx].stop();
                }
            }

        }
        catch(Exception exception) { }
    }

    /**
     * Training over the live battle scene with Далее and Назад soft keys; while dialogActive only
     * the dialog is drawn and handled. Mask 0x10000 leaves at any time; leaving clears the dialog
     * state, resets the battle and reloads the menu images for mode select (15).
     */
    private void drawTraining()
    {
        if(verifyCode2!=CheckTable.codes[2])
        {
            return;
        }
        drawBackground(shakeX, shakeY);
        enemy.applySprites(); 
        pageCache.render();
        updateShake(); 
        drawHud();  
        drawFlash();  
        if(dialogActive)
        {
            drawDialog();
            return;
        }
        if((pressedKeys & 0x8000) != 0)
        {
            // Steps 0 to 4 advance only when enemy.lastChoice equals the current step; after that
            // each press opens the next dialog block until dialogIndex reaches 11, the number of
            // dialogBreaks entries, and training ends.
            if(trainingStep > 4)
            {
                if(dialogIndex >= 11)
                {
                    screen = 15;  
                    trainingStep = 0;  
                    dialogIndex = 0;  
                    dialogPos = 0;  
                    resetBattle();  
                } else
                {
                    trainingStep++;
                    dialogActive = true;   
                }
            } else
            if(enemy.lastChoice == trainingStep)
            {
                trainingStep++;
            }
        } else
        if((pressedKeys & 0x10000) != 0)
        {
            dialogActive = false;
            screen = 15;
            trainingStep = 0;
            dialogIndex = 0;
            dialogPos = 0;
            resetBattle();
        }
        drawSoftKeys("Далее", "Назад");
    }

    /**
     * Pixels per frame for the intro slides, set to 44 in the constructor.
     */
    int stepSize;
    /**
     * First of the two dialog lines shown; advances by 2 and is reset to 0 when training ends.
     */
    int dialogPos;
    /**
     * Screen that drawPagedList's back key returns to, set just before help or about opens.
     */
    int returnScreen = 0;  
    /**
     * Training progress: 0 to 4 are action steps matched against enemy.lastChoice, higher values
     * belong to the dialog part.
     */
    static int trainingStep;  
    String suffix; 
    /**
     * Step counter shared by the splash, both image loaders and the countdown; each sets it back
     * to 0 when handing over, because the next sequence starts at step 0.
     */
    int stepIndex = 0; 
    public String helpText[];
    /**
     * Opponent health, reset to 60 by both reset methods and drawn at the top by drawHud.
     */
    static int enemyHealth; 

}
