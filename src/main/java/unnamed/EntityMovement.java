/*
 * Moves actors along queued waypoints and sends walk requests over the client connection.
 * stepEntityTowardTarget advances one actor per call: it reads the waypoint at pathLength - 1,
 * turns and moves the actor's lastTick/sizeX position toward it, and pops that waypoint on
 * arrival. Each call reports its step through the shared MovementFlags.moveFlags bits and
 * MovementType.sharedIndex.
 */
package unnamed;

final class EntityMovement extends BaseDefinition {

	/**
	 * Builds a packet using the connection cipher, writes y with addLEShortA and then x as an int,
	 * and sends it; tickCount rises on every call.
	 */
	static void sendWalkRequest(int x, int walkMode, int y) {
		++ResourceCache4.tickCount;
		ActionPacket packet = ComponentAnimation.buildPacket(GlFramebuffer.sendChatboxOption, (byte) 31, ClientConnection.connection.cipher);
		packet.buffer.addLEShortA(y, -123);
		packet.buffer.addInt(x);
		if (walkMode <= 0) {
			sendWalkRequest(20, -85, -50);
		}
		ClientConnection.connection.send(true, packet);
	}

	static ModelCache2 sendMapWalk = new ModelCache2(55, 18);
	/** Number of underlay triangles of each of the 15 tile shapes in the plain layout, read by TileGrid. */
	static int[] directionTable = { 0, 1, 2, 2, 1, 1, 2, 3, 1, 3, 3, 4, 2, 0, 4 };
	static int[] queueY = new int[4096];
	static int pendingCount3;
	/**
	 * Index into BaseLayout.layouts, read as an unsigned short in the constructor and reset by
	 * process.
	 */
	private int slotIndex;

	@Override
	final void process(byte mode) {
		if (mode >= -77) {
			process((byte) 60);
		}
		BaseLayout.layouts[slotIndex].reset(-1);
	}

	/**
	 * Nulls the tables; queueY is released only at level 3.
	 */
	public static void clearCaches(int level) {
		directionTable = null;
		sendMapWalk = null;
		if (level == 3) {
			queueY = null;
		}
	}

	EntityMovement(ByteBuffer buffer) {
		super(buffer);
		try {
			slotIndex = buffer.readUnsignedShort(-9274);
		} catch (RuntimeException e) {
			// Rethrows with the constructor's argument, recording only whether buffer was null.
			throw ExceptionWrapper.wrap(e, "sr.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Advances one actor by one step; instant turns off both the far jump and the speed-ups for
	 * long queues.
	 */
	static final void stepEntityTowardTarget(Actor actor, boolean instant, int seed) {
		try {
			EntityDefinition actorDefinition = actor.getDefinition(16383);
			// No waypoints left, so the outputs are cleared and any stuck count is dropped.
			if (actor.pathLength == 0) {
				MovementFlags.moveFlags = 0;
				MovementType.sharedIndex = -1;
				actor.stuckCount = 0;
			} else {
				// A running sequence with no delay can pin the actor: while running, a zero
				// ambientMode blocks it, otherwise a zero cullMode does; a block counts as stuck
				// and leaves the outputs cleared.
				if (actor.stepQueue.hasSequence((byte) -20) && !actor.stepQueue.hasDelay(seed - 33)) {
					ObjectDefinition4 objectDefinition = actor.stepQueue.getSequence(-1);
					if (actor.runCounter > 0 && objectDefinition.ambientMode == 0) {
						MovementType.sharedIndex = -1;
						++actor.stuckCount;
						MovementFlags.moveFlags = 0;
						return;
					}

					if (actor.runCounter <= 0 && objectDefinition.cullMode == 0) {
						++actor.stuckCount;
						MovementType.sharedIndex = -1;
						MovementFlags.moveFlags = 0;
						return;
					}
				}

				// The same blocking test applies to each pending ref that has a config and whose
				// anim reports a delay.
				for (int index = 0; actor.pendingRefs.length > index; ++index) {
					if (actor.pendingRefs[index].configId != -1 && actor.pendingRefs[index].anim.hasDelay(-1)) {
						SpriteConfig config = SpotAnimLoader.definitions.get(actor.pendingRefs[index].configId, false);
						// Only a looping config with an animation is checked.
						if (config.loops && ~config.animationId != 0) {
							ObjectDefinition4 objectDefinition = ClockSource.fileCache.getModel(config.animationId, 119);
							if (actor.runCounter > 0 && objectDefinition.ambientMode == 0) {
								MovementType.sharedIndex = -1;
								MovementFlags.moveFlags = 0;
								++actor.stuckCount;
								return;
							}

							if (actor.runCounter <= 0 && objectDefinition.cullMode == 0) {
								MovementFlags.moveFlags = 0;
								MovementType.sharedIndex = -1;
								++actor.stuckCount;
								return;
							}
						}
					}
				}

				int lastTick = actor.lastTick;
				int sizex = actor.sizeX;
				// Waypoints are tiles of 512 units and getOffset adds steps of 256, so tile 3 with
				// offset 1 gives 1792; lastTick and sizeX hold the actor's current x and y in
				// these units.
				int endPosX = actor.pathX[actor.pathLength - 1] * 512 - -(actor.getOffset(seed + 26850) * 256);
				int endPosY = 512 * actor.pathY[actor.pathLength - 1] + 256 * actor.getOffset(seed ^ 0x6922);
				// One of eight headings is chosen from the signs of the x and y differences; for
				// example, a target with larger x and larger y gives 10240. When the actor already
				// stands on the target, no heading is set.
				if (lastTick < endPosX) {
					if (sizex >= endPosY) {
						if (sizex <= endPosY) {
							actor.setHeading(12288, (byte) 102);
						} else {
							actor.setHeading(14336, (byte) 99);
						}
					} else {
						actor.setHeading(10240, (byte) 86);
					}
				} else if (endPosX >= lastTick) {
					if (sizex < endPosY) {
						actor.setHeading(8192, (byte) 101);
					} else if (endPosY < sizex) {
						actor.setHeading(0, (byte) 86);
					}
				} else if (endPosY > sizex) {
					actor.setHeading(6144, (byte) 96);
				} else if (sizex <= endPosY) {
					actor.setHeading(4096, (byte) 106);
				} else {
					actor.setHeading(2048, (byte) 127);
				}

				byte movementModifier = actor.pathMode[actor.pathLength - 1];
				// Jump straight to the next waypoint when it is more than two tiles away
				if (!instant && (endPosX - lastTick > 1024 || -lastTick + endPosX < -1024 || endPosY - sizex > 1024 || endPosY - sizex < -1024)) {
					// The jump snaps onto the waypoint and pops it the same way a normal arrival
					// does.
					actor.lastTick = endPosX;
					actor.sizeX = endPosY;
					actor.updateMovement(actor.targetAngle, 0, false);
					--actor.pathLength;
					if (actor.runCounter > 0) {
						--actor.runCounter;
					}

					MovementFlags.moveFlags = 0;
					MovementType.sharedIndex = -1;
				} else {
					// The base step is 16 units per call, cut to 8 while turning and raised to 24
					// or 32 as the queue grows. NPCs whose definition is not clipped speed up one
					// waypoint sooner.
					int speed = 16;
					boolean isFollowAnimation = true;
					if (actor instanceof NpcActor) {
						isFollowAnimation = ((NpcActor) actor).npcDefinition.clipped;
					}

					if (isFollowAnimation) {
						if (actor.targetAngle - actor.yawSmooth.position != 0 && ~actor.mortalDirection == 0 && actor.moveTicks != 0) {
							speed = 8;
						}

						if (!instant && actor.pathLength > 2) {
							speed = 24;
						}

						if (!instant && actor.pathLength > 3) {
							speed = 32;
						}
					} else {
						if (!instant && actor.pathLength > 1) {
							speed = 24;
						}

						if (!instant && actor.pathLength > 2) {
							speed = 32;
						}
					}

					// Each leftover stuck count buys one full-speed step while more waypoints
					// remain.
					if (actor.stuckCount > 0 && actor.pathLength > 1) {
						--actor.stuckCount;
						speed = 32;
					}

					// Mode 2 doubles the step and mode 0 halves it, so 32 becomes 64 and 16
					// becomes 8; other modes leave it unchanged.
					switch (movementModifier) {
						case 2:
							speed <<= 1;
							break;
						case 0:
							speed >>= 1;
							break;
					}

					MovementFlags.moveFlags = 0;
					// When terrainShape is not -1, moveSpeed is kept in units of speed << 9 and
					// changes by terrainShape per call. The step then becomes moveSpeed >> 9 with
					// a minimum of 1, so a moveSpeed of 8192 gives 16.
					if (~actorDefinition.terrainShape != 0) {
						int max;
						if (actor.pathLength != 1) {
							max = speed << 9;
							if (max > actor.moveSpeed) {
								actor.moveSpeed += actorDefinition.terrainShape;
								if (max < actor.moveSpeed) {
									actor.moveSpeed = max;
								}
							} else if (actor.moveSpeed > 0) {
								actor.moveSpeed -= actorDefinition.terrainShape;
								if (actor.moveSpeed < 0) {
									actor.moveSpeed = 0;
								}
							}
						} else {
							// On the last waypoint, speed is halved if moveSpeed squared exceeds 2
							// * terrainShape * the larger axis distance (shifted by 9). Otherwise
							// it accelerates while that distance is at least half of moveSpeed
							// squared, and decelerates after that.
							int distanceSquared = actor.moveSpeed * actor.moveSpeed;
							int deltaX = (endPosX < actor.lastTick ? actor.lastTick + -endPosX : endPosX - actor.lastTick) << 9;
							int deltaY = (endPosY < actor.sizeX ? -endPosY + actor.sizeX : endPosY + -actor.sizeX) << 9;
							max = deltaY >= deltaX ? deltaY : deltaX;
							if (distanceSquared <= actorDefinition.terrainShape * (2 * max)) {
								if (max >= distanceSquared / 2) {
									if (actor.moveSpeed < speed << 9) {
										actor.moveSpeed += actorDefinition.terrainShape;
										if (speed << 9 < actor.moveSpeed) {
											actor.moveSpeed = speed << 9;
										}
									}
								} else {
									actor.moveSpeed -= actorDefinition.terrainShape;
									if (actor.moveSpeed < 0) {
										actor.moveSpeed = 0;
									}
								}
							} else {
								actor.moveSpeed /= 2;
							}
						}

						speed = actor.moveSpeed >> 9;
						if (speed < 1) {
							speed = 1;
						}
					}

					// Each axis moves by speed toward the target without overshooting; moveFlags
					// gets 4 or 8 for rising or falling x, and 1 or 2 for rising or falling y.
					if (lastTick == endPosX && endPosY == sizex) {
						MovementType.sharedIndex = -1;
					} else {
						if (endPosX <= lastTick) {
							if (endPosX < lastTick) {
								MovementFlags.moveFlags |= 8;
								actor.lastTick -= speed;
								if (endPosX > actor.lastTick) {
									actor.lastTick = endPosX;
								}
							}
						} else {
							actor.lastTick += speed;
							MovementFlags.moveFlags |= 4;
							if (actor.lastTick > endPosX) {
								actor.lastTick = endPosX;
							}
						}

						// sharedIndex is 2 at a speed of 32 or more, and otherwise the waypoint's
						// mode.
						if (speed >= 32) {
							MovementType.sharedIndex = 2;
						} else {
							MovementType.sharedIndex = movementModifier;
						}

						if (endPosY > sizex) {
							actor.sizeX += speed;
							MovementFlags.moveFlags |= 1;
							if (actor.sizeX > endPosY) {
								actor.sizeX = endPosY;
							}
						} else if (endPosY < sizex) {
							actor.sizeX -= speed;
							MovementFlags.moveFlags |= 2;
							if (endPosY > actor.sizeX) {
								actor.sizeX = endPosY;
							}
						}
					}

					// Arrival pops the waypoint and spends one run step.
					if (endPosX == actor.lastTick && endPosY == actor.sizeX) {
						if (actor.runCounter > 0) {
							--actor.runCounter;
						}

						--actor.pathLength;
					}

					if (seed != 32) {
						directionTable = null;
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "sr.B(" + (actor != null ? "{...}" : "null") + ',' + instant + ',' + seed + ')');
		}
	}
}
