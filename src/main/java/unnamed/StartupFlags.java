/*
 * One static boolean, false from class load until something sets it.
 */
package unnamed;

/** Set when 's' is typed during loading, which also sets the startup state flag. */
final class StartupFlags {

    static boolean pendingFlag;
}
