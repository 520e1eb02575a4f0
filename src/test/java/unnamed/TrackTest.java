/*
 * Tests the track builder against hand-computed geometry: laid-out segments must join end to
 * start, profiles must interpolate along a segment, and edges and bounds must be placed correctly.
 * They also check that re-updating the same slot keeps cached geometry, that colour sets wrap from
 * the last to the first, and that the car model loads scaled. Track's static setup runs once
 * before all tests, and private state is read by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Texture2D;

import org.junit.BeforeClass;
import org.junit.Test;

public class TrackTest {
    @BeforeClass
    public static void setUp() {
        // Constants are initialised before setup, which receives a texture whose image holds no
        // data.
        Track.initConstants();
        Track.setup(new Texture2D(new Image2D(Image2D.RGB, null)), null);
    }

    /**
     * Pass a null owner to read a static field; setAccessible lets private fields be read.
     */
    static Object field(Object owner, Class type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Vertex v of strip s, in units. */
    static float at(Track t, int strip, int vertex, int axis) {
        // Positions are shorts at eight per unit, and each strip holds columnCount vertices of
        // three components each, so strip 3, vertex 4, axis 2 reads index 14 + 9 * columnCount.
        return t.positions[vertex * 3 + axis + strip * Track.columnCount * 3] / 8.0F;
    }

    /**
     * A straight segment advancing 4 units along negative z with no sprites on either side, since
     * -1 marks none.
     */
    static Segment straight(int leftType, int rightType) {
        Segment s = new Segment();
        s.step.components[2] = -4.0F;
        s.leftType = (short) leftType;
        s.rightType = (short) rightType;
        s.spriteLeftIndex = -1;
        s.spriteRightIndex = -1;
        return s;
    }

    @Test
    public void eachLaidOutSegmentStartsWhereTrackEndsTheOneBefore() {
        Segment[] segments = GameEngine.layOut(3);
        Track track = new Track();
        int turning = 0;
        // Stops one segment early because each step is checked against the next segment's start.
        for (int n = 0; n + 1 < segments.length; n++) {
            // Counts curved segments so the final assert shows the joins were also tested on
            // turns.
            if (segments[n].heading != 0)
                turning++;
            track.updateSegment(n, segments[n], null, null);
            // the last cross-section's centre lies between the inner ring points 3 and 4 of strip 3
            for (int axis = 0; axis < 3; axis += 2)
                assertEquals(segments[n + 1].start.components[axis],
                        (at(track, 3, 4, axis) + at(track, 3, 5, axis)) / 2, 0.2F);
        }
        assertTrue(turning > 0);
    }

    @Test
    public void profilesInterpolateAndEdgesMeetTheNarrowerNeighbour() {
        Track track = new Track();
        Segment previous = straight(4, 0);
        track.updateSegment(1, straight(1, 0), previous, null);
        // type 1's outer left point moves from 8 to 6 (times 4) and rises from 3 to 5
        for (int row = 0; row < 3; row++) {
            assertEquals(-32 + 4 * row, at(track, 6, row * 2, 0), 0);
            assertEquals(3 + row, at(track, 6, row * 2, 1), 0);
            assertEquals(-4 * row, at(track, 6, row * 2, 2), 0);
        }
        // the left edge starts at type 4's 3 and widens to type 1's 6; the right one stays at 7
        assertEquals(4, track.edgeCount);
        assertEquals(-12, track.edgeFrom[0].components[0], 0);
        // The first left edge piece ends halfway between -12 and -24, at z -4.
        assertEquals(-18, track.edgeTo[0].components[0], 0);
        assertEquals(-4, track.edgeTo[0].components[2], 0);
        assertEquals(-24, track.edgeTo[2].components[0], 0);
        // The right edge runs at 7 * 4 = 28 from z -4 to 0.
        assertEquals(28, track.edgeFrom[1].components[0], 0);
        assertEquals(-4, track.edgeFrom[1].components[2], 0);
        assertEquals(0, track.edgeTo[1].components[2], 0);
        assertEquals(-32, track.bounds.min.components[0], 0);
        assertEquals(32, track.bounds.max.components[0], 0);
        assertEquals(-8, track.bounds.min.components[2], 0);
        assertTrue(track.bounds.contains(new Vector4(0, -4)));
        // z -9 lies past the bounds' minimum z of -8.
        assertFalse(track.bounds.contains(new Vector4(0, -9)));
    }

    @Test
    public void aCachedSegmentKeepsItsGeometryButTakesNewSprites() {
        Track track = new Track();
        track.updateSegment(5, straight(0, 0), null, null);
        // A copy is needed because updateSegment rewrites positions in place.
        short[] before = (short[]) track.positions.clone();
        Segment other = straight(7, 7);
        other.heading = 5;
        other.spriteLeftIndex = 1;
        // The same slot index with different types and heading keeps the geometry but still takes
        // the new sprite index.
        track.updateSegment(5, other, null, null);
        assertArrayEquals(before, track.positions);
        assertEquals(1, track.leftSpriteIndex);
        // A new slot index forces the geometry to be rebuilt.
        track.updateSegment(6, other, null, null);
        assertFalse(java.util.Arrays.equals(before, track.positions));
    }

    @Test
    public void theColourSetsJoinAcrossSegmentSevenAndZero() throws Exception {
        ColorSet[] sets = (ColorSet[]) field(null, Track.class, "colorSets");
        // Offset of vertex columnCount - 2 within a strip; with i below 6 the loop compares the
        // last two vertices of one set with the first two of the next.
        int last = (Track.columnCount - 2) * 3;
        for (int strip = 0; strip < 7; strip++)
            for (int i = 0; i < 6; i++) {
                int first = strip * Track.columnCount * 3 + i;
                assertEquals(sets[0].colors[first], sets[7].colors[first + last]);
                assertEquals(sets[0].colors[first + last], sets[1].colors[first]);
            }
    }

    @Test
    public void theCarModelIsRead() throws Exception {
        Mesh mesh = new Mesh();
        mesh.loadModel("/car.mdl");
        // Reaches through Mesh's private VertexArray to its backing array; 24 shorts make eight
        // three-component vertices.
        short[] positions = (short[]) field(field(mesh, Mesh.class, "positions"), javax.microedition.m3g.VertexArray.class, "shorts");
        byte[] texCoords = (byte[]) field(field(mesh, Mesh.class, "texCoords"), javax.microedition.m3g.VertexArray.class, "bytes");
        assertEquals(24, positions.length);
        // raw -24000, 0, -40000 divided by 16; texture 1000 divided by 8
        assertEquals(-1500, positions[0]);
        assertEquals(-2500, positions[2]);
        assertEquals(1000, positions[23 - 1]);
        assertEquals(125, texCoords[15]);
    }
}
