/*
 * Wraps a payload's data and size in a SoftValueHolder; any k except -29630 yields null.
 */
package unnamed;

final class SoftPayloadTransform extends ViewportUtil {
	
	@Override
	final PayloadBase transform(int k, PayloadBase payload) {
		if (k != -29630) {
			return null;
		}
		return new SoftValueHolder(payload.getPayload(-3), payload.size);
	}
}
