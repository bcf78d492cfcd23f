/*
 * A single static boolean switch, false by default.
 */
package unnamed;

/** Holds the switch that leaves plain walls and ground decorations out of the loaded scene. */
final class RenderContextSub {

    static boolean renderFlag;
}
