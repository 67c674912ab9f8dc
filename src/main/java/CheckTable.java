// The table every method of the game checks its class's own constant against
public final class CheckTable {
    // GameCanvas.verifyCode0..7
    static int[] codes = {0x9528, 0x4a54, 0x9d0a, 0x9a0a, 0xc021, 0xe820, 0x5f31, 0xa1e0};
    // 8..13 PatternController.guardValue, 14..17 PageCache.checkValue, 18..19 cMIDlet.checkValue
    static int[] values = {0, 0, 0, 0, 0, 0, 0, 0,
            45258, 52017, 12802, 14431, 34976, 871,
            22239, 14431, 49817, 21394,
            21394, 15472};

    private cMIDlet midlet;

    public CheckTable(cMIDlet midlet) {
        this.midlet = midlet;
    }

    // The MIDlet's first start: hands on to the MIDlet, which creates the game
    public void verify() {
        midlet.initGameGate();
    }
}
