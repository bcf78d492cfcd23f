package unnamed;

/** Number of entries the flag update pass runs over. */
final class FlagCounter {

    static int flagCount;
}
