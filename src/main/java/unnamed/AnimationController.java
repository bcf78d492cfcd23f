/*
 * Tracks playback of one animation sequence: the current frame, time spent in it, a start delay,
 * the loop count and whether playback has finished. setSequence and restart choose the sequence
 * and starting frame, and advance moves time through frame durations and loop points. The render
 * methods draw the current frame through one or two sprite-state holders. Whenever the frame
 * changes, resetStates clears those holders so isReady reloads their sprite sets before the next
 * draw. The static members resolve queued requests, hand out pooled packets and hold shared
 * handlers.
 */
package unnamed;

class AnimationController {
	int frame;
	int frameTime;
	private int playMode = 0;
	private int delay;
	private int nextFrame;
	private boolean hasSecondary = false;
	ObjectDefinition4 sequence;
	AppletLauncher primaryState;
	private int loopCount;
	private AppletLauncher secondaryState;
	private boolean finished = false;

	final void render(int x, int y, byte i, RenderBase renderer) {
		try {
			if (i != -65) {
				reset((byte) -64);
			}

			// With i equal to -65, i ^ 0x24 is -101, the value isReady takes to skip the queue
			// step.
			if (isReady(i ^ 0x24)) {
				// Passes the time spent in the frame and that frame's duration, so the renderer
				// can place the draw within the frame.
				renderer.drawTexturedPolygon(frameTime,
						sequence.frameDurations[frame], null,
						primaryState.secondarySprite,
						primaryState.secondaryFlags, -124, sequence.flipped, x,
						primaryState.primarySprite, primaryState.primaryFlags,
						y);
				// The secondary layer is drawn only when the sequence has secondary frames and
				// that state finished loading.
				if (hasSecondary && sequence.secondaryFrameIds != null
						&& secondaryState.ready) {
					renderer.drawTexturedPolygon(frameTime,
							sequence.frameDurations[frame], null,
							secondaryState.secondarySprite,
							secondaryState.secondaryFlags, -98,
							sequence.flipped, x, secondaryState.primarySprite,
							secondaryState.primaryFlags, y);
				}
			}

		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "wia.HA(" + x + ','
					+ y + ',' + i + ',' + (renderer != null ? "{...}" : "null")
					+ ')');
		}
	}

	/**
	 * Only an i of 10 copies the full playback position; any other value copies just the delay.
	 */
	final void copyFrom(AnimationController other, int i) {
		try {
			delay = other.delay;
			if (i == 10) {
				frame = other.frame;
				frameTime = other.frameTime;
				sequence = other.sequence;
				hasSecondary = other.hasSecondary;
				// A controller built without a secondary state gets one here if the source uses
				// it.
				if (hasSecondary && secondaryState == null) {
					secondaryState = new AppletLauncher();
				}
				nextFrame = other.nextFrame;
				finished = other.finished;
				loopCount = other.loopCount;
				// The holders still carry sprites for the old frame, so they are cleared to reload
				// for the copied one.
				resetStates(-1);
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "wia.U(" + (other != null ? "{...}" : "null") + ','
					+ i + ')');
		}
	}

	/**
	 * The secondary holder is touched only when hasSecondary is set, because it is null otherwise.
	 */
	private final void resetStates(int i) {
		if (i != -1) {
			AnimationController.pendingArchive = null;
		}
		primaryState.reset(false);
		if (hasSecondary) {
			secondaryState.reset(false);
		}

	}

	final boolean hasSequence(byte i) {
		if (i != -20) {
			return true;
		}
		if (sequence == null) {
			return false;
		}
		return true;
	}

	/**
	 * The secondary set loads only after the primary succeeds, and the result reports only the
	 * primary load.
	 */
	final boolean isReady(int i) {
		if (i != -101) {
			resolveQueue(8);
		}
		if (sequence != null) {
			boolean loaded = primaryState.loadSpriteSet(frame, sequence,
					nextFrame, sequence.frameIds, PacketBuffers.fileCache, (byte) 59);
			if (loaded && hasSecondary && sequence.secondaryFrameIds != null) {
				secondaryState.loadSpriteSet(frame, sequence, nextFrame,
						sequence.secondaryFrameIds,
						PacketBuffers.fileCache, (byte) -101);
			}
			return loaded;
		} else {
			return false;
		}
	}

	final void setSequence(int playMode, int seqId,
			int delay, int forceSet, boolean randomStart) {
		// Does nothing when forceSet is nonzero or the id is already playing.
		if (forceSet != 0 || seqId == getSequenceId(false)) {
			return;
		}
		// An id of -1 clears the sequence; the holders are still reset below.
		if (~seqId == 0) {
			sequence = null;
		} else {
			// The current sequence's id is read from sizeY. The same id restarts only when
			// solidityFlag is nonzero.
			if (sequence != null && sequence.sizeY == seqId) {
				if (sequence.solidityFlag == 0) {
					return;
				}
			} else {
				sequence = PacketBuffers.fileCache.getModel(seqId,
						112);
			}
			this.delay = delay;
			this.playMode = playMode;
			loopCount = 0;
			if (!randomStart) {
				frame = 0;
				frameTime = 0;
			} else {
				// A random start picks any frame and an offset inside it; with 4 frames, frame is
				// 0 to 3.
				frame = (int) (sequence.frameIds.length * Math.random());
				frameTime = (int) (sequence.frameDurations[frame] * Math
						.random());
			}
			nextFrame = 1 + frame;
			// Starting on the last frame leaves no next frame: with 4 frames, frame 3 gives
			// nextFrame 4, which becomes -1.
			if (nextFrame < 0 || nextFrame >= sequence.frameIds.length) {
				nextFrame = -1;
			}
			// With no start delay, the first frame is announced at once; otherwise advance
			// announces it once the delay is used up.
			if (this.delay == 0) {
				onSequenceFrame((byte) -126, frame, sequence);
			}
			finished = false;
		}
		resetStates(-1);
	}

	/**
	 * Reads sequence.frameIds before any null check, so a sequence must be set. A single-frame
	 * sequence gets nextFrame -1.
	 */
	final void restart(int i, int guard) {
		frame = 0;
		nextFrame = sequence.frameIds.length > 1 ? 1 : -1;
		loopCount = 0;
		delay = i;
		finished = false;
		if (guard < 38) {
			getSequence(8);
		}
		frameTime = 0;
		if (sequence != null) {
			onSequenceFrame((byte) -52, frame, sequence);
			resetStates(-1);
		}
	}

	/**
	 * Non-final hook run whenever a frame becomes current. Every call in this class passes a byte
	 * of -22 or less, so its body does nothing for them.
	 */
	void onSequenceFrame(byte i, int frameIndex,
			ObjectDefinition4 definition) {
		try {
			if (i > -22) {
				hasSequence((byte) -82);
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception,
					"wia.BA(" + i + ',' + frameIndex + ','
							+ (definition != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns -1 with no sequence, the same value setSequence takes to clear one.
	 */
	final int getSequenceId(boolean flag) {
		if (flag) {
			setDelay((byte) 98, 33);
		}
		if (sequence != null) {
			return sequence.sizeY;
		}
		return -1;
	}

	public static void clearCaches(byte i) {
		AnimationController.incomingPacket = null;
		AnimationController.readAccessMask = null;
		AnimationController.archive = null;
		AnimationController.pendingArchive = null;

	}

	final boolean hasDelay(int i) {
		if (i != -1) {
			this.playMode = -70;
		}
		if (delay == 0) {
			return false;
		}
		return true;
	}

	final void setDelay(byte i, int newDelay) {
		delay = newDelay;
		if (i >= -48) {
			onSequenceFrame((byte) -48, 69, null);
		}

	}

	final void setSequenceSimple(byte i, int seqId) {
		if (i < -112) {
			setSequence(0, seqId, 0, 0, false);
		}
	}

	final int getFlags(int i) {
		if (i != -1) {
			setSequenceWithDelay(41, -107, 23);
		}
		if (isReady(i - 100)) {
			int flags = 0;
			if (isReady(-101)) {
				flags |= primaryState.widgetFlags;
				if (hasSecondary && sequence.secondaryFrameIds != null) {
					flags |= secondaryState.widgetFlags;
				}
			}
			return flags;
		}
		return 0;

	}

	final void renderOverlay(byte i, RenderBase renderer) {
		try {
			if (i <= 116) {
				delay = 7;
			}

			if (isReady(-101)) {
				renderer.drawVertexSet(primaryState.primarySprite,
						primaryState.primaryFlags, 0);
				if (hasSecondary && sequence.secondaryFrameIds != null
						&& secondaryState.ready) {
					renderer.drawVertexSet(secondaryState.primarySprite,
							secondaryState.primaryFlags, 0);
				}
			}

		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "wia.J(" + i + ','
					+ (renderer != null ? "{...}" : "null") + ')');
		}
	}

	final void setSequenceDefault(boolean randomStart, byte i,
			int seqId) {
		setSequence(0, seqId, 0, 0, randomStart);
	}

	final void setSequenceWithDelay(int delay, int i,
			int seqId) {
		if (i != -5242) {
			secondaryState = null;
		}
		setSequence(0, seqId, delay, 0, false);
	}

	final void reset(byte i) {
		if (i < 15) {
			resetGlobals(false);
		}
		restart(0, 76);
	}

	final ObjectDefinition4 getSequence(int i) {
		if (i != -1) {
			return null;
		}
		return sequence;
	}

	/**
	 * secondaryState is allocated only when hasSecondary is true, and the other methods check that
	 * flag before using it.
	 */
	AnimationController(boolean hasSecondary) {
		this.hasSecondary = hasSecondary;
		primaryState = new AppletLauncher();
		if (this.hasSecondary) {
			secondaryState = new AppletLauncher();
		} else {
			secondaryState = null;
		}
	}

	final boolean isFinished(int i) {
		if (i > -108) {
			clearLoopCount(120);
		}
		return finished;
	}

	/**
	 * elapsed is the time past the delay. Example: delay 7, time 10, frameTime 3 and duration 5
	 * give 3 + 3 = 6 > 5, so it returns true.
	 */
	final boolean shouldAdvance(int i, int time) {
		if (i != 12) {
			AnimationController.archive = null;
		}
		int elapsed;
		if ((((elapsed = time - delay) <= 0 ? 1 : 0) | (sequence == null ? 1
				: 0)) != 0) {
			return false;
		}
		return (sequence.flipped
				| sequence.frameDurations[frame] < (frameTime
						- -elapsed));
	}

	final int getDelay(byte i) {
		if (i != 37) {
			renderOverlay((byte) 0, null);
		}
		return delay;
	}

	// Resolves queued request names to ids, stopping at the first lookup that is not ready yet.
	static final void resolveQueue(int i) {
		// Runs only for i of 0 and once models are loaded.
		if (i != 0 || !ModelHolder.modelsLoaded) {
			return;
		}
		while (RequestQueue.requests.length > RequestCursor.minIndex) {
			Request req = RequestQueue.requests[RequestCursor.minIndex];
			// Empty slots and entries with an id already are passed over, so minIndex only moves
			// forward.
			if (req == null || req.resolvedId != -1) {
				RequestCursor.minIndex++;
				continue;
			}
			// One lookup is in flight at a time and is kept across calls until it answers.
			if (ResolveCache.pendingLookup == null) {
				if (ScriptArgs.worker == null)
					break;
				ResolveCache.pendingLookup = ScriptArgs.worker
						.requestPing(req.name, (byte) 70);
			}
			int tempResId = ResolveCache.pendingLookup.pingMillis;
			// A value of -1 means no answer yet. The loop stops and the same lookup is checked on
			// the next call.
			if (~tempResId == 0) {
				break;
			}
			req.resolvedId = tempResId;
			ResolveCache.pendingLookup = null;
			RequestCursor.minIndex++;
		}
	}

	final void clearLoopCount(int i) {
		if (i == -1) {
			loopCount = 0;
		}
	}

	final void renderAt(byte i, int angle,
			RenderBase renderer) {
		try {
			if (i >= -107) {
				reset((byte) -126);
			}

			if (sequence != null && isReady(-101)) {
				renderer.renderModel(frameTime,
						sequence.frameDurations[frame], angle, sequence.flipped,
						16383, primaryState.secondaryFlags,
						primaryState.secondarySprite, primaryState.primarySprite,
						primaryState.primaryFlags);
				if (hasSecondary && sequence.secondaryFrameIds != null
						&& secondaryState.ready) {
					renderer.renderModel(frameTime,
							sequence.frameDurations[frame], angle,
							sequence.flipped, 16383,
							secondaryState.secondaryFlags,
							secondaryState.secondarySprite,
							secondaryState.primarySprite,
							secondaryState.primaryFlags);
				}
			}

		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "wia.N(" + i + ','
					+ angle + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Takes the last pooled entry and shrinks the count, or builds a new one when the pool is
	 * empty.
	 */
	static final ActionPacket obtainPooled(boolean enabled) {
		if (!enabled) {
			return null;
		}
		if (SpriteTransform.pendingCount == 0) {
			return new ActionPacket();
		}
		return RasterBuffer.pool[--SpriteTransform.pendingCount];
	}

	final boolean advance(byte i, int ticks) {
		// ~ticks != -1 means ticks is nonzero.
		if (sequence != null && ~ticks != -1) {
			// The delay is used up first. Example: delay 5 and 8 ticks leave delay 0 and 3 ticks
			// for the frames.
			if (delay > 0) {
				if (ticks <= delay) {
					delay -= ticks;
					return false;
				}
				ticks -= delay;
				delay = 0;
				onSequenceFrame((byte) -92, frame, sequence);
			}

			int time = ticks + frameTime;
			boolean changed = RenderFlags.forceUpdate | sequence.flipped;

			// Large time steps skip whole loops at once instead of stepping frame by frame.
			if (time > 100 && sequence.animationId > 0) {
				changed = true;
				// The last animationId frames form the loop. Example: 10 frames and animationId 4
				// give loopStart 6, so frames 6 to 9 repeat.
				int loopStart = -sequence.animationId + sequence.frameIds.length;

				// Walks frame by frame up to the loop start, spending each frame's duration.
				while (loopStart > frame
						&& sequence.frameDurations[frame] < time) {
					time -= sequence.frameDurations[frame];
					frame++;
				}

				if (frame >= loopStart) {
					int loopLength = 0;
					for (int index = loopStart; index < sequence.frameIds.length; index++) {
						loopLength += sequence.frameDurations[index];
					}

					if (playMode == 0) {
						// Whole loops are counted only in playMode 0, and the remainder is kept.
						// Example: loopLength 20 and time 55 add 2 loops and leave 15.
						loopCount += time / loopLength;
					}

					time %= loopLength;
				}

				// Past the last frame, the next frame wraps back by animationId; a result out of
				// range becomes -1.
				nextFrame = 1 + frame;
				if (nextFrame >= sequence.frameIds.length) {
					nextFrame -= sequence.animationId;
					if (nextFrame < 0 || (sequence.frameIds.length <= nextFrame)) {
						nextFrame = -1;
					}
				}
			}

			// The comparison is strict, so time equal to the frame's duration stays on that frame.
			while (sequence.frameDurations[frame] < time) {
				changed = true;
				time -= sequence.frameDurations[frame++];
				if (frame >= sequence.frameIds.length) {
					// Passing the end jumps back animationId frames, unless animationId is -1 or
					// playMode is 2.
					if (sequence.animationId != -1 && playMode != 2) {
						frame -= sequence.animationId;

						if (playMode == 0) {
							loopCount++;
						}
					}

					// Playback finishes when loopCount reaches wallHeight or the frame is out of
					// range. break keeps the leftover time for frameTime.
					if (loopCount >= sequence.wallHeight || frame < 0
							|| sequence.frameIds.length <= frame) {
						finished = true;
						break;
					}
				}
				onSequenceFrame((byte) -41, frame, sequence);

				nextFrame = frame + 1;
				if (nextFrame >= sequence.frameIds.length) {
					nextFrame -= sequence.animationId;
					if (nextFrame < 0 || sequence.frameIds.length <= nextFrame) {
						nextFrame = -1;
					}
				}
			}

			frameTime = time;
			// Holders are cleared only when the frame changed or the sequence forces an update.
			if (changed) {
				resetStates(-1);
			}

			return changed;
		}

		return false;
	}

	static final void resetGlobals(boolean again) {
		InterfaceDrawer.clearSelection((byte) -128);
		Buffer2.lobbyActive = false;
		OverlayRegions.markOverlapRegions(SpriteCache.sharedValue,
				ConnectionState.lobbyTimer,
				PlayerMovementBase.lastAction,
				Bounds2.menuY, 100);
		// A call with false repeats itself once with true, so the body runs twice.
		if (!again) {
			resetGlobals(true);
		}

	}

	static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(60, 10);
	static Archive archive;
	static double sharedScale;
	static int sharedCounter;
	static IncomingPacketHandler readAccessMask = new IncomingPacketHandler(106, 12);
	static Archive pendingArchive;
}
