/*
 * Single static Object slot, cleared with the other shared statics.
 */
package unnamed;

/** Holds data released with the other statics in TaskNode.clearStatics; only ever set to null, so its type is not known. */
final class AreaData {

    static Object data;
}
