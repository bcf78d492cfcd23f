package unnamed;

import jaggl.OpenGL;

final class ShadowRenderer extends GlEffect {

	private GlyphList shadowBuffer;
	/** Dropped when the scene is rebuilt (ResourceLoader2); its type is not seen. */
	static Object shadows;

	private Texture1D depthLookup;

	private TextureSet textureSet;

	static RenderLayout renderLayout = new RenderLayout(14, 0, 4, 1);

	static String[] names = new String[100];

	static PoolHelper[] poolHelpers;

	static IndexTable npcIndices;

	static FontData fontData;

	ShadowRenderer(GlRenderContext arg0, TextureSet arg1) {
		super(arg0);
		try {
			textureSet = arg1;
			initShadowTexture(true);
			depthLookup = new Texture1D(renderContext, 6406, 2, new byte[] { 0, -1 }, 6406);
			depthLookup.setWrapMode(false, 33071);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "ema.<init>(" + (arg0 != null ? "{...}" : "null") + ',' + (arg1 != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final boolean isReady(int arg0) {
		if (arg0 != 1) {
			isReady(-6);
		}
		return true;
	}

	@Override
	final void setTexture(int arg0, int arg1, GlTexture2 arg2) {
		try {
			if (arg1 <= 126) {
				npcIndices = null;
			}
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "ema.G(" + arg0 + ',' + arg1 + ',' + (arg2 != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void applyTexture(byte arg0, boolean arg1) {
		if (arg0 <= -125) {
			if (renderContext.depthRange > 0) {
				float f = renderContext.depthRange;
				float scale = -0.5F / f;
				renderContext.setActiveTexture(1, 33984);
				NativeToolkit.scratchFloats[1] = 0.0F;
				NativeToolkit.scratchFloats[3] = scale * renderContext.depthOffset + 0.25F;
				NativeToolkit.scratchFloats[2] = scale;
				NativeToolkit.scratchFloats[0] = 0.0F;
				OpenGL.glPushMatrix();
				OpenGL.glLoadIdentity();
				OpenGL.glTexGenfv(8192, 9474, NativeToolkit.scratchFloats, 0);
				OpenGL.glPopMatrix();
				renderContext.setFogParams(renderContext.depthRange, 0.5F, 16775097);
				renderContext.bindTexture(-5872, depthLookup);
				renderContext.setActiveTexture(0, 33984);
			}
			shadowBuffer.callList('\u0000', -16777216);
			OpenGL.glMatrixMode(5890);
			OpenGL.glPushMatrix();
			OpenGL.glScalef(0.25F, 0.25F, 1.0F);
			OpenGL.glMatrixMode(5888);
		}
	}

	@Override
	final void setEnabled(boolean release) {
		shadowBuffer.callList('\001', -16777216);
		if (release) {
			releaseStaticData(true);
		}
		if (renderContext.depthRange > 0) {
			renderContext.setActiveTexture(1, 33984);
			renderContext.bindTexture(-5872, null);
			renderContext.setFogParams(0.0F, 1.0F, 16775097);
			renderContext.setActiveTexture(0, 33984);
		}
		renderContext.setTextureCombine(8448, (byte) 113, 8448);
		OpenGL.glMatrixMode(5890);
		OpenGL.glPopMatrix();
		OpenGL.glMatrixMode(5888);
	}

	// Records the two display lists that switch the texture state on and off
	private void initShadowTexture(boolean keepTexture) {
		shadowBuffer = new GlyphList(renderContext, 2);
		shadowBuffer.beginList(-16777216, 0);
		renderContext.setActiveTexture(1, 33984);
		renderContext.setTextureCombine(7681, (byte) 72, 260);
		renderContext.setTexEnvRgbSource(0, (byte) -99, 34168, 768);
		OpenGL.glTexGeni(8192, 9472, 9216);
		OpenGL.glEnable(3168);
		renderContext.setActiveTexture(0, 33984);
		OpenGL.glTexEnvf(8960, 34163, 2.0F);
		if (textureSet.advancedMode) {
			OpenGL.glTexGeni(8194, 9472, 9217);
			OpenGL.glTexGeni(8195, 9472, 9217);
			float[] fs = { 0.0F, 0.0F, 0.0F, 1.0F };
			OpenGL.glTexGenfv(8195, 9473, fs, 0);
			OpenGL.glEnable(3170);
			OpenGL.glEnable(3171);
		}
		shadowBuffer.endList(-16777216);
		shadowBuffer.beginList(-16777216, 1);
		renderContext.setActiveTexture(1, 33984);
		renderContext.setTextureCombine(8448, (byte) 47, 8448);
		renderContext.setTexEnvRgbSource(0, (byte) -52, 5890, 768);
		OpenGL.glDisable(3168);
		renderContext.setActiveTexture(0, 33984);
		OpenGL.glTexEnvf(8960, 34163, 1.0F);
		if (textureSet.advancedMode) {
			OpenGL.glDisable(3170);
			OpenGL.glDisable(3171);
		}
		shadowBuffer.endList(-16777216);
		if (!keepTexture) {
			textureSet = null;
		}
	}

	@Override
	final void resetBlend(boolean releaseBuffer, boolean arg1) {
		if (arg1) {
			shadowBuffer = null;
		}
		renderContext.setTextureCombine(260, (byte) 65, 8448);
	}

	@Override
	final void renderPass(int arg0, int arg1, int arg2) {
		if ((0x1 & arg0) == 1) {
			if (textureSet.advancedMode) {
				renderContext.bindTexture(arg2 ^ 0x4569, textureSet.textureA);
				NativeToolkit.scratchFloats[2] = 0.0F;
				NativeToolkit.scratchFloats[3] = renderContext.clock % 4000 / (float) 4000;
				NativeToolkit.scratchFloats[0] = 0.0F;
				NativeToolkit.scratchFloats[1] = 0.0F;
				OpenGL.glTexGenfv(8194, 9473, NativeToolkit.scratchFloats, 0);
			} else {
				int i = renderContext.clock % 4000 * 16 / 4000;
				renderContext.bindTexture(-5872, textureSet.lowTextures[i]);
			}
		} else if (textureSet.advancedMode) {
			renderContext.bindTexture(arg2 ^ 0x4569, textureSet.textureA);
			NativeToolkit.scratchFloats[2] = 0.0F;
			NativeToolkit.scratchFloats[3] = 0.0F;
			NativeToolkit.scratchFloats[0] = 0.0F;
			NativeToolkit.scratchFloats[1] = 0.0F;
			OpenGL.glTexGenfv(8194, 9473, NativeToolkit.scratchFloats, 0);
		} else {
			renderContext.bindTexture(-5872, textureSet.lowTextures[0]);
		}
		if (arg2 != -21383) {
			initShadowTexture(false);
		}
	}

	public static void releaseStaticData(boolean clearLayout) {
		names = null;
		npcIndices = null;
		renderLayout = null;
		poolHelpers = null;
		fontData = null;
		if (clearLayout) {
			renderLayout = null;
		}
	}

	static final void resetSelection(int lastId, boolean clear) {
		GraphicsResource.lastId = lastId;
		BinaryCodec.cachedIndex = -1;
		if (clear) {
			releaseStaticData(false);
		}
		ClientState.cacheVersion = -1;
		StringSetting.reset(!clear);
	}
}
