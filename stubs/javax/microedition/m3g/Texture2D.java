/*
 * Stand-in for JSR-184 (M3G), which no package registry serves: only the members this game calls.
 * It renders nothing; see the README.
 */
package javax.microedition.m3g;

public class Texture2D {
    private Image2D image;

    public Texture2D(Image2D image) {
        this.image = image;
    }
}
