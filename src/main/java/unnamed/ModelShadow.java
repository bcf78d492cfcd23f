/*
 * Produces and draws a square shadow sprite for one light, sized by the light's distance to a
 * target point. updateLight computes that distance, a normalised direction, the sprite and texture
 * sizes and the pitch and yaw, and drops any old sprite. prepareShadow then builds the sprite
 * lazily: from a sample-bank texture for type 0, a lit shared round model for type 1, or an
 * archive model for type 2. drawShadow projects the light position and draws the sprite centred
 * there. The shared model and gradient sprites are static, built on first use and cleared by
 * clearShadowModels or clearStatics.
 */
package unnamed;

final class ModelShadow {
	private static RenderBase shadowModel = null;
	private static GraphicsBase circleSprite = null;
	private static GraphicsBase gradientSprite = null;
	private int colour;
	private int posX;
	private int posY;
	private int posZ;
	private boolean isDirectional;
	private int modelId;
	private int radius;
	private int shadowType;
	private int rotationX;
	private int rotationY;
	private int rotationZ;
	int lightDistance;
	private int shadowSize;
	private int textureSize;
	private GraphicsBase shadowSprite;
	private int yaw;
	private int pitch;
	/**
	 * Static, so all instances share it: the render methods pass it to setPalette at their start
	 * and read the clip back from it for clearRect at their end.
	 */
	private static int[] savedClipRegion = new int[4];

	private final boolean ensureShadowSprite(RenderContext3 gl, ModelShadow worldScene) {
		if (shadowSprite == null) {
			if (shadowType == 0) {
				if (SoundSettings.sampleBank.isSampleReady(modelId, 69)) {
					shadowSprite = gl.drawModel(SoundSettings.sampleBank.renderSample(0.7F, modelId, false, textureSize, textureSize, 115), textureSize, textureSize, textureSize, 0, (byte) -23);
				}
			} else if (shadowType == 2) {
				renderModelShadow(gl, worldScene);
			} else if (shadowType == 1) {
				renderLitShadow(gl, worldScene);
			}

		}
		if (shadowSprite == null) {
			return false;
		} else {
			return true;
		}
	}

	final boolean updateLight(int targetX, int depth, int targetY, int clipMask) {
		int dx = posX - targetX;
		int dy = posY - depth;
		int dz = posZ - targetY;
		int dirX;
		int dirY;
		int dirZ;
		if (isDirectional) {
			// For a directional light, posX/Y/Z serve directly as the direction, and lightDistance
			// is set to 2^30 - 1.
			lightDistance = 1073741823;
			dirX = posX;
			dirY = posY;
			dirZ = posZ;
		} else {
			lightDistance = (int) Math.sqrt(dx * dx + dy * dy + dz * dz);
			// Keeps the divisions below from dividing by zero when the light sits exactly on the
			// target.
			if (lightDistance == 0) {
				lightDistance = 1;
			}
			dirX = (dx << 8) / lightDistance;
			dirY = (dy << 8) / lightDistance;
			dirZ = (dz << 8) / lightDistance;
		}
		// length is the vector's length times 256, so shifting by 16 and dividing rescales each
		// component to a length of 256. For example, (128, 0, 0) gives length 32768 and becomes
		// (256, 0, 0). A length of 128 or less gives size 0.
		int length = (int) (Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ) * 256.0);
		if (length > 128) {
			dirX = (dirX << 16) / length;
			dirY = (dirY << 16) / length;
			dirZ = (dirZ << 16) / length;
			// Example: radius 512, clipMask 256 and a distance of 1024 give 512 * 256 / 1024 =
			// 128. A directional light divides by 1024 instead.
			shadowSize = radius * clipMask / (isDirectional ? 1024 : lightDistance);
		} else
			shadowSize = 0;
		if (shadowSize < 8) {
			shadowSprite = null;
			return false;
		}
		int textureSz = ArrayAllocator.clampSize(shadowSize, 124);
		if (textureSz > clipMask)
			textureSz = PairedValue.clearHighestBit(clipMask, 649321505);
		// The texture side is bounded first by clipMask, then by 512.
		if (textureSz > 512)
			textureSz = 512;
		if (textureSz != textureSize)
			textureSize = textureSz;
		// radians converted to 14-bit angle units
		pitch = (int) (Math.asin(dirY / 256.0F) * 2607.5945876176133) & 0x3fff;
		// As with pitch, 2607.59 is 16384 / (2 * pi). For example, dirY = 256 gives asin(1) =
		// pi/2, a pitch of 4096, and the mask wraps negative angles into 0..16383.
		yaw = (int) (Math.atan2(dirX, -dirZ) * 2607.5945876176133) & 0x3fff;
		// Dropping the sprite makes the next prepareShadow rebuild it for the new size and angles.
		shadowSprite = null;
		return true;
	}

	private static final void buildShadowModel(RenderContext3 gl) {
		// Built once and shared by every instance. It has two pole vertices at x = 128 and x =
		// -128, then 25 curves of 23 vertices each running between them. Each curve is turned a
		// further 8192 / 24 about the x axis, sweeping half of a 16384-unit turn.
		if (shadowModel == null) {
			int numFaces = 24;
			int numVerts = 24;
			ModelData2 m = new ModelData2(580, 1104, 1);
			m.addTexturedFace((short) 1024, (byte) 0, (short) 0, (short) 32767, (byte) 0, 0, (short) 1024, (short) 1024, (short) 0, (byte) 0);
			m.addVertex(128, -65, 0, 0);
			m.addVertex(-128, -99, 0, 0);
			for (int ri = 0; ri <= numFaces; ri++) {
				int ringAngle = ri * 8192 / numFaces;
				int ringSin = TextureLoader3.sinTable[ringAngle];
				int ringCos = TextureLoader3.cosTable[ringAngle];
				for (int ai = 1; ai < numVerts; ai++) {
					int angle = ai * 8192 / numVerts;
					int x = TextureLoader3.cosTable[angle] >> 7;
					int y = -(TextureLoader3.sinTable[angle] * ringSin >> 21);
					int z = TextureLoader3.sinTable[angle] * ringCos >> 21;
					m.addVertex(x, -94, y, z);
				}
				// Each curve after the first is joined to the previous one by a triangle to pole
				// 0, two triangles per step and a closing triangle to pole 1 through both curves'
				// last vertices. For ri = 1 the curves span 2..24 and 25..47. The totals are 24 *
				// 46 = 1104 faces and 577 vertices.
				if (ri > 0) {
					int prevRingStart = 2 + (ri - 1) * (numVerts - 1);
					int currRingStart = 2 + ri * (numVerts - 1);
					m.addFace((byte) 0, currRingStart, (short) 127, (byte) 0, 0, prevRingStart, (byte) 121, (short) 0, (byte) 0);
					for (int j = 1; j < numVerts - 1; j++) {
						int pvs = prevRingStart + j;
						int cvs = currRingStart + j;
						m.addFace((byte) 0, cvs - 1, (short) 127, (byte) 0, pvs - 1, pvs, (byte) 124, (short) 0, (byte) 0);
						m.addFace((byte) 0, cvs - 1, (short) 127, (byte) 0, pvs, cvs, (byte) 123, (short) 0, (byte) 0);
					}
					m.addFace((byte) 0, 1, (short) 127, (byte) 0, currRingStart + (currRingStart - prevRingStart) - 1, prevRingStart + (currRingStart - prevRingStart) - 1, (byte) 126, (short) 0, (byte) 0);
				}
			}
			m.maxFaceLabel = m.vertexCount;
			m.faceData = null;
			m.faceLabel = null;
			m.faceFlags = null;
			shadowModel = gl.buildModel(m, 50 * 1024, 33, 64, 768);
		}
	}

	private static final void buildGradientSprites(RenderContext3 gl) {
		// Only gradientSprite is tested, so circleSprite is rebuilt whenever gradientSprite is,
		// including after clearShadowModels.
		if (gradientSprite == null) {
			int sz = 128;
			int area = sz * sz;
			int[] px = new int[area];
			int[] grad = new int[area];
			int half = sz / 2;
			// Each pixel of the top-left quadrant is computed once and written to its four mirror
			// positions.
			for (int z = 0; z < half; z++) {
				int dz2 = half - z;
				int dz2_ = dz2 * dz2;
				int nz = sz - z - 1;
				int a1 = z * sz;
				int a2 = nz * sz;
				for (int x = 0; x < half; x++) {
					int dx2 = half - x;
					int dx2_ = dx2 * dx2;
					int nx = sz - x - 1;
					int d = dz2_ + dx2_;
					// With d the squared distance from the centre, d2 works out to 512 - d / 8
					// before clamping, since 16 * 192 / 1536 = 2. So d = 0 clamps to 255, d = 3072
					// gives 128, and d = 4096 (distance 64) gives 0.
					int d2 = 256 - (d << 8) / 4096;
					d2 = d2 * 16 * 192 / 1536;
					if (d2 < 0) {
						d2 = 0;
					} else if (d2 > 255) {
						d2 = 255;
					}
					d = d2 / 2;
					// The gradient is opaque with d2 in its red channel. The circle is white with
					// alpha 127 - d2 / 2: clear at the centre and half opaque where d2 is 0.
					grad[a2 + nx] = grad[a2 + x] = grad[a1 + nx] = grad[a1 + x] = 255 << 24 | d2 << 16;
					px[a2 + nx] = px[a2 + x] = px[a1 + nx] = px[a1 + x] = 127 - d << 24 | 0xffffff;
				}
			}

			gradientSprite = gl.drawModel(grad, sz, sz, sz, 0, (byte) -23);
			circleSprite = gl.drawModel(px, sz, sz, sz, 0, (byte) -23);
		}
	}

	private final void renderLitShadow(RenderContext3 gl, ModelShadow worldScene) {
		buildShadowModel(gl);
		buildGradientSprites(gl);
		gl.setPalette(savedClipRegion);
		gl.clearRect(0, 0, textureSize, textureSize);
		gl.endFrame();
		gl.setViewport(0, 0, textureSize, textureSize, -16777216 | colour, 0);
		// The default light vector is (0, 0, 256). With a scene light it points from this light
		// toward worldScene; for a directional one it is worldScene's negated direction.
		int lx = 0;
		int ly = 0;
		int lz = 256;
		if (worldScene != null) {
			if (worldScene.isDirectional) {
				lx = -worldScene.posX;
				ly = -worldScene.posY;
				lz = -worldScene.posZ;
			} else {
				lx = worldScene.posX - posX;
				ly = worldScene.posY - posY;
				lz = worldScene.posZ - posZ;
			}
		}
		// The vector is rotated by pitch, then yaw, using table sines, and each product is shifted
		// right by 14.
		if (pitch != 0) {
			int sinPitch = TextureLoader3.sinTable[pitch];
			int cosPitch = TextureLoader3.cosTable[pitch];
			int _ly = ly * cosPitch - lz * sinPitch >> 14;
			lz = ly * sinPitch + lz * cosPitch >> 14;
			ly = _ly;
		}
		if (yaw != 0) {
			int sinYaw = TextureLoader3.sinTable[yaw];
			int cosYaw = TextureLoader3.cosTable[yaw];
			int _lx = lz * sinYaw + lx * cosYaw >> 14;
			lz = lz * cosYaw - lx * sinYaw >> 14;
			lx = _lx;
		}
		RenderBase m = shadowModel.derive((byte) 0, 50 * 1024, true);
		m.setPosition((short) 0, (short) modelId);
		gl.setScale(1.0F);
		gl.setLighting(16777215, 1.0F, 1.0F, lx, ly, lz);
		// The scale fits the model's extent into the texture. When colour is set, it shrinks to
		// 13/16, the same fraction as the circle below; a textureSize of 128 gives a 104-pixel
		// circle at offset 12.
		int scale = 1024 * textureSize / (m.getViewHeight() - m.getSize());
		if (colour != 0) {
			scale = scale * 13 / 16;
		}
		int[] oldView = gl.getPixels();
		gl.setDepthRange(textureSize / 2, textureSize / 2, scale, scale);
		gl.bindFrameBuffer(gl.getTarget());
		RenderTarget rt = gl.getTarget();
		rt.fillRect(0, 0, gl.getPosition() - m.getDepth());
		m.setModelPosition(rt, null, 1024, 1);
		int _sz = textureSize * 13 / 16;
		int _x = (textureSize - _sz) / 2;
		circleSprite.fillRectBase(_x, _x, _sz, _sz, 0, -16777216 | colour, 1);
		shadowSprite = gl.createMesh(0, 0, textureSize, textureSize, true);
		gl.endFrame();
		gl.setViewport(0, 0, textureSize, textureSize, 0, 0);
		gradientSprite.fillRectBase(0, 0, textureSize, textureSize, 1, 0, 0);
		shadowSprite.fillPixel(0, 0, 3);
		// Restores the view held in oldView and the clip held in savedClipRegion.
		gl.setDepthRange(oldView[0], oldView[1], oldView[2], oldView[3]);
		gl.clearRect(savedClipRegion[0], savedClipRegion[1], savedClipRegion[2], savedClipRegion[3]);
	}

	private final void renderModelShadow(RenderContext3 gl, ModelShadow worldScene) {
		// If the data is missing, the sprite stays null and ensureShadowSprite returns false, so a
		// later call tries again.
		ModelData2 d = AsyncOutputBuffer.loadArchiveData(ModelIndex.archive, modelId, 108, 0);
		if (d != null) {
			gl.setPalette(savedClipRegion);
			gl.clearRect(0, 0, textureSize, textureSize);
			gl.endFrame();
			gl.setViewport(0, 0, textureSize, textureSize, 0, 0);
			int camX = 0;
			int camY = 0;
			int camZ = 256;
			// Unlike renderLitShadow, this vector points from worldScene toward this light, and
			// the rotations below use the negated pitch and yaw.
			if (worldScene != null) {
				if (worldScene.isDirectional) {
					camX = -worldScene.posX;
					camY = -worldScene.posY;
					camZ = -worldScene.posZ;
				} else {
					camX = posX - worldScene.posX;
					camY = posY - worldScene.posY;
					camZ = posZ - worldScene.posZ;
				}
			}
			if (pitch != 0) {
				int sin = -pitch & 0x3fff;
				int sinPitch = TextureLoader3.sinTable[sin];
				int cosPitch = TextureLoader3.cosTable[sin];
				int _camY = camY * cosPitch - camZ * sinPitch >> 14;
				camZ = camY * sinPitch + camZ * cosPitch >> 14;
				camY = _camY;
			}
			if (yaw != 0) {
				int sin = -yaw & 0x3fff;
				int sinYaw = TextureLoader3.sinTable[sin];
				int cosYaw = TextureLoader3.cosTable[sin];
				int _camX = camZ * sinYaw + camX * cosYaw >> 14;
				camZ = camZ * cosYaw - camX * sinYaw >> 14;
				camX = _camX;
			}
			gl.setScale(1.0F);
			gl.setLighting(colour, 1.0F, 1.0F, camX, camY, camZ);
			d.rotateXYZ(rotationX & 0x3fff, rotationY & 0x3fff, -24910, rotationZ & 0x3fff);
			RenderBase m = gl.buildModel(d, 2 * 1024, 0, 64, 768);
			int adjH = m.getViewHeight() - m.getSize();
			int adjV = m.getBufferOffset() - m.getBase();
			// The larger extent sets the scale. For example, extents 200 and 300 with textureSize
			// 128 give 1024 * 128 / 300 = 436.
			int maxSize = adjH > adjV ? adjH : adjV;
			int scale = 1024 * textureSize / maxSize;
			int[] oldView = gl.getPixels();
			gl.setDepthRange(textureSize / 2, textureSize / 2, scale, scale);
			gl.bindFrameBuffer(gl.getTarget());
			RenderTarget rt = gl.getFrameBuffer();
			rt.fillRect(0, 0, gl.getPosition() - m.getDepth());
			m.setModelPosition(rt, null, gl.getPosition(), 1);
			shadowSprite = gl.createMesh(0, 0, textureSize, textureSize, true);
			shadowSprite.fillPixel(0, 0, 3);
			gl.setDepthRange(oldView[0], oldView[1], oldView[2], oldView[3]);
			gl.clearRect(savedClipRegion[0], savedClipRegion[1], savedClipRegion[2], savedClipRegion[3]);
		}
	}

	final void drawShadow(RenderContext3 gl, int startX, int startY, int endX, int endY, int type, int mask, int targetX, int targetY, int targetZ, int transRgb) {
		if (shadowSprite != null) {
			int[] px = new int[3];
			// x and z offsets from the target are shifted left by 16, y by only 15.
			int x = -(posX - targetX << 16);
			int y = posY - targetY << 15;
			int z = -(posZ - targetZ << 16);
			gl.getBackBuffer().drawBlended(0, 0, 0, px);
			gl.readRow(x + px[0], y + px[1], z + px[2], px);
			// The sprite is drawn only when the third projected value is non-negative and the
			// square centred on the projected point overlaps 0..endX by 0..endY. transRgb becomes
			// the alpha byte over white.
			if (px[2] >= 0) {
				int i = px[0] - shadowSize / 2;
				int j = px[1] - shadowSize / 2;
				if (j < endY && j + shadowSize > 0 && i < endX && i + shadowSize > 0) {
					shadowSprite.fillRectBase(i, j, shadowSize, shadowSize, 0, transRgb << 24 | 0xffffff, 1);
				}
			}
		}
	}

	final boolean prepareShadow(RenderContext3 gl, ModelShadow worldScene) {
		// ensureShadowSprite repeats the null test, so an existing sprite is kept and only a
		// missing one is built.
		if (shadowSprite == null && !ensureShadowSprite(gl, worldScene)) {
			return false;
		} else {
			return true;
		}
	}

	static final void clearShadowModels() {
		shadowModel = null;
		gradientSprite = null;
	}

	ModelShadow(int shadowType, int modelId, int posX, int posY, int posZ, int radius, int colour, boolean isDirectional, int rotationX, int rotationY, int rotationZ) {
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.isDirectional = isDirectional;
		this.modelId = modelId;
		this.colour = colour;
		this.radius = radius;
		this.shadowType = shadowType;
		this.rotationX = rotationX;
		// The rotationZ argument is stored in rotationY, and the rotationY argument in rotationZ.
		this.rotationY = rotationZ;
		this.rotationZ = rotationY;
	}

	/**
	 * Drops all four static objects, where clearShadowModels drops only two.
	 */
	public static void clearStatics() {
		shadowModel = null;
		circleSprite = null;
		gradientSprite = null;
		savedClipRegion = null;
	}
}
