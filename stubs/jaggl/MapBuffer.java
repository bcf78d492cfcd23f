// Stand-in for the OpenGL binding's mapped buffer object: with no GL context here no buffer can be
// mapped, so mapping is refused and the callers take their unmapped path.
package jaggl;

import jaclib.memory.Buffer;

public class MapBuffer extends Buffer {

	public MapBuffer() {
	}

	/** Whether a buffer is mapped now: never, as no mapping is ever granted. */
	public boolean b() {
		return false;
	}

	/** Would map size bytes of the buffer bound to target; refused, there is no GL buffer to map. */
	public boolean a(int target, int size, int access) {
		return false;
	}

	/** Would unmap the mapped buffer; with nothing mapped the unmap fails. */
	public boolean a() {
		return false;
	}
}
