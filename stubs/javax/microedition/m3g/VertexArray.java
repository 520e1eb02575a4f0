/*
 * Stand-in for JSR-184 (M3G), which no package registry serves: only the members this game calls.
 * It renders nothing; see the README.
 */
package javax.microedition.m3g;

public class VertexArray {
    private short[] shorts;
    private byte[] bytes;
    private int components;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        components = numComponents;
        if (componentSize == 1)
            bytes = new byte[numVertices * numComponents];
        else
            shorts = new short[numVertices * numComponents];
    }

    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, shorts, firstVertex * components, numVertices * components);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        System.arraycopy(values, 0, bytes, firstVertex * components, numVertices * components);
    }
}
