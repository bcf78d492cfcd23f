package unnamed;

/**
 * Loader of the model definitions built from two archives; cache holds the models built, keyed by
 * id and renderer slot, and baseShade is the ambient light they are built with.
 */
final class ActionCounterA {
    private BitOps gameType;
    private int revision;
    Archive archive;
    Archive spriteArchive;
    int baseShade;
    ObjectCache2 cache = new ObjectCache2(64);
    static int actionCount;
    static int count;

    ActionCounterA(BitOps gameType, int revision, Archive archive, Archive spriteArchive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
        this.spriteArchive = spriteArchive;
    }
}
