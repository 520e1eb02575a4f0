/*
 * Registers the game's MIDI tracks in a fixed order, so setTrack index 0 is check.mid, 1 and 2 the
 * plinks, 3 title, 4 goal and 5 crash.
 */
package unnamed;

final class MidiSounds extends MidiPlayer {

    public MidiSounds() {}

    final void loadSounds() {
        this.pendingTrack = -1;
        this.count = 0;
        stopPlayer();
        System.gc();
        addTrack("/midi/check.mid", "audio/midi");
        addTrack("/midi/plink1.mid", "audio/midi");
        addTrack("/midi/plink2.mid", "audio/midi");
        addTrack("/midi/title.mid", "audio/midi");
        addTrack("/midi/goal.mid", "audio/midi");
        addTrack("/midi/crash.mid", "audio/midi");
        this.count++;
    }
}
