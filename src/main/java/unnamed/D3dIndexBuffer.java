package unnamed;

import jaclib.memory.Buffer;

import jagdx.IDirect3DIndexBuffer;
import jagdx.ih;

/**
 * Provides access to a buffer which can be used in Direct3D via an
 * {@link IDirect3DIndexBuffer}.
 *
 */
final class D3dIndexBuffer implements GlBufferAccess {

	private int capacity;
	private int requiredSize;
	private BitFlag bitFlag;
	private Direct3DRenderer renderer;
	private boolean dynamic;
	private boolean locked = false;
	IDirect3DIndexBuffer indexBuffer;

	@Override
	public final void setLimit(int limit) {
		if (limit >= 91) {
			if (indexBuffer != null) {
				indexBuffer.a(false);
				indexBuffer = null;
			}
			// Zero capacity forces the next setParam to allocate a new buffer.
			capacity = 0;
			requiredSize = 0;
		}
	}

	/**
	 * Unlock the index buffer; returns true if it was locked and the unlock
	 * succeeded.
	 */
	@Override
	public final boolean isEnabled(int dummy) {
		// Returns true only when a held lock is released. If the unlock fails, locked stays set.
		if (locked && ih.a(indexBuffer.Unlock(), true)) {
			locked = false;
			return true;
		}
		if (dummy != 21106) {
			renderer = null;
		}
		return false;
	}

	@Override
	public final void setParam(int paramCount, int dummy) {
		requiredSize = paramCount * bitFlag.bits;
		if (dummy != 30736) {
			setLimit(-127);
		}
		// The buffer only grows and is never shrunk, so a smaller request reuses the existing one.
		if (capacity < requiredSize) {
			int usage = 8;
			int pool;
			// Direct3D allows dynamic usage only in the default pool, so static buffers go to the
			// managed pool instead.
			if (!dynamic) {
				pool = 1;
			} else {
				usage |= 512;
				pool = 0;
			}
			if (indexBuffer != null) {
				indexBuffer.a(false);
			}
			indexBuffer = renderer.device.a(requiredSize, usage, BitFlag.flagE == bitFlag ? 101 : 102, pool, indexBuffer);
			capacity = requiredSize;
		}
	}

	/**
	 * Lock the index buffer so that clients can write to it, then return the
	 * geometry buffer used by a device.
	 *
	 * @param discard discard the contents when locking a dynamic buffer
	 * @param throwOnFail flag passed on to the lock result check
	 * @return a Buffer or null
	 */
	@Override
	public final Buffer createBuffer(boolean discard, boolean throwOnFail) {
		if (null == indexBuffer) {
			return null;
		}
		if (!throwOnFail) {
			requiredSize = -16;
		}
		// Discard (8192) is only valid on dynamic buffers. The whole capacity is locked, not just
		// requiredSize.
		boolean discardLock = discard & dynamic;
		if (!locked && ih.a(indexBuffer.Lock(0, capacity, discardLock ? 8192 : 0, renderer.geometryBuffer), throwOnFail)) {
			locked = true;
			return renderer.geometryBuffer;
		} else {
			return null;
		}
	}

	@Override
	public final int getValue(byte dummy) {
		if (dummy >= -109) {
			return 6;
		}
		return requiredSize;
	}

	@Override
	public final BitFlag createTarget(byte dummy) {
		if (dummy != -41) {
			return null;
		}
		return bitFlag;
	}

	/**
	 * @param bitFlag The flag defining how many bits each index uses
	 * @param dynamic True if access is to be dynamic
	 */
	D3dIndexBuffer(Direct3DRenderer d3dRenderer, BitFlag bitFlag, boolean dynamic) {
		this.dynamic = dynamic;
		this.bitFlag = bitFlag;
		this.renderer = d3dRenderer;
	}
}
