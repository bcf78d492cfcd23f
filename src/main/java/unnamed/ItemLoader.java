/*
 * Only assigns the static field; nothing is read from the archive here.
 */
package unnamed;

/**
 * Keeps the sprite archive, once loaded, in ParticleEmitter.archive, as ConnectionException.configure
 * does for the fonts.
 */
final class ItemLoader {

    static final void loadItem(byte guard, Archive spriteArchive) {
        ParticleEmitter.archive = spriteArchive;
    }
}
