/*
 * One static counter kept for display, 0 until it is set.
 */
package unnamed;

/**
 * Number of static occluders, shown in the debug overlay beside the dynamic ones.
 */
final class StaticOccluders {
	static int sharedCounter;
}
