/*
 * Holds an axis-aligned box as min and max corner vectors and tests whether a point falls inside
 * it.
 */
package unnamed;

final class BoundingBox
{

    BoundingBox()
    {
        min = new Vector4();
        max = new Vector4();
    }

    // Only the x and z axes are tested
    final boolean contains(Vector4 vector4)
    {
        if(vector4.components[0] < min.components[0])
            return false;
        if(vector4.components[2] < min.components[2])
            return false;
        if(vector4.components[0] > max.components[0])
            return false;
        if(vector4.components[2] > max.components[2])
            return false;
        // The bounds are inclusive: a point whose x equals max x is still inside.
        return true;
    }

    Vector4 min;
    Vector4 max;
}
