/*
 * Forwards the flag to the resource's w method and does nothing else.
 */
package unnamed;

/** Hands native objects over for release. */
final class NativeResources {

	/** Lets the object free its native data. */
	static final void release(BooleanListener resource, boolean flag) {
		resource.w(flag);
	}
}
