package unnamed;

final class LocationState extends BaseData {
	int animationFrame;
	boolean hidden;
	int scaleFactor;
	static ConstantValue slotType = new ConstantValue(30);
	int modelIndex;
	int cacheIndex;
	int priority;
	static int[] queueX = new int[4096];
	/** X of each waypoint of the last path found; PathBuffer.pathY holds the y. */
	static int[] pathX = new int[4096];
	/** Set while the location is selected; it then shows its alternate model and colours. */
	boolean selected;
	static int loadCount;
	static volatile int pendingIndex = -1;
	int lastSeen;
	static int frameCounter;

	/** True when the map-scene sprite of the location's definition is loaded, or it has none. */
	static final boolean isObjectTradeable(int key, Interface19 source) {
		try {
			ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(source.getDefinitionId((byte)85), key + 21487);
			// ~x == 0 means x == -1. No map scene counts as tradeable.
			if(~definition.mapSceneId == 0) return true;
			ModelLoader loader = SceneRenderer.loadingIcon.getEntry(definition.mapSceneId, 34);
			if(key != -21487) isObjectTradeable(-15, null);
			// A model id of -1 also counts as tradeable, without checking availability.
			if(~loader.modelId == 0) return true;
			return loader.isAvailable((byte)-46);
		}
		catch(RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "bja.B(" + key + ',' + (source != null ? "{...}" : "null") + ')');
		}
	}

	public static void releaseCaches(byte mode) {
		LocationState.queueX = null;
		if(mode >= -57) isObjectTradeable(-8, null);
		slotType = null;
	}

	final static boolean isLocationValid(int x, int y, boolean check) {
		if(!check) return true;
		// The non-short-circuit & runs both tile checks every time.
		return TextureSet2.hasFlags(-1, x, y) & ModelBuilder2.isFlagSet(y, x, -9184);
	}

	LocationState(int cacheIndex) {
		this.hidden = false;
		this.cacheIndex = -1;
		this.cacheIndex = cacheIndex;
	}
}
