/*
 * A default sound interface that plays nothing, with no-op methods for subclasses.
 */
package unnamed;

public class SoundBase {
    boolean ready = false;
    int count;
    boolean enabled = true;

    void loadSounds() {}
    void setTrack(int index) {}
    public void stop() {}
    int getStatus() { return -1; }
}
