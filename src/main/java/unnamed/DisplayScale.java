/*
 * One shared float, read and changed by other classes.
 */
package unnamed;

/**
 * Base light scale of the scene; the speed setting scales it by 0.7 + 0.1 * speed. Starts at the
 * environment's default haze, 1.1523438.
 */
final class DisplayScale {
	static float scale = 1.1523438F;
}
