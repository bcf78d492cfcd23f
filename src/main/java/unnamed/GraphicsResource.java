/*
 * Ties a resource index to a GlRenderContext so that when the garbage collector finalizes the
 * object, the renderer is told to release that index. The static updateEntity adds menu entries
 * for an actor and passes whether it stands on a different plane from the local player.
 */
package unnamed;

final class GraphicsResource {
	int index;
	private GlRenderContext renderer;
	static int lastId = 0;
	static BufferReader reader;
	static ModelCache2 outgoingPacket = new ModelCache2(32, 7);
	static HashLookup lookup = new HashLookup();

	public static void releaseStatics(int i) {
		reader = null;
		lookup = null;
		outgoingPacket = null;
		if(i != -29285) {
			lastId = -126;
		}
	}
	GraphicsResource(GlRenderContext renderer, int size, int index) {
		try {
			this.renderer = renderer;
			this.index = index;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("pla.<init>(" + (renderer != null ? "{...}" : "null") + ',' + size + ',' + index + ')'));
		}
	}

	static final void updateEntity(boolean b, Actor entityA) {
		try {
			if (b) {
				lookup = null;
			}
			// Actors that are neither NPCs nor players get no entries, and NPCs without a
			// definition are skipped.
			if (!(entityA instanceof NpcActor)) {
				if (entityA instanceof PlayerEntity) {
					PlayerEntity player = (PlayerEntity) entityA;
					byte otherPlane;
					if (player.plane != InterfaceState.localPlayer.plane) {
						otherPlane = (byte) 1;
					} else {
						otherPlane = (byte) 0;
					}
					BitFlag.addPlayerMenuOptions(player, (byte) -127, otherPlane != 0);
				}
			} else {
				NpcActor npcactor = (NpcActor) entityA;
				if (npcactor.npcDefinition != null) {
					byte otherPlane;
					if (InterfaceState.localPlayer.plane != npcactor.plane) {
						otherPlane = (byte) 1;
					} else {
						otherPlane = (byte) 0;
					}
					NpcMenuHandler.appendNpcActions((byte) -113, otherPlane != 0, npcactor);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("pla.B(" + b + ',' + (entityA != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		// Runs at most once per object, when the collector finalizes it, so the moment the index
		// is released depends on collection timing.
		renderer.releaseResource(index, 6949);
		super.finalize();
	}
}
