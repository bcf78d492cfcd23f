/*
 * Holds one static DataHolder that starts as null and is not assigned anywhere in this class.
 */
package unnamed;

/**
 * State that model batches hand to RenderContext.setDepthStates after setting the texture matrix,
 * a token like PacketHandler2.opaqueDepth and Viewport.dataHolder. Which of the two other tokens
 * (StaticCache.dataHolder, PacketData.holder) it is, the code does not say, so it stays unset.
 */
final class RenderStates {
	static DataHolder state;
}
