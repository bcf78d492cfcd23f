package unnamed;

/** Opens a sub-interface inside a component. */
final class InterfaceOpener {

	/**
	 * Records interfaceId as open in the component parentHash, redraws the parent and runs the
	 * load events of the new interface.
	 */
	static final void openInterface(byte guard, boolean unused, int type, int parentHash, int interfaceId) {
		IntValueDecoder open = new IntValueDecoder();
		open.sourceInterface = interfaceId;
		open.level = type;
		ProjectileSpawner.bufferCache.put(126, parentHash, open);
		InterfaceComponent parent = CameraController.getChildInterface(parentHash, 25899);
		if (parent != null) {
			LinkedQueue.markDirty(true, parent);
		}
		BaseDefinition.processChildInterface(-22442, interfaceId, 1);
	}
}
