/*
 * Creates the single plain sampling filter object once, when the class loads.
 */
package unnamed;

/**
 * The second texture sampling filter beside the one ClanPanel makes; textures tell the filters
 * apart by identity (see GlTexture.applyTextureParameters).
 */
final class PlainRenderBase {

    static SampleLookup plainColour = new SampleLookup();
}
