/*
 * Static holder that starts at zero until something assigns it.
 */
package unnamed;

/**
 * Default that a new interface component starts its last scroll value at.
 */
final class InterfaceDefaults {
	static int scrollValue;
}
