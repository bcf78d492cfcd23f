/*
 * Holds client-wide static state: the request and render-state arrays, the client width, the
 * friend count, and the dragged and open interface components. It also serves a synchronized
 * millisecond clock kept in VarStore.timeOffset and CollisionMap.lastTime. clearState drops the
 * dragged component and both arrays.
 */
package unnamed;

final class ClientState3 {
	
	static Request[] requests;
	static RenderState[] renderStates;
	static int clientWidth;
	static int friendCount = 0;
	static InterfaceComponent draggedWidget = null;
	static InterfaceComponent openInterface;
	static long nextTimestamp;
	static int rightsLevel;
	
	static {
		renderStates = new RenderState[8];
		clientWidth = 765;
		requests = new Request[0];
	}
	
	public static void clearState(int width) {
		draggedWidget = null;
		if(width != 765)
			draggedWidget = null;
		requests = null;
		renderStates = null;
	}
	
	static final synchronized long getAdjustedTime(int guard) {
		if(guard != 8)
			requests = null;
		long currentTime = System.currentTimeMillis();
		// a clock that went backwards is compensated so the returned time never decreases
		if(currentTime < CollisionMap.lastTime)
			VarStore.timeOffset += CollisionMap.lastTime - currentTime;
		CollisionMap.lastTime = currentTime;
		// With a last reading of 1000 and a clock now at 990, the offset grows by 10, so this call
		// returns the same value as a call made at 1000.
		return VarStore.timeOffset + currentTime;
	}
}
