/*
 * Emits particles from a moving triangle. light supplies three vertices that are copied into
 * state, while prevState keeps the previous frame's triangle. updateAndSpawn first decides whether
 * spawning is allowed. It recomputes the face normal and a random direction window when the
 * centroid moves, turns a random spawn rate times dt into whole particles, and places each one
 * between matching points on the two triangles. It then swaps the states and updates every
 * particle in particles, which drawParticles later draws. The constructor copies the first
 * triangle into both states.
 */
package unnamed;

final class ParticleEmitter extends ModelBase {

	static int[] scratch = new int[1];
	static int globalCounter = 0;
	static Archive archive;
	static int globalValue = 0;

	private int spawnAccumulator = 0;
	private long startTime;
	LinkedQueue particles;
	private int baseX;
	private int baseY;
	private int rangeX;
	private int rangeY;

	ComponentAnimator animator;
	EmitterConfig config;
	TexturedFace light;
	private int velX;
	private int velY;
	private int velZ;
	boolean disabled = false;

	/**
	 * state holds the current vertices plus the centroid last used for the normal; prevState holds
	 * the previous frame's vertices.
	 */
	private ParticleState state;
	private ParticleState prevState;
	private boolean stationary;

	int visibleCount;

	public static void releaseCaches(byte dummy) {
		archive = null;
		scratch = null;
		if (dummy > -111) {
			scratch = null;
		}
	}

	/**
	 * Returns true only for types 3 through 6; a dummy below 57 first releases the static caches.
	 */
	static final boolean isValidType(byte dummy, int type) {
		if (dummy < 57) {
			releaseCaches((byte) -37);
		}
		return type == 3 || type == 4 || type == 5 || type == 6;
	}

	/**
	 * A triangle whose three vertices coincide marks the emitter stationary, which blocks
	 * spawning. When it stops being degenerate, prevState is overwritten with the new vertices, so
	 * the next spawns interpolate from the current triangle instead of the collapsed one.
	 */
	final void updateState(int dummy) {
		state.x0 = light.x1;
		state.y0 = light.y1;
		state.z0 = light.z1;
		state.x1 = light.x2;
		state.y1 = light.y2;
		state.z1 = light.z2;
		state.x2 = light.x3;
		state.y2 = light.y3;
		state.z2 = light.z3;
		if (state.x0 == state.x1 && state.x0 == state.x2 
			&& state.y0 == state.y1 && state.y0 == state.y2
			&& state.z0 == state.z1 && state.z0 == state.z2) {
			stationary = true;
		} else if (stationary) {
			prevState.x0 = state.x0;
			prevState.y0 = state.y0;
			prevState.z0 = state.z0;
			prevState.x1 = state.x1;
			prevState.y1 = state.y1;
			prevState.z1 = state.z1;
			prevState.x2 = state.x2;
			prevState.y2 = state.y2;
			prevState.z2 = state.z2;
			stationary = false;
		}
	}

	final void drawParticles(long dummy, int timeMs, RenderContext3 renderer) {
		try {
			// timeMs ^ timeMs is always 0, so the walk starts from the list head whatever timeMs
			// is.
			Particle particle = (Particle) particles.getFirst(timeMs ^ timeMs);
			while (particle != null) {
				particle.draw(renderer, dummy);
				particle = (Particle) particles.getNext(0);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "nj.E(" + dummy + ',' + timeMs + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * spawn acts as the spawn switch: each failed check clears it, but existing particles are
	 * still updated below.
	 */
	final void updateAndSpawn(boolean spawn, long time, RenderContext3 renderer, int dt, int timeMs) {
		try {
			if (disabled) {
				spawn = false;
			} else if (ComponentFactory.defaultDepth < config.minDepth) {
				spawn = false;
			} else if (MovementStepper.depthSizes[ComponentFactory.defaultDepth] < MapTile.frameCounter) {
				spawn = false;
			} else if (stationary) {
				spawn = false;
			} else if (config.loopLength != -1) {
				// Phase is the time elapsed within one loop: loopLength 1000 with 2300 elapsed
				// gives 300. Without repeat, spawning stops after the first loop. activeAfterDelay
				// false spawns only once phase reaches delay, and true spawns only before it, so
				// delay 500 at phase 300 spawns only in the true case.
				int elapsed = (int) (time - startTime);
				int phase = elapsed;
				if (!config.repeat && elapsed > config.loopLength) {
					spawn = false;
				} else {
					phase = elapsed % config.loopLength;
				}
				if (!config.activeAfterDelay && config.delay > phase) {
					spawn = false;
				}
				if (config.activeAfterDelay && config.delay <= phase) {
					spawn = false;
				}
			}
			if (spawn) {
				CacheHolder.counter++;
				int cx = (state.x0 + state.x1 + state.x2) / 3;
				int cy = (state.y0 + state.y1 + state.y2) / 3;
				int cz = (state.z0 + state.z1 + state.z2) / 3;
				// The normal and spread window are recomputed only when the centroid changes, so a
				// triangle turning about a fixed centroid keeps its old normal.
				if (state.avgX != cx || cy != state.avgY || cz != state.avgZ) {
					state.avgX = cx;
					state.avgY = cy;
					state.avgZ = cz;
					// face normal from the cross product of two edges
					int ux = state.x0 - state.x1;
					int uy = state.y0 - state.y1;
					int uz = state.z0 - state.z1;
					int vx = state.x2 - state.x1;
					int vy = state.y2 - state.y1;
					int vz = state.z2 - state.z1;
					velX = vy * ux - uy * vx;
					velY = vz * uy - uz * vy;
					velZ = vx * uz - vz * ux;
					// Halving keeps every component within ±32767, so multiplying by 32767 during
					// normalisation stays inside int range; the result is the normal scaled to a
					// length of about 32767.
					while (velX > 32767 || velY > 32767 || velZ > 32767 || velX < -32767 || velY < -32767 || velZ < -32767) {
						velX >>= 1;
						velY >>= 1;
						velZ >>= 1;
					}
					int magnitude = (int) Math.sqrt((long) velX * velX + (long) velY * velY + (long) velZ * velZ);
					// div by 0
					if (magnitude <= 0) {
						magnitude = 1;
					}
					velZ = velZ * 32767 / magnitude;
					velY = velY * 32767 / magnitude;
					velX = velX * 32767 / magnitude;
					if (config.spreadXMax > 0 || config.spreadYMax > 0) {
						// 2607.59 is 16384 / (2π), which turns radians into the 14-bit angle units
						// that the 0x3fff mask below wraps.
						int normalYaw = (int) (Math.atan2(velX, velY) * 2607.5945876176133d);
						int normalPitch = (int) (2607.5945876176133d * Math.atan2(velZ, Math.sqrt(velY * velY + velX * velX)));
						// Centres the random window on the normal angle: spreadXMin 0, spreadXMax
						// 1000 gives rangeX 1000 and baseX normalYaw - 500.
						rangeX = -config.spreadXMin + config.spreadXMax;
						baseX = normalYaw + config.spreadXMin + -(rangeX >> 1);
						rangeY = -config.spreadYMin + config.spreadYMax;
						baseY = -(rangeY >> 1) + config.spreadYMin + normalPitch;
					}
				}
				// spawnAccumulator is fixed point with 6 fractional bits. A random rate between
				// spawnRateMin and spawnRateMax, times dt, is added; each whole 64 becomes one
				// particle and the remainder carries over, so 150 spawns 2 and keeps 22.
				spawnAccumulator += (int) (dt * (Math.random() * (config.spawnRateMax - config.spawnRateMin) + config.spawnRateMin));
				if (spawnAccumulator > 63) {
					int spawned = spawnAccumulator >> 6;
					spawnAccumulator &= 0x3f;
					int dirX = 0;
					int dirZ = 0;
					int dirY = 0;

					for (int s = 0; s < spawned; ++s) {
						if (config.spreadXMax > 0 || config.spreadYMax > 0) {
							// Yaw and pitch are drawn at random within the window and masked to 14
							// and 13 bits. The resulting direction is passed in the same dirY,
							// dirZ, dirX order as the normal in the other branch.
							int yaw = baseX + (int) (Math.random() * rangeX) & 0x3fff;
							int yawSin = MathTables.sine[yaw];
							int yawCos = MathTables.cosine[yaw];
							int pitch = baseY + (int) (Math.random() * rangeY) & 0x1fff;
							int pitchSin = MathTables.sine[pitch];
							int pitchCos = MathTables.cosine[pitch];
							dirY = pitchSin * yawCos >> 13;
							dirZ = (pitchCos << 1) * -1;
							dirX = yawSin * pitchSin >> 13;
						} else {
							dirX = velX;
							dirY = velY;
							dirZ = velZ;
						}

						float u = (float) Math.random();
						float v = (float) Math.random();
						// Reflecting a pair whose sum exceeds 1 keeps the point inside the
						// triangle: u 0.7 and v 0.6 become 0.3 and 0.4, leaving k at 0.3.
						if (v + u > 1) {
							u = 1 - u;
							v = 1 - v;
						}
						float k = 1 - (u + v);
						//barycentric
						int vx = (int) (state.x1 * u + state.x0 * v + k * state.x2);
						int vy = (int) (state.y2 * k + state.y0 * v + u * state.y1);
						int vz = (int) (state.z2 * k + state.z1 * u + v * state.z0);
						int px = (int) (prevState.x0 * v + u * prevState.x1 + k * prevState.x2);
						int py = (int) (prevState.y1 * u + prevState.y2 * k + v * prevState.y0);
						int pz = (int) (prevState.z2 * k + v * prevState.z0 + u * prevState.z1);
						// The same weights (u on vertex 1, v on vertex 0, k on vertex 2) pick
						// matching points on the current and previous triangles. A random fraction
						// of the segment between them then spreads particles along the face's
						// motion during the frame.
						int dX = vx - px;
						int dY = vy - py;
						int dZ = vz - pz;
						int x = (int) (px + dX * Math.random());
						int y = (int) (py + dY * Math.random());
						int z = (int) (pz + dZ * Math.random());
						int size = config.sizeMin + (int) ((config.sizeMax - config.sizeMin) * Math.random());
						int life = config.lifeMin + (int) ((config.lifeMax - config.lifeMin) * Math.random());
						int rot = config.rotMin + (int) ((config.rotMax - config.rotMin) * Math.random());
						int colour;
						// Channels pack as ARGB with alpha in the top byte. Here each channel is
						// random on its own, whereas interpolateColour uses one ratio for red,
						// green and blue, so the colour moves along a line from the minimums while
						// alpha stays independent.
						if (!config.interpolateColour) {
							int a = (int) (Math.random() * config.alphaRange + config.alphaMin);
							int g = (int) (Math.random() * config.greenRange + config.greenMin);
							int r = (int) (Math.random() * config.redRange + config.redMin);
							int b = (int) (Math.random() * config.blueRange + config.blueMin);
							colour = a << 24 | (g << 8 | r << 16 | b);
						} else {
							double ratio = Math.random();
							colour = (int) (config.redMin + config.redRange * ratio) << 16 | (int) (config.greenMin + config.greenRange * ratio) << 8 | (int) (ratio * config.blueRange + config.blueMin) | (int) (config.alphaMin + config.alphaRange * Math.random()) << 24;
						}
						int textureId = config.textureId;
						// When the renderer is not visible, the texture is dropped to -1 unless
						// the config keeps it.
						if (!renderer.isVisible() && !config.keepTexture) {
							textureId = -1;
						}
						// reuse a pooled particle or create a new one
						if (WindowState.frameCount != TriangleData.maxIndex) {
							// TriangleData.maxIndex cycles through 1024 pool slots, with 1023
							// wrapping to 0. When it equals WindowState.frameCount, a fresh
							// Particle is allocated instead and the index stays put.
							Particle particle = TextureBuilder.particlePool[TriangleData.maxIndex];
							// ring buffer index
							TriangleData.maxIndex = 0x3ff & 1 + TriangleData.maxIndex;
							particle.reset(this, x, y, z, dirY, dirZ, dirX, size, life, colour, rot, textureId, config.additive, config.fadeOut);
						} else {
							new Particle(this, x, y, z, dirY, dirZ, dirX, size, life, colour, rot, textureId, config.additive, config.fadeOut);
						}
					}
				}
			}
			// When the triangle changed, the states swap so that prevState holds this frame's
			// vertices. The recycled object is refilled from light and inherits the centroid, so
			// next frame's centroid check compares against the one last used for the normal.
			if (!state.matches(prevState, (byte) 122)) {
				ParticleState temp = prevState;
				prevState = state;
				state = temp;
				state.z2 = light.z3;
				state.x1 = light.x2;
				state.y1 = light.y2;
				state.z0 = light.z1;
				state.x2 = light.x3;
				state.y2 = light.y3;
				state.x0 = light.x1;
				state.y0 = light.y1;
				state.z1 = light.z2;
				state.avgX = prevState.avgX;
				state.avgY = prevState.avgY;
				state.avgZ = prevState.avgZ;
			}
			// visibleCount ends as the number of particles visited while updating; only a timeMs
			// of 13742 adds it to Sequencer.particleCount.
			visibleCount = 0;
			Particle particle = (Particle) particles.getFirst(0);
			while (particle != null) {
				particle.update(time, dt);
				particle = (Particle) particles.getNext(0);
				visibleCount += 1;
			}
			if (timeMs == 13742) {
				Sequencer.particleCount += visibleCount;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "nj.C(" + spawn + ',' + time + ',' + (renderer != null ? "{...}" : "null") + ',' + dt + ',' + timeMs + ')');
		}
	}

	ParticleEmitter(RenderContext3 renderer, TexturedFace light, ComponentAnimator animator, long spawnTime) {
		this.state = new ParticleState();
		this.prevState = new ParticleState();
		this.stationary = false;
		try {
			this.light = light;
			this.animator = animator;
			startTime = spawnTime;
			config = this.light.getConfig((byte) -106);
			// ~lowDetailId != 0 means lowDetailId is not -1; in that case a non-visible renderer
			// switches to that low-detail config.
			if (!renderer.isVisible() && ~config.lowDetailId != 0) {
				config = EmitterFactory.createConfig(-117, config.lowDetailId);
			}
			particles = new LinkedQueue();
			// Seeding with a random value from 0 to 63 gives each emitter a random fractional
			// start toward its first particle.
			spawnAccumulator = (int) (spawnAccumulator + 64.0 * Math.random());
			updateState(-30);
			// prevState starts equal to state, so the first spawns lie on the initial triangle
			// with no spread from motion.
			prevState.x0 = state.x0;
			prevState.y0 = state.y0;
			prevState.z0 = state.z0;
			prevState.z1 = state.z1;
			prevState.y1 = state.y1;
			prevState.x1 = state.x1;
			prevState.z2 = state.z2;
			prevState.y2 = state.y2;
			prevState.x2 = state.x2;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "nj.<init>(" + (renderer != null ? "{...}" : "null") + ',' + (light != null ? "{...}" : "null")
					+ ',' + (animator != null ? "{...}" : "null") + ',' + spawnTime + ')');
		}
	}
}
