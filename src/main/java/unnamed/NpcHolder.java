/*
 * Wraps a single NpcActor as BaseData; the constructor only stores the reference.
 */
package unnamed;

final class NpcHolder extends BaseData {
	NpcActor		npc;

	static int tileSize = 64;

	NpcHolder(NpcActor npc) {
		try {
			this.npc = npc;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					("bl.<init>(" + (npc != null ? "{...}" : "null") + ')'));
		}
	}
}
