/*
 * Manages one OpenGL buffer object for a given binding target, or a native heap buffer when the
 * render context lacks buffer-object support, and tracks its allocated capacity, its used size and
 * the context's byte total. Storage is created lazily by ensureBufferCreated and sized by setParam
 * or uploadData. A write starts with prepareBuffer, which returns a scratch, mapped or heap buffer
 * and records which one in state. It must end with flushBuffer, which finishes the write and sets
 * state back to 0. Two static helpers sit alongside: one eases camera coordinates toward the local
 * player, the other picks an NPC value from its active sequence.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Source;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.MapBuffer;
import jaggl.OpenGL;

abstract class GlBuffer implements ValueSource {

	/**
	 * -1 means no storage has been created yet, 0 means the heap-buffer fallback is in use, and a
	 * positive value is the OpenGL buffer name.
	 */
	private int bufferId = -1;
	/**
	 * 0 when idle, 1 while a write goes to the context's scratch buffer, and 2 while it goes to a
	 * mapped buffer or the heap buffer; prepareBuffer opens a write only from 0.
	 */
	private int state;
	GlRenderContext glContext;
	/**
	 * Bytes allocated for the store; setParam and uploadData only ever raise it.
	 */
	private int capacity;
	/**
	 * Bytes in use; this is the count uploaded from the scratch buffer and the length requested
	 * when mapping.
	 */
	private int size;
	private int target;
	private NativeHeapBuffer heapBuffer;
	private boolean dynamicUsage;

	/**
	 * Moves LoginStateMachine.latestWorldId and ClanMemberUpdate.flags toward a target taken from
	 * the local player, advances zoom and yaw by viewportHeight times their speed over 6, then
	 * refreshes the camera; it does nothing unless viewportWidth is 2000.
	 */
	static final void updateCamera(int viewportWidth,  long viewportHeight) {
		if (viewportWidth == 2000) {
			int targetX = InterfaceState.localPlayer.lastTick - -SpriteEntry.spriteCount;
			int targetY = FloatingText.spareCountE + InterfaceState.localPlayer.sizeX;
			// Jump straight to the target when it is too far away, otherwise ease toward it below.
			if (-targetX + LoginStateMachine.latestWorldId < -2000 || -targetX + LoginStateMachine.latestWorldId > 2000 || -targetY + ClanMemberUpdate.flags < -2000 || -targetY + ClanMemberUpdate.flags > 2000) {
				LoginStateMachine.latestWorldId = targetX;
				ClanMemberUpdate.flags = targetY;
			}

			if (LoginStateMachine.latestWorldId != targetX) {
				int deltaX = targetX + -LoginStateMachine.latestWorldId;
				// The step is delta times viewportHeight over 320, at least 1 toward the target
				// and never past it. Example: delta 100 and viewportHeight 16 give 1600/320 = 5;
				// delta 10 gives 0, raised to 1; viewportHeight 640 gives 200, cut to 100.
				int stepX = (int) (viewportHeight * deltaX / 320L);
				if (deltaX > 0) {
					if (stepX == 0) {
						stepX = 1;
					} else if (stepX > deltaX) {
						stepX = deltaX;
					}
				} else if (stepX == 0) {
					stepX = -1;
				} else if (stepX < deltaX) {
					stepX = deltaX;
				}

				LoginStateMachine.latestWorldId += stepX;
			}
			ClanMemberUpdate.zoomFloat += viewportHeight * MoveSpeed.cameraSpeed / 6.0F;
			if (ClanMemberUpdate.flags != targetY) {
				int deltaY = targetY - ClanMemberUpdate.flags;
				int stepY = (int) (deltaY * viewportHeight / 320L);
				if (deltaY > 0) {
					if (stepY != 0) {
						if (deltaY < stepY) {
							stepY = deltaY;
						}
					} else {
						stepY = 1;
					}
				} else if (stepY == 0) {
					stepY = -1;
				} else if (deltaY > stepY) {
					stepY = deltaY;
				}

				ClanMemberUpdate.flags += stepY;
			}
			CameraAngleHolder.yaw += viewportHeight * Loader.angleSpeed / 6.0F;
			CameraUpdater.update(-24181);
		}
	}

	/**
	 * Opens a write and returns its destination: the context's scratch buffer (state 1) when
	 * orphan is set and size fits, a mapped buffer (state 2), or the heap buffer (state 2) when no
	 * buffer object exists. It returns null when a write is already open or mapping is refused,
	 * and the write must be closed with flushBuffer.
	 */
	final Buffer prepareBuffer(int usage, MapBuffer buffer, boolean orphan) {
		try {
			if (usage != 35044) getNpcSequence(null, 94);

			if (state != 0) return null;
			else {
				this.ensureBufferCreated((byte) 121);
				if (bufferId > 0) {
					OpenGL.glBindBufferARB(target, bufferId);
					if (orphan) {
						// Re-specifies the store at full capacity with no data, so the scratch
						// copy uploaded later goes into fresh storage.
						OpenGL.glBufferDataARBub(this.target, this.capacity, null, 0, this.dynamicUsage ? 35040 : 35044);
						// The scratch path is taken only when size is at most the scratch buffer's
						// c; otherwise control falls through to mapping.
						if (this.size <= this.glContext.scratchBuffer.c) {
							this.state = 1;
							return this.glContext.scratchBuffer;
						}
					}

					if (!buffer.b() && buffer.a(this.target, this.size, 35001)) {
						this.state = 2;
						return buffer;
					}

					return null;
				} else {
					this.state = 2;
					return this.heapBuffer;
				}
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "rl.H(" + usage + ',' + (buffer != null ? "{...}" : "null") + ',' + orphan + ')');
		}
	}

	/**
	 * Starts from transformDefault of the NPC's definition, first resolving a multi-loc definition
	 * against the shared var store and giving -1 if that fails. It uses transformVarbitId when no
	 * sequence runs or the NPC is hidden. When the sequence matches one of two groups of four
	 * entity-definition fields, it uses transformSkipValue or secondaryVarbitId.
	 */
	static final int getNpcSequence(NpcActor npc, int slot) {
		try {
			ObjectDefinition5 varDef = npc.npcDefinition;
			if (varDef.multiLocIds != null) {
				varDef = varDef.resolveMultiLoc(SequenceTable.varStore, -126);
				if (varDef == null) {
					return -1;
				}
			}

			int combatLevel = varDef.transformDefault;

			EntityDefinition entityDef = npc.getDefinition(slot + 16384);
			int activeState = npc.animationState.getSequenceId(false);
			// ~activeState != 0 means activeState != -1, and ~a == ~b below is the same test as a
			// == b.
			if (~activeState != 0 && !npc.hidden) {
				if (entityDef.contrastBoost == activeState
						|| activeState == entityDef.scale
						|| ~entityDef.renderPriority == ~activeState
						|| entityDef.ambientTint == activeState) {
					combatLevel = varDef.transformSkipValue;
				} else if (activeState == entityDef.plane
						|| ~entityDef.headIcon == ~activeState
						|| entityDef.sizeY == activeState
						|| activeState == entityDef.mapIcon) {
					combatLevel = varDef.secondaryVarbitId;
				}
			} else {
				combatLevel = varDef.transformVarbitId;
			}

			return slot != -1 ? -26 : combatLevel;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "rl.J(" + (npc != null ? "{...}" : "null") + ',' + slot + ')');
		}
	}

	@Override
	public int getValue(byte key) {
		if (key >= -109) {
			this.prepareBuffer(76, null, false);
		}

		return this.size;
	}

	/**
	 * Creates storage on first use only. With buffer-object support it generates one name into the
	 * shared ParticleEmitter.scratch array and binds it; without that support it sets bufferId to
	 * 0 so the heap buffer is used.
	 */
	private final void ensureBufferCreated(byte key) {
		if (key < 55) {
			this.getValue((byte) (-80));
		}

		if (this.bufferId < 0) {
			if (this.glContext.bufferObjectsSupported) {
				OpenGL.glGenBuffersARB(1, ParticleEmitter.scratch, 0);
				this.bufferId = ParticleEmitter.scratch[0];
				OpenGL.glBindBufferARB(this.target, this.bufferId);
			} else {
				this.bufferId = 0;
			}
		}
	}

	/**
	 * With reset true this also clears dynamicUsage, so later reallocations get the other usage
	 * hint.
	 */
	final void bindBuffer(boolean reset) {
		if (this.glContext.bufferObjectsSupported) {
			OpenGL.glBindBufferARB(this.target, this.bufferId);
		}
		if (reset) {
			dynamicUsage = false;
		}
	}

	/**
	 * Hands the buffer object back to the context with the used size and sets bufferId to -1, so
	 * the next ensureBufferCreated makes a new one.
	 */
	void setLimit(int limit) {
		if (this.bufferId > 0) {
			this.glContext.releaseBuffer(this.size, this.bufferId, -32124);
			this.bufferId = -1;
		}
		if (limit < 91) {
			this.target = -73;
		}

	}

	@Override
	protected final void finalize() throws Throwable {
		// 97 is not below 91, so target is kept.
		this.setLimit(97);
		super.finalize();
	}

	/**
	 * Replaces the contents with newCapacity bytes from source. It updates in place when they fit
	 * and reallocates otherwise, raising capacity. bytesAllocated moves by newCapacity minus the
	 * old size; for example, going from 1000 to 3000 adds 2000. Without a buffer object it throws.
	 * It returns whether expectedSize is -1.
	 */
	final boolean uploadData(int newCapacity, int expectedSize, Source source) {
		try {
			if (newCapacity <= this.capacity) {
				if (this.bufferId <= 0) {
					throw new RuntimeException("ARGH!");
				} else {
					OpenGL.glBindBufferARB(this.target, this.bufferId);
					OpenGL.glBufferSubDataARBa(this.target, 0, newCapacity, source.getAddress());
					this.glContext.bytesAllocated += newCapacity + -this.size;
				}
			} else {
				this.ensureBufferCreated((byte) 90);
				if (this.bufferId <= 0) {
					throw new RuntimeException("ARGH!");
				} else {
					OpenGL.glBindBufferARB(this.target, this.bufferId);
					OpenGL.glBufferDataARBa(this.target, newCapacity, source.getAddress(), this.dynamicUsage ? 35040 : 35044);
					this.glContext.bytesAllocated += -this.size + newCapacity;
					this.capacity = newCapacity;
				}
			}
			this.size = newCapacity;
			return expectedSize == -1;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "rl.M(" + newCapacity + ',' + expectedSize + ',' + (source != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Closes the write opened by prepareBuffer. State 1 uploads size bytes from the scratch
	 * buffer; state 2 with a buffer object returns mapBuffer.a(); the heap buffer needs no copy.
	 * It returns true without doing anything unless bytesUsed is 2728.
	 */
	final boolean flushBuffer(int bytesUsed, MapBuffer mapBuffer) {
		try {
			if (bytesUsed != 2728) {
				return true;
			} else {
				boolean success = true;
				if (this.state != 0) {
					if (this.bufferId > 0) {
						OpenGL.glBindBufferARB(this.target, this.bufferId);
						if (this.state != 1) {
							success = mapBuffer.a();
						} else {
							OpenGL.glBufferSubDataARBa(this.target, 0, this.size, this.glContext.scratchBuffer.getAddress());
						}
					}
					this.state = 0;
				}
				return success;
			}
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "rl.L(" + bytesUsed + ',' + (mapBuffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the heap buffer's native address when bufferId is 0, and 0 otherwise, which with a
	 * bound buffer object means offset zero.
	 */
	final long getAddress(byte key) {
		if (key > -96) {
			this.bindBuffer(true);
		}
		return this.bufferId != 0 ? 0L : this.heapBuffer.getAddress();
	}

	/**
	 * Sets the used size and grows storage first when the size exceeds capacity; a smaller size
	 * never shrinks it. Example: with capacity 1024, newCapacity 512 only sets size to 512.
	 */
	void setParam(int newCapacity, int code) {
		if (this.capacity < newCapacity) {
			this.ensureBufferCreated((byte) 127);
			if (this.bufferId <= 0) {
				this.heapBuffer = this.glContext.allocateHeapBuffer(newCapacity, 0, false);
			} else {
				OpenGL.glBindBufferARB(this.target, this.bufferId);
				OpenGL.glBufferDataARBub(this.target, newCapacity, null, 0, !this.dynamicUsage ? 35044 : 35040);
				this.glContext.bytesAllocated += -this.capacity + newCapacity;
			}
			this.capacity = newCapacity;
		}
		if (code != 30736) {
			this.setLimit(86);
		}

		this.size = newCapacity;
	}

	/**
	 * No storage exists until setParam, uploadData or prepareBuffer runs.
	 */
	GlBuffer(GlRenderContext glContext, int target, boolean dynamicUsage) {
		this.state = 0;
		try {
			this.glContext = glContext;
			this.dynamicUsage = dynamicUsage;
			this.target = target;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "rl.<init>(" + (glContext != null ? "{...}" : "null") + ',' + target + ',' + dynamicUsage + ')');
		}
	}
}
