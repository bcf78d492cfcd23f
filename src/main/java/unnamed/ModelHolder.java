/*
 * Holds a model file id and a type read from a buffer; isReady loads that model on its first call
 * and reports ready once the input handler has it loaded, after which process plays it with the
 * stored type. The static renderScene pushes the scale, lighting and texture into the shared
 * render context.
 */
package unnamed;

final class ModelHolder extends BaseDefinition {
	private int modelFileId;
	private ModelFile model;
	private int modelType;
	static ClanSettings2 clanSettings;
	static ServerListEntry serverEntry;
	static boolean modelsLoaded = false;
	/** Dropped by the scene and raster resets; nothing reads them, so their types are not seen. */
	static Object activeModel;
	static Object holder;
	static final void renderScene(int i) {
		// Scale grows with the layout mode: mode 3 gives 0.1 × 3 + 0.7 = 1.0 times the display
		// scale.
		RenderContext2.renderContext.setScale((DisplayScale.scale
				* (0.1F * (ClientHolder.settings.canvasLayout.getMode((byte) -80))
						+ 0.7F)));
		if (i < 45)
			serverEntry = null;
		// The three sizes are each multiplied by 4 through the left shift by 2.
		RenderContext2.renderContext.setLighting(ParameterMap.nextId,
				(EntityRenderer.lightX), (FormatUtil.lightY), (RasterBase.sizeX << 2),
				(Viewport.sizeY << 2), (RenderLayout.sizeZ << 2));
		RenderContext2.renderContext.setTexture(TextureStateHolder.texture);
	}
	public static void clearStatics(boolean renderNow) {
		serverEntry = null;
		clanSettings = null;
		if (renderNow)
			renderScene(-50);
	}
	@Override
	final boolean isReady(int i) {
		if (model == null)
			model = ModelFile.load((ListStore.archive), modelFileId,
					0);
		if (i != 10926)
			isReady(-69);
		if (model == null)
			return false;
		else if (!FallbackRenderer.inputHandler.isLoaded((byte) -120, model))
			return false;
		return true;
	}
	@Override
	final void process(byte b) {
		FallbackRenderer.inputHandler.play(1, modelType, model);
		if (b >= -77)
			isReady(-15);
	}
	ModelHolder(ByteBuffer buffer) {
		super(buffer);
		// Reads a 2-byte id then a 1-byte type; a failure is rethrown wrapped with the call tag
		// and whether buffer was null.
		try {
			modelFileId = buffer.readUnsignedShort(-9274);
			modelType = buffer.readUnsignedByte(-75);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("uea.<init>("
					+ (buffer != null ? "{...}" : "null") + ')'));
		}
	}
}
