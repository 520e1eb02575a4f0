package unnamed;

import java.io.File;
import java.io.FileWriter;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.nokia.mid.appl.rally3d.TheMidlet;

/**
 * Boots TheMidlet in MicroEmulator's headless host, the record store in memory, as the host
 * starts it for a player; the MIDlet's classes are the ones the tests see.
 */
final class Host {
    static TheMidlet midlet;

    static GameEngine boot() throws Exception {
        File jad = File.createTempFile("program", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        out.write("MIDlet-Version: 1.0.0\n");
        out.close();
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", jad.getPath(), TheMidlet.class.getName()});
        midlet = (TheMidlet) MIDletBridge.getCurrentMIDlet();
        for (int i = 0; i < 100 && !(Display.getDisplay(midlet).getCurrent() instanceof GameEngine); i++)
            Thread.sleep(50);
        return (GameEngine) Display.getDisplay(midlet).getCurrent();
    }

    static void press(GameEngine engine, int action) {
        engine.keyPressed(engine.getKeyCode(action));
    }

    static void waitFor(SoundBase worker, int status) throws InterruptedException {
        for (int i = 0; i < 100 && worker.getStatus() != status; i++)
            Thread.sleep(50);
    }
}
