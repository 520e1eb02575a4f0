/*
 * Builds and draws one section of a 3D track with the M3G API. updateSegment turns a Segment's
 * start position, step vector, heading, height slope and left and right profile types into seven
 * triangle strips of 42 vertices, with texture coordinates, vertex colours, a bounding box and
 * edge line pieces. Static state holds the shared strip index layout, appearance, colour sets and
 * scratch vectors. Because of that, initConstants must run before any Track is constructed, and
 * setup must run before updateSegment, render or drawSprites; release drops those statics. render
 * draws the cached geometry, and drawSprites projects one point on each side to the screen to draw
 * roadside sprites, which needs setViewport first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

final class Track {

    static int subdivisions;  // interpolation steps along a segment
    /**
     * updateSegment applies stepCount / 2 = 4 height steps and 4 heading rotations between
     * successive cross-sections.
     */
    static int stepCount;     // heading steps per segment (half per generated row)
    /**
     * Must stay equal to subdivisions * 2 + 2 (2 * 2 + 2 = 6): setup sizes strip lengths from
     * subdivisions, but the vertex, colour and texture arrays use columnCount, and updateSegment's
     * rows 0, 2, 4 give subdivisions + 1 cross-sections.
     */
    static int columnCount;   // vertices per strip

    /**
     * Screen size and its halves, set by setViewport; drawSprites maps projected points with the
     * halves and resets the clip to the full size.
     */
    private static int viewWidth;
    private static int viewHeight;
    private static int halfWidth;
    private static int halfHeight;

    /**
     * Scratch profile points rebuilt per cross-section. Indices 0 to 3 lie on the minus side of
     * perpendicular and come from the right profile, outermost first; indices 4 to 7 lie on the
     * plus side and come from the left profile, ending outermost.
     */
    private static Vector4[] ringPoints;

    // Vectors used during segment generation
    private static Vector4 upAxis;
    /**
     * Perpendicular offset direction, recomputed per cross-section and scaled by 4, so profile
     * offsets are multiples of it.
     */
    private static Vector4 perpendicular;
    private static Vector4 center;
    private static Vector4 step;

    // Triangle strip geometry shared by all segments
    private static int[] stripIndices;
    private static int[] stripLengths;
    /**
     * One index set is shared by every Track instance, since each instance lays out its own vertex
     * buffer in the same order.
     */
    private static TriangleStripArray stripArray;

    private static CompositingMode alphaBlend;
    private static CompositingMode replaceBlend;

    private static Transform rotation;
    private static Appearance appearance;
    private static PolygonMode polygonMode;
    private static Sprite[] sprites;
    private static ColorSet[] colorSets;
    /**
     * setup always sets this true; it selects the v scale of the texture coordinates and whether
     * updateSegment attaches a colour set.
     */
    private static boolean hasColors;
    /**
     * Texture row per strip, right outermost first; static scratch that every updateSegment call
     * rewrites.
     */
    private static int[] textureRows;

    /**
     * Edge line points of the previous ([0]) and current ([1]) cross-section; shared by all
     * instances, so slot 0 is stale on the first row.
     */
    private static Vector4[] edgeLeft;
    private static Vector4[] edgeRight;

    int currentSegment;  // last cached segment index, or -1

    /**
     * Axis-aligned box of the outermost ring points, rebuilt only when updateSegment actually
     * regenerates geometry.
     */
    BoundingBox bounds = new BoundingBox();
    /**
     * Sprite index and side row are copied from the segment on every updateSegment call, even a
     * cached one. A negative index means no sprite, and the row must be 0 to 3 for drawSprites.
     */
    short leftSpriteIndex;
    short leftSpriteRow;
    short rightSpriteIndex;
    short rightSpriteRow;

    private short[] texCoordData;
    private VertexArray texCoords;
    /**
     * Vertex positions as shorts in 1/8 units: vertex v of strip s starts at (s * columnCount + v)
     * * 3. drawSprites reads sprite anchors from here.
     */
    short[] positions;
    private VertexArray positionArray;
    private VertexBuffer vertexBuffer;
    /**
     * Per-strip value from tileTable columns 21 to 23; strip 3, between the two inner ring points,
     * is always 1.
     */
    int[] stripFlags;

    /**
     * Number of filled edgeFrom/edgeTo pairs. updateSegment adds two per cross-section after the
     * first, so 4 with columnCount 6, out of the 16 allocated.
     */
    int edgeCount;
    Vector4[] edgeFrom;
    Vector4[] edgeTo;

    // Cross-section profile per type:
    //   [0..7]   four offset/height pairs at the segment start
    //   [8..15]  the same four pairs at the segment end
    //   [16]     edge line offset (times 4)
    //   [18..20] texture rows of the side strips
    //   [21..23] flags of the side strips
    private static int[][] tileTable = {
            {8, 3, 6, 2, 3, 1, 2, 0, 8, 3, 6, 2, 3, 1, 2, 0,     30,  1,  2, 2, 2, 1, 1, 1, 0, 0, 0},
            {8, 3, 6, 2, 3, 1, 2, 0, 6, 5, 6, 5, 3, 2, 2, 0,     25,  1,  2, 2, 2, 1, 1, 1, 0, 0, 0},
            {6, 5, 6, 5, 3, 2, 2, 0, 8, 3, 6, 2, 3, 1, 2, 0,     25,  1,  2, 2, 2, 1, 1, 1, 0, 0, 0},
            {6, 13, 6, 5, 3, 2, 2, 0, 6, 13, 6, 5, 3, 2, 2, 0,   25,  1,  1, 2, 3, 0, 1, 1, 1, 0, 0},
            {6, 5, 3, 2, 3, 2, 2, 0, 6, 18, 3, 12, 3, 6, 2, 0,   12,  1,  4, 1, 2, 0, 1, 1, 0, 0, 0},
            {6, 18, 3, 12, 3, 6, 2, 0, 6, 5, 3, 2, 3, 2, 2, 0,   12,  1,  4, 1, 2, 0, 1, 1, 0, 0, 0},
            {6, 18, 3, 12, 3, 6, 2, 0, 6, 18, 3, 12, 3, 6, 2, 0, 12,  1,  4, 1, 2, 0, 0, 1, 0, 0, 0},
            {5, -20, 4, -6, 3, -1, 2, 0, 5, -20, 4, -6, 3, -1, 2, 0, 37, 0,  2, 2, 2, 1, 1, 1, 0, 0, 0},
            {5, -20, 4, -6, 3, -1, 2, 0, 8, 3, 6, 2, 3, 1, 2, 0, 29,  1,  2, 2, 2, 1, 1, 1, 0, 0, 0},
            {8, 3, 6, 2, 3, 1, 2, 0, 5, -20, 4, -6, 3, -1, 2, 0, 29,  1,  2, 2, 2, 1, 1, 1, 0, 0, 0},
            {5, 15, 4, 6, 3, 1, 2, 0, 5, 15, 4, 6, 3, 1, 2, 0, 17,    1,  4, 4, 4, 1, 1, 1, 0, 0, 0},
            {3, 0, 3, 3, 2, 3, 2, 0, 3, 0, 3, 3, 2, 3, 2, 0, 12,      1,  6, 6, 6, 0, 0, 0, 0, 0, 0},
            {3, -1, 3, -1, 2, 0, 2, 0, 3, 0, 3, 3, 2, 3, 2, 0, 12,    1,  6, 6, 6, 0, 0, 0, 0, 0, 0},
            {3, 0, 3, 3, 2, 3, 2, 0, 3, -1, 3, -1, 2, 0, 2, 0, 12,    1,  6, 6, 6, 0, 0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,      1,  0, 0, 0, 1, 1, 1, 0, 0, 0},
    };

    // Scratch vector
    private static float[] tmpPoint = {0, 0, 0, 0};

    /**
     * Must run before setup and before any Track is built, since both size their arrays from these
     * values.
     */
    static void initConstants() {
        stepCount = 8;
        subdivisions = 2;
        columnCount = 6;
    }

    /**
     * Halves use integer division, so an odd width of 175 gives halfWidth 87.
     */
    static void setViewport(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    /**
     * Builds the static state that every Track shares; call it after initConstants, and again
     * after release.
     */
    static void setup(Texture2D texture, Sprite[] spriteArray) {
        hasColors = true;

        // --- Vectors used during track segment generation ---

        // Points across the track cross-section
        ringPoints = new Vector4[8];
        for (int i = 0; i < 8; i++) {
            ringPoints[i] = new Vector4();
        }

        upAxis = new Vector4(1.0f, 0.0f);
        perpendicular = new Vector4();

        // Current centre line position
        center = new Vector4();

        // Step along the centre line, turned by the heading each step
        step = new Vector4();

        // --- Triangle strip geometry for the track array ---

        // Seven strips, each with (subdivisions*2 + 2) vertices
        stripIndices = new int[7 * columnCount];
        stripLengths = new int[7];

        for (int row = 0; row < 7; row++) {
            // Each strip has subdivisions * 2 + 2 = 6 vertices: two per cross-section, over three
            // cross-sections.
            stripLengths[row] = (subdivisions << 1) + 2;

            for (int vertex = 0; vertex < (subdivisions << 1) + 2; vertex++) {
                // Indices are sequential, so strip r uses vertices r * 6 to r * 6 + 5 of the
                // buffer, matching how updateSegment packs positions.
                stripIndices[vertex + row * ((subdivisions << 1) + 2)] = vertex + row * ((subdivisions << 1) + 2);
            }
        }

        stripArray = new TriangleStripArray(stripIndices, stripLengths);

        edgeLeft = new Vector4[2];
        edgeRight = new Vector4[2];
        for (int i = 0; i < 2; i++) {
            edgeLeft[i] = new Vector4();
            edgeRight[i] = new Vector4();
        }

        // --- Eight vertex colour sets with random shades ---

        byte[] ringColors = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        // One colour set per segment index modulo 8, so neighbouring segments get different
        // shading.
        colorSets = new ColorSet[8];

        for (int i = 0; i < 8; i++) {
            colorSets[i] = new ColorSet();
            colorSets[i].colors = new byte[7 * columnCount * 3];

            // Walks the three cross-sections (j = 0, 2, 4). For sets after the first, j = 0 reuses
            // the shades left from the previous set's last cross-section, so set i starts with the
            // colours set i - 1 ends with.
            for (int j = 0; j < columnCount; j += 2) {
                // Later sets continue with the previous shades at their start
                if (i <= 0 || j != 0) {
                    for (int k = 0; k < 8; k++) {
                        // Eight fresh shades, one per ring point, each 64 plus nextRandom() % 192,
                        // stored as a byte.
                        ringColors[k] = (byte) (64 + (GameEngine.nextRandom() % 192));
                    }
                }

                // For strip k, the even vertex takes ring k + 1's shade and the odd one ring k's,
                // the same pairing updateSegment uses for positions. Each shade fills all three
                // RGB bytes.
                for (int k = 0; k < 7; k++) {
                    colorSets[i].colors[j * 3 + k * columnCount * 3] = ringColors[k + 1];
                    colorSets[i].colors[j * 3 + 1 + k * columnCount * 3] = ringColors[k + 1];
                    colorSets[i].colors[j * 3 + 2 + k * columnCount * 3] = ringColors[k + 1];
                    colorSets[i].colors[j * 3 + 3 + k * columnCount * 3] = ringColors[k];
                    colorSets[i].colors[j * 3 + 4 + k * columnCount * 3] = ringColors[k];
                    colorSets[i].colors[j * 3 + 5 + k * columnCount * 3] = ringColors[k];

                    // The last set's final cross-section copies set 0's first one, closing the
                    // cycle: a segment using set 7 ends in the colours that the next segment,
                    // using set 0, begins with.
                    if (i == 7 && j == columnCount - 2) {
                        colorSets[i].colors[j * 3 + k * columnCount * 3] = colorSets[0].colors[k * columnCount * 3];
                        colorSets[i].colors[j * 3 + 1 + k * columnCount * 3] = colorSets[0].colors[1 + k * columnCount * 3];
                        colorSets[i].colors[j * 3 + 2 + k * columnCount * 3] = colorSets[0].colors[2 + k * columnCount * 3];
                        colorSets[i].colors[j * 3 + 3 + k * columnCount * 3] = colorSets[0].colors[3 + k * columnCount * 3];
                        colorSets[i].colors[j * 3 + 4 + k * columnCount * 3] = colorSets[0].colors[4 + k * columnCount * 3];
                        colorSets[i].colors[j * 3 + 5 + k * columnCount * 3] = colorSets[0].colors[5 + k * columnCount * 3];
                    } else {
                        colorSets[i].colors[j * 3 + k * columnCount * 3] = ringColors[k + 1];
                        colorSets[i].colors[j * 3 + 1 + k * columnCount * 3] = ringColors[k + 1];
                        colorSets[i].colors[j * 3 + 2 + k * columnCount * 3] = ringColors[k + 1];
                        colorSets[i].colors[j * 3 + 3 + k * columnCount * 3] = ringColors[k];
                        colorSets[i].colors[j * 3 + 4 + k * columnCount * 3] = ringColors[k];
                        colorSets[i].colors[j * 3 + 5 + k * columnCount * 3] = ringColors[k];
                    }
                }
            }

            // 42 vertices, 3 components, 1 byte each, matching the colors layout.
            colorSets[i].colorArray = new VertexArray(7 * columnCount, 3, 1);
            colorSets[i].colorArray.set(0, 7 * columnCount, colorSets[i].colors);
        }

        // --- Appearance and blending ---

        textureRows = new int[7];
        appearance = new Appearance();

        // Mode used by the track appearance
        replaceBlend = new CompositingMode();
        // Depth test and depth writes are off in both modes, so overlap is decided only by drawing
        // order.
        replaceBlend.setDepthTestEnable(false);
        replaceBlend.setDepthWriteEnable(false);
        replaceBlend.setColorWriteEnable(true);
        replaceBlend.setAlphaWriteEnable(false);
        // This is the mode attached to the shared appearance below.
        replaceBlend.setBlending(CompositingMode.REPLACE);

        alphaBlend = new CompositingMode();
        alphaBlend.setDepthTestEnable(false);
        alphaBlend.setDepthWriteEnable(false);
        alphaBlend.setColorWriteEnable(true);
        alphaBlend.setAlphaWriteEnable(false);
        alphaBlend.setBlending(CompositingMode.ALPHA);

        appearance.setCompositingMode(replaceBlend);
        polygonMode = new PolygonMode();
        // Perspective correction keeps texture interpolation right across strips that recede in
        // depth.
        polygonMode.setPerspectiveCorrectionEnable(true);
        appearance.setPolygonMode(polygonMode);
        // Every Track instance shares this texture; updateSegment picks 32-unit bands of it by u
        // coordinate.
        appearance.setTexture(0, texture);

        rotation = new Transform();
        sprites = spriteArray;
    }

    /**
     * Drops the shared static references; updateSegment and render would then fail until setup
     * runs again. Sizes and instance arrays stay.
     */
    static void release() {
        ringPoints = null;
        upAxis = null;
        perpendicular = null;
        center = null;
        step = null;
        stripIndices = null;
        stripLengths = null;
        stripArray = null;
        alphaBlend = null;
        replaceBlend = null;
        rotation = null;
        appearance = null;
        polygonMode = null;
        sprites = null;
        colorSets = null;
        textureRows = null;
        edgeLeft = null;
        edgeRight = null;
    }

    /**
     * currentSegment starts at -1, so the first updateSegment always builds geometry. All
     * per-instance arrays are sized from columnCount, so initConstants must already have run.
     */
    Track() {
        currentSegment = -1;
        vertexBuffer = new VertexBuffer();
        positions = new short[columnCount * 3 * 7];
        positionArray = new VertexArray(7 * columnCount, 3, 2);
        // Two texture coordinates per vertex: 7 * 12 = 84 shorts for 42 vertices.
        texCoordData = new short[7 * (columnCount << 1)];
        texCoords = new VertexArray(7 * columnCount, 2, 2);
        stripFlags = new int[7];

        edgeFrom = new Vector4[16];
        edgeTo = new Vector4[16];

        for (int i = 0; i < 16; i++) {
            edgeFrom[i] = new Vector4();
            edgeTo[i] = new Vector4();
        }
    }

    /**
     * Sentinel extremes, so the first expandBounds point sets both min and max on every axis.
     */
    private void resetBounds() {
        bounds.min.components[0] = 10000.0f;
        bounds.min.components[1] = 10000.0f;
        bounds.min.components[2] = 10000.0f;
        bounds.max.components[0] = -10000.0f;
        bounds.max.components[1] = -10000.0f;
        bounds.max.components[2] = -10000.0f;
    }

    /**
     * Grows each axis independently; until a point is added the box stays inverted, with min above
     * max.
     */
    private void expandBounds(Vector4 point) {
        if (point.components[0] < bounds.min.components[0]) bounds.min.components[0] = point.components[0];
        if (point.components[1] < bounds.min.components[1]) bounds.min.components[1] = point.components[1];
        if (point.components[2] < bounds.min.components[2]) bounds.min.components[2] = point.components[2];
        if (point.components[0] > bounds.max.components[0]) bounds.max.components[0] = point.components[0];
        if (point.components[1] > bounds.max.components[1]) bounds.max.components[1] = point.components[1];
        if (point.components[2] > bounds.max.components[2]) bounds.max.components[2] = point.components[2];
    }

    /**
     * Regenerates this instance's geometry for segmentIndex unless it already holds that index.
     * prev and next may be null; they only narrow the edge line offsets at the ends. Uses the
     * shared static scratch vectors, so calls on different Tracks must not overlap.
     */
    final void updateSegment(int segmentIndex, Segment segment, Segment prev, Segment next) {
        // Read segment properties from the track data
        float heading = segment.heading;
        float startY = segment.startY;
        float slopeY = segment.slopeY;
        float curvature = segment.curvature;
        short leftType = segment.leftType;
        short rightType = segment.rightType;
        // Sprite fields are refreshed before the cache check, so a cached segment still picks up
        // sprite changes.
        leftSpriteIndex = segment.spriteLeftIndex;
        leftSpriteRow = segment.spriteLeftRow;
        rightSpriteIndex = segment.spriteRightIndex;
        rightSpriteRow = segment.spriteRightRow;

        // Skip if segment is already cached
        if (currentSegment == segmentIndex) {
            // Cache hit: geometry, colours, bounds and edges from the earlier call are kept, even
            // if this Segment's other fields differ.
            return;
        }

        currentSegment = segmentIndex;
        resetBounds();

        // Left profile at the segment start (4 offset/height pairs)
        float h0 = tileTable[leftType][0];
        // h0 to h7 are the left profile's four offset/height pairs at the segment start (even =
        // offset, odd = height); h8 to h15 below are the right profile's.
        float h1 = tileTable[leftType][1];
        float h2 = tileTable[leftType][2];
        float h3 = tileTable[leftType][3];
        float h4 = tileTable[leftType][4];
        float h5 = tileTable[leftType][5];
        float h6 = tileTable[leftType][6];
        float h7 = tileTable[leftType][7];

        // Right profile at the segment start
        float h8 = tileTable[rightType][0];
        float h9 = tileTable[rightType][1];
        float h10 = tileTable[rightType][2];
        float h11 = tileTable[rightType][3];
        float h12 = tileTable[rightType][4];
        float h13 = tileTable[rightType][5];
        float h14 = tileTable[rightType][6];
        float h15 = tileTable[rightType][7];

        // Left profile interpolation deltas
        float d0 = (tileTable[leftType][8] - h0) / subdivisions;
        // Per cross-section increments. With subdivisions 2 the third cross-section lands exactly
        // on the end pair; for type 1's outer offset, (6 - 8) / 2 = -1 gives 8, 7, 6.
        float d2 = (tileTable[leftType][10] - h2) / subdivisions;
        float d4 = (tileTable[leftType][12] - h4) / subdivisions;
        float d6 = (tileTable[leftType][14] - h6) / subdivisions;
        float d1 = (tileTable[leftType][9] - h1) / subdivisions;
        float d3 = (tileTable[leftType][11] - h3) / subdivisions;
        float d5 = (tileTable[leftType][13] - h5) / subdivisions;
        float d7 = (tileTable[leftType][15] - h7) / subdivisions;

        // Right profile interpolation deltas
        float d8 = (tileTable[rightType][8] - h8) / subdivisions;
        float d10 = (tileTable[rightType][10] - h10) / subdivisions;
        float d12 = (tileTable[rightType][12] - h12) / subdivisions;
        float d14 = (tileTable[rightType][14] - h14) / subdivisions;
        float d9 = (tileTable[rightType][9] - h9) / subdivisions;
        float d11 = (tileTable[rightType][11] - h11) / subdivisions;
        float d13 = (tileTable[rightType][13] - h13) / subdivisions;
        float d15 = (tileTable[rightType][15] - h15) / subdivisions;

        // Edge line offsets: left and right at the segment start, left and right at the end
        float leftEdge = tileTable[leftType][16] / 4;
        // Column 16 is divided by 4 in integer arithmetic before it becomes a float, so 30 gives
        // 7.0 and 25 gives 6.0.
        float rightEdge = tileTable[rightType][16] / 4;
        float leftEdgeEnd = tileTable[leftType][16] / 4;
        float rightEdgeEnd = tileTable[rightType][16] / 4;

        // Narrower edge offset of a differing previous segment applies at the start
        if (prev != null) {
            // A previous segment with a different left type and a smaller column 16 sets the start
            // offset, so the two segments meet at the same value. For example, type 0 after type 4
            // starts at 3 and widens toward 7.
            if (prev.leftType != segment.leftType) {
                if (tileTable[prev.leftType][16] < tileTable[segment.leftType][16]) {
                    leftEdge = tileTable[prev.leftType][16] / 4;
                }
            }

            if (prev.rightType != segment.rightType) {
                if (tileTable[prev.rightType][16] < tileTable[segment.rightType][16]) {
                    rightEdge = tileTable[prev.rightType][16] / 4;
                }
            }
        }

        // Narrower edge offset of a differing next segment applies at the end
        if (next != null) {
            // A differing next type with a smaller offset narrows this segment's end, so the
            // smaller of two neighbouring offsets is used at their shared cross-section.
            if (next.leftType != segment.leftType) {
                if (tileTable[segment.leftType][16] > tileTable[next.leftType][16]) {
                    leftEdgeEnd = tileTable[next.leftType][16] / 4;
                }
            }

            if (next.rightType != segment.rightType) {
                if (tileTable[segment.rightType][16] > tileTable[next.rightType][16]) {
                    rightEdgeEnd = tileTable[next.rightType][16] / 4;
                }
            }
        }

        // Per cross-section change of each edge offset: start 3, end 7 gives (7 - 3) / 2 = 2, so
        // the values are 3, 5, 7.
        float leftEdgeStep = (leftEdgeEnd - leftEdge) / subdivisions;
        float rightEdgeStep = (rightEdgeEnd - rightEdge) / subdivisions;

        // Start position
        center.copyFrom(segment.start);

        // Step vector along the centre line
        step.copyFrom(segment.step);

        // Reset before appending; edges are regenerated with the geometry, not on cache hits.
        edgeCount = 0;

        // Heading rotation applied per step
        rotation.setIdentity();
        // Rotation by heading degrees about the Y axis, applied stepCount / 2 times between
        // cross-sections, so the step direction turns 4 * heading per row.
        rotation.postRotate(heading, 0.0f, 1.0f, 0.0f);

        // Generate the cross-sections, two strip vertices per loop iteration
        for (int row = 0; row < columnCount; row += 2) {
            // Perpendicular to the step direction
            perpendicular.cross(upAxis, step);

            // Normalize perpendicular and scale to track width
            perpendicular.normalize();
            // Every component is multiplied by 4, so a profile offset of 8 places a point 8 times
            // this scaled vector from the centre.
            perpendicular.components[0] *= 4.0f;
            perpendicular.components[1] *= 4.0f;
            perpendicular.components[2] *= 4.0f;

            // Generate ring points along the cross-section profile
            ringPoints[0].components[0] = center.components[0] - h8 * perpendicular.components[0];
            // Right-profile points go along minus perpendicular, outermost (h8) first. Heights
            // add straight to Y; the perpendicular's Y component is never used.
            ringPoints[0].components[1] = center.components[1] + h9;
            ringPoints[0].components[2] = center.components[2] - h8 * perpendicular.components[2];
            ringPoints[1].components[0] = center.components[0] - h10 * perpendicular.components[0];
            ringPoints[1].components[1] = center.components[1] + h11;
            ringPoints[1].components[2] = center.components[2] - h10 * perpendicular.components[2];
            ringPoints[2].components[0] = center.components[0] - h12 * perpendicular.components[0];
            ringPoints[2].components[1] = center.components[1] + h13;
            ringPoints[2].components[2] = center.components[2] - h12 * perpendicular.components[2];
            ringPoints[3].components[0] = center.components[0] - h14 * perpendicular.components[0];
            ringPoints[3].components[1] = center.components[1] + h15;
            ringPoints[3].components[2] = center.components[2] - h14 * perpendicular.components[2];
            // Left-profile points go along plus perpendicular in reverse order, innermost (h6) at
            // index 4 and outermost (h0) at 7, so indices run continuously across the track.
            ringPoints[4].components[0] = center.components[0] + h6 * perpendicular.components[0];
            ringPoints[4].components[1] = center.components[1] + h7;
            ringPoints[4].components[2] = center.components[2] + h6 * perpendicular.components[2];
            ringPoints[5].components[0] = center.components[0] + h4 * perpendicular.components[0];
            ringPoints[5].components[1] = center.components[1] + h5;
            ringPoints[5].components[2] = center.components[2] + h4 * perpendicular.components[2];
            ringPoints[6].components[0] = center.components[0] + h2 * perpendicular.components[0];
            ringPoints[6].components[1] = center.components[1] + h3;
            ringPoints[6].components[2] = center.components[2] + h2 * perpendicular.components[2];
            ringPoints[7].components[0] = center.components[0] + h0 * perpendicular.components[0];
            ringPoints[7].components[1] = center.components[1] + h1;
            ringPoints[7].components[2] = center.components[2] + h0 * perpendicular.components[2];

            // Pack 7 strip quads into vertex positions (8 ring points -> 7 strips, scale 8.0)
            for (int strip = 0; strip < 7; strip++) {
                // Strip s joins ring s + 1 (even vertex, row) to ring s (odd vertex, row + 1).
                // Coordinates are stored times 8 as shorts, so values past about ±4096 do not fit
                // and wrap.
                positions[row * 3 + strip * columnCount * 3] = (short) (8.0f * ringPoints[strip + 1].components[0]);
                positions[row * 3 + 1 + strip * columnCount * 3] = (short) (8.0f * ringPoints[strip + 1].components[1]);
                positions[row * 3 + 2 + strip * columnCount * 3] = (short) (8.0f * ringPoints[strip + 1].components[2]);
                positions[row * 3 + 3 + strip * columnCount * 3] = (short) (8.0f * ringPoints[strip].components[0]);
                positions[row * 3 + 4 + strip * columnCount * 3] = (short) (8.0f * ringPoints[strip].components[1]);
                positions[row * 3 + 5 + strip * columnCount * 3] = (short) (8.0f * ringPoints[strip].components[2]);
            }

            // Shifts the current edge point into the previous slot before the new one is computed.
            edgeLeft[0].copyFrom(edgeLeft[1]);

            // Left edge line point
            edgeLeft[1].components[0] = center.components[0] + leftEdge * perpendicular.components[0];
            // Edge points are kept at Y = 0 whatever the centre height.
            edgeLeft[1].components[1] = 0.0f;
            edgeLeft[1].components[2] = center.components[2] + leftEdge * perpendicular.components[2];

            edgeRight[0].copyFrom(edgeRight[1]);

            // Right edge line point
            edgeRight[1].components[0] = center.components[0] - rightEdge * perpendicular.components[0];
            edgeRight[1].components[1] = 0.0f;
            edgeRight[1].components[2] = center.components[2] - rightEdge * perpendicular.components[2];

            // Skipped on the first cross-section because slot 0 still holds a point from an
            // earlier call, possibly another Track's.
            if (row > 0) {
                edgeFrom[edgeCount].copyFrom(edgeLeft[0]);
                edgeTo[edgeCount].copyFrom(edgeLeft[1]);
                edgeCount++;
                // Right edges are stored from the current point to the previous one, so left and
                // right pieces run in opposite directions.
                edgeTo[edgeCount].copyFrom(edgeRight[0]);
                edgeFrom[edgeCount].copyFrom(edgeRight[1]);
                edgeCount++;
            }

            // Expand bounds for the outermost points
            expandBounds(ringPoints[0]);
            // Only the two outermost ring points feed the box.
            expandBounds(ringPoints[7]);

            // Set center Y to height, then advance along the centre line
            center.components[1] = startY;
            // The first cross-section keeps segment.start's own Y. Later ones take startY as
            // advanced so far; then the whole centre moves by the step vector, including its Y.
            center.add(center, step);

            // Advance height and turn the step vector by the heading
            for (int s = 0; s < stepCount / 2; s++) {
                // Height integrates slope, and slope integrates curvature: startY 0, slopeY 1 and
                // curvature 0.5 give startY 7 and slopeY 3 after the four steps.
                startY += slopeY;
                slopeY += curvature;
                // Rotates step.components in place by the heading rotation.
                rotation.transform(step.components);
            }

            // Interpolate profiles for the next cross-section
            h0 += d0;
            h1 += d1;
            h2 += d2;
            h3 += d3;
            h4 += d4;
            h5 += d5;
            h6 += d6;
            h7 += d7;
            h8 += d8;
            h9 += d9;
            h10 += d10;
            h11 += d11;
            h12 += d12;
            h13 += d13;
            h14 += d14;
            h15 += d15;

            // Interpolate edge line offsets
            leftEdge += leftEdgeStep;
            rightEdge += rightEdgeStep;
        }

        // Update GPU vertex buffer with packed positions
        positionArray.set(0, 7 * columnCount, positions);
        // Scale 0.125 undoes the times-8 packing, giving positions at 1/8-unit precision with no
        // bias.
        vertexBuffer.setPositions(positionArray, 0.125f, null);

        // Texture rows of the 7 strips from the profile types
        textureRows[0] = tileTable[rightType][20];
        // Strip order runs from right outermost (column 20) to right inner (18), then the centre,
        // then left inner (18) to left outermost (20).
        textureRows[1] = tileTable[rightType][19];
        textureRows[2] = tileTable[rightType][18];

        // The centre strip uses texture row 0, or 5 when segment.flag is non-zero.
        if (segment.flag == 0) {
            textureRows[3] = 0;
        } else {
            textureRows[3] = 5;
        }

        textureRows[4] = tileTable[leftType][18];
        textureRows[5] = tileTable[leftType][19];
        textureRows[6] = tileTable[leftType][20];

        // Build texture coordinates for the 7 strips
        for (int strip = 0; strip < 7; strip++) {
            short uA;
            short uB;

            // Swapping the band ends from strip 3 on gives every side strip's inner edge the +31
            // end, so left and right textures mirror each other about the centre.
            if (strip < 3) {
                // u spans a 32-unit band per texture row, inset one unit at each edge: row 2 gives
                // 65 and 95, which is 65/256 to 95/256 after scaling.
                uA = (short) (1 + (textureRows[strip] << 5));
                uB = (short) (31 + (textureRows[strip] << 5));
            } else {
                uB = (short) (1 + (textureRows[strip] << 5));
                uA = (short) (31 + (textureRows[strip] << 5));
            }

            for (int vertex = 0; vertex < columnCount; vertex += 2) {
                // Per cross-section, the even vertex takes uB and the odd vertex uA, both with the
                // same v.
                texCoordData[(vertex << 1) + (strip * columnCount << 1)] = uB;
                texCoordData[(vertex << 1) + 2 + (strip * columnCount << 1)] = uA;

                short v;

                if (hasColors) {
                    // v advances 511 over the segment in integer steps: vertices 0, 2, 4 give 0,
                    // 255, 511, so after the 1/256 scale the texture repeats about twice along a
                    // segment.
                    v = (short) (vertex * 511 / (2 * subdivisions));
                } else {
                    // The divisor here is (2 * subdivisions) << 2 = 16, giving 0, 63, 127.
                    v = (short) (vertex * 511 / (2 * subdivisions << 2));
                }

                if ((segmentIndex & 1) != 0) {
                    // Odd segment indices shift v by 128, which is 0.5 after scaling.
                    v += 128;
                }

                texCoordData[(vertex << 1) + 1 + (strip * columnCount << 1)] = v;
                texCoordData[(vertex << 1) + 3 + (strip * columnCount << 1)] = v;
            }
        }

        // Upload texture coordinates to the GPU
        texCoords.set(0, 7 * columnCount, texCoordData);
        // Scale 1/256 turns the short coordinates into texture units, with no bias.
        vertexBuffer.setTexCoords(0, texCoords, 0.00390625f, null);

        if (hasColors) {
            // Consecutive segment indices take consecutive colour sets, whose shades setup made
            // continuous across each join. A negative segmentIndex gives a negative remainder and
            // fails here.
            vertexBuffer.setColors(colorSets[currentSegment % 8].colorArray);
        }

        // Strip flags (right side -> road -> left side)
        stripFlags[0] = tileTable[rightType][21];
        // Mirrors the texture-row order: right columns 21 to 23 from the outside in, then the
        // centre, then left columns 23 to 21.
        stripFlags[1] = tileTable[rightType][22];
        stripFlags[2] = tileTable[rightType][23];
        stripFlags[3] = 1;
        stripFlags[4] = tileTable[leftType][23];
        stripFlags[5] = tileTable[leftType][22];
        stripFlags[6] = tileTable[leftType][21];
    }

    final void render(Graphics3D graphics3D, Transform transform) {
        // Draws all seven strips with the shared appearance, as left by the last updateSegment
        // that rebuilt this instance.
        graphics3D.render(vertexBuffer, stripArray, appearance, transform);
    }

    /**
     * For each side whose sprite index is 0 or more, takes one vertex of the segment's last
     * cross-section, transforms it to eye space, culls it by depth, projects it and draws the
     * sprite at the resulting pixel.
     */
    final void drawSprites(Graphics graphics, Transform projection, Transform viewTransform) {
        // Check and render left sprite
        if (leftSpriteIndex >= 0) {
            // Reads vertex columnCount - 2, the even vertex of the last cross-section, in strip 3
            // + leftSpriteRow, which is left ring point 4 + row. The short is divided by 8 in
            // integer arithmetic, so 13 becomes 1.0, not 1.625.
            tmpPoint[0] = positions[(columnCount - 2) * 3 + columnCount * 3 * (3 + leftSpriteRow)] / 8;
            tmpPoint[1] = positions[(columnCount - 2) * 3 + columnCount * 3 * (3 + leftSpriteRow) + 1] / 8;
            tmpPoint[2] = positions[(columnCount - 2) * 3 + columnCount * 3 * (3 + leftSpriteRow) + 2] / 8;
            // W = 1 marks a position, so the view transform's translation applies.
            tmpPoint[3] = 1.0f;

            // Transform to eye space
            viewTransform.transform(tmpPoint);

            // Draw only within the depth range in front of the camera
            if (tmpPoint[2] < -6.0f && tmpPoint[2] > -128.0f) {
                // Select scale level based on depth
                int scaleLevel = (int) (-tmpPoint[2] / 16.0f);
                // Only points between 6 and 128 units in front are drawn. The scale level is depth
                // / 16 truncated and capped at 5: z = -40 gives 2, and z = -100 gives 6, capped to
                // 5.
                if (scaleLevel > 5) {
                    scaleLevel = 5;
                }
                if (scaleLevel < 0) {
                    scaleLevel = 0;
                }

                // Project to clip space, then screen space
                projection.transform(tmpPoint);

                // The perspective divide by w gives normalized coordinates in -1 to 1 for points
                // inside the view.
                tmpPoint[0] = tmpPoint[0] / tmpPoint[3];
                tmpPoint[1] = tmpPoint[1] / tmpPoint[3];
                // Maps -1..1 to 0..width and flips Y so +1 is the top row; with a 240 by 320 view,
                // (0, 0) lands at pixel (120, 160).
                tmpPoint[0] = (tmpPoint[0] + 1.0f) * halfWidth;
                tmpPoint[1] = (-tmpPoint[1] + 1.0f) * halfHeight;

                sprites[leftSpriteIndex].draw(graphics, (int) tmpPoint[0], (int) tmpPoint[1], scaleLevel);
                // Restores a full-view clip after each sprite, whatever clip the draw left.
                graphics.setClip(0, 0, viewWidth, viewHeight);
            }
        }

        // Check and render right sprite
        if (rightSpriteIndex >= 0) {
            // Reads the odd vertex (offset +3) of the last cross-section in strip 3 -
            // rightSpriteRow, which is right ring point 3 - row; rows 0 to 3 keep the index in
            // range.
            tmpPoint[0] = positions[(columnCount - 2) * 3 + columnCount * 3 * (3 - rightSpriteRow) + 3] / 8;
            tmpPoint[1] = positions[(columnCount - 2) * 3 + columnCount * 3 * (3 - rightSpriteRow) + 4] / 8;
            tmpPoint[2] = positions[(columnCount - 2) * 3 + columnCount * 3 * (3 - rightSpriteRow) + 5] / 8;
            tmpPoint[3] = 1.0f;

            viewTransform.transform(tmpPoint);

            // Same depth cull, scale level and screen mapping as the left sprite.
            if (tmpPoint[2] < -6.0f && tmpPoint[2] > -128.0f) {
                int scaleLevel = (int) (-tmpPoint[2] / 16.0f);
                if (scaleLevel > 5) {
                    scaleLevel = 5;
                }
                if (scaleLevel < 0) {
                    scaleLevel = 0;
                }

                projection.transform(tmpPoint);

                tmpPoint[0] = tmpPoint[0] / tmpPoint[3];
                tmpPoint[1] = tmpPoint[1] / tmpPoint[3];
                tmpPoint[0] = (tmpPoint[0] + 1.0f) * halfWidth;
                tmpPoint[1] = (-tmpPoint[1] + 1.0f) * halfHeight;

                sprites[rightSpriteIndex].draw(graphics, (int) tmpPoint[0], (int) tmpPoint[1], scaleLevel);
                graphics.setClip(0, 0, viewWidth, viewHeight);
            }
        }
    }
}
