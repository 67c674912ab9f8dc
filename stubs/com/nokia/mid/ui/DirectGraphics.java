// Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only what the game calls.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    // Draws the whole image flipped as the manipulation says (0x2000 horizontal, 0x4000 vertical),
    // the anchor placing the flipped image, through MIDP 2.0's drawRegion
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        boolean horizontal = (manipulation & 0x2000) != 0;
        boolean vertical = (manipulation & 0x4000) != 0;
        int transform = Sprite.TRANS_NONE;
        if (horizontal && vertical) {
            transform = Sprite.TRANS_ROT180;
        } else if (horizontal) {
            transform = Sprite.TRANS_MIRROR;
        } else if (vertical) {
            transform = Sprite.TRANS_MIRROR_ROT180;
        }
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
    }
}
