/*
 * Draws queued scene entries and shapes, and holds shared rendering statics. drawEntities walks
 * ResourceQueue.nodeDeque from its last entry backwards, drawing each entry through
 * ItemTable.definitions and then releasing it. A settings value decides whether it uses the
 * caller's renderer or a shared display that is built the first time it is needed.
 * drawClippedShape picks one of two drawing routines from clip bounds, while createEffect and
 * resetScene set timed-effect entries and scene counters.
 */
package unnamed;

import java.awt.Canvas;

final class EntityRenderer {

	static int pendingState = -2;
	static float scale;
	/** Light intensity passed with the scene lighting (ModelHolder.renderScene). */
	static float lightX;
	static int frameCounter = 0;

	final static void createEffect(int ticksRemaining, int key, int extra) {
		TimedEffect effect = MipmapSet.getOrCreateEntry(13, 28380, key);
		effect.markForRemoval((byte) -106);
		effect.ticksRemaining = ticksRemaining;
	}

	/** Draws one scene entity, with the light effects of its tile collected into TimeSource.animations. */
	static final void draw(SceneEntity3 entity, boolean sorted, boolean unused) {
		SceneDrawHelper.drawEntity(entity, TimeSource.animations);
	}

	final static void drawEntities(RenderContext3 renderer, byte flag) {
		try {
			// An empty deque skips all drawing, including the drawClippedShape call below.
			if (ResourceQueue.nodeDeque.size(-13212) != 0) {
				// A state value of 0 draws with the caller's renderer and
				// ViewPosition.fontRenderer; any other value goes through the shared display. An
				// entry gets the local player's appearance only when hasAppearance is set,
				// otherwise null.
				if (ClientHolder.settings.state.getValue((byte) -80) == 0) {
					for (PendingEntry entry = (PendingEntry) ResourceQueue.nodeDeque
							.getLast(-1001); entry != null; entry = (PendingEntry) ResourceQueue.nodeDeque
							.previousElement((byte) 90)) {
						ItemTable.definitions.draw(false, entry.pieceId, entry.startX, entry.startY, ViewPosition.fontRenderer,
								entry.group, false,
								!entry.hasAppearance ? null : InterfaceState.localPlayer.someAppearance, renderer, 102, renderer,
								entry.level);
						entry.release(false);
					}
					WidgetComponent.resetHoverState((byte) -103);
				} else {
					// The shared display is built once on a 36 by 32 pixel Canvas, and its layer
					// with font and sprites is kept in TextureFormatE.viewPosB; later calls reuse
					// both.
					if (NamedValue.sharedDisplay == null) {
						Canvas canvas = new Canvas();
						canvas.setSize(36, 32);
						NamedValue.sharedDisplay = SceneObject2.createRenderer(StateHolderSub.archive, PanelRenderer.cachedState,
								0, false, canvas, 0);
						TextureFormatE.viewPosB = NamedValue.sharedDisplay.createLayer(
								FontLoader.loadFont(0, (byte) 126, RenderTarget.archive, ResourceLoader.unusedCounter),
								IndexedSprite.loadSprites(AnimationController.archive, ResourceLoader.unusedCounter, 0), true);
					}
					for (PendingEntry entry = (PendingEntry) ResourceQueue.nodeDeque
							.getLast(-1001); entry != null; entry = (PendingEntry) ResourceQueue.nodeDeque
							.previousElement((byte) 116)) {
						ItemTable.definitions.draw(false, entry.pieceId, entry.startX, entry.startY, TextureFormatE.viewPosB,
								entry.group, false,
								!entry.hasAppearance ? null : InterfaceState.localPlayer.someAppearance, NamedValue.sharedDisplay,
								49, renderer, entry.level);
						entry.release(false);
					}
				}
				if (flag < 109) {
					drawClippedShape(41, 67, -44, -54, 77, -113, 75, -114, 29, 117);
				}
			}
		} catch (RuntimeException e) {
			// Runtime exceptions are rethrown wrapped with a signature that records only whether
			// renderer was null, plus the flag.
			throw ExceptionWrapper
					.wrap(e, "ek.C(" + (renderer != null ? "{...}" : "null") + ',' + flag + ')');
		}
	}

	final static void drawClippedShape(int flag, int top, int right, int bottom, int centerY, int sliceA,
			int sliceB, int left, int x, int edge) {
		// Here ~a <= ~b means a >= b. The handler path needs top, x, bottom and right within
		// [IntArrayPair.counter, ClientHolder.clipMaxX], and left, sliceA, edge and centerY within
		// [BoundsMaxY.maxY, TileConstants.clipBottom]. Any value outside these falls back to the
		// bezier draw.
		if (IntArrayPair.counter <= top && ~ClientHolder.clipMaxX <= ~top && x >= IntArrayPair.counter
				&& x <= ClientHolder.clipMaxX && ~IntArrayPair.counter >= ~bottom
				&& ClientHolder.clipMaxX >= bottom && IntArrayPair.counter <= right
				&& ClientHolder.clipMaxX >= right && ~left <= ~BoundsMaxY.maxY
				&& ~TileConstants.clipBottom <= ~left && BoundsMaxY.maxY <= sliceA
				&& ~TileConstants.clipBottom <= ~sliceA && ~BoundsMaxY.maxY >= ~edge
				&& ~edge >= ~TileConstants.clipBottom && centerY >= BoundsMaxY.maxY
				&& centerY <= TileConstants.clipBottom) {
			BaseEventHandler.handle(centerY, left, bottom, top, edge, right, flag ^ 0xffffff81, sliceB, sliceA, x);
		} else {
			// Example: with IntArrayPair.counter 0 and ClientHolder.clipMaxX 100, a top of 150
			// fails the first range, so this bezier path runs even if every other value fits.
			LightingSampler.drawBezier(sliceA, sliceB, x, right, top, centerY, 113, left, edge, bottom);
		}
		// Any flag other than -2 also overwrites the static scale.
		if (flag != -2) {
			scale = -1.1661395F;
		}
	}

	final static void resetScene(int marker) {
		// Puts the state back to -2, the value pendingState also starts at.
		ShaderParams.currentState = -2;
		GameState.counter = 0;
		NodeDeque.initialMarker = marker;
	}

}
