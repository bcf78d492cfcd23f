package unnamed;

/** The renderer made for drawing item sprites, and caches kept beside it. */
final class NamedValue {

    /** Small off-screen renderer that item sprites are drawn with; made on first use. */
    static RenderContext3 sharedDisplay;
    static ResourceCache2 resourceCache2;
    static ObjectCache2 cache10 = new ObjectCache2(64);
}
