/*
 * Holds one shared Object reference, null until assigned.
 */
package unnamed;

/**
 * First filter setting of the landscape's decal pass (its type is not known yet).
 */
final class ScaleModes {
	static Object magFilter;
}
