/*
 * Pairs per-vertex RGB bytes with the VertexArray that Track.setup fills from them.
 */
package unnamed;

import javax.microedition.m3g.VertexArray;

final class ColorSet {
    byte[] colors;        // RGB per vertex
    VertexArray colorArray; // M3G wrapper
}
