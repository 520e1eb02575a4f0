/*
 * Stores a car's driving state: control scalars, body vectors and one set of vectors and floats
 * for each of four wheels. The state can be written to a data stream, read back, or copied from
 * another instance. write and read walk the fields in the same order, so a record written by one
 * is restored by the other. read and copyFrom overwrite components in place and keep the Vector4
 * objects the constructor made.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class CarState
{

    /**
     * Every vector and array is allocated once here. write, read and copyFrom depend on them being
     * non-null and never replace them.
     */
    CarState()
    {
        speed = 0.0F;
        steer = 0.0F;
        throttle = 0.0F;
        gear = 0;
        position = new Vector4();
        velocity = new Vector4();
        forward = new Vector4();
        // Each wheel array has four slots, and every loop in the class hard-codes the bound 4.
        wheelPositions = new Vector4[4];
        wheelVelocities = new Vector4[4];
        suspension = new float[4];
        damping = new float[4];
        grip = new float[4];
        for(int i = 0; i < 4; i++)
        {
            wheelPositions[i] = new Vector4();
            wheelVelocities[i] = new Vector4();
            suspension[i] = 0.0F;
            damping[i] = 0.0F;
            grip[i] = 0.0F;
        }

    }

    /**
     * The record is 3 floats, the gear int, 9 floats for position, velocity and forward, then 9
     * floats per wheel. Only components 0 to 2 of each vector are written. At 4 bytes per value
     * that is 16 + 36 + 4 × 36 = 196 bytes.
     */
    final void write(DataOutputStream dataoutputstream)
    {
        try
        {
            dataoutputstream.writeFloat(speed);
            dataoutputstream.writeFloat(steer);
            dataoutputstream.writeFloat(throttle);
            dataoutputstream.writeInt(gear);
            dataoutputstream.writeFloat(position.components[0]);
            dataoutputstream.writeFloat(position.components[1]);
            dataoutputstream.writeFloat(position.components[2]);
            dataoutputstream.writeFloat(velocity.components[0]);
            dataoutputstream.writeFloat(velocity.components[1]);
            dataoutputstream.writeFloat(velocity.components[2]);
            dataoutputstream.writeFloat(forward.components[0]);
            dataoutputstream.writeFloat(forward.components[1]);
            dataoutputstream.writeFloat(forward.components[2]);
            for(int i = 0; i < 4; i++)
            {
                dataoutputstream.writeFloat(wheelPositions[i].components[0]);
                dataoutputstream.writeFloat(wheelPositions[i].components[1]);
                dataoutputstream.writeFloat(wheelPositions[i].components[2]);
                dataoutputstream.writeFloat(wheelVelocities[i].components[0]);
                dataoutputstream.writeFloat(wheelVelocities[i].components[1]);
                dataoutputstream.writeFloat(wheelVelocities[i].components[2]);
                dataoutputstream.writeFloat(suspension[i]);
                dataoutputstream.writeFloat(damping[i]);
                dataoutputstream.writeFloat(grip[i]);
            }

        }
        catch(Exception _ex) { }
    }

    /**
     * The read order must match write exactly; moving or adding a field in one without the other
     * shifts every value after it.
     */
    final void read(DataInputStream datainputstream)
    {
        try
        {
            speed = datainputstream.readFloat();
            steer = datainputstream.readFloat();
            throttle = datainputstream.readFloat();
            // Gear is the only int, read with readInt to match writeInt; reading it as a float
            // would misalign nothing in length but would corrupt its value.
            gear = datainputstream.readInt();
            position.components[0] = datainputstream.readFloat();
            position.components[1] = datainputstream.readFloat();
            position.components[2] = datainputstream.readFloat();
            velocity.components[0] = datainputstream.readFloat();
            velocity.components[1] = datainputstream.readFloat();
            velocity.components[2] = datainputstream.readFloat();
            forward.components[0] = datainputstream.readFloat();
            forward.components[1] = datainputstream.readFloat();
            forward.components[2] = datainputstream.readFloat();
            for(int i = 0; i < 4; i++)
            {
                wheelPositions[i].components[0] = datainputstream.readFloat();
                wheelPositions[i].components[1] = datainputstream.readFloat();
                wheelPositions[i].components[2] = datainputstream.readFloat();
                wheelVelocities[i].components[0] = datainputstream.readFloat();
                wheelVelocities[i].components[1] = datainputstream.readFloat();
                wheelVelocities[i].components[2] = datainputstream.readFloat();
                suspension[i] = datainputstream.readFloat();
                damping[i] = datainputstream.readFloat();
                grip[i] = datainputstream.readFloat();
            }

        }
        catch(Exception _ex) { }
    }

    /**
     * Values are copied component by component into this object's own vectors and arrays, so
     * afterwards the two states share no objects. Only components 0 to 2 of each vector are
     * copied.
     */
    final void copyFrom(CarState carstate)
    {
        speed = carstate.speed;
        steer = carstate.steer;
        throttle = carstate.throttle;
        gear = carstate.gear;
        position.components[0] = carstate.position.components[0];
        position.components[1] = carstate.position.components[1];
        position.components[2] = carstate.position.components[2];
        velocity.components[0] = carstate.velocity.components[0];
        velocity.components[1] = carstate.velocity.components[1];
        velocity.components[2] = carstate.velocity.components[2];
        forward.components[0] = carstate.forward.components[0];
        forward.components[1] = carstate.forward.components[1];
        forward.components[2] = carstate.forward.components[2];
        for(int i = 0; i < 4; i++)
        {
            wheelPositions[i].components[0] = carstate.wheelPositions[i].components[0];
            wheelPositions[i].components[1] = carstate.wheelPositions[i].components[1];
            wheelPositions[i].components[2] = carstate.wheelPositions[i].components[2];
            wheelVelocities[i].components[0] = carstate.wheelVelocities[i].components[0];
            wheelVelocities[i].components[1] = carstate.wheelVelocities[i].components[1];
            wheelVelocities[i].components[2] = carstate.wheelVelocities[i].components[2];
            suspension[i] = carstate.suspension[i];
            damping[i] = carstate.damping[i];
            grip[i] = carstate.grip[i];
        }

    }

    float speed;
    float steer;
    float throttle;
    /**
     * Unlike the other scalars this is an int, written and read as 4-byte int.
     */
    int gear;
    Vector4 position;
    Vector4 velocity;
    Vector4 forward;
    /**
     * The same index i is handled together across these arrays in every loop, so slot i in each
     * array belongs to one wheel.
     */
    Vector4 wheelPositions[];
    Vector4 wheelVelocities[];
    float suspension[];
    float damping[];
    float grip[];
}
