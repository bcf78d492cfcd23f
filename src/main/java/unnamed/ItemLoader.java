package unnamed;

/**
 * Hands the sprite archive, once loaded, to the texture sprite sources (TextureDefinition4 reads
 * their sprites from ParticleEmitter.archive), as ConnectionException.configure does for the fonts.
 */
final class ItemLoader {

    static final void loadItem(byte guard, Archive spriteArchive) {
        ParticleEmitter.archive = spriteArchive;
    }
}
