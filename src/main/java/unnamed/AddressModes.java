/*
 * A static reference typed as Object, so readers must cast it; it starts null.
 */
package unnamed;

/**
 * Second filter setting of the landscape's decal pass (its type is not known yet).
 */
final class AddressModes {
	static Object wrapFilter;
}
