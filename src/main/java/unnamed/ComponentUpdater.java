package unnamed;

/** Queues sprite changes of interface components, and the ping packet. */
final class ComponentUpdater {
	static IncomingPacketHandler pingPacket;

	/** Queues graphicId as the component's sprite; the tick handler applies it (event 14). */
	static final void setGraphic(int guard, int key, int graphicId) {
		TimedEffect effect = MipmapSet.getOrCreateEntry(14, 28380, key);
		effect.markForRemoval((byte) -106);
		effect.ticksRemaining = graphicId;
	}
}
