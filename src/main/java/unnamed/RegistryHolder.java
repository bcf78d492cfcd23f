/*
 * Holds a static archive reference, which clearRegistry drops only when passed 87.
 */
package unnamed;

final class RegistryHolder {
	static Archive dependencyArchive;

	public static void clearRegistry(byte b) {
		if (b == 87) {
			dependencyArchive = null;
		}
	}
}
