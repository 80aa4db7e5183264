/*
 * Builds and combines 4x4 matrices stored as 16-float arrays in column-major order, so elements 12
 * to 14 hold the translation. Every method writes into an array the caller passes in. frustum and
 * lookAt overwrite all 16 entries, while translate and rotate multiply onto the matrix already
 * there, so a caller starts from setIdentity or one of those builders.
 */
package com.zenbenix.tzcloud1.geom;

public class Matrix4 {

	/**
	 * Fills result with a view matrix whose rows are the side, up and forward axes, plus a
	 * translation that moves the eye to the origin; forward points from center toward the eye, so
	 * the view looks down negative Z.
	 */
	public static void lookAt(float result[], float eyex, float eyey, float eyez, float centerx,
			float centery, float centerz, float upx, float upy, float upz) {
		float forward[] = new float[3]; // forward
		float side[] = new float[3]; // side;
		float up[] = new float[3]; // up

		// compute forward
		forward[0] = eyex - centerx;
		forward[1] = eyey - centery;
		forward[2] = eyez - centerz;
		// invForwardLen holds the reciprocal of the length, so the three multiplies below normalize
		// forward.
		float invForwardLen = (float) (1f / Math.sqrt(forward[0] * forward[0] + forward[1] * forward[1] + forward[2]
				* forward[2]));
		forward[0] *= invForwardLen;
		forward[1] *= invForwardLen;
		forward[2] *= invForwardLen;
		// compute side
		side[0] = upy * forward[2] - upz * forward[1];
		side[1] = upz * forward[0] - upx * forward[2];
		side[2] = upx * forward[1] - upy * forward[0];
		float sideLen = (float) Math.sqrt(side[0] * side[0] + side[1] * side[1] + side[2]
				* side[2]);
		if (sideLen == 0) {
			side[0] = side[1] = side[2] = 0;
		} else {
			float invSideLen = 1.0f / sideLen;
			side[0] *= invSideLen;
			side[1] *= invSideLen;
			side[2] *= invSideLen;
		}
		// compute up
		up[0] = forward[1] * side[2] - forward[2] * side[1];
		up[1] = forward[2] * side[0] - forward[0] * side[2];
		up[2] = forward[0] * side[1] - forward[1] * side[0];
		float upLen = (float) Math.sqrt(up[0] * up[0] + up[1] * up[1] + up[2]
				* up[2]);
		if (upLen == 0) {
			up[0] = up[1] = up[2] = 0;
		} else {
			float invUpLen = 1.0f / upLen;
			up[0] *= invUpLen;
			up[1] *= invUpLen;
			up[2] *= invUpLen;
		}
		result[0] = side[0];
		result[1] = up[0];
		result[2] = forward[0];
		result[3] = 0;

		result[4] = side[1];
		result[5] = up[1];
		result[6] = forward[1];
		result[7] = 0;

		result[8] = side[2];
		result[9] = up[2];
		result[10] = forward[2];
		result[11] = 0;

		// Column 3 is minus each axis dotted with the eye: an eye at (0,0,5) looking at the origin
		// with up (0,1,0) gives forward (0,0,1) and result[14] = -5.
		result[12] = -(side[0] * eyex + side[1] * eyey + side[2] * eyez);
		result[13] = -(up[0] * eyex + up[1] * eyey + up[2] * eyez);
		result[14] = -(forward[0] * eyex + forward[1] * eyey + forward[2] * eyez);
		result[15] = 1;
	}

	/**
	 * Overwrites m with a perspective projection. With left -1, right 1, bottom -1, top 1, near 1
	 * and far 3, m[10] is -2 and m[14] is -3, so z = -1 maps to -1 and z = -3 maps to 3/3 = 1
	 * after dividing by w.
	 */
	public static void frustum(float m[], float left, float right, float bottom,
			float top, float near, float far) {
		float r_l = right - left;
		float t_b = top - bottom;
		float f_n = far - near;
		m[0] = near * 2 / r_l;
		m[1] = 0.0f;
		m[2] = 0.0f;
		m[3] = 0.0f;

		m[4] = 0.0f;
		m[5] = near * 2 / t_b;
		m[6] = 0.0f;
		m[7] = 0.0f;

		m[8] = (right + left) / r_l;
		m[9] = (top + bottom) / t_b;
		m[10] = -(far + near) / f_n;
		// This -1 makes the output w equal to -z.
		m[11] = -1;

		m[12] = 0.0f;
		m[13] = 0.0f;
		m[14] = -(far * near * 2) / f_n;
		m[15] = 0.0f;
	}

	/**
	 * Only column 3 changes, becoming m applied to (x, y, z, 1), so the translation acts before
	 * any transform already in m.
	 */
	public static void translate(float m[], float x, float y, float z) {
		m[12] = m[0] * x + m[4] * y + m[8] * z + m[12];
		m[13] = m[1] * x + m[5] * y + m[9] * z + m[13];
		m[14] = m[2] * x + m[6] * y + m[10] * z + m[14];
		m[15] = m[3] * x + m[7] * y + m[11] * z + m[15];
	}

	public static void setIdentity(float m[]) {
		m[0] = 1.0f;
		m[1] = 0.0f;
		m[2] = 0.0f;
		m[3] = 0.0f;

		m[4] = 0.0f;
		m[5] = 1.0f;
		m[6] = 0.0f;
		m[7] = 0.0f;

		m[8] = 0.0f;
		m[9] = 0.0f;
		m[10] = 1.0f;
		m[11] = 0.0f;

		m[12] = 0.0f;
		m[13] = 0.0f;
		m[14] = 0.0f;
		m[15] = 1.0f;
	}

	/**
	 * Angle is in degrees; the axis is normalized first, and an axis shorter than 0.000001 leaves
	 * m unchanged.
	 */
	public static void rotate(float m[], float angle, float x, float y, float z) {
		angle = (float) (angle * Math.PI / 180);
		float mag = (float) Math.sqrt(x * x + y * y + z * z);
		float sinAngle = (float) Math.sin(angle);
		float cosAngle = (float) Math.cos(angle);
		if (mag < 0.000001) {
			return;

		}
		if (mag != 1f) {
			float invMag = 1 / mag;
			x *= invMag;
			y *= invMag;
			z *= invMag;
		}
		// Old values are copied because each new entry reads the original first three columns;
		// column 3 is left as is.
		float m0 = m[0];
		float m1 = m[1];
		float m2 = m[2];
		float m3 = m[3];
		float m4 = m[4];
		float m5 = m[5];
		float m6 = m[6];
		float m7 = m[7];
		float m8 = m[8];
		float m9 = m[9];
		float m10 = m[10];
		float m11 = m[11];

		float r0 = x * x * (1 - cosAngle) + cosAngle;
		float r1 = x * y * (1 - cosAngle) + z * sinAngle;
		float r2 = x * z * (1 - cosAngle) - y * sinAngle;
		float r3 = x * y * (1 - cosAngle) - z * sinAngle;
		float r4 = y * y * (1 - cosAngle) + cosAngle;
		float r5 = y * z * (1 - cosAngle) + x * sinAngle;
		float r6 = x * z * (1 - cosAngle) + y * sinAngle;
		float r7 = y * z * (1 - cosAngle) - x * sinAngle;
		float r8 = z * z * (1 - cosAngle) + cosAngle;

		m[0] = m0 * r0 + m4 * r1 + m8 * r2;
		m[1] = m1 * r0 + m5 * r1 + m9 * r2;
		m[2] = m2 * r0 + m6 * r1 + m10 * r2;
		m[3] = m3 * r0 + m7 * r1 + m11 * r2;
		m[4] = m0 * r3 + m4 * r4 + m8 * r5;
		m[5] = m1 * r3 + m5 * r4 + m9 * r5;
		m[6] = m2 * r3 + m6 * r4 + m10 * r5;
		m[7] = m3 * r3 + m7 * r4 + m11 * r5;
		m[8] = m0 * r6 + m4 * r7 + m8 * r8;
		m[9] = m1 * r6 + m5 * r7 + m9 * r8;
		m[10] = m2 * r6 + m6 * r7 + m10 * r8;
		m[11] = m3 * r6 + m7 * r7 + m11 * r8;
	}

	/**
	 * The input is read into locals first, so out and in may be the same array.
	 */
	public static void transformVector(float[] out, float[] matrix, float[] in) {
		float x = in[0];
		float y = in[1];
		float z = in[2];
		float w = in[3];
		out[0] = matrix[0] * x + matrix[4] * y + matrix[8] * z + matrix[12]
				* w;
		out[1] = matrix[1] * x + matrix[5] * y + matrix[9] * z + matrix[13]
				* w;
		out[2] = matrix[2] * x + matrix[6] * y + matrix[10] * z + matrix[14]
				* w;
		out[3] = matrix[3] * x + matrix[7] * y + matrix[11] * z + matrix[15]
				* w;
	}

	/**
	 * Computes lhsMat times rhsMat; all inputs are copied first, so result may alias either
	 * operand.
	 */
	public static void multiply(float result[], float lhsMat[], float rhsMat[]) {
		float x00 = rhsMat[0];
		float x01 = rhsMat[1];
		float x02 = rhsMat[2];
		float x03 = rhsMat[3];
		float x10 = rhsMat[4];
		float x11 = rhsMat[5];
		float x12 = rhsMat[6];
		float x13 = rhsMat[7];
		float x20 = rhsMat[8];
		float x21 = rhsMat[9];
		float x22 = rhsMat[10];
		float x23 = rhsMat[11];
		float x30 = rhsMat[12];
		float x31 = rhsMat[13];
		float x32 = rhsMat[14];
		float x33 = rhsMat[15];
		float y00 = lhsMat[0];
		float y01 = lhsMat[1];
		float y02 = lhsMat[2];
		float y03 = lhsMat[3];
		float y10 = lhsMat[4];
		float y11 = lhsMat[5];
		float y12 = lhsMat[6];
		float y13 = lhsMat[7];
		float y20 = lhsMat[8];
		float y21 = lhsMat[9];
		float y22 = lhsMat[10];
		float y23 = lhsMat[11];
		float y30 = lhsMat[12];
		float y31 = lhsMat[13];
		float y32 = lhsMat[14];
		float y33 = lhsMat[15];

		result[0] = x00 * y00 + x01 * y10 + x02 * y20 + x03 * y30;
		result[1] = x00 * y01 + x01 * y11 + x02 * y21 + x03 * y31;
		result[2] = x00 * y02 + x01 * y12 + x02 * y22 + x03 * y32;
		result[3] = x00 * y03 + x01 * y13 + x02 * y23 + x03 * y33;
		result[4] = x10 * y00 + x11 * y10 + x12 * y20 + x13 * y30;
		result[5] = x10 * y01 + x11 * y11 + x12 * y21 + x13 * y31;
		result[6] = x10 * y02 + x11 * y12 + x12 * y22 + x13 * y32;
		result[7] = x10 * y03 + x11 * y13 + x12 * y23 + x13 * y33;
		result[8] = x20 * y00 + x21 * y10 + x22 * y20 + x23 * y30;
		result[9] = x20 * y01 + x21 * y11 + x22 * y21 + x23 * y31;
		result[10] = x20 * y02 + x21 * y12 + x22 * y22 + x23 * y32;
		result[11] = x20 * y03 + x21 * y13 + x22 * y23 + x23 * y33;
		result[12] = x30 * y00 + x31 * y10 + x32 * y20 + x33 * y30;
		result[13] = x30 * y01 + x31 * y11 + x32 * y21 + x33 * y31;
		result[14] = x30 * y02 + x31 * y12 + x32 * y22 + x33 * y32;
		result[15] = x30 * y03 + x31 * y13 + x32 * y23 + x33 * y33;
	}

}
