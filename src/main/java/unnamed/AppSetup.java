package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import com.nokia.mid.appl.rally3d.TheMidlet;

/**
 * The plain loading screen; start() shows it and runs the startup sequence on its own thread.
 */
public final class AppSetup extends Canvas implements Runnable {
    private TheMidlet midlet;

    public AppSetup(TheMidlet midlet) {
        this.midlet = midlet;
    }

    public final void start() {
        Display.getDisplay(midlet).setCurrent(this);
        new Thread(this).start();
    }

    /**
     * Clearing running last lets startApp return and the engine go on to the title screen.
     */
    public void run() {
        Track.initConstants();
        StringTable.loadStrings(midlet.getAppProperty("MIDlet-Version"),
                getKeyName(getKeyCode(UP)), getKeyName(getKeyCode(DOWN)),
                getKeyName(getKeyCode(LEFT)), getKeyName(getKeyCode(RIGHT)));
        midlet.running = false;
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
