/*
 * Plays MIDI tracks on a background thread. The constructor first probes playback with a test
 * file, and only if that succeeds does it set ready and start the worker thread; otherwise it
 * throws. Callers register resources with addTrack and request one with setTrack, which only
 * stores an index in pendingTrack. run polls that field every 100 ms, replaces the current player,
 * applies the volume and clears the request. stopPlayer and getStatus share the object lock with
 * the part of run that touches volumeControl.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class MidiPlayer extends SoundBase implements Runnable {
    private Player player;
    private VolumeControl volumeControl;
    /**
     * This level is applied to each new player's VolumeControl, on its 0 to 100 scale.
     */
    private int volume = 99;
    /**
     * There is fixed room for eight tracks, and count indexes the next free slot.
     */
    private String[] trackPaths = new String[8];
    private String[] trackTypes = new String[8];
    /**
     * Holds the index of the requested track, or -1 when nothing is pending; callers write it, and
     * the worker thread reads and clears it.
     */
    int pendingTrack;

    MidiPlayer() {
        try {
            InputStream in = null;
            // probe that MIDI playback works before starting the worker thread
            try {
                // When the media API is absent this throws ClassNotFoundException, which lands in
                // the first handler.
                Class.forName("javax.microedition.media.Player");
                in = this.getClass().getResourceAsStream("/midi/check.mid");
                this.player = Manager.createPlayer(in, "audio/midi");
                this.player.realize();
                this.player.prefetch();
                this.player.close();
                // ready becomes true only here, after the probe player has been realised,
                // prefetched and closed without error.
                this.ready = true;
            } catch (ClassNotFoundException e) {
                this.ready = false;
                if (in != null) {
                    try { in.close(); } catch (Exception ex) {}
                    in = null;
                }
                if (this.player != null) {
                    try { this.player.close(); } catch (Exception ex) {}
                    this.player = null;
                }
                throw new Exception("Player not ready 1");
            } catch (IOException e) {
                this.ready = false;
                if (in != null) {
                    try { in.close(); } catch (Exception ex) {}
                    in = null;
                }
                if (this.player != null) {
                    try { this.player.close(); } catch (Exception ex) {}
                    this.player = null;
                }
                throw new Exception("Player not ready 2");
            } catch (MediaException e) {
                this.ready = false;
                if (in != null) {
                    try { in.close(); } catch (Exception ex) {}
                    in = null;
                }
                if (this.player != null) {
                    try { this.player.close(); } catch (Exception ex) {}
                    this.player = null;
                }
                throw new Exception("Player not ready 3");
            } finally {
                if (in != null) {
                    try { in.close(); } catch (Exception ex) {}
                }
                if (this.player != null) {
                    try { this.player.close(); } catch (Exception ex) {}
                    this.player = null;
                }
            }
            this.player = null;
            this.volumeControl = null;
            this.pendingTrack = -1;
            // The track table starts empty, and addTrack fills it.
            this.count = 0;
            new Thread(this).start();
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    protected final void addTrack(String filePath, String mediaType) {
        // Calls after the eighth track are ignored.
        if (this.count < 8) {
            this.trackPaths[this.count] = filePath;
            this.trackTypes[this.count] = mediaType;
            this.count++;
        }
    }

    final synchronized void stopPlayer() {
        if (this.player != null) {
            try { this.player.stop(); } catch (Exception e) {}
            try { this.player.close(); } catch (Exception e) {}
            if (this.volumeControl != null)
                this.volumeControl = null;
            this.player = null;
        }
    }

    final void setTrack(int index) {
        // A negative index is stored but treated as nothing pending, because run only acts on
        // values of 0 or more.
        if (enabled && index < this.count)
            this.pendingTrack = index;
    }

    public final void stop() {
        stopPlayer();
    }

    /**
     * Returns 0 only while a player exists and is started; -1 covers having no player and every
     * other player state.
     */
    final synchronized int getStatus() {
        if (this.player != null && this.player.getState() == Player.STARTED)
            return 0;
        return -1;
    }

    public void run() {
        while (true) {
            // read once: loadSounds on the main thread may set it to -1 at any time
            int track = this.pendingTrack;
            if (track >= 0) {
                stopPlayer();
                String path = this.trackPaths[track];
                String type = this.trackTypes[track];
                // Each step has its own try, so a failure, including a null player after
                // createPlayer fails, skips the remaining calls silently and the request is still
                // cleared below.
                try {
                    this.player = Manager.createPlayer(
                            this.getClass().getResourceAsStream(path), type);
                } catch (Exception e) {}
                try { this.player.realize(); } catch (Exception e) {}
                try { this.player.prefetch(); } catch (Exception e) {}
                try { this.player.start(); } catch (Exception e) {}
                // stopPlayer takes the same lock, so the player is not cleared between check and use
                synchronized (this) {
                    if (this.player != null) {
                        this.volumeControl = (VolumeControl) this.player.getControl("VolumeControl");
                        if (this.volumeControl != null)
                            this.volumeControl.setLevel(this.volume);
                    }
                }
                // The request is cleared only after the new player has started, so each pass of
                // the loop handles one request.
                this.pendingTrack = -1;
            } else {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {}
            }
        }
    }

    // lets the constructor pass checked exceptions on without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates unchanged while
        // the caller's inferred T stays unchecked.
        throw (T) thrown;
    }
}
