package unnamed;

final class ViewState {
	int flagValue = -1;
	int lastX;
	int lastY;
	static float sharedFloat;
	int elapsed;
	AnimationController animation;
	static final void updateState(int i) {
		if (i != -25986)
			updateState(-106);
		if (!ProjectileSpawner.isValidMode(ByteMapRenderer.counter, true)) {
			if (ByteMapRenderer.counter == 5 || ByteMapRenderer.counter == 6)
				Refresher.refresh(3, true);
			else if (ByteMapRenderer.counter == 13)
				Refresher.refresh(3, true);
		} else if (ClientConnection.connection.request != null)
			Refresher.refresh(7, true);
		else
			Refresher.refresh(5, true);
	}
	static final boolean isTraversable(int x, int ignored,
			int flags) {
		// The | operator evaluates hasFlag256 always. The result is true if that call passes, bit
		// 0x40000 is set, or any of bits 0x37 is set.
		if (!(WorldReset2.hasFlag256(x, flags, true) | ((flags & 0x40000)
				!= 0))
				&& !IgnoreList.hasFlag(flags, x, (byte) 110))
			return false;
		return true;
	}
	ViewState(Actor actor) {
		try {
			animation = new TaskNode(actor, false);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("vn.<init>("
					+ (actor != null ? "{...}" : "null") + ')'));
		}
	}
	// picks one of six faces from the axis with the largest magnitude
	static final int getFaceDirection(float x, float y, float z,
			int facing) {
		// absX equals |x| only when facing is 0; otherwise x is negated only when it lies below
		// facing.
		float absZ = !(z < 0.0F) ? z : -z;
		float absY = y < 0.0F ? -y : y;
		float absX = !(facing > x) ? x : -x;
		if (absY > absZ && absX < absY) {
			if (!(y > 0.0F))
				return 1;
			return 0;
		}
		// Ties between axes fall through to the z faces: 4 when z > 0, otherwise 5.
		if (absZ < absX && absX > absY) {
			if (!(x > 0.0F))
				return 3;
			return 2;
		}
		if (!(z > 0.0F))
			return 5;
		return 4;
	}
}
