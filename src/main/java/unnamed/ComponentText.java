/*
 * Records a text change under a component's interface hash in an effect entry. The component
 * itself is left untouched until the tick handler applies it.
 */
package unnamed;

/**
 * Queues a new text for a component; the tick handler applies queued changes of group 3 to the
 * component's text.
 */
final class ComponentText {
	static final void setText(String text, byte guard, int interfaceHash) {
		TimedEffect entry = MipmapSet.getOrCreateEntry(3, 28380, interfaceHash);
		entry.markForRemoval((byte) -106);
		entry.modifiedText = text;
	}
}
