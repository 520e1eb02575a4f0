/*
 * Stand-in for JSR-184 (M3G), which no package registry serves: only the members this game calls.
 * It renders nothing; see the README.
 */
package javax.microedition.m3g;

public class Appearance {
    private CompositingMode compositingMode;
    private PolygonMode polygonMode;
    private Texture2D[] textures = new Texture2D[2];

    public void setCompositingMode(CompositingMode compositingMode) {
        this.compositingMode = compositingMode;
    }

    public void setPolygonMode(PolygonMode polygonMode) {
        this.polygonMode = polygonMode;
    }

    public void setTexture(int index, Texture2D texture) {
        textures[index] = texture;
    }
}
