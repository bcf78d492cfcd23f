/*
 * Caches PlayerUpdateReader objects decoded from archive files read with argument 31, in a
 * 64-entry cache. The instance methods touch the cache only inside synchronized (cache) and read
 * files only inside synchronized (archive). getModel fills the cache on a miss. storeModel,
 * clearCache and flushCache hand the cache a key to expire, a flushMatching(0) call or a full
 * clear. Static helpers project a name tag onto a map component, read a settings stream and build
 * a rotation matrix.
 */
package unnamed;

final class ModelCache {

	private ObjectCache2 cache = new ObjectCache2(64);
	private Archive archive;
	static int delayTimer = 0;
	static int counter = 0;

	final void storeModel(int key, int unused) {
		if (unused > -43) {
			this.getModel(9, -93);
		}
		synchronized (this.cache) {
			this.cache.expireEntries(key, (byte) 118);
		}

	}

	final void clearCache(boolean valid) {
		if (!valid) {
			this.getModel(42, 28);
		}
		synchronized (this.cache) {
			this.cache.flushMatching(0);
		}

	}

	final PlayerUpdateReader getModel(int key, int unused) {
		PlayerUpdateReader reader;
		synchronized (this.cache) {
			reader = (PlayerUpdateReader) this.cache.take(key, true);
		}

		if (reader != null) {
			return reader;
		} else {
			byte[] data;
			synchronized (this.archive) {
				// With unused 9, the only value that returns a reader, the third argument is
				// -23812, the same value DefinitionCache passes.
				data = this.archive.getFile(key, 31, unused - 23821);
			}

			reader = new PlayerUpdateReader();
			// Any other unused value returns null after the read and caches nothing.
			if (unused != 9) {
				return null;
			} else {
				if (data != null) {
					reader.readPlayerMasks(new ByteBuffer(data), 0);
				}

				synchronized (this.cache) {
					this.cache.store((byte) -124, reader, key);
					return reader;
				}
			}
		}
	}

	static final void drawNameTag(int x, RenderBase2 renderBase, String text, int verticalOffset, byte unused, int z,
			int colour, InterfaceComponent component, int viewportX, FontRenderer font, FontData fontData,
			int viewportY) {
		try {
			int angleIdx;
			if (ResourceCache.viewMode == 4) {
				// Masking keeps the index in 0 to 16383 for the tables; outside view mode 4 the
				// shake offset is added to the yaw.
				angleIdx = (int) CameraAngleHolder.yaw & 16383;
			} else {
				angleIdx = (int) CameraAngleHolder.yaw - -ShakeOffsets.offsetX & 16383;
			}

			// Points outside radius max(layoutMode / 2, modelYawOffset / 2) + 10 are skipped. For
			// example, layoutMode 200 and modelYawOffset 150 give 110, so (80, 80), with 12800 >
			// 12100, draws nothing.
			int boundRadius = Math.max(component.layoutMode / 2, component.modelYawOffset / 2) - -10;
			if (boundRadius * boundRadius < x * x - -(z * z)) {
				return;
			} else {
				int cosA = CosineTable.cosTable[angleIdx];
				int sinA = CosineTable.sinTable[angleIdx];
				if (ResourceCache.viewMode != 4) {
					// Zoom 0 leaves the factors unchanged, and zoom 256 halves them.
					cosA = cosA * 256 / (ModelIndex.zoom - -256);
					sinA = sinA * 256 / (ModelIndex.zoom - -256);
				}

				int screenX = x * sinA + cosA * z >> 14;
				int screenY = -(cosA * x) + sinA * z >> 14;
				int textWidth = fontData.measureWidth(text, 100, null, 0);
				screenX -= textWidth / 2;
				int strHeight = fontData.measureHeight(null, (byte) 115, 100, 0, text);
				// ~screenY <= ~-modelYawOffset means screenY >= -modelYawOffset. So the centred
				// label's left edge must lie within plus or minus layoutMode, and screenY within
				// plus or minus modelYawOffset.
				if (-component.layoutMode <= screenX && screenX <= component.layoutMode
						&& ~screenY <= ~-component.modelYawOffset && component.modelYawOffset >= screenY) {
					font.drawText(renderBase, viewportX + (screenX + component.layoutMode / 2), 0,
							-strHeight + -verticalOffset + (-screenY + component.modelYawOffset / 2 + viewportY), text,
							viewportX, viewportY, null, (byte) 44, 1, 0, null, 0, colour, 50, 0, textWidth);
					if (unused > -52) {
						delayTimer = 88;
					}

				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rea.E(" + x + ',' + (renderBase != null ? "{...}" : "null") + ',' + (text != null ? "{...}" : "null")
							+ ',' + verticalOffset + ',' + unused + ',' + z + ',' + colour + ','
							+ (component != null ? "{...}" : "null") + ',' + viewportX + ','
							+ (font != null ? "{...}" : "null") + ','
							+ (fontData != null ? "{...}" : "null") + ',' + viewportY + ')');
		}
	}

	static final void loadSettings(int marker, byte[] data) {
		try {
			ByteBuffer buffer = new ByteBuffer(data);
			if (marker >= -22)
				counter = -68;
			while (true) {
				// Opcode 0 ends the stream. Opcode 1 carries an unsigned short that is kept only
				// while BlurEffect.defaultValue is still -1, so the first one wins. Any other
				// opcode reads nothing more.
				int opcode = buffer.readUnsignedByte(-45);
				if (opcode == 0) {
					return;
				}

				if (opcode == 1) {
					int value = buffer.readUnsignedShort(-9274);
					if (~BlurEffect.defaultValue == 0)
						BlurEffect.defaultValue = value;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rea.C(" + marker + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	final void flushCache(int flushMode) {
		synchronized (this.cache) {
			// Any mode but 5 first calls storeModel, which locks the same cache again; Java
			// monitors are reentrant, so this does not block.
			if (flushMode != 5)
				storeModel(33, -44);
			this.cache.clear((byte) 81);
		}

	}

	ModelCache(BitOps bits, int unusedId, Archive archive) {
		try {
			this.archive = archive;
			this.archive.getFileCount((byte) -26, 31);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"rea.<init>(" + (bits != null ? "{...}" : "null") + ',' + unusedId + ','
							+ (archive != null ? "{...}" : "null") + ')');
		}
	}

	static final float[] buildRotationMatrix(int angle, float scaleRow2, int rotX, float scaleRow1, float scaleRow0,
			int translationW, int rotZ, int state) {
		float[] matrixBase = new float[9];
		float[] matrixResult = new float[9];
		// state is scaled to radians for a rotation about the y axis, and matrixBase rows are
		// (cos, 0, sin), (0, 1, 0), (-sin, 0, cos).
		float angleRad = (float) (state) * 0.024543693F;

		float cosAngle = (float) Math.cos((double) angleRad);
		float sinAngle = (float) Math.sin((double) angleRad);
		matrixBase[3] = 0.0F;
		matrixBase[5] = 0.0F;
		matrixBase[6] = -sinAngle;
		matrixBase[4] = 1.0F;
		matrixBase[8] = cosAngle;
		if (angle != -30827) {
			counter = 102;
		}

		matrixBase[1] = 0.0F;
		float oneMinusCos = 1.0F - cosAngle;
		matrixBase[7] = 0.0F;
		matrixBase[2] = sinAngle;
		matrixBase[0] = cosAngle;
		float[] matrixY = new float[9];
		float squaredLen = 1.0F;
		// translationW / 32767 is the cosine of a second rotation; beyond plus or minus 32767, 1 -
		// qNorm squared goes negative and the sine becomes NaN.
		float qNorm = translationW / 32767.0F;
		float oneMinusQNorm = 1.0F - qNorm;
		float negSin = -((float) Math.sqrt((double) (1.0F - qNorm * qNorm)));
		float vecLength = (float) Math.sqrt((double) (rotZ * rotZ + rotX * rotX));
		float rotZ0 = 0.0F;
		// The second rotation is about the axis (-rotX, 0, rotZ) normalized, or (1, 0, 0) when
		// rotX and rotZ are both 0, and the result is matrixBase times matrixY. When rotX, rotZ
		// and translationW are all 0, matrixBase is used alone.
		if (vecLength != 0.0F || qNorm != 0.0F) {
			if (vecLength != 0.0F) {
				rotZ0 = (float) rotZ / vecLength;
				squaredLen = -(float) rotX / vecLength;
			}

			matrixY[7] = -squaredLen * negSin;
			matrixY[4] = qNorm;
			matrixY[5] = squaredLen * negSin;
			matrixY[2] = squaredLen * rotZ0 * oneMinusQNorm;
			matrixY[6] = rotZ0 * squaredLen * oneMinusQNorm;
			matrixY[1] = rotZ0 * negSin;
			matrixY[0] = qNorm + squaredLen * squaredLen * oneMinusQNorm;
			matrixY[8] = oneMinusQNorm * (rotZ0 * rotZ0) + qNorm;
			matrixY[3] = -rotZ0 * negSin;
			matrixResult[0] = matrixBase[1] * matrixY[3] + matrixBase[0] * matrixY[0] + matrixBase[2] * matrixY[6];
			matrixResult[1] = matrixBase[1] * matrixY[4] + matrixY[1] * matrixBase[0] + matrixBase[2] * matrixY[7];
			matrixResult[3] = matrixY[6] * matrixBase[5] + (matrixY[0] * matrixBase[3] + matrixY[3] * matrixBase[4]);
			matrixResult[2] = matrixY[8] * matrixBase[2] + (matrixY[2] * matrixBase[0] + matrixY[5] * matrixBase[1]);
			matrixResult[4] = matrixY[7] * matrixBase[5] + (matrixBase[4] * matrixY[4] + matrixBase[3] * matrixY[1]);
			matrixResult[5] = matrixBase[5] * matrixY[8] + (matrixBase[4] * matrixY[5] + matrixY[2] * matrixBase[3]);
			matrixResult[6] = matrixBase[7] * matrixY[3] + matrixY[0] * matrixBase[6] + matrixBase[8] * matrixY[6];
			matrixResult[7] = matrixBase[8] * matrixY[7] + (matrixBase[7] * matrixY[4] + matrixBase[6] * matrixY[1]);
			matrixResult[8] = matrixY[8] * matrixBase[8] + (matrixY[2] * matrixBase[6] + matrixBase[7] * matrixY[5]);
		} else {
			matrixResult = matrixBase;
		}

		// Each row is scaled by its own factor: entries 0 to 2 by scaleRow0, 3 to 5 by scaleRow1,
		// and 6 to 8 by scaleRow2.
		matrixResult[0] *= scaleRow0;
		matrixResult[4] *= scaleRow1;
		matrixResult[7] *= scaleRow2;
		matrixResult[5] *= scaleRow1;
		matrixResult[6] *= scaleRow2;
		matrixResult[8] *= scaleRow2;
		matrixResult[2] *= scaleRow0;
		matrixResult[1] *= scaleRow0;
		matrixResult[3] *= scaleRow1;
		return matrixResult;
	}
}
