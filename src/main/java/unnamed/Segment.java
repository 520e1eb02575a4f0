/*
 * Plain per-segment data that Track.updateSegment reads. start is where the centre line begins
 * and step the step vector along it; the two types select tileTable profiles; startY, slopeY and
 * curvature shape the height.
 */
package unnamed;

final class Segment {
    Vector4 start = new Vector4();
    Vector4 step = new Vector4();
    short leftType;          // left edge profile type
    short rightType;         // right edge profile type
    float startY;
    float slopeY;
    float curvature;
    float heading;           // turn angle applied per step (degrees)
    short flag;
    short spriteLeftIndex;   // left-side sprite index (-1 = none)
    short spriteLeftRow;
    short spriteRightIndex;  // right-side sprite index (-1 = none)
    short spriteRightRow;
    float speed;
}
