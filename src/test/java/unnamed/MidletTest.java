/*
 * Boots the MIDlet once in the headless host and, on the one shared engine, checks the startup
 * state, the loaded texts, track picking, the MIDI worker, and pause and resume through the host's
 * MIDlet access.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MidletTest {
    static GameEngine engine;

    @BeforeClass
    public static void boot() throws Exception {
        engine = Host.boot();
    }

    @Test
    public void startRunsTheStartupSequenceAndShowsTheTitleScreen() throws Exception {
        assertNotNull(engine);
        // running false means the startup thread has finished, and a saveData that is set means
        // the game loop has run init.
        assertFalse(Host.midlet.running);
        assertNotNull(engine.saveData);
        assertEquals("Rally Team", engine.saveData.names[4][11]);
        // Opening without create throws if the store is missing, so boot must already have written
        // it.
        RecordStore store = RecordStore.openRecordStore("rally3d103", false);
        assertEquals(1, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void textsAreLoadedAndFormatted() {
        assertEquals("Version 1.0.0", StringTable.version);
        assertEquals("Player", StringTable.playerName);
        assertEquals("Exit", engine.exitCommand.getLabel());
        // The controls line is built from the host's own key names, so the test asks the engine
        // for the same names.
        assertEquals(engine.getKeyName(engine.getKeyCode(Canvas.UP)) + " accelerate, "
                + engine.getKeyName(engine.getKeyCode(Canvas.DOWN)) + " brake, "
                + engine.getKeyName(engine.getKeyCode(Canvas.LEFT)) + " left, "
                + engine.getKeyName(engine.getKeyCode(Canvas.RIGHT)) + " right", StringTable.stringList8[1]);
        assertEquals("Top 4 on 8 tracks opens a new class", StringTable.stringList8[3]);
        assertEquals("Class 1", StringTable.stringList4b[0]);
        assertEquals("Class 4", StringTable.stringList4b[3]);
        assertEquals("Sunset Hills", StringTable.trackNames[0]);
        assertEquals("Riverbank", StringTable.trackNames[11]);
        assertTrue(StringTable.soundOn);
    }

    @Test
    public void leftAndRightPickTheTrackAndWrap() {
        engine.track = 0;
        Host.press(engine, Canvas.LEFT);
        // LEFT adds 11 modulo 12, so 0 becomes 11; then two RIGHTs go from 11 to 0 to 1.
        assertEquals(11, engine.track);
        Host.press(engine, Canvas.RIGHT);
        Host.press(engine, Canvas.RIGHT);
        assertEquals(1, engine.track);
    }

    @Test
    public void midiSoundsRegistersItsTracksAndPlaysThem() throws Exception {
        assertTrue(engine.worker instanceof MidiSounds);
        assertTrue(engine.worker.enabled);
        assertEquals(7, engine.worker.count);
        engine.worker.setTrack(3);
        // waitFor polls for up to five seconds; status 0 is expected while the track plays and -1
        // once stop has run.
        Host.waitFor(engine.worker, 0);
        assertEquals(0, engine.worker.getStatus());
        engine.worker.stop();
        assertEquals(-1, engine.worker.getStatus());
    }

    @Test
    public void pauseStopsMusicAndLoopAndStartResumesTheEngine() throws Exception {
        engine.worker.setTrack(3);
        Host.waitFor(engine.worker, 0);
        MIDletBridge.getMIDletAccess(Host.midlet).pauseApp();
        assertTrue(engine.paused);
        assertEquals(-1, engine.worker.getStatus());
        Thread loop = engine.thread;
        // run clears thread and returns once it sees paused, within one 100 ms sleep, so joining
        // waits for the loop to end.
        if (loop != null)
            loop.join(2000);
        assertNull(engine.thread);
        MIDletBridge.getMIDletAccess(Host.midlet).startApp();
        assertFalse(engine.paused);
        // start finds thread null and starts a fresh loop.
        assertTrue(engine.thread.isAlive());
    }
}
