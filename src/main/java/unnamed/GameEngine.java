package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.nokia.mid.appl.rally3d.TheMidlet;

/**
 * The game screen and loop: joins the sound worker, the saved records and the title screen.
 */
public final class GameEngine extends Canvas implements Runnable, CommandListener {
    public SoundBase worker;
    public boolean paused;
    private TheMidlet midlet;
    Thread thread;
    Command exitCommand;
    private static Random random = new Random();
    SaveData saveData;
    int track;

    public GameEngine(TheMidlet midlet) {
        this.midlet = midlet;
        try {
            worker = new MidiSounds();
        } catch (Throwable t) {
            // no MIDI here: the game goes on silent
            worker = new SoundBase();
        }
        worker.loadSounds();
    }

    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (IOException e) {
            return null;
        }
    }

    static int nextRandom() {
        return random.nextInt() >>> 1;
    }

    /**
     * Runs the game loop on a thread of its own until paused is set; a loop still running goes on.
     */
    public final synchronized void start() {
        paused = false;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void run() {
        while (true) {
            synchronized (this) {
                if (paused) {
                    thread = null;
                    return;
                }
            }
            // waits for the startup sequence to clear running
            if (!midlet.running) {
                if (saveData == null)
                    init();
                repaint();
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {}
        }
    }

    private void init() {
        worker.enabled = StringTable.enabledFlag;
        saveData = new SaveData(StringTable.string41);
        exitCommand = new Command(StringTable.string0, Command.EXIT, 1);
        addCommand(exitCommand);
        setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(this);
        showTitle();
    }

    private void showTitle() {
        worker.setTrack(3);
    }

    public void commandAction(Command c, Displayable d) {
        if (c == exitCommand) {
            paused = true;
            midlet.quit();
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == LEFT || action == RIGHT) {
            track = (track + (action == LEFT ? 11 : 1)) % 12;
            worker.setTrack(1);
        }
        repaint();
    }

    static String formatTime(int tenths) {
        return tenths / 10 + "." + tenths % 10;
    }

    protected void paint(Graphics g) {
        int w = getWidth();
        g.setColor(0x204080);
        g.fillRect(0, 0, w, getHeight());
        if (saveData == null)
            return;
        int line = Font.getDefaultFont().getHeight();
        g.setColor(0xFFFFFF);
        g.drawString(StringTable.string60, w / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.drawString("< " + StringTable.stringList12[track] + " >", w / 2, 2 + line * 2, Graphics.TOP | Graphics.HCENTER);
        for (int s = 0; s < 5; s++) {
            int y = 2 + line * (4 + s);
            g.drawString((s + 1) + ". " + saveData.names[s][track], 4, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(formatTime(saveData.times[s][track]), w - 4, y, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
