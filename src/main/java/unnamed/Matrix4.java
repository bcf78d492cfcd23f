/*
 * Stores a 3×4 affine transform: a rotation block m00..m22 (row digit first) and a translation
 * column m03, m13, m23, so out[i] = mi0·x + mi1·y + mi2·z + mi3. Builders overwrite the whole
 * matrix, rotate methods combine rows in place, and transform methods map points forward,
 * rotation-only or inverse. Angles are masked with 16383 before indexing the shared cosine and
 * sine tables. Exports fill and return the shared VarStore.matrixBuffer, so each call overwrites
 * the last result.
 */
package unnamed;

final class Matrix4 extends RenderTarget {
	static ActionQueue actionQueue;
	float m12;
	float m00;
	float m20;
	float m01;
	static int[] signs = new int[] { 1, -1, -1, 1 };
	float m11;
	float m13;
	float m23;
	float m02;
	float m22;
	float m10;
	float m03;
	float m21;

	@Override
	final void drawPixels(int x, int y, int z, int[] out) {
		try {
			z = (int) (z - m23);
			x = (int) (x - m03);
			y = (int) (y - m13);
			out[2] = (int) (m22 * z + (m02 * x + m12 * y));
			out[1] = (int) (m11 * y + m01 * x + m21 * z);
			out[0] = (int) (m20 * z + (m00 * x + m10 * y));
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("wba.C(" + x + ',' + y + ',' + z + ',' + (out != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	final void reset() {
		// Identity: ones on the diagonal, zero elsewhere including translation.
		m11 = m00 = m22 = 1.0F;
		m01 = m12 = m21 = m10 = m20 = m13 = m23 = m02 = m03 = 0.0F;
	}

	@Override
	final void setOffset(int angle) {
		// Rotates about x after the current transform: row 1 becomes cos·row1 − sin·row2 and row 2
		// becomes sin·row1 + cos·row2, translation included. Row 1 is saved in locals first
		// because row 2 must use the unrotated values.
		float cos = AsyncArchiveLoader.cosines[16383 & angle];
		float sin = AsyncArchiveLoader.sines[16383 & angle];
		float m10 = this.m10;
		float m11 = this.m11;
		float m12 = this.m12;
		float m13 = this.m13;
		this.m10 = -(sin * m20) + cos * m10;
		m20 = sin * m10 + cos * m20;
		this.m11 = m11 * cos - m21 * sin;
		this.m12 = -(sin * m22) + m12 * cos;
		m21 = cos * m21 + m11 * sin;
		m22 = cos * m22 + m12 * sin;
		this.m13 = -(m23 * sin) + m13 * cos;
		m23 = m23 * cos + sin * m13;
	}

	/**
	 * Z-axis rotation with column 0 scaled by scaleX and column 1 by scaleY. m03 is always set,
	 * but ty and tz are stored only when flag is below -98; otherwise m13 and m23 keep their old
	 * values.
	 */
	final void setScaledRotation(float ty, int angle, float tx, int scaleY, float tz, int scaleX, int flag) {
		if (angle == 0) {
			m00 = scaleX;
			m22 = 1.0F;
			m11 = scaleY;
			m12 = m02 = m21 = m01 = m20 = m10 = 0.0F;
		} else {
			float cos = AsyncArchiveLoader.cosines[16383 & angle];
			float sin = AsyncArchiveLoader.sines[angle & 16383];
			m00 = cos * scaleX;
			m12 = m02 = m21 = m20 = 0.0F;
			m11 = cos * scaleY;
			m10 = scaleX * sin;
			m01 = scaleY * -sin;
			m22 = 1.0F;
		}
		m03 = tx;
		if (flag >= -98)
			return;
		m23 = tz;
		m13 = ty;
	}

	@Override
	final void setTint(int angle) {
		// Same in-place pattern as setOffset on rows 0 and 1, a z-axis rotation.
		float cos = AsyncArchiveLoader.cosines[16383 & angle];
		float sin = AsyncArchiveLoader.sines[angle & 16383];
		float m00 = this.m00;
		float m01 = this.m01;
		float m02 = this.m02;
		float m03 = this.m03;
		this.m00 = -(sin * m10) + cos * m00;
		this.m01 = cos * m01 - m11 * sin;
		m10 = cos * m10 + m00 * sin;
		m11 = sin * m01 + cos * m11;
		this.m02 = m02 * cos - sin * m12;
		this.m03 = m03 * cos - m13 * sin;
		m12 = sin * m02 + m12 * cos;
		m13 = cos * m13 + sin * m03;
	}

	@Override
	final void fillRect(int x, int y, int z) {
		m00 = m11 = m22 = 1.0F;
		m01 = m02 = m03 = m10 = m12 = m13 = m20 = m21 = m23 = 0.0F;
		m03 = x;
		m13 = y;
		m23 = z;
	}

	@Override
	final void setClipTop(int angle) {
		// Pure z rotation: cos in m00 and m11, sin in m10, −sin in m01.
		m22 = 1.0F;
		m20 = m21 = m23 = m13 = m03 = m12 = m02 = 0.0F;
		m00 = m11 = AsyncArchiveLoader.cosines[16383 & angle];
		m10 = AsyncArchiveLoader.sines[16383 & angle];
		m01 = -m10;
	}

	@Override
	final void drawMasked(int x, int y, int z, int[] out) {
		try {
			// Rotation without translation, fit for direction vectors.
			out[1] = (int) (m12 * z + (m10 * x + m11 * y));
			out[2] = (int) (m20 * x + y * m21 + m22 * z);
			out[0] = (int) (m00 * x + y * m01 + m02 * z);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("wba.N(" + x + ',' + y + ',' + z + ',' + (out != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Transforms the plane n·p + w = 0, with z, y, x as the normal's first, second and third
	 * components. out[0..2] get the rotated normal and out[3] minus its dot product with a
	 * transformed point on the plane.
	 */
	final void intersectRay(float[] out, float w, float x, float y, byte guard, float z) {
		try {
			if (guard != 65)
				drawRect(-96, -2, 110, 52, 94, -125);
			out[1] = (m10 * z + m11 * y + x * m12);
			float outX, z3, y2;
			// pick the largest usable component to find a point on the plane
			if ((z > 0.00390625F) || (z < -0.00390625F)) {
				float v = -w / z;
				outX = m20 * v + m23;
				y2 = m00 * v + m03;
				z3 = m10 * v + m13;
			} else if ((y > 0.00390625F) || (y < -0.00390625F)) {
				float v = -w / y;
				y2 = m01 * v + m03;
				z3 = m11 * v + m13;
				outX = m21 * v + m23;
			} else {
				float v = -w / x;
				y2 = m02 * v + m03;
				outX = v * m22 + m23;
				z3 = v * m12 + m13;
			}
			out[0] = (m01 * y + m00 * z + m02 * x);
			out[2] = (z * m20 + m21 * y + x * m22);
			out[3] = -(outX * out[2] + (y2 * out[0] + out[1] * z3));
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("wba.G(" + (out != null ? "{...}" : "null") + ',' + w + ',' + x + ',' + y + ',' + guard + ',' + z + ')'));
		}
	}

	final void setInverseOf(RenderTarget source, byte guard) {
		try {
			// A source that is not a Matrix4 fails this cast, and the exception is wrapped below.
			Matrix4 m = (Matrix4) source;
			if (guard >= -82) {
				m11 = 0.3026059F;
			}
			// The rotation is transposed and the translation becomes −Rᵀ·t. Each rotation field
			// must be set before a translation line reads it, so m21 precedes m23.
			m01 = m.m10;
			m00 = m.m00;
			m02 = m.m20;
			m11 = m.m11;
			m20 = m.m02;
			m12 = m.m21;
			m10 = m.m01;
			m22 = m.m22;
			m03 = -(m02 * m.m23 + (m01 * m.m13 + m00 * m.m03));
			m21 = m.m12;
			m13 = -(m12 * m.m23 + (m.m13 * m11 + m10 * m.m03));
			m23 = -(m.m23 * m22 + (m21 * m.m13 + m20 * m.m03));
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("wba.V(" + (source != null ? "{...}" : "null") + ',' + guard + ')'));
		}
	}

	@Override
	final void drawBlended(int x, int y, int z, int[] out) {
		try {
			// Full forward transform; the int cast truncates toward zero.
			out[0] = (int) (m00 * x + m01 * y + m02 * z + m03);
			out[1] = (int) (x * m10 + y * m11 + z * m12 + m13);
			out[2] = (int) (m20 * x + y * m21 + z * m22 + m23);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("wba.A(" + x + ',' + y + ',' + z + ',' + (out != null ? "{...}" : "null") + ')'));
		}
	}

	final void negate(byte guard) {
		// Negating rows 1 and 2, translation included, equals a 180° turn about x after the
		// transform.
		m12 = -m12;
		m11 = -m11;
		m21 = -m21;
		m20 = -m20;
		m22 = -m22;
		m10 = -m10;
		m13 = -m13;
		if (guard < 95)
			copy();
		m23 = -m23;
	}

	@Override
	final void copyFrom(RenderTarget source) {
		try {
			Matrix4 m = (Matrix4) source;
			m20 = m.m20;
			m13 = m.m13;
			m11 = m.m11;
			m10 = m.m10;
			m02 = m.m02;
			m22 = m.m22;
			m21 = m.m21;
			m12 = m.m12;
			m01 = m.m01;
			m00 = m.m00;
			m23 = m.m23;
			m03 = m.m03;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("wba.T(" + (source != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	final void setShade(int angle) {
		// Pure x rotation: cos in m11 and m22, sin in m21, −sin in m12.
		m00 = 1.0F;
		m10 = m20 = m02 = m03 = m23 = m13 = m01 = 0.0F;
		m11 = m22 = AsyncArchiveLoader.cosines[16383 & angle];
		m21 = AsyncArchiveLoader.sines[angle & 16383];
		m12 = -m21;
	}

	@Override
	final void drawRect(int x, int y, int z, int angleX, int angleY, int angleZ) {
		// Builds a transform from three angles and a position. The translation is −R·(x, y, z), so
		// that point maps to the origin, and those lines must follow the rotation ones they read.
		float cosX = AsyncArchiveLoader.cosines[16383 & angleX];
		float sinX = AsyncArchiveLoader.sines[angleX & 16383];
		float cosY = AsyncArchiveLoader.cosines[16383 & angleY];
		float sinY = AsyncArchiveLoader.sines[angleY & 16383];
		float cosZ = AsyncArchiveLoader.cosines[angleZ & 16383];
		float sinZ = AsyncArchiveLoader.sines[angleZ & 16383];
		float sinXCosZ = sinX * cosZ;
		float sinXSinZ = sinX * sinZ;
		m10 = sinZ * -cosY + sinXCosZ * sinY;
		m22 = cosY * cosX;
		m21 = -sinX;
		m02 = sinXSinZ * cosY + cosZ * -sinY;
		m11 = cosX * cosZ;
		m00 = sinXSinZ * sinY + cosZ * cosY;
		m20 = sinY * cosX;
		m12 = cosY * sinXCosZ + sinZ * sinY;
		m01 = sinZ * cosX;
		m13 = -(m11 * y) + -x * m10 - m12 * z;
		m23 = -(m21 * y) + -x * m20 - z * m22;
		m03 = -(m02 * z) + (m00 * -x - m01 * y);
	}

	@Override
	final void setAlpha(int angle) {
		// Rotates rows 0 and 2 about y, using the saved copy of row 0.
		float cos = AsyncArchiveLoader.cosines[angle & 16383];
		float sin = AsyncArchiveLoader.sines[16383 & angle];
		float m00 = this.m00;
		float m01 = this.m01;
		float m02 = this.m02;
		float m03 = this.m03;
		this.m00 = cos * m00 + sin * m20;
		this.m01 = m01 * cos + m21 * sin;
		this.m02 = cos * m02 + sin * m22;
		this.m03 = cos * m03 + sin * m23;
		m20 = -(sin * m00) + cos * m20;
		m21 = -(m01 * sin) + cos * m21;
		m22 = -(sin * m02) + m22 * cos;
		m23 = -(sin * m03) + m23 * cos;
	}

	// writes the matrix in column-major order into the shared buffer
	final float[] toFloatArray(int guard) {
		// Entry (row r, column c) lands at 4c + r; slots 3, 7, 11 and 15 are left untouched.
		VarStore.matrixBuffer[0] = m00;
		VarStore.matrixBuffer[2] = m20;
		VarStore.matrixBuffer[9] = m12;
		VarStore.matrixBuffer[10] = m22;
		VarStore.matrixBuffer[1] = m10;
		VarStore.matrixBuffer[5] = m11;
		if (guard > -35) {
			return null;
		}
		VarStore.matrixBuffer[8] = m02;
		VarStore.matrixBuffer[4] = m01;
		VarStore.matrixBuffer[14] = m23;
		VarStore.matrixBuffer[12] = m03;
		VarStore.matrixBuffer[13] = m13;
		VarStore.matrixBuffer[6] = m21;
		return VarStore.matrixBuffer;
	}

	@Override
	final void setPixels(int[] pixels) {
		try {
			// In-place inverse like drawPixels, but the differences stay float until the final
			// cast.
			float x = -m03 + pixels[0];
			float y = pixels[1] - m13;
			float z = pixels[2] - m23;
			pixels[0] = (int) (m00 * x + y * m10 + z * m20);
			pixels[1] = (int) (x * m01 + m11 * y + m21 * z);
			pixels[2] = (int) (z * m22 + (m02 * x + m12 * y));
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("wba.R(" + (pixels != null ? "{...}" : "null") + ')'));
		}
	}

	final float[] toTranslatedArray(int amount) {
		// Same layout as toFloatArray with the translation replaced by (0, amount, 0).
		VarStore.matrixBuffer[12] = 0.0F;
		VarStore.matrixBuffer[14] = 0.0F;
		VarStore.matrixBuffer[13] = amount;
		VarStore.matrixBuffer[10] = m22;
		VarStore.matrixBuffer[0] = m00;
		VarStore.matrixBuffer[1] = m10;
		VarStore.matrixBuffer[4] = m01;
		VarStore.matrixBuffer[2] = m20;
		VarStore.matrixBuffer[9] = m12;
		VarStore.matrixBuffer[6] = m21;
		VarStore.matrixBuffer[5] = m11;
		VarStore.matrixBuffer[8] = m02;
		return VarStore.matrixBuffer;
	}

	public Matrix4() {
		// Fields would otherwise start at 0; reset makes a new instance the identity.
		reset();
	}

	public static void reset(byte guard) {
		signs = null;
		actionQueue = null;
		if (guard != 100)
			actionQueue = null;
	}

	@Override
	final RenderTarget copy() {
		// Returns a separate Matrix4 holding the same twelve entries.
		Matrix4 matrix = new Matrix4();
		matrix.m13 = m13;
		matrix.m11 = m11;
		matrix.m10 = m10;
		matrix.m00 = m00;
		matrix.m01 = m01;
		matrix.m21 = m21;
		matrix.m23 = m23;
		matrix.m02 = m02;
		matrix.m22 = m22;
		matrix.m20 = m20;
		matrix.m03 = m03;
		matrix.m12 = m12;
		return matrix;
	}

	@Override
	final void fillSpan(int deltaX, int deltaY, int deltaZ) {
		// Adds only to the translation, so the offset acts after rotation.
		m13 += deltaY;
		m03 += deltaX;
		m23 += deltaZ;
	}

	@Override
	final void setScale(int angle) {
		// Pure y rotation: cos in m00 and m22, sin in m02, −sin in m20.
		m11 = 1.0F;
		m23 = m21 = m13 = m12 = m10 = m03 = m01 = 0.0F;
		m22 = m00 = AsyncArchiveLoader.cosines[angle & 16383];
		m02 = AsyncArchiveLoader.sines[angle & 16383];
		m20 = -m02;
	}
}
