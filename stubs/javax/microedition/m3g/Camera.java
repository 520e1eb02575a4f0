/*
 * Stand-in for JSR-184 (M3G), which no package registry serves: only the members this game calls.
 * It renders nothing; see the README.
 */
package javax.microedition.m3g;

public class Camera {
    public static final int PERSPECTIVE = 50;

    private float fovy;
    private float aspectRatio;
    private float near;
    private float far;

    public void setPerspective(float fovy, float aspectRatio, float near, float far) {
        this.fovy = fovy;
        this.aspectRatio = aspectRatio;
        this.near = near;
        this.far = far;
    }

    /**
     * Writes the perspective matrix that maps eye space to clip space; w takes minus the eye z.
     */
    public int getProjection(Transform transform) {
        float h = (float) (1.0 / Math.tan(Math.toRadians(fovy) / 2));
        transform.set(new float[] {
            h / aspectRatio, 0, 0, 0,
            0, h, 0, 0,
            0, 0, -(far + near) / (far - near), -2 * far * near / (far - near),
            0, 0, -1, 0});
        return PERSPECTIVE;
    }
}
