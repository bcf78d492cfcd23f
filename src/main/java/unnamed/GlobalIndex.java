/*
 * A single static int shared program-wide, zero until assigned.
 */
package unnamed;

/** Holds the global index assigned with the static camera coordinates. */
final class GlobalIndex {

    static int value;
}
