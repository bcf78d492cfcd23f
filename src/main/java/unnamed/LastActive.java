/*
 * Holds a shared tick and places an actor along a forced move, timed by ResourceCache8.blinkTimer.
 */
package unnamed;

/** The tick of the last local friend or ignore list change, and the end of a forced move. */
final class LastActive {
	static int lastActiveTime = 0;

	/**
	 * Moves an actor along its forced movement between cycles pathTime and pathIndex: the fine
	 * position goes in a straight line from the start tile to the end tile by the share of the
	 * span gone, reaching the end tile at cycle pathIndex, and the actor turns along the line.
	 */
	static final void reset(byte guard, Actor actor) {
		// Tile corners are 512 fine units apart, and the same offset, getOffset times 256, is
		// added to every endpoint.
		int half = actor.getOffset(26882) * 256;
		int startX = actor.moveStartX * 512 + half;
		int startY = actor.moveStartY * 512 + half;
		int endX = actor.moveEndX * 512 + half;
		int endY = actor.moveEndY * 512 + half;
		int span = actor.pathIndex - actor.pathTime;
		int gone = ResourceCache8.blinkTimer - actor.pathTime;
		// span <= 0 skips the division and ends the move at once; e.g. startX 0, endX 1024, span
		// 10, gone 5 gives 512.
		if (span <= 0 || gone >= span) {
			actor.lastTick = endX;
			actor.sizeX = endY;
		} else {
			actor.lastTick = startX + (endX - startX) * gone / span;
			actor.sizeX = startY + (endY - startY) * gone / span;
		}
		// The heading comes from start minus end; when both ends match, the old heading stays.
		int dx = startX - endX;
		int dy = startY - endY;
		// The same angle as ProjectileSpawner.updateMortalTarget: 16384 units a turn.
		if (dx != 0 || dy != 0)
			actor.setHeading(0x3fff & (int) (Math.atan2(dx, dy) * 2607.5945876176133), (byte) 93);
	}
}
