/*
 * Tests whether a point lies inside a capsule (the segment from start to end widened by radius) by
 * projecting the point onto the segment and comparing the squared distance with radius squared. A
 * disabled area never hits.
 */
package unnamed;

final class CapsuleHitArea extends BaseState {
	
	int startX;
	int radius;
	boolean enabled = false;
	int startY;
	int endY;
	int endX;
	
	final boolean containsPoint(int px, int py) {
		if(!enabled)
			return false;
		int dx = endX - startX;
		int dy = endY - startY;
		int lenSq = dx * dx + dy * dy;
		// dot is (p - start)·(end - start). At or below zero the nearest point on the segment is
		// start, and above lenSq it is end.
		int dot = px * dx + py * dy - (startX * dx + startY * dy);
		if(dot <= 0) {
			int tdx = startX - px;
			int tdy = startY - py;
			if(tdx * tdx + tdy * tdy >= radius * radius)
				return false;
			return true;
		}
		if(dot > lenSq) {
			int tdx = endX - px;
			int tdy = endY - py;
			if(tdx * tdx + tdy * tdy >= radius * radius)
				return false;
			return true;
		}
		// Between the ends, t is the projection fraction in 10-bit fixed point: a dot of half
		// lenSq gives 512 of 1024. A point exactly radius away counts as outside.
		int t = (dot << 10) / lenSq;
		int lx = startX + (dx * t >> 10) - px;
		int ly = startY + (dy * t >> 10) - py;
		if(lx * lx + ly * ly >= radius * radius)
			return false;
		return true;
	}
	
	public CapsuleHitArea() {
	}
}
