package unnamed;

/**
 * Extends AnimationSequence with a stored strength and statics that can be released.
 */
final class ScaledSprite2 extends AnimationSequence {

	@Override
	final void render(int height, int width, int depth, int mode) {
		if (mode != 8)
			sharedIntArray = null;
		this.depth = depth;
		this.height = height;
		this.width = width;
	}

	static IncomingPacketHandler readFileConfig2 = new IncomingPacketHandler(75, 6);
	static int[] sharedIntArray;

	ScaledSprite2(int width, int height, int depth, int mode, int count, float scale) {
		super(width, height, depth, mode, count, scale);
	}

	/**
	 * readFileConfig2 is always cleared; the other statics are cleared only when token is -11365.
	 */
	public static void releaseStatics(int token) {
		readFileConfig2 = null;
		if (token != -11365)
			return;
		sharedIntArray = null;
		loginSession = null;
	}

	@Override
	final void applyEffect(int flag, float strength) {
		this.intensity = strength;
		if (flag != 19089) {
			applyEffect(19089, 0.42245224F);
		}
	}

	/** The server slot (its id) in which a login switches only players below rights 2 to the world it names. */
	static LoginSession loginSession = new LoginSession("WTQA", "office", "_qa", 2);
	static Class cachedClass;

	static final boolean matchesNamedClass(byte tag, String className) {
		// The library loader's class (SceneObject4) is resolved once on first use and cached in cachedClass after that.
		try {
			return SceneObject4.loadNativeLibrary(className, cachedClass != null ? cachedClass : (cachedClass = loadClassByName(SceneObject4.class.getName())), -126);
		} catch (RuntimeException e) {
			// The context string records only whether className was null, never its text.
			throw ExceptionWrapper.wrap(e, "ev.C(" + tag + ',' + (className != null ? "{...}" : "null") + ')');
		}
	}

	static Class loadClassByName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
