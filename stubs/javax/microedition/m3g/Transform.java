/*
 * Stand-in for JSR-184 (M3G), which no package registry serves: only the members this game calls.
 * It renders nothing; see the README.
 */
package javax.microedition.m3g;

/**
 * A 4x4 matrix, row-major; the post operations multiply on the right.
 */
public class Transform {
    private float[] m = new float[16];

    public Transform() {
        setIdentity();
    }

    public void setIdentity() {
        for (int i = 0; i < 16; i++)
            m[i] = i % 5 == 0 ? 1 : 0;
    }

    public void set(float[] matrix) {
        System.arraycopy(matrix, 0, m, 0, 16);
    }

    /**
     * Rotates by angle degrees about the axis (ax, ay, az), counter-clockwise looking down the axis.
     */
    public void postRotate(float angle, float ax, float ay, float az) {
        float length = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        float x = ax / length, y = ay / length, z = az / length;
        float c = (float) Math.cos(Math.toRadians(angle));
        float s = (float) Math.sin(Math.toRadians(angle));
        float t = 1 - c;
        postMultiply(new float[] {
            x * x * t + c, x * y * t - z * s, x * z * t + y * s, 0,
            y * x * t + z * s, y * y * t + c, y * z * t - x * s, 0,
            z * x * t - y * s, z * y * t + x * s, z * z * t + c, 0,
            0, 0, 0, 1});
    }

    /**
     * Multiplies each four-component vector of the array by this matrix, in place.
     */
    public void transform(float[] vectors) {
        for (int v = 0; v + 3 < vectors.length; v += 4) {
            float x = vectors[v], y = vectors[v + 1], z = vectors[v + 2], w = vectors[v + 3];
            for (int row = 0; row < 4; row++)
                vectors[v + row] = m[row * 4] * x + m[row * 4 + 1] * y + m[row * 4 + 2] * z + m[row * 4 + 3] * w;
        }
    }

    private void postMultiply(float[] right) {
        float[] result = new float[16];
        for (int row = 0; row < 4; row++)
            for (int col = 0; col < 4; col++)
                for (int k = 0; k < 4; k++)
                    result[row * 4 + col] += m[row * 4 + k] * right[k * 4 + col];
        m = result;
    }
}
