package unnamed;

/** Columns of the cached view canvas grid. */
final class ActiveScene {

    static int lastIndex;

    static ResourceQueue resourceQueue;
}
