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
    /**
     * Last response of the login: the server's code (2 logged in, 15 reconnected, 21 wait,
     * 3 bad username or password) or a client code (-3 connecting, -4 I/O error, -5 timed out).
     * -1 before any login. resultFinal says whether the attempt is over with this response.
     */
    static int loginResult = -1;
    static boolean resultFinal;

    /** Records a login response for the login screen to show. */
    static final void showResult(boolean isFinal, int code) {
        loginResult = code;
        resultFinal = isFinal;
    }

    ActionCounterA(BitOps gameType, int revision, Archive archive, Archive spriteArchive) {
        this.gameType = gameType;
        this.revision = revision;
        this.archive = archive;
        this.spriteArchive = spriteArchive;
    }
}
