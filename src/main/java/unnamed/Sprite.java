/*
 * Loads a sprite sheet and a table of six frame rectangles, stored as four blocks of 16-bit
 * little-endian values: x offsets, y offsets, widths and heights. draw anchors the chosen frame by
 * its bottom centre at (x, y).
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class Sprite {
    private Image image;
    private short[] xOffsets = new short[6];
    private short[] yOffsets = new short[6];
    private short[] widths = new short[6];
    private short[] heights = new short[6];

    Sprite(String imagePath, String dataPath) {
        this.image = GameEngine.loadImage(imagePath);
        try {
            InputStream in = this.getClass().getResourceAsStream(dataPath);
            for (int i = 0; i < 6; i++)
                this.xOffsets[i] = (short) (in.read() + (in.read() << 8));
            for (int i = 0; i < 6; i++)
                this.yOffsets[i] = (short) (in.read() + (in.read() << 8));
            for (int i = 0; i < 6; i++)
                this.widths[i] = (short) (in.read() + (in.read() << 8));
            for (int i = 0; i < 6; i++)
                this.heights[i] = (short) (in.read() + (in.read() << 8));
            in.close();
        } catch (IOException e) {}
    }

    final void draw(Graphics g, int x, int y, int frame) {
        // clipRect intersects with the current clip, so the clip stays narrowed after this call.
        g.clipRect(x - this.widths[frame] / 2, y - this.heights[frame],
                this.widths[frame], this.heights[frame]);
        // The whole sheet is drawn shifted so that only this frame shows through the clip; a frame
        // of width 20, height 30, x offset 40 and y offset 0 drawn at (100, 200) clips to (90,
        // 170) and places the sheet at (50, 170).
        int ix = x - (this.xOffsets[frame] + this.widths[frame] / 2);
        int iy = y - (this.yOffsets[frame] + this.heights[frame]);
        g.drawImage(this.image, ix, iy, 0);
    }
}
