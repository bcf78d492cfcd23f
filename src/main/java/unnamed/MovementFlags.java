/*
 * One static int that holds movement flags between calls.
 */
package unnamed;

/** Movement flags of the entity being updated. */
final class MovementFlags {

    static int moveFlags;
}
