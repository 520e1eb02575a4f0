/*
 * Parses a binary model resource into an M3G vertex buffer and triangle list, then draws it with a
 * texture. loadModel reads the stream in a strict order: header, normal flag, vertex count,
 * positions, texture coordinates, optional normals, then 16-bit indices. From these it builds the
 * buffer, the strip array and an opaque appearance. setTexture, setDepthEnabled and render all
 * work on objects that loadModel creates, so loadModel must run first.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

final class Mesh {
    private VertexBuffer vertexBuffer;
    private VertexArray positions;
    private VertexArray texCoords;
    private TriangleStripArray strips;
    private Appearance appearance;
    private CompositingMode compositing;

    final void loadModel(String path) {
        try {
            int x, y, z, u, v;
            InputStream in = this.getClass().getResourceAsStream(path);
            // skip the 16-byte file header
            in.read(); in.read(); in.read(); in.read(); in.read(); in.read();
            in.read(); in.read(); in.read(); in.read(); in.read(); in.read();
            in.read(); in.read(); in.read(); in.read();

            // A nonzero 32-bit little-endian flag means a block of normals follows the texture
            // coordinates.
            int hasNormals = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
            // The vertex count is a 16-bit little-endian value, and the two bytes after it are
            // skipped.
            int vertexCount = in.read() + (in.read() << 8);
            in.read(); in.read();

            short[] posData = new short[vertexCount * 3];
            byte[] texData = new byte[vertexCount << 1];
            byte[] normalData = new byte[vertexCount * 3];

            // little-endian 32-bit positions, reduced to 16-bit
            for (int i = 0; i < vertexCount; i++) {
                x = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
                y = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
                z = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
                // Shifting right by 4 divides by 16 so each value fits a short; with the 0.001
                // scale set below, a stored 1600 becomes 100 and renders as 0.1 units.
                posData[i * 3]     = (short) (x >> 4);
                posData[i * 3 + 1] = (short) (y >> 4);
                posData[i * 3 + 2] = (short) (z >> 4);
            }

            // 16-bit texture coordinates, reduced and clamped to a signed byte
            for (int i = 0; i < vertexCount; i++) {
                u = in.read() + (in.read() << 8);
                v = in.read() + (in.read() << 8);
                // Each stored coordinate lies in 0..65535; dividing by 8 and capping at 127 keeps
                // it in a positive byte, and the 1/128 scale set below turns a stored 512 into 64
                // and then into 0.5.
                int du = u >> 3, dv = v >> 3;
                if (du > 127) du = 127;
                if (dv > 127) dv = 127;
                texData[i << 1]       = (byte) du;
                texData[(i << 1) + 1] = (byte) dv;
            }

            // The normal block must be consumed when present, otherwise the index count below
            // would be read from inside it.
            if (hasNormals != 0) {
                for (int i = 0; i < vertexCount; i++) {
                    x = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
                    y = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
                    z = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
                    normalData[i * 3]     = (byte) (x >> 7);
                    normalData[i * 3 + 1] = (byte) (y >> 7);
                    normalData[i * 3 + 2] = (byte) (z >> 7);
                }
            }

            // Triangles are counted as totalIndices / 3, and each index that follows is a 16-bit
            // little-endian value.
            int totalIndices = in.read() + (in.read() << 8) + (in.read() << 16) + (in.read() << 24);
            int[] indices = new int[totalIndices];
            int[] stripLengths = new int[totalIndices / 3];

            for (int i = 0; i < totalIndices; i++)
                indices[i] = in.read() + (in.read() << 8);

            // every triangle is its own strip of three indices
            for (int i = 0; i < totalIndices / 3; i++)
                stripLengths[i] = 3;

            vertexBuffer = new VertexBuffer();
            // Three components per vertex at two bytes each, matching the short array.
            positions = new VertexArray(posData.length / 3, 3, 2);
            positions.set(0, posData.length / 3, posData);
            vertexBuffer.setPositions(positions, 0.001F, null);

            // Two one-byte components per vertex, matching the byte array.
            texCoords = new VertexArray(texData.length / 2, 2, 1);
            texCoords.set(0, texData.length / 2, texData);
            vertexBuffer.setTexCoords(0, texCoords, 0.0078125F, null);

            strips = new TriangleStripArray(indices, stripLengths);
            appearance = new Appearance();
            compositing = new CompositingMode();
            // REPLACE blending with alpha writes off draws the mesh opaque and leaves the frame
            // buffer's alpha untouched.
            compositing.setAlphaWriteEnable(false);
            compositing.setBlending(CompositingMode.REPLACE);
            // This call dereferences compositing, so it must come after compositing is created;
            // depth testing and depth writing both start on.
            setDepthEnabled(true);
            appearance.setCompositingMode(compositing);
            in.close();
        } catch (IOException e) {}
    }

    final void setTexture(Texture2D tex) {
        appearance.setTexture(0, tex);
    }

    /**
     * Depth test and depth write switch together, so a mesh drawn with false neither hides later
     * geometry nor is hidden by earlier geometry.
     */
    final void setDepthEnabled(boolean enabled) {
        compositing.setDepthTestEnable(enabled);
        compositing.setDepthWriteEnable(enabled);
    }

    final void render(Graphics3D g3d, Transform transform) {
        g3d.render(vertexBuffer, strips, appearance, transform);
    }
}
