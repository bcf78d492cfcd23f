/*
 * Declares buffer operations: creating a target or memory Buffer, setting parameters and a limit,
 * and testing bits.
 */
package unnamed;

import jaclib.memory.Buffer;

interface GlBufferAccess extends ValueSource {
	BitFlag createTarget(byte dummy);

	Buffer createBuffer(boolean alignForOs, boolean applyHandleSafetyPadding);

	void setParam(int paramEnum, int value);

	boolean isEnabled(int bitNumber);

	void setLimit(int limit);
}
