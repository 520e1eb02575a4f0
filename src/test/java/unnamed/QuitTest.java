/*
 * Boots its own MIDlet and plays a track, then sends the exit command and expects the music to
 * stop and the host to no longer hold this MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class QuitTest {
    @Test
    public void exitCommandStopsTheMusicAndDestroysTheMidlet() throws Exception {
        GameEngine engine = Host.boot();
        engine.worker.setTrack(3);
        Host.waitFor(engine.worker, 0);
        engine.commandAction(engine.exitCommand, engine);
        assertEquals(-1, engine.worker.getStatus());
        assertNotSame(Host.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
