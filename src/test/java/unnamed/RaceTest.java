/*
 * Drives races on one booted engine whose loop is paused, so each tick call is one tenth of a
 * second. Also checks record entry and sprite clipping.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class RaceTest {
    static GameEngine engine;

    @BeforeClass
    public static void bootAndStopTheLoop() throws Exception {
        engine = Host.boot();
        // the tests tick the engine themselves
        MIDletBridge.getMIDletAccess(Host.midlet).pauseApp();
        if (engine.thread != null)
            engine.thread.join(2000);
    }

    @Before
    public void onTheTitleScreen() {
        engine.screen = GameEngine.TITLE;
        // keyReleased is never called here, so keys held over from an earlier test are cleared by
        // hand.
        engine.held = 0;
    }

    @Test
    public void aCleanRaceFromFireToTheFinishEntersItsTimeInTheRecords() throws Exception {
        engine.track = 0;
        Host.press(engine, Canvas.FIRE);
        assertEquals(GameEngine.RACE, engine.screen);
        Host.press(engine, Canvas.UP);
        for (int i = 0; i < 5000 && engine.screen == GameEngine.RACE; i++)
            engine.tick();
        assertEquals(GameEngine.RESULT, engine.screen);
        // layOut sizes the track from its fastest default time, so a full-throttle race, less the
        // ticks spent accelerating, lands near it.
        assertTrue(engine.clock > 556 && engine.clock < 600);
        // Place 1 is second: the time beats every default record on track 0 except the first.
        assertEquals(1, engine.place);
        // A fresh SaveData rereads the stored record, which shows the time and name were saved;
        // the holder name it is given only fills a missing store.
        assertEquals(engine.clock, new SaveData("Other").times[1][0]);
        assertEquals(StringTable.playerName, new SaveData("Other").names[1][0]);
        Host.press(engine, Canvas.FIRE);
        assertEquals(GameEngine.TITLE, engine.screen);
    }

    @Test
    public void steeringOffTheRoadCrashesBackOntoTheCentreLine() {
        engine.track = 5;
        Host.press(engine, Canvas.FIRE);
        Host.press(engine, Canvas.UP);
        Host.press(engine, Canvas.LEFT);
        boolean crashed = false;
        for (int i = 0; i < 100 && !crashed; i++) {
            engine.tick();
            // Only a crash sets both speed and lateral to zero while the car is steering left.
            crashed = engine.car.speed == 0 && engine.lateral == 0;
        }
        assertTrue(crashed);
        assertEquals(GameEngine.RACE, engine.screen);
        assertTrue(engine.segment > 0);
    }

    @Test
    public void recordsEnterAtTheirPlace() {
        engine.track = 2;
        assertEquals(0, engine.enterRecord(800));
        // 900 moves up from place 5 while it is below the record above it, and stops under the 888
        // left at index 2.
        assertEquals(3, engine.enterRecord(900));
        assertEquals(4, engine.enterRecord(1000));
        // as fast as the fifth record is not enough
        assertEquals(5, engine.enterRecord(1000));
        assertEquals(5, engine.enterRecord(5000));
        int[] expected = {800, 811, 888, 900, 1000};
        for (int s = 0; s < 5; s++)
            assertEquals(expected[s], engine.saveData.times[s][2]);
        assertEquals(engine.saveData.playerName, engine.saveData.names[3][2]);
    }

    @Test
    public void aSpriteDrawsTheFrameItReadClippedToIt() {
        Sprite sign = new Sprite("/sign.png", "/sign.dat");
        Image screen = Image.createImage(100, 100);
        Graphics g = screen.getGraphics();
        // frame 1 is 20 by 40
        sign.draw(g, 50, 80, 1);
        // The clip is the frame's 20 by 40 box, centred on x and ending at y: 50 - 10 = 40 and 80
        // - 40 = 40.
        assertEquals(40, g.getClipX());
        assertEquals(40, g.getClipY());
        assertEquals(20, g.getClipWidth());
        assertEquals(40, g.getClipHeight());
        assertEquals(0xC02020, pixel(screen, 50, 60));
        // Pixels to the left of and below the box keep the new image's white.
        assertEquals(0xFFFFFF, pixel(screen, 38, 60));
        assertEquals(0xFFFFFF, pixel(screen, 50, 85));
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }
}
