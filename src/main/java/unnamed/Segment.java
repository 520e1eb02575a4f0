/*
 * Plain per-segment data that Track.updateSegment reads. leftPoint seeds the centre position and
 * rightPoint the step vector; the two types select tileTable profiles; startY, slopeY and
 * curvature shape the height.
 */
package unnamed;

final class Segment {
    Vector4 leftPoint = new Vector4();   // positions
    Vector4 rightPoint = new Vector4();
    short leftType;          // left edge profile type
    short rightType;         // right edge profile type
    float startY;
    float slopeY;
    float curvature;
    float heading;           // turn angle applied per step (degrees)
    short flag;
    short spriteLeft;        // left-side sprite index (-1 = none)
    short spriteLeftRow;
    short spriteRightIndex;  // right-side sprite index (-1 = none)
    short spriteRightRow;
    float speed;
}
