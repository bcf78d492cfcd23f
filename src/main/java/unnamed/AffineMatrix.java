/*
 * Stores a 3x4 affine transform in twelve float fields and provides ways to build it, combine it
 * with others, and apply it. It can be built as identity, a pure translation, a rotation about one
 * axis, a view transform from three angles, or a screen mapping; it can be combined by
 * multiplication or replaced by the inverse of a rigid transform. It applies to float or int
 * points, and exports to 16-slot arrays in row-major, column-major and partial layouts. Methods
 * taking a RenderTarget cast it to AffineMatrix, so passing another subclass raises a
 * ClassCastException, which ExceptionWrapper rewraps. Every mutator changes fields in place, so
 * every holder of the instance sees the change.
 */
package unnamed;

/**
 * Affine 3x4 transform; field mRC holds row R, column C, with column 3 as the translation.
 */
final class AffineMatrix extends RenderTarget {

	float m11;
	float m00;
	float m20;
	float m12;
	float m03;
	float m21;
	float m22;
	float m02;
	float m10;
	float m23;
	float m01;
	float m13;

	/**
	 * Copies the first two rows into slots 0 to 7 in row-major order (slot 4*r + c), except that
	 * m01 goes to out[index] rather than slot 1. The array must have at least eight slots, and
	 * more than index.
	 */
	final float[] writeRotationParts(float[] out, int index) {
		try {
			out[index] = m01;
			out[5] = m11;
			out[4] = m10;
			out[0] = m00;
			out[3] = m03;
			out[2] = m02;
			out[7] = m13;
			out[6] = m12;
			return out;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.V(" + (out != null ? "{...}" : "null") + ',' + index + ')');
		}
	}

	final void initTransform(float zScale, boolean skipScale, float xScale, float yScale) {
		// These two fields are cleared even when skipScale is true; that is the only change in
		// that case.
		m10 = m23 = 0.0F;
		// Otherwise the matrix becomes a diagonal scale of (xScale, yScale, zScale) with no
		// translation.
		if (!skipScale) {
			m12 = m01 = 0.0F;
			m00 = xScale;
			m11 = yScale;
			m13 = m21 = m02 = 0.0F;
			m22 = zScale;
			m20 = m03 = 0.0F;
		}
	}

	/**
	 * Replaces the matrix with a rotation about the x axis. The angle is masked to 0..16383, so
	 * angles wrap every 16384 units.
	 */
	@Override
	final void setShade(int angle) {
		m00 = 1.0F;
		// This step briefly sets m21 to the cosine too; the next step overwrites it with the sine
		// before negating that into m12.
		m21 = m22 = m11 = NpcMenuHandler.cosTable[angle & 0x3FFF];
		m12 = -(m21 = NpcMenuHandler.sinTable[angle & 0x3FFF]);
		m23 = m20 = m13 = m10 = m03 = m02 = m01 = 0.0F;
	}

	/**
	 * Replaces this with other times this, so a point transformed by the result goes through this
	 * first and then other. Translation (m03, m13, m23) is mixed by other's 3x3 part and then
	 * other's own translation is added.
	 */
	final void multiplyAssign(int guard, RenderTarget matrix) {
		try {
			AffineMatrix other = (AffineMatrix) matrix;
			// Rows 0 and 1 are saved because they are overwritten early. Row 2 is not saved, so
			// each of m20..m23 must be reassigned only after its last use as an input; moving a
			// row-2 assignment earlier would corrupt the later sums.
			float old00 = m00;
			float old10 = m10;
			float old01 = m01;
			float old11 = m11;
			float old02 = m02;
			float old12 = m12;
			float old03 = m03;
			m00 = other.m01 * old10 + other.m00 * old00 + m20 * other.m02;
			m10 = other.m10 * old00 + old10 * other.m11 + m20 * other.m12;
			float old13 = m13;
			m20 = old00 * other.m20 + other.m21 * old10 + other.m22 * m20;
			m01 = m21 * other.m02 + (other.m00 * old01 + other.m01 * old11);
			if (guard != 650) {
				readPairs(false, 31, null, null);
			}
			m11 = other.m12 * m21 + (old01 * other.m10 + old11 * other.m11);
			m12 = m22 * other.m12 + (old12 * other.m11 + old02 * other.m10);
			m02 = other.m02 * m22 + (other.m00 * old02 + other.m01 * old12);
			m21 = m21 * other.m22 + (other.m20 * old01 + other.m21 * old11);
			m13 = other.m13 + (m23 * other.m12 + (other.m11 * old13 + old03 * other.m10));
			m03 = m23 * other.m02 + (other.m00 * old03 + old13 * other.m01) + other.m03;
			m22 = other.m22 * m22 + (old02 * other.m20 + old12 * other.m21);
			m23 = m23 * other.m22 + (old13 * other.m21 + old03 * other.m20) + other.m23;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.HA(" + guard + ',' + (matrix != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Adds to the translation column after the transform, so the offset is in output space; dz is
	 * ignored when skipZ is true.
	 */
	final void translatePlanar(float dy, float dz, boolean skipZ, float dx) {
		m13 += dy;
		m03 += dx;
		if (!skipZ) {
			m23 += dz;
		}
	}

	/**
	 * Applies only the 3x3 part, so translation is ignored. X goes to out[0], Z to out[2] and Y to
	 * out[index]; an identity matrix returns (x, y, z).
	 */
	final void transformVector(float x, float y, float[] out, float z, int index) {
		try {
			out[2] = z * m22 + (m21 * y + m20 * x);
			out[0] = z * m02 + (x * m00 + y * m01);
			out[index] = z * m12 + (x * m10 + y * m11);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.LA(" + x + ',' + y + ',' + (out != null ? "{...}" : "null") + ',' + z + ',' + index + ')');
		}
	}

	final void copyFromTransform(RenderTarget matrix, byte guard) {
		try {
			AffineMatrix other = (AffineMatrix) matrix;
			if (guard < 125) {
				copyFromTransform(null, (byte) -80);
			}
			// Only the 3x3 part is copied; the translation column is zeroed rather than copied.
			m01 = other.m01;
			m23 = 0.0F;
			m20 = other.m20;
			m13 = 0.0F;
			m02 = other.m02;
			m22 = other.m22;
			m10 = other.m10;
			m11 = other.m11;
			m21 = other.m21;
			m12 = other.m12;
			m03 = 0.0F;
			m00 = other.m00;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.TA(" + (matrix != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	/**
	 * Fills a 16-slot layout. Slots 0, 1, 4 and 5 take m00, m10, m01 and m11; slots 8, 9 and 10
	 * take m03, m13 and m23. Slot 15 is 1 and every other slot is 0, so row 2's rotation entries
	 * are dropped.
	 */
	final float[] toMatrix4(byte guard, float[] out) {
		try {
			out[10] = m23;
			out[1] = m10;
			out[11] = 0.0F;
			out[8] = m03;
			out[6] = 0.0F;
			out[4] = m01;
			out[2] = 0.0F;
			out[12] = 0.0F;
			out[14] = 0.0F;
			out[0] = m00;
			out[5] = m11;
			out[15] = 1.0F;
			out[3] = 0.0F;
			if (guard <= 11) {
				drawRect(28, 64, -111, 85, -18, -78);
			}
			out[13] = 0.0F;
			out[9] = m13;
			out[7] = 0.0F;
			return out;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.J(" + guard + ',' + (out != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Row 1 of the full affine product, translation included.
	 */
	final float getTransformedY(float y, float z, float x, byte guard) {
		return m13 + (m11 * y + x * m10 + z * m12);
	}

	final float[] toColumnMajorArray(float[] out, int guard) {
		try {
			if (guard >= -35) {
				readPairs(true, 28, null, null);
			}
			// Column-major order: slot 4*c + r holds mRC, slots 12..14 hold the translation, and
			// the bottom row is 0, 0, 0, 1.
			out[0] = m00;
			out[13] = m13;
			out[9] = m12;
			out[4] = m01;
			out[5] = m11;
			out[12] = m03;
			out[6] = m21;
			out[14] = m23;
			out[1] = m10;
			out[3] = 0.0F;
			out[8] = m02;
			out[10] = m22;
			out[2] = m20;
			out[11] = 0.0F;
			out[7] = 0.0F;
			out[15] = 1.0F;
			return out;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.O(" + (out != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	/**
	 * Undoes a rigid transform: it subtracts the translation, then multiplies by the transposed
	 * 3x3 part. The subtraction is truncated to int before the multiply, so a fractional
	 * translation is lost. Results are truncated toward zero.
	 */
	@Override
	final void drawPixels(int x, int y, int z, int[] out) {
		try {
			y = (int) (y - m13);
			x = (int) (x - m03);
			z = (int) (z - m23);
			out[1] = (int) (y * m11 + x * m01 + m21 * z);
			out[2] = (int) (m02 * x + m12 * y + z * m22);
			out[0] = (int) (y * m10 + m00 * x + m20 * z);
		} catch (RuntimeException e) {
			// x, y and z were reassigned above, so this message reports the shifted values, not
			// the ones passed in.
			throw ExceptionWrapper.wrap(e, "hl.C(" + x + ',' + y + ',' + z + ',' + (out != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns null unless guard is -729. A name with no group gives an empty result of capacity 0.
	 * Otherwise each file of the group supplies one entry: an int key, an unsigned-short value and
	 * an unsigned-byte flag, read in that order.
	 */
	static final IntArrayPair readPairs(boolean includeFlagged, int guard, String name, Archive archive) {
		try {
			if (guard != -729) {
				return null;
			}
			int groupId = archive.getGroupId(name, (byte) -124);
			if (groupId == -1) {
				return new IntArrayPair(0);
			}
			int[] fileIds = archive.getFileIds(groupId, 0);
			IntArrayPair pairs = new IntArrayPair(fileIds.length);
			int count = 0;
			int fileIndex = 0;
			// A skipped entry lowers capacity instead of advancing count, so the loop stops once
			// every file is read. Example: with three files where the second has flag 1 and
			// includeFlagged is false, capacity drops to 2, the third file fills slot 1, and the
			// loop stops at count 2.
			while (count < pairs.capacity) {
				ByteBuffer buffer = new ByteBuffer(archive.getFile(fileIds[fileIndex++], groupId, guard - 23083));
				int key = buffer.readInt(0);
				int value = buffer.readUnsignedShort(guard ^ 0x26E1);
				int flag = buffer.readUnsignedByte(-90);
				// entries flagged with 1 are skipped unless requested
				if (!includeFlagged && ~flag == -2) {
					pairs.capacity--;
				} else {
					pairs.keys[count] = key;
					pairs.values[count] = value;
					count++;
				}
			}
			return pairs;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.IA(" + includeFlagged + ',' + guard + ',' + (name != null ? "{...}" : "null") + ',' + (archive != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Replaces the matrix with a rotation about the z axis, with m10 = sin and m01 = -sin, and no
	 * translation.
	 */
	@Override
	final void setClipTop(int angle) {
		m22 = 1.0F;
		m00 = m11 = NpcMenuHandler.cosTable[angle & 0x3FFF];
		m10 = NpcMenuHandler.sinTable[angle & 0x3FFF];
		m23 = m21 = m20 = m13 = m12 = m03 = m02 = 0.0F;
		m01 = -m10;
	}

	/**
	 * Applies a rotation about the y axis after the current transform: row 0 becomes cos*row0 +
	 * sin*row2 and row 2 becomes cos*row2 - sin*row0, translation included. Row 0 is saved; each
	 * row-2 field is read before it is overwritten.
	 */
	@Override
	final void setAlpha(int angle) {
		float cos = NpcMenuHandler.cosTable[0x3FFF & angle];
		float sin = NpcMenuHandler.sinTable[0x3FFF & angle];
		float old00 = m00;
		float old01 = m01;
		float old02 = m02;
		float old03 = m03;
		m00 = m20 * sin + cos * old00;
		m01 = old01 * cos + m21 * sin;
		m20 = -(old00 * sin) + m20 * cos;
		m02 = old02 * cos + sin * m22;
		m21 = -(sin * old01) + cos * m21;
		m03 = m23 * sin + old03 * cos;
		m22 = -(sin * old02) + m22 * cos;
		m23 = -(sin * old03) + m23 * cos;
	}

	/**
	 * Row 0 of the full affine product, translation included.
	 */
	final float getTransformedX(float x, int guard, float z, float y) {
		return z * m02 + (m00 * x + m01 * y) + m03;
	}

	/**
	 * Scales rows 0, 1 and 2, including their translation entries, by xScale, yScale and zScale;
	 * this is the same as applying the scale after the transform.
	 */
	final void scale(float yScale, int guard, float xScale, float zScale) {
		m00 *= xScale;
		m03 *= xScale;
		m23 *= zScale;
		m10 *= yScale;
		m12 *= yScale;
		if (guard != 3) {
			setFrustumParams(10, -0.10480295F, -0.5471839F, 6, 0.48447785F, -106, -99);
		}
		m13 *= yScale;
		m20 *= zScale;
		m21 *= zScale;
		m02 *= xScale;
		m22 *= zScale;
		m11 *= yScale;
		m01 *= xScale;
	}

	/**
	 * Writes the 3x3 part row-major (slot 4*r + c) and drops the translation. Every slot in the
	 * last row and column, slot 15 included, is set to 0.
	 */
	final float[] toTransposedArray(byte guard, float[] out) {
		try {
			out[14] = 0.0F;
			out[2] = m02;
			out[10] = m22;
			out[9] = m21;
			out[1] = m01;
			out[11] = 0.0F;
			out[12] = 0.0F;
			out[8] = m20;
			out[0] = m00;
			out[7] = 0.0F;
			out[6] = m12;
			out[3] = 0.0F;
			out[13] = 0.0F;
			out[4] = m10;
			out[5] = m11;
			out[15] = 0.0F;
			return out;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.KA(" + guard + ',' + (out != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The 3x3 part comes from the arguments, whose order differs from the fields', and the
	 * translation is zeroed.
	 */
	final void setAll(float v22, byte guard, float v21, float v10, float v00, float v20, float v12, float v01, float v11, float v02) {
		m00 = v00;
		m01 = v01;
		m03 = m13 = 0.0F;
		m21 = v21;
		m02 = v02;
		m10 = v10;
		m11 = v11;
		m22 = v22;
		m23 = 0.0F;
		m12 = v12;
		m20 = v20;
	}

	/**
	 * Replaces the matrix with a rotation about the y axis, with m02 = sin and m20 = -sin.
	 */
	@Override
	final void setScale(int angle) {
		m11 = 1.0F;
		m22 = m00 = NpcMenuHandler.cosTable[angle & 0x3FFF];
		m20 = -(m02 = NpcMenuHandler.sinTable[angle & 0x3FFF]);
		m10 = m23 = m21 = m13 = m12 = m03 = m01 = 0.0F;
	}

	/**
	 * Adds the offset to the translation column, so the shift happens after the transform.
	 */
	@Override
	final void fillSpan(int dx, int dy, int dz) {
		m13 += dy;
		m03 += dx;
		m23 += dz;
	}

	/**
	 * Applies a rotation about the z axis after the current transform: row 0 becomes cos*row0 -
	 * sin*row1 and row 1 becomes sin*row0 + cos*row1. Row 0 is saved; each row-1 field is read
	 * before it is overwritten.
	 */
	@Override
	final void setTint(int angle) {
		float cos = NpcMenuHandler.cosTable[angle & 0x3FFF];
		float sin = NpcMenuHandler.sinTable[angle & 0x3FFF];
		float old00 = m00;
		float old01 = m01;
		float old02 = m02;
		float old03 = m03;
		m00 = -(m10 * sin) + old00 * cos;
		m01 = -(m11 * sin) + cos * old01;
		m10 = old00 * sin + cos * m10;
		m02 = -(sin * m12) + cos * old02;
		m11 = m11 * cos + old01 * sin;
		m12 = old02 * sin + m12 * cos;
		m03 = cos * old03 - sin * m13;
		m13 = old03 * sin + cos * m13;
	}

	/**
	 * Sets this to left times right, so right is applied first. The translation is left's 3x3 part
	 * times right's translation, plus left's translation.
	 */
	final void setProduct(RenderTarget left, RenderTarget right) {
		try {
			AffineMatrix first = (AffineMatrix) left;
			AffineMatrix second = (AffineMatrix) right;
			m00 = first.m00 * second.m00 + first.m01 * second.m10 + first.m02 * second.m20;
			m10 = first.m12 * second.m20 + (second.m00 * first.m10 + second.m10 * first.m11);
			m01 = first.m02 * second.m21 + (second.m01 * first.m00 + second.m11 * first.m01);
			m20 = second.m00 * first.m20 + second.m10 * first.m21 + first.m22 * second.m20;
			m11 = first.m12 * second.m21 + (first.m11 * second.m11 + first.m10 * second.m01);
			m21 = second.m21 * first.m22 + (first.m21 * second.m11 + first.m20 * second.m01);
			m02 = first.m02 * second.m22 + (first.m01 * second.m12 + first.m00 * second.m02);
			m12 = first.m12 * second.m22 + (second.m02 * first.m10 + second.m12 * first.m11);
			m03 = first.m03 + (second.m03 * first.m00 + first.m01 * second.m13 + first.m02 * second.m23);
			m22 = first.m20 * second.m02 + second.m12 * first.m21 + first.m22 * second.m22;
			m13 = second.m13 * first.m11 + second.m03 * first.m10 + second.m23 * first.m12 + first.m13;
			m23 = first.m21 * second.m13 + second.m03 * first.m20 + first.m22 * second.m23 + first.m23;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.QA(" + (left != null ? "{...}" : "null") + ',' + (right != null ? "{...}" : "null") + ')');
		}
	}

	final float getTransformedZ(float y, boolean guard, float z, float x) {
		if (!guard) {
			m03 = -1.5218449F;
		}
		return m21 * y + x * m20 + z * m22 + m23;
	}

	/**
	 * Transposes other's 3x3 part and sets the translation to minus the transposed part times
	 * other's translation. This is the exact inverse only when other's 3x3 part is a pure
	 * rotation. Example: a pure translation of (5, 0, 0) gives m03 = -5.
	 */
	final void setInverse(RenderTarget matrix, int guard) {
		try {
			AffineMatrix other = (AffineMatrix) matrix;
			m01 = other.m10;
			m02 = other.m20;
			m00 = other.m00;
			m11 = other.m11;
			m12 = other.m21;
			m20 = other.m02;
			m10 = other.m01;
			m21 = other.m12;
			m22 = other.m22;
			// The newly written fields of this are used here, so the transposed rotation must be
			// in place before these three lines run.
			m03 = -(m01 * other.m13 + m00 * other.m03 + other.m23 * m02);
			m13 = -(m11 * other.m13 + other.m03 * m10 + other.m23 * m12);
			m23 = -(other.m13 * m21 + m20 * other.m03 + other.m23 * m22);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.PA(" + (matrix != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	/**
	 * Builds a view transform: a rotation from the pitch, yaw and roll table lookups, with
	 * translation -R*(x, y, z), so the point (x, y, z) maps to the origin. Example: with an
	 * identity rotation and (x, y, z) = (10, 0, 0), m03 is -10.
	 */
	@Override
	final void drawRect(int x, int y, int z, int pitch, int yaw, int roll) {
		float cosPitch = NpcMenuHandler.cosTable[pitch & 0x3FFF];
		float sinPitch = NpcMenuHandler.sinTable[pitch & 0x3FFF];
		float cosYaw = NpcMenuHandler.cosTable[0x3FFF & yaw];
		float sinYaw = NpcMenuHandler.sinTable[0x3FFF & yaw];
		float cosRoll = NpcMenuHandler.cosTable[0x3FFF & roll];
		float sinRoll = NpcMenuHandler.sinTable[roll & 0x3FFF];
		float sinPitchCosRoll = sinPitch * cosRoll;
		float sinPitchSinRoll = sinPitch * sinRoll;
		m11 = cosRoll * cosPitch;
		m02 = sinPitchSinRoll * cosYaw + cosRoll * -sinYaw;
		m20 = sinYaw * cosPitch;
		m12 = sinYaw * sinRoll + sinPitchCosRoll * cosYaw;
		m21 = -sinPitch;
		m01 = cosPitch * sinRoll;
		m22 = cosYaw * cosPitch;
		m00 = sinYaw * sinPitchSinRoll + cosYaw * cosRoll;
		m10 = -(cosYaw * sinRoll) + sinYaw * sinPitchCosRoll;
		m13 = -(m12 * z) + (-x * m10 - m11 * y);
		m03 = m00 * -x - y * m01 - m02 * z;
		m23 = -(z * m22) + (-x * m20 - y * m21);
	}

	final void setTranslation(float z, float x, float y, byte guard) {
		m23 = z;
		m03 = x;
		// m13 is zeroed here along with the rotation, then set to y on the next line.
		m21 = m20 = m13 = m12 = m11 = m10 = m02 = m01 = 0.0F;
		m13 = y;
		m22 = m11 = m00 = 1.0F;
		if (guard != -29) {
			m22 = -0.43645498F;
		}
	}

	/**
	 * Applies a rotation about the x axis after the current transform: row 1 becomes cos*row1 -
	 * sin*row2 and row 2 becomes sin*row1 + cos*row2. Row 1 is saved; each row-2 field is read
	 * before it is overwritten.
	 */
	@Override
	final void setOffset(int angle) {
		float cos = NpcMenuHandler.cosTable[0x3FFF & angle];
		float sin = NpcMenuHandler.sinTable[0x3FFF & angle];
		float old10 = m10;
		float old11 = m11;
		float old12 = m12;
		float old13 = m13;
		m10 = cos * old10 - sin * m20;
		m11 = -(sin * m21) + old11 * cos;
		m20 = cos * m20 + sin * old10;
		m21 = cos * m21 + sin * old11;
		m12 = -(m22 * sin) + cos * old12;
		m22 = cos * m22 + old12 * sin;
		m13 = -(m23 * sin) + cos * old13;
		m23 = m23 * cos + sin * old13;
	}

	/**
	 * Full affine transform of an integer point; each coordinate is truncated toward zero.
	 */
	@Override
	final void drawBlended(int x, int y, int z, int[] out) {
		try {
			out[2] = (int) (m23 + (x * m20 + m21 * y + z * m22));
			out[1] = (int) (m13 + (m12 * z + (y * m11 + x * m10)));
			out[0] = (int) (x * m00 + m01 * y + z * m02 + m03);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.A(" + x + ',' + y + ',' + z + ',' + (out != null ? "{...}" : "null") + ')');
		}
	}

	static final void fillArrays(int lengthOffset, int[] ints, long[] longs) {
		try {
			// The range end is longs.length plus lengthOffset; for example, 10 longs and an offset
			// of -1 give 9.
			ArrayUtil.fill(0, lengthOffset + longs.length, ints, longs, (byte) -108);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.FA(" + lengthOffset + ',' + (ints != null ? "{...}" : "null") + ',' + (longs != null ? "{...}" : "null") + ')');
		}
	}

	final float[] toFloatArray(float[] out, int guard) {
		try {
			// Row-major order: slot 4*r + c holds mRC, slots 3, 7 and 11 hold the translation, and
			// the bottom row is 0, 0, 0, 1.
			out[0] = m00;
			out[3] = m03;
			if (guard != -23397) {
				getTransformedZ(-0.0748353F, true, -1.9004775F, -1.3543519F);
			}
			out[10] = m22;
			out[12] = 0.0F;
			out[6] = m12;
			out[15] = 1.0F;
			out[7] = m13;
			out[8] = m20;
			out[13] = out[14] = 0.0F;
			out[4] = m10;
			out[2] = m02;
			out[11] = m23;
			out[9] = m21;
			out[5] = m11;
			out[1] = m01;
			return out;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.BA(" + (out != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	@Override
	final RenderTarget copy() {
		// The constructor's identity reset is fully overwritten, since all twelve fields are
		// copied.
		AffineMatrix result = new AffineMatrix();
		result.m21 = m21;
		result.m11 = m11;
		result.m13 = m13;
		result.m01 = m01;
		result.m23 = m23;
		result.m20 = m20;
		result.m10 = m10;
		result.m22 = m22;
		result.m02 = m02;
		result.m12 = m12;
		result.m00 = m00;
		result.m03 = m03;
		return result;
	}

	static final long getDefaultDuration(byte guard) {
		// Returns the constant 12 for guard values below 119; otherwise reads a timestamp from the
		// render backend.
		if (guard < 119) {
			return 12L;
		} else {
			return GlobalState.renderBackend.readTimestamp((byte) -96);
		}
	}

	/**
	 * Inverse rigid transform of the point in place. The translation is subtracted in float and
	 * all three differences are taken before any slot is written, so each output uses the original
	 * coordinates.
	 */
	@Override
	final void setPixels(int[] point) {
		try {
			float dx = point[0] - m03;
			float dy = point[1] - m13;
			float dz = point[2] - m23;
			point[1] = (int) (dx * m01 + dy * m11 + dz * m21);
			point[0] = (int) (m00 * dx + dy * m10 + m20 * dz);
			point[2] = (int) (dx * m02 + dy * m12 + dz * m22);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.R(" + (point != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Maps the unit square onto a screen rectangle. With angle 0, x in [0, 1] covers xOffset -
	 * xExtent to xOffset + xExtent; for example, xExtent 100 and xOffset 0 send 0 to -100 and 1 to
	 * 100. With a nonzero angle and equal extents, the point (0.5, 0.5) still maps to (xOffset,
	 * yOffset), because the offsets turn about the square's centre.
	 */
	final void setFrustumParams(int angle, float zOffset, float xOffset, int yExtent, float yOffset, int xExtent, int guard) {
		if (angle != 0) {
			float cos = NpcMenuHandler.cosTable[angle & 0x3FFF];
			float sin = NpcMenuHandler.sinTable[angle & 0x3FFF];
			m10 = xExtent * (sin * 2.0F);
			m22 = 1.0F;
			m11 = yExtent * (2.0F * cos);
			m01 = -2.0F * sin * yExtent;
			m03 = (sin * 0.5F - 0.5F * cos) * (2 * xExtent) + xOffset;
			m12 = 0.0F;
			m02 = 0.0F;
			m21 = m20 = 0.0F;
			m13 = yOffset + yExtent * 2 * (-0.5F * sin - cos * 0.5F);
			m23 = zOffset;
			m00 = xExtent * (2.0F * cos);
		} else {
			m12 = 0.0F;
			m02 = 0.0F;
			m21 = m01 = 0.0F;
			m20 = m10 = 0.0F;
			m23 = zOffset;
			m03 = -xExtent + xOffset;
			m11 = yExtent * 2;
			m00 = 2 * xExtent;
			m13 = -yExtent + yOffset;
			m22 = 1.0F;
		}
		if (guard != 1) {
			m13 = 0.89859486F;
		}
	}

	/**
	 * Negates all of rows 1 and 2, translation included, and leaves row 0 as it is.
	 */
	final void negate(int guard) {
		m13 = -m13;
		m21 = -m21;
		m22 = -m22;
		m12 = -m12;
		m11 = -m11;
		m23 = -m23;
		m20 = -m20;
		if (guard != 1) {
			m02 = 0.13880856F;
		}
		m10 = -m10;
	}

	/**
	 * Transforms the plane nx*x + ny*y + nz*z + distance = 0. out[0..2] receive the normal rotated
	 * by the 3x3 part, and out[3] receives minus the dot product of that normal with the
	 * transformed image of one point on the plane.
	 */
	final void computeIntersection(float ny, float[] out, byte guard, float distance, float nx, float nz) {
		try {
			out[1] = m10 * nx + ny * m11 + nz * m12;
			float pointX;
			float pointY;
			float pointZ;
			// pick a point on the plane along the first axis whose normal component is not near zero
			if (!(nx > 0.00390625F) && !(nx < -0.00390625F)) {
				if (!(ny > 0.00390625F) && !(ny < -0.00390625F)) {
					float t = -distance / nz;
					pointZ = m23 + m22 * t;
					pointX = t * m02 + m03;
					pointY = m12 * t + m13;
				} else {
					float t = -distance / ny;
					pointX = m03 + m01 * t;
					pointZ = m21 * t + m23;
					pointY = m11 * t + m13;
				}
			} else {
				float t = -distance / nx;
				pointY = m13 + t * m10;
				pointZ = m20 * t + m23;
				pointX = m03 + t * m00;
			}
			out[0] = m01 * ny + nx * m00 + nz * m02;
			out[2] = ny * m21 + m20 * nx + nz * m22;
			out[3] = -(pointZ * out[2] + (pointY * out[1] + pointX * out[0]));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.NA(" + ny + ',' + (out != null ? "{...}" : "null") + ',' + guard + ',' + distance + ',' + nx + ',' + nz + ')');
		}
	}

	/**
	 * Applies only the 3x3 part to an integer point, truncating each result.
	 */
	@Override
	final void drawMasked(int x, int y, int z, int[] out) {
		try {
			out[0] = (int) (m00 * x + y * m01 + z * m02);
			out[2] = (int) (y * m21 + m20 * x + z * m22);
			out[1] = (int) (m11 * y + x * m10 + m12 * z);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.N(" + x + ',' + y + ',' + z + ',' + (out != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void copyFrom(RenderTarget matrix) {
		try {
			AffineMatrix other = (AffineMatrix) matrix;
			m20 = other.m20;
			m00 = other.m00;
			m01 = other.m01;
			m02 = other.m02;
			m03 = other.m03;
			m10 = other.m10;
			m11 = other.m11;
			m12 = other.m12;
			m13 = other.m13;
			m23 = other.m23;
			m21 = other.m21;
			m22 = other.m22;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hl.T(" + (matrix != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Identity: unit diagonal and zero translation.
	 */
	@Override
	final void reset() {
		m23 = m13 = m03 = m12 = m02 = m21 = m01 = m20 = m10 = 0.0F;
		m22 = 1.0F;
		m00 = m11 = 1.0F;
	}

	/**
	 * Identity rotation with the integer translation (x, y, z).
	 */
	@Override
	final void fillRect(int x, int y, int z) {
		m02 = m21 = 0.0F;
		m00 = m11 = m22 = 1.0F;
		m01 = 0.0F;
		m12 = 0.0F;
		m10 = 0.0F;
		m20 = 0.0F;
		m03 = x;
		m13 = y;
		m23 = z;
	}

	/**
	 * Starts as the identity, because the float fields would otherwise all be 0.
	 */
	public AffineMatrix() {
		reset();
	}
}
