/*
 * Holds one shared integer and has no logic of its own.
 */
package unnamed;

/** Holds the CRC of ItemValueHelper.archiveMain's table (archive 34, or 32 in the other format), kept for the login's list once the archive is dropped. */
final class TileLimits {

    static int value;
}
