/*
 * Holds a frame counter, a heading that starts at 180, and a position vector.
 */
package unnamed;

final class Pose
{

    Pose()
    {
        frame = 0;
        heading = 180F;
        position = new Vector4();
    }

    /**
     * Copies the values into this pose's own vector, so the two poses share no objects.
     */
    final void copyFrom(Pose pose)
    {
        frame = pose.frame;
        heading = pose.heading;
        position.components[0] = pose.position.components[0];
        position.components[1] = pose.position.components[1];
        position.components[2] = pose.position.components[2];
    }

    int frame;
    float heading;
    Vector4 position;
}
