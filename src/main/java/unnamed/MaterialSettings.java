/*
 * Holds per-material flags and values for blending, repeat, animation and colour. One static
 * helper resets the render buffer table and the default offset. The other sets the renderer's
 * scale, lighting, fog and texture.
 */
package unnamed;

final class MaterialSettings {
	byte glowLevel;
	byte blendAlpha;
	byte type;

	static final void resetBuffers(int dummy) {
		StateHolderSub.renderBuffers = new RenderBuffer[50];
		DefinitionDecoder.defaultOffset = 0;
		if (dummy <= 104) {
			unusedCounterA = -51;
		}
	}

	static final void applyLighting(byte dummy) {
		// Scale grows by 0.1 for each layout mode step. Mode 0 gives 0.7 × 1.1523438, about 0.807,
		// and mode 2 gives about 1.037.
		BaseDefinition.renderer.setScale((0.1f * ClientHolder.settings.canvasLayout.getMode((byte) -80) + 0.7F) * 1.1523438F);
		BaseDefinition.renderer.setLighting(DefinitionDecoder.defaultColor, 0.69921875F, 1.2f, -200.0f, -240.0f, -200.0f);
		if (dummy > -104) {
			unusedCounterB = 9;
		}
		BaseDefinition.renderer.setFog(NodeDeque.resetValue, -1, 0);
		BaseDefinition.renderer.setTexture(ClientState.stateTable);
	}

	int tintAmount;
	byte repeatS;
	boolean fixedSize;
	boolean alphaMasked;
	byte repeatT;
	boolean mipmap;
	byte speedU;
	static int unusedCounterA;
	int animationSpeed;
	boolean hidden;
	boolean alphaBlended;
	boolean flipped;
	int priority;
	boolean noTexture;
	short averageColour;
	byte speedV;
	boolean highPrecision;
	static int unusedCounterB;

	public MaterialSettings() {
	}
}
