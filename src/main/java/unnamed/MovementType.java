/*
 * One shared static index, -1 when unset, for the entity movement update.
 */
package unnamed;

/** Index shared by the entity movement update; -1 for none. */
final class MovementType {

    static int sharedIndex = -1;
}
