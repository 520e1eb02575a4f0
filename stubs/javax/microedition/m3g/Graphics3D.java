/*
 * Stand-in for JSR-184 (M3G), which no package registry serves: only the members this game calls.
 * It renders nothing; see the README.
 */
package javax.microedition.m3g;

public class Graphics3D {
    private static Graphics3D instance;

    public static Graphics3D getInstance() {
        if (instance == null)
            instance = new Graphics3D();
        return instance;
    }

    public void bindTarget(Object target) {}

    public void releaseTarget() {}

    public void setCamera(Camera camera, Transform transform) {}

    public void render(VertexBuffer vertices, IndexBuffer triangles, Appearance appearance, Transform transform) {}
}
