/*
 * One shared switch that starts off and is read by other classes.
 */
package unnamed;

/** Whether the player update reader logs what it decodes. */
final class DebugFlags {
	static boolean enabled = false;
}
