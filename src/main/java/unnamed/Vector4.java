/*
 * Holds a 3D vector plus a fourth component, which the two non-copying constructors set to 1. The
 * arithmetic methods write their result into the receiver and touch only the first three
 * components.
 */
package unnamed;

final class Vector4 {

	float[] components = new float[4];

	/**
	 * Java zero-fills the array, so this gives (0, 0, 0, 1).
	 */
	Vector4() {
		components[3] = 1;
	}

	Vector4(float y, float z) {
		components[0] = 0;
		components[1] = y;
		components[2] = z;
		components[3] = 1;
	}

	Vector4(Vector4 vector4) {
		components[0] = (vector4.components[0]);
		components[1] = (vector4.components[1]);
		components[2] = (vector4.components[2]);
		components[3] = (vector4.components[3]);
	}

	final void copyFrom(Vector4 vector4) {
		components[0] = (vector4.components[0]);
		components[1] = (vector4.components[1]);
		components[2] = (vector4.components[2]);
		components[3] = (vector4.components[3]);
	}

	final void add(Vector4 first, Vector4 second) {
		components[0] = (first.components[0] + second.components[0]);
		components[1] = (first.components[1] + second.components[1]);
		components[2] = (first.components[2] + second.components[2]);
	}

	final void subtract(Vector4 first, Vector4 second) {
		components[0] = (first.components[0] - second.components[0]);
		components[1] = (first.components[1] - second.components[1]);
		components[2] = (first.components[2] - second.components[2]);
	}

	/**
	 * The fourth component is ignored, so (1, 2, 3) with (4, 5, 6) gives 4 + 10 + 18 = 32.
	 */
	final float dot(Vector4 vector4) {
		return (components[0] * vector4.components[0]
				+ components[1] * vector4.components[1] + components[2]
				* vector4.components[2]);
	}

	/**
	 * The receiver must differ from both arguments, because components[0] is written before the
	 * later lines read it. (1, 0, 0) crossed with (0, 1, 0) gives (0, 0, 1).
	 */
	final void cross(Vector4 first, Vector4 second) {
		components[0] = (first.components[1] * second.components[2] - first.components[2]
				* second.components[1]);
		components[1] = (first.components[2] * second.components[0] - first.components[0]
				* second.components[2]);
		components[2] = (first.components[0] * second.components[1] - first.components[1]
				* second.components[0]);
	}

	/**
	 * (3, 4, 0) has length 5 and becomes (0.6, 0.8, 0). A zero vector divides 0 by 0 and gets NaN
	 * in its first three components.
	 */
	final void normalize() {
		float f = (float) Math.sqrt(components[0] * components[0] + components[1]
				* components[1] + components[2] * components[2]);
		components[0] /= f;
		components[1] /= f;
		components[2] /= f;
	}
}
