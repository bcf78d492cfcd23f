/*
 * Builds UI widget objects from parsed lookup nodes and loads the shared sprites, fonts and sounds
 * they draw with. createNode compares the node's opcode table against a fixed series of known
 * tables and builds the matching widget type, casting the node to the class that type expects. The
 * two archives from the constructor go to most widgets, and ZoneWidget instances share one lazily
 * made NewsFetcher per factory.
 */
package unnamed;

final class ComponentFactory {

    private Archive archive;
    private Archive secondArchive;
    private NewsFetcher helperCache;
    static int defaultDepth = 2;
    /** Incoming packet (10 bytes) that sets a component's model. */
    static IncomingPacketHandler componentModelPacket = new IncomingPacketHandler(78, 10); // not in the code: chosen (the opcode)

    /**
     * Created on first use and then reused, so every ZoneWidget built by this factory gets the
     * same instance.
     */
    private final NewsFetcher getHelperCache(int arg) {
	if (this.helperCache == null)
	    this.helperCache = new NewsFetcher();
	return this.helperCache;
    }

    /**
     * Each empty slot is filled only when its archive entry is already loaded; slots already set
     * are skipped, so a repeat call retries only the missing ones. Returns true only when no
     * checked slot was left unfilled.
     */
    static final boolean loadAssets(int arg) {
	boolean loaded = true;
	if (Offset.icons == null) {
	    if (!SpriteArchive.archive.isLoaded(MaterialSettings.unusedCounterA, arg + -17629))
		loaded = false;
	    else
		Offset.icons = IndexedSprite.loadSprite(SpriteArchive.archive, MaterialSettings.unusedCounterA);
	}
	if (UpdateCounters.fonts == null) {
	    if (!SpriteArchive.archive.isLoaded(MovementController.pendingCount, 125))
		loaded = false;
	    else
		UpdateCounters.fonts = IndexedSprite.loadSprite(SpriteArchive.archive, MovementController.pendingCount);
	}
	if (MenuActionHandler.cachedSprite == null) {
	    if (!SpriteArchive.archive.isLoaded(LocationEntity.lastAnimationStep, 54))
		loaded = false;
	    else
		MenuActionHandler.cachedSprite = IndexedSprite.loadSprite(SpriteArchive.archive, LocationEntity.lastAnimationStep);
	}
	if (GameState.soundData == null) {
	    if (!RenderTarget.archive.isLoaded(LocationState.frameCounter, 124))
		loaded = false;
	    else
		GameState.soundData = SoundSettings.loadSoundData((byte) -59, LocationState.frameCounter, RenderTarget.archive);
	}
	if (arg != 17700)
	    loadAssets(-29);
	if (SpriteCache.spriteArray == null) {
	    if (!SpriteArchive.archive.isLoaded(LocationState.frameCounter, 63))
		loaded = false;
	    else
		SpriteCache.spriteArray = IndexedSprite.loadSpriteArray(SpriteArchive.archive, LocationState.frameCounter);
	}
	return loaded;
    }

    ComponentFactory(Archive uiArchive, Archive templateArchive) {
	try {
	    // The first archive is the one passed alone to SpriteComponent, SelectionWidget and
	    // ResizableSprite; the second goes only to the two-archive widgets.
	    this.secondArchive = templateArchive;
	    this.archive = uiArchive;
	} catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "vaa.<init>(" + (uiArchive != null ? "{...}" : "null") + ',' + (templateArchive != null ? "{...}" : "null") + ')');
	}
    }

    final ModeController createNode(int arg, Lookup node) {
	try {
	    if (node == null)
		return null;
	    if (arg <= 82)
		loadAssets(89);
	    // Tables are compared by reference, so the node must return the exact shared table
	    // instance. The first match decides the widget class, and the cast to that class throws if
	    // the node is of another type, which the catch below wraps. An unknown table yields null.
	    OpcodeTable kind = node.lookup(-30185);
	    if (GlTexture2D.opcodeTable == kind)
		return new RasterSurface2((Viewport) node);
	    if (PacketDecoder.opcodeTable == kind)
		return new ZoneWidget(this.getHelperCache(49), (ZoneConfig) node);
	    if (SpawnValueTypes.kindSprite == kind)
		return new SpriteComponent(this.archive, (ByteReader) node);
	    if (StringValueTypes.kindSelection == kind)
		return new SelectionWidget(this.archive, (Selection) node);
	    if (kind == LongValueTypes.longTable)
		return new SliderWidget(this.archive, this.secondArchive, (FormatUtil) node);
	    if (ScaledSprite.spriteTable == kind)
		return new SpriteWidget(this.archive, this.secondArchive, (AnimatedLocation) node);
	    if (kind == ColorValueTypes.kindLayout)
		return new SliderLayout(this.archive, this.secondArchive, (ViewportNode) node);
	    if (kind == LoginStateMachine.opcodeTable)
		return new ArrayUtil(this.archive, this.secondArchive, (ObjectDescriptor) node);
	    if (ShortValueTypes.shortTable == kind)
		return new ResizableSprite(this.archive, (SpriteSource) node);
	    if (kind == StateHolder.opcodeTable)
		return new Counter(this.archive, this.secondArchive, (FriendNameUtils) node);
	    return null;
	} catch (RuntimeException runtimeexception) {
	    throw ExceptionWrapper.wrap(runtimeexception, "vaa.B(" + arg + ',' + (node != null ? "{...}" : "null") + ')');
	}
    }

}
