/*
 * Provides the shared drawing logic for model renderers: subclasses supply the abstract
 * primitives, and most of the final one-line methods forward unchanged to them. The concrete
 * routines bracket each draw with beginFrame, an isAnimating check, then commit and endFrame; when
 * isAnimating is false they end the frame without drawing. They read FloorDefinition entries
 * against a MipmapSet, optionally blend two frames, and pass each part to transformAndDraw. That
 * method rotates the part's angles by an orientation, then calls rasterize or drawPlain. Two
 * static helpers, one that encodes a string into a ByteBuffer and one that processes console
 * input, use no instance state.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

abstract class RenderBase {
	/**
	 * Starts false; drawPolygon and transformAndDraw set it to true, and this class only resets it
	 * in the constructor.
	 */
	boolean dirty;

	abstract int ma();

	/**
	 * Like the other final one-liners here, this forwards straight to the abstract hook declared
	 * just above it.
	 */
	final int getMaxLevel() {
		return ma();
	}

	abstract boolean drawFace(int x, int y, RenderTarget target, boolean flag, int face);

	abstract boolean F();

	final boolean isReady() {
		return F();
	}

	abstract void s(int speed);

	final void setSpeed(int speed) {
		s(speed);
	}

	abstract void beginFrame();

	/**
	 * Draws one frame of parts from baseSprites at baseIndex; a baseIndex of -1 draws nothing.
	 */
	final void renderModel(int layer, int index, int config, boolean flag, int hasBaseOverride, int overrideIndex, SpriteSetLoader overrideSprites, SpriteSetLoader baseSprites, int baseIndex) {
		try {
			if (baseIndex != -1) {
				beginFrame();
				if (!isAnimating()) {
					endFrame();
					return;
				}
				FloorDefinition def = baseSprites.definitions[baseIndex];
				MipmapSet mesh = def.mipmapSet;
				// Only 16383 draws anything; the pitch passed on is then 16383 - 16383 = 0, so the
				// parts do not set dirty. Any other value just opens and closes the frame.
				if (hasBaseOverride == 16383) {
					FloorDefinition overrideDef = null;
					if (overrideSprites != null) {
						overrideDef = overrideSprites.definitions[overrideIndex];
						// The override frame is dropped unless it indexes the same MipmapSet as
						// the base, because drawSprite walks both frames by that mesh's part
						// indices.
						if (overrideDef.mipmapSet != mesh) {
							overrideDef = null;
						}
					}
					drawSprite(index, flag, mesh, config, hasBaseOverride - 16383, overrideDef, false, 65535, def, null, null, layer);
					commit();
				}
				endFrame();
			}
		} catch (RuntimeException runtimeexception) {
			// The label lists the arguments for diagnostics, and non-null objects appear as
			// "{...}" rather than their contents.
			throw ExceptionWrapper.wrap(runtimeexception, "ka.CC(" + layer + ',' + index + ',' + config + ',' + flag + ',' + hasBaseOverride + ',' + overrideIndex + ',' + (overrideSprites != null ? "{...}" : "null") + ',' + (baseSprites != null ? "{...}" : "null") + ',' + baseIndex + ')');
		}
	}

	public RenderBase() {
		dirty = false;
	}

	abstract void attachModel(RenderTarget model, CapsuleHitArea hitArea, int flags);

	abstract void endFrame();

	abstract int getBufferOffset();

	abstract void flush();

	abstract void VA(int yaw);

	final void setYaw(int yaw) {
		VA(yaw);
	}

	abstract void ia(short a, short b);

	final void setOffset(short a, short b) {
		ia(a, b);
	}

	abstract void prepareModel(RenderTarget model, int index, boolean flag);

	abstract void I(int face, int[] data, int x, int y, int z, boolean flag, int mask, int[] verts);

	final void rasterize(int face, int[] data, int x, int y, int z, boolean flag, int mask, int[] verts) {
		I(face, data, x, y, z, flag, mask, verts);
	}

	abstract ModelLabel[] getTextures();

	abstract RasterBase ba(RasterBase raster);

	final RasterBase clipTo(RasterBase raster) {
		return ba(raster);
	}

	abstract void C(int a);

	final void setAlpha(int a) {
		C(a);
	}

	abstract byte[] getPixelData();

	abstract int getDepth();

	/**
	 * Draws the parts whose isBase entry is false from the primary frame, then the parts whose
	 * entry is true from the frame at frameIndex, each optionally blended with its own second
	 * frame.
	 */
	final void drawPolygon(SpriteSetLoader modelSprites, SpriteSetLoader baseSprites, int baseLayer, int baseIndex, int overlayRef, SpriteSetLoader primarySprites, byte guard, int frameIndex, int mainRef, int compressionFactor, boolean[] reverse, SpriteSetLoader animSprites, int step, int amount, boolean compress) {
		try {
			// ~baseIndex != 0 holds exactly when baseIndex != -1.
			if (~baseIndex != 0) {
				// With no reverse table or no second frame (frameIndex -1), the single-frame path
				// in renderModel is used instead.
				if (reverse == null || ~frameIndex == 0) {
					renderModel(baseLayer, compressionFactor, 0, compress, 16383, overlayRef, baseSprites, primarySprites, baseIndex);
					return;
				}
				beginFrame();
				if (!isAnimating()) {
					endFrame();
					return;
				}
				FloorDefinition baseDef = primarySprites.definitions[baseIndex];
				MipmapSet mesh = baseDef.mipmapSet;
				FloorDefinition overlayDef = null;
				if (baseSprites != null) {
					overlayDef = baseSprites.definitions[overlayRef];
					if (overlayDef.mipmapSet != mesh) {
						overlayDef = null;
					}
				}
				// flag is false here, so only parts whose isBase entry is false, or parts of type
				// 0, come from the primary frame.
				drawSprite(compressionFactor, compress, mesh, 0, 0, overlayDef, false, 65535, baseDef, reverse, null, baseLayer);
				FloorDefinition maskedDef = modelSprites.definitions[frameIndex];
				// Any guard from -96 upward marks the renderer dirty. For example, -96 sets it and
				// -97 does not.
				if (guard >= -96) {
					dirty = true;
				}
				FloorDefinition animDef = null;
				if (animSprites != null) {
					animDef = animSprites.definitions[mainRef];
					if (animDef.mipmapSet != mesh) {
						animDef = null;
					}
				}
				drawPlain(0, new int[0], 0, 0, 0, 0, compress);
				// The second pass uses the masked frame's own mesh, and flag true selects the
				// parts skipped by the first pass.
				drawSprite(step, compress, maskedDef.mipmapSet, 0, 0, animDef, true, 65535, maskedDef, reverse, null, amount);
				commit();
				endFrame();
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ka.HC(" + (modelSprites != null ? "{...}" : "null") + ',' + (baseSprites != null ? "{...}" : "null") + ',' + baseLayer + ',' + baseIndex + ',' + overlayRef + ',' + (primarySprites != null ? "{...}" : "null") + ',' + guard + ',' + frameIndex + ',' + mainRef + ',' + compressionFactor + ',' + (reverse != null ? "{...}" : "null") + ',' + (animSprites != null ? "{...}" : "null") + ',' + step + ',' + amount + ',' + compress + ')');
		}
	}

	/**
	 * Returns how far buffer.position advanced, which is the number of bytes the codec wrote.
	 */
	static final int writeString(byte guard, ByteBuffer buffer, String string) {
		try {
			// Any guard above -98 returns 32 at once and leaves the buffer untouched.
			if (guard > -98) {
				return 32;
			}
			int start = buffer.position;
			byte[] bs = PowerOfTwoUtil.toBytes(string, 94);
			// Space is reserved for the raw byte length before the codec writes at the current
			// position.
			buffer.ensureCapacity(bs.length, 88);
			buffer.position += Codecs.defaultCodec.write(bs.length, 0, bs, buffer.position, -123, buffer.payload);
			return buffer.position + -start;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ka.IC(" + guard + ',' + (buffer != null ? "{...}" : "null") + ',' + (string != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Runs only when width exceeds 12. Each call consumes the whole queued event batch and then
	 * resets the queue counters.
	 */
	static final void handleInput(int width) {
		if (width > 12) {
			// Grows in steps of 6 while below 102, so it can end slightly above it. For example,
			// 100 becomes 106 and then stops.
			if (Landscape.lastSetting < 102) {
				Landscape.lastSetting += 6;
			}
			// replay queued script lines until a "pause" line is reached
			if (~SliderWidget.lastSlotIndex != 0 && MemberNameInfo.pauseUntil < ClientState3.getAdjustedTime(8)) {
				// Each non-pause line becomes the input text and is flushed as if typed. Replay
				// resumes from lastSlotIndex on later calls.
				for (int index = SliderWidget.lastSlotIndex; GraphicsQuality.scriptLines.length > index; index++) {
					if (GraphicsQuality.scriptLines[index].startsWith("pause")) {
						int delay = 5;
						try {
							// For "pause 3" this reads 3. A bare "pause" or a non-number throws,
							// and the default of 5 is kept.
							delay = Integer.parseInt(GraphicsQuality.scriptLines[index].substring(6));
						} catch (Exception ignored) {
							// Empty
						}
						DiagnosticUtils.logLines((byte) 62, "Pausing for " + delay + " seconds...");
						SliderWidget.lastSlotIndex = 1 + index;
						// The resume point is the line after the pause, and the delay in seconds
						// is scaled by 1000 onto the adjusted time.
						MemberNameInfo.pauseUntil = delay * 1000 + ClientState3.getAdjustedTime(8);
						return;
					}
					Buffer2.inputText = GraphicsQuality.scriptLines[index];
					ConnectionException.flushPendingMessage(0, false);
				}
				// Reaching the end sets the index to -1, which stops replay until it is set again.
				SliderWidget.lastSlotIndex = -1;
			}
			if (FrameStats.scrollSteps != 0) {
				// Each scroll step moves the position by 5. For example, position 10 with 3 steps
				// becomes -5, and the clamp below makes it 0.
				VertexBuffer.pendingCount -= FrameStats.scrollSteps * 5;
				// The upper clamp runs first. With a counter of 0 it yields -1, which the lower
				// clamp then lifts to 0.
				if (VertexBuffer.pendingCount >= SpriteEntry.counter) {
					VertexBuffer.pendingCount = -1 + SpriteEntry.counter;
				}
				FrameStats.scrollSteps = 0;
				if (VertexBuffer.pendingCount < 0) {
					VertexBuffer.pendingCount = 0;
				}
			}
			// ClickTarget.lastState counts the queued events in TextureSet2.valueReaders.
			for (int n2 = 0; ClickTarget.lastState > n2; n2++) {
				ValueReader event = TextureSet2.valueReaders[n2];
				int type = event.getIntFlag((byte) 84);
				char c = event.getChar((byte) 94);
				int modifiers = event.getIndex((byte) 124);
				// Type 84 is tested apart from the chain below, so after flushing, the event still
				// passes through that chain.
				if (type == 84) {
					ConnectionException.flushPendingMessage(0, false);
				}
				if (type == 80) {
					ConnectionException.flushPendingMessage(0, true);
				} else if (type == 66 && (0x4 & modifiers) != 0) {
					if (ClipboardHolder.clipboard != null) {
						String str = "";
						for (int line = ExceptionWrapper.lines.length - 1; line >= 0; line--) {
							if (ExceptionWrapper.lines[line] != null && ExceptionWrapper.lines[line].length() > 0) {
								str = str + ExceptionWrapper.lines[line] + '\n';
							}
						}
						ClipboardHolder.clipboard.setContents(new StringSelection(str), null);
					}
				} else if (type == 67 && (0x4 & modifiers) != 0) {
					if (ClipboardHolder.clipboard != null) {
						try {
							Transferable contents = ClipboardHolder.clipboard.getContents(null);
							if (contents != null) {
								String data = (String) contents.getTransferData(DataFlavor.stringFlavor);
								if (data != null) {
									// Pasted text is split on newlines and handed over as separate
									// lines. Any failure while reading the clipboard is ignored.
									ConnectionState.processArgs(-86, StringUtil.splitString('\n', data, 1));
								}
							}
						} catch (Exception ignored) {
							// Empty
						}
					}
				} else if (type == 85 && PlayerSettings.cycleCounter > 0) {
					// Removes the character just before the cursor and moves the cursor back one
					// place.
					Buffer2.inputText = Buffer2.inputText.substring(0, -1 + PlayerSettings.cycleCounter) + Buffer2.inputText.substring(PlayerSettings.cycleCounter);
					PlayerSettings.cycleCounter--;
				} else if (type == 101 && ~PlayerSettings.cycleCounter > ~Buffer2.inputText.length()) {
					// ~cursor > ~length means cursor < length, so the character at the cursor is
					// removed and the cursor stays put.
					Buffer2.inputText = Buffer2.inputText.substring(0, PlayerSettings.cycleCounter) + Buffer2.inputText.substring(PlayerSettings.cycleCounter - -1);
				} else if (type == 96 && PlayerSettings.cycleCounter > 0) {
					PlayerSettings.cycleCounter--;
				} else if (type == 97 && PlayerSettings.cycleCounter < Buffer2.inputText.length()) {
					PlayerSettings.cycleCounter++;
				} else if (type == 102) {
					PlayerSettings.cycleCounter = 0;
				} else if (type == 103) {
					PlayerSettings.cycleCounter = Buffer2.inputText.length();
				} else if (type == 104 && ~ArrayDecoder.counter > ~ExceptionWrapper.lines.length) {
					ArrayDecoder.counter++;
					PendingIndex.setIndex(0);
					PlayerSettings.cycleCounter = Buffer2.inputText.length();
				} else if (type == 105 && ~ArrayDecoder.counter < -1) {
					ArrayDecoder.counter--;
					PendingIndex.setIndex(0);
					PlayerSettings.cycleCounter = Buffer2.inputText.length();
				} else if (ScriptFlags.isAlphanumeric(false, c) || ~"\\/.:, _-+[]~@".indexOf(c) != 0) {
					Buffer2.inputText = Buffer2.inputText.substring(0, PlayerSettings.cycleCounter) + TextureSet2.valueReaders[n2].getChar((byte) 94) + Buffer2.inputText.substring(PlayerSettings.cycleCounter);
					PlayerSettings.cycleCounter++;
				}
			}
			// Clearing lastState empties the event queue, so the next call starts from a fresh
			// batch.
			ModelBuilder.counter = 0;
			ClickTarget.lastState = 0;
			InputReset.resetInput((byte) -105);
		}
	}

	abstract RenderBase derive(byte mode, int flags, boolean copy);

	abstract int getViewWidth();

	abstract int getViewHeight();

	abstract boolean testHit(int x, int y, RenderTarget target, boolean flag, int mode, int range);

	abstract void k(int scale);

	final void setScale(int scale) {
		k(scale);
	}

	abstract int getIndex();

	abstract int getCount();

	abstract void commit();

	abstract int ua();

	/** The ambient light the model was built with; C changes it. */
	abstract int WA();

	/** The contrast the model was built with; LA changes it. */
	abstract int da();

	abstract void v();

	final int getMode() {
		return ua();
	}

	abstract int getFlags();

	abstract void setCamera(RenderTarget target);

	abstract boolean isVisible();

	abstract void LA(int layer);

	final void setLayer(int layer) {
		LA(layer);
	}

	abstract int fa();

	final int getBase() {
		return fa();
	}

	abstract TexturedFace[] getLights();

	abstract boolean isLit();

	abstract void a(int depth);

	final void setDepth(int depth) {
		a(depth);
	}

	abstract int getSize();

	/**
	 * Feeds each flagged part of one frame to addVertex, with a zero vertex placed before every
	 * part that has a parent.
	 */
	final void drawVertexSet(SpriteSetLoader spriteSet, int index, int thickness) {
		try {
			// Skipped when thickness equals ~index. For example, index 0 with thickness -1 draws
			// nothing.
			if (thickness != ~index) {
				beginFrame();
				if (!isAnimating()) {
					endFrame();
					return;
				}
				FloorDefinition def = spriteSet.definitions[index];
				MipmapSet mesh = def.mipmapSet;
				for (int i = 0; i < def.count; i++) {
					short idx = def.typeIndices[i];
					if (mesh.flags[idx]) {
						if (~def.parents[i] != 0) {
							addVertex(0, 0, 0, 0);
						}
						addVertex(mesh.types[idx], def.hues[i], def.saturations[i], def.lightnesses[i]);
					}
				}
				commit();
				endFrame();
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ka.FC(" + (spriteSet != null ? "{...}" : "null") + ',' + index + ',' + thickness + ')');
		}
	}

	/**
	 * Single-frame draw like renderModel, except that the caller supplies the mask, the opposite
	 * table and the offset (mainRef).
	 */
	final void drawTexturedPolygon(int compressionFactor, int amount, int[] opposite, SpriteSetLoader modelSprites, int overlayRef, int index, boolean disable, int mask, SpriteSetLoader baseSprites, int baseRef, int mainRef) {
		try {
			if (baseRef != -1) {
				beginFrame();
				// Any index from -97 upward calls getLights, and its result is discarded.
				if (index >= -97) {
					getLights();
				}
				if (!isAnimating()) {
					endFrame();
					return;
				}
				FloorDefinition def = baseSprites.definitions[baseRef];
				MipmapSet mesh = def.mipmapSet;
				FloorDefinition overlayDef = null;
				if (modelSprites != null) {
					overlayDef = modelSprites.definitions[overlayRef];
					if (overlayDef.mipmapSet != mesh) {
						overlayDef = null;
					}
				}
				drawSprite(amount, disable, mesh, mainRef, 0, overlayDef, false, mask, def, null, opposite, compressionFactor);
				commit();
				endFrame();
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ka.GC(" + compressionFactor + ',' + amount + ',' + (opposite != null ? "{...}" : "null") + ',' + (modelSprites != null ? "{...}" : "null") + ',' + overlayRef + ',' + index + ',' + disable + ',' + mask + ',' + (baseSprites != null ? "{...}" : "null") + ',' + baseRef + ',' + mainRef + ')');
		}
	}

	abstract void loadData(byte mode, byte[] data);

	abstract void setModelPosition(RenderTarget model, CapsuleHitArea hitArea, int x, int y);

	abstract void H(int dx, int dy, int dz);

	final void moveBy(int dx, int dy, int dz) {
		H(dx, dy, dz);
	}

	/**
	 * Tilts and lifts a model so that it sits on the ground under a footprint of depth by z,
	 * centred at (x, width).
	 */
	final void faceTarget(int groundY, int x, int z, int maxPitch, Landscape landscape, int maxYaw, int depth, int width, int cameraHeight) {
		try {
			// ground height at the four corners of the footprint
			int h1 = landscape.interpolateHeight(x - depth / 2, 0, width - z / 2);
			int h2 = landscape.interpolateHeight(x - depth / 2, 0, width + z / 2);
			int h3 = landscape.interpolateHeight(x + depth / 2, 0, width - z / 2);
			int h4 = landscape.interpolateHeight(x + depth / 2, cameraHeight ^ cameraHeight, width + z / 2);
			// h5 and h6 are the lower corners on the two depth sides. h8 and h7 are the lower
			// corners on the two z sides.
			int h5 = h1 < h2 ? h1 : h2;
			int h6 = h3 < h4 ? h3 : h4;
			int h7 = h2 < h4 ? h2 : h4;
			int h8 = h1 < h3 ? h1 : h3;
			if (depth != 0) {
				// 16384 / (2 * PI): radians to 14-bit angle units
				int pitch = 0x3fff & (int) (2607.5945876176133 * Math.atan2(h5 - h6, depth));
				if (pitch != 0) {
					if (maxPitch != 0) {
						// Angles up to 8192 are capped at maxPitch. Wrapped negative angles are
						// raised to at least 16384 - maxPitch. For example, with maxPitch 1000,
						// 15000 becomes 15384 and 16000 stays. A maxPitch of 0 leaves the angle
						// unclamped.
						if (pitch <= 8192) {
							if (pitch > maxPitch) {
								pitch = maxPitch;
							}
						} else {
							int minPitch = 16384 - maxPitch;
							if (minPitch > pitch) {
								pitch = minPitch;
							}
						}
					}
					setPitch(pitch);
				}
			}
			// Starts with the diagonal sum h1 + h4. The step below keeps the smaller of this and
			// h2 + h3.
			int flatMax = h1 - -h4;
			if (z != 0) {
				int yaw = 0x3fff & (int) (2607.5945876176133 * Math.atan2(h8 - h7, z));
				if (yaw != 0) {
					if (maxYaw != 0) {
						if (yaw <= 8192) {
							if (yaw > maxYaw) {
								yaw = maxYaw;
							}
						} else {
							int minYaw = -maxYaw + 16384;
							if (minYaw > yaw) {
								yaw = minYaw;
							}
						}
					}
					setYaw(yaw);
				}
			}
			if (h2 - -h3 < flatMax) {
				flatMax = h2 - -h3;
			}
			// The model moves to half the smaller diagonal sum, relative to groundY. For example,
			// h1=10, h4=20, h2=12, h3=14 gives min(30, 26) / 2 = 13, so deltaY = 13 - groundY.
			int deltaY = -groundY + (flatMax >> 1);
			if (deltaY != 0) {
				moveBy(0, deltaY, 0);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ka.EC(" + groundY + ',' + x + ',' + z + ',' + maxPitch + ',' + (landscape != null ? "{...}" : "null") + ',' + maxYaw + ',' + depth + ',' + width + ',' + cameraHeight + ')');
		}
	}

	abstract void setBounds(int x, int y, int width, int height);

	abstract void p(int x, int y, Landscape landscape, Landscape otherLandscape, int position, int segmentStart, int segmentEnd);

	final void blend(int x, int y, Landscape landscape, Landscape otherLandscape, int position, int segmentStart, int segmentEnd) {
		p(x, y, landscape, otherLandscape, position, segmentStart, segmentEnd);
	}

	abstract void P(int type, int x, int y, int z);

	final void addVertex(int type, int x, int y, int z) {
		P(type, x, y, z);
	}

	abstract void drawFrom(RenderBase src, int x, int y, int z, boolean flag);

	/**
	 * Orientation 0 leaves the angles as they are. Orientations 1 to 3 rotate the (x, z) pair, and
	 * the mode picks how each result is treated.
	 */
	private final void transformAndDraw(int x, int[] data, int orientation, int y, boolean flag, int mode, int markDirty, int[] vertices, int z, int mask) {
		try {
			// rotate the angles by the placement orientation
			if (orientation == 1) {
				// ~mode != -2 means mode != 1. Modes 0 and 1 negate without wrapping, mode 2 wraps
				// results into 0..16383, and mode 3 swaps x and z without negation. For example,
				// orientation 1, mode 0, x=5, z=7 gives x=7, z=-5.
				if (mode != 0 && ~mode != -2) {
					if (mode == 3) {
						int tmp = x;
						x = z;
						z = tmp;
					} else if (mode == 2) {
						int tmp = x;
						x = 0x3fff & -z;
						z = 0x3fff & tmp;
					}
				} else {
					int tmp = -x;
					x = z;
					z = tmp;
				}
			} else if (orientation == 2) {
				// Orientation 2 leaves mode 3 angles unchanged.
				if (mode != 0 && mode != 1) {
					if (mode == 2) {
						z = 0x3fff & -z;
						x = -x & 0x3fff;
					}
				} else {
					z = -z;
					x = -x;
				}
			} else if (orientation == 3) {
				if (mode != 0 && mode != 1) {
					if (mode != 3) {
						if (mode == 2) {
							int tmp = x;
							x = 0x3fff & z;
							z = -tmp & 0x3fff;
						}
					} else {
						int tmp = x;
						x = z;
						z = tmp;
					}
				} else {
					int tmp = x;
					x = -z;
					z = tmp;
				}
			}
			// ~mask != -65536 means mask != 65535. Only the full mask 65535 goes to drawPlain,
			// which also receives the orientation.
			if (~mask != -65536) {
				rasterize(mode, data, x, y, z, flag, mask, vertices);
			} else {
				drawPlain(mode, data, x, y, z, orientation, flag);
			}
			if (markDirty != 0) {
				dirty = true;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ka.AC(" + x + ',' + (data != null ? "{...}" : "null") + ',' + orientation + ',' + y + ',' + flag + ',' + mode + ',' + markDirty + ',' + (vertices != null ? "{...}" : "null") + ',' + z + ',' + mask + ')');
		}
	}

	abstract void aa(short a, short b);

	final void setPosition(short a, short b) {
		aa(a, b);
	}

	abstract void reset();

	abstract void drawPlain(int face, int[] data, int x, int y, int z, int orient, boolean flag);

	abstract void FA(int pitch);

	final void setPitch(int pitch) {
		FA(pitch);
	}

	abstract void O(int x, int y, int z);

	final void setPivot(int x, int y, int z) {
		O(x, y, z);
	}

	/**
	 * Draws one frame, or when an animation frame and a nonzero compressionFactor are given,
	 * blends the overlay frame towards the animation frame by compressionFactor / maxAmount.
	 */
	private final void drawSprite(int maxAmount, boolean scale, MipmapSet mesh, int offset, int pitch, FloorDefinition animation, boolean flag, int mask, FloorDefinition overlay, boolean[] isBase, int[] opposite, int compressionFactor) {
		try {
			if (animation == null || compressionFactor == 0) {
				for (int i = 0; i < overlay.count; i++) {
					short idx = overlay.typeIndices[i];
					// Parts of type 0 are always drawn. Other parts are drawn only when no isBase
					// table is given or their entry equals flag.
					if (isBase == null || isBase[idx] == flag || mesh.types[idx] == 0) {
						short textureIdx = overlay.parents[i];
						// A part's parent entry, when it is not -1, is drawn first with zero
						// angles in mode 0, and pitch is not applied to it.
						if (textureIdx != -1) {
							transformAndDraw(0, mesh.values[textureIdx], offset, 0, scale, 0, 0, opposite == null ? null : opposite, 0, mask & mesh.sizes[textureIdx]);
						}
						transformAndDraw(overlay.hues[i], mesh.values[idx], offset, overlay.saturations[i], scale, mesh.types[idx], pitch, opposite, overlay.lightnesses[i], mesh.sizes[idx] & mask);
					}
				}
			} else {
				// interpolate each part from the overlay frame towards the animation frame
				int overlayIndex = 0;
				// Merge walk over the mesh parts. Both frames' typeIndices must ascend for their
				// entries to be matched, and the animation cursor starts at pitch.
				int animIndex = pitch;
				for (int part = 0; part < mesh.count; part++) {
					int matchOverlay = 0;
					if (overlay.count > overlayIndex && part == overlay.typeIndices[overlayIndex]) {
						matchOverlay = 1;
					}
					int matchAnim = 0;
					if (animation.count > animIndex && animation.typeIndices[animIndex] == part) {
						matchAnim = 1;
					}
					if (matchOverlay != 0 || matchAnim != 0) {
						// A part that is excluded still advances whichever cursors matched it, so
						// later parts stay aligned.
						if (isBase != null && isBase[part] != flag && mesh.types[part] != 0) {
							if (matchOverlay != 0) {
								overlayIndex++;
							}
							if (matchAnim != 0) {
								animIndex++;
							}
						} else {
							int neutral = 0;
							int type = mesh.types[part];
							// A frame missing the part supplies 128 for types 3 and 10 and 0
							// otherwise, and a texture of -1.
							if (type == 3 || type == 10) {
								neutral = 128;
							}
							short texOverlay;
							short overlayZ;
							byte flagOverlay;
							short overlayY;
							short overlayX;
							if (matchOverlay != 0) {
								texOverlay = overlay.parents[overlayIndex];
								overlayZ = overlay.lightnesses[overlayIndex];
								flagOverlay = overlay.bits[overlayIndex];
								overlayY = overlay.saturations[overlayIndex];
								overlayX = overlay.hues[overlayIndex];
								overlayIndex++;
							} else {
								overlayY = (short) neutral;
								texOverlay = -1;
								overlayX = (short) neutral;
								overlayZ = (short) neutral;
								flagOverlay = 0;
							}
							byte flagAnim;
							short texAnim;
							short animZ;
							short animY;
							short animX;
							if (matchAnim == 0) {
								flagAnim = 0;
								texAnim = -1;
								animZ = (short) neutral;
								animY = (short) neutral;
								animX = (short) neutral;
							} else {
								flagAnim = animation.bits[animIndex];
								animX = animation.hues[animIndex];
								texAnim = animation.parents[animIndex];
								animY = animation.saturations[animIndex];
								animZ = animation.lightnesses[animIndex];
								animIndex++;
							}
							int newY;
							int newX;
							int newZ;
							// Overlay bit 0x2 or animation bit 0x1 holds the part at the overlay
							// values with no blending.
							if ((flagOverlay & 0x2) != 0 || (flagAnim & 0x1) != 0) {
								newZ = overlayZ;
								newX = overlayX;
								newY = overlayY;
							} else if (type == 2) {
								int yawDelta = 0x3fff & animX - overlayX;
								int pitchDelta = animY - overlayY & 0x3fff;
								int rollDelta = animZ - overlayZ & 0x3fff;
								// Type 2 blends along the shorter way round the 16384 circle. For
								// example, overlay 16000 to animation 200 gives a delta of 584, so
								// half way lands at 16292.
								if (yawDelta >= 8192) {
									yawDelta -= 16384;
								}
								if (pitchDelta >= 8192) {
									pitchDelta -= 16384;
								}
								if (rollDelta >= 8192) {
									rollDelta -= 16384;
								}
								// On this branch maxAmount must be nonzero, or the division throws
								// and is wrapped like any other RuntimeException.
								newY = overlayY + pitchDelta * compressionFactor / maxAmount & 0x3fff;
								newX = 0x3fff & overlayX + yawDelta * compressionFactor / maxAmount;
								newZ = overlayZ + compressionFactor * rollDelta / maxAmount & 0x3fff;
							} else if (type == 9) {
								int rawX = 0x3fff & animX - overlayX;
								if (rawX >= 8192) {
									rawX -= 16384;
								}
								newX = 0x3fff & compressionFactor * rawX / maxAmount + overlayX;
								newZ = 0;
								newY = 0;
							} else if (type == 7) {
								int rawX = animX - overlayX & 0x3f;
								if (rawX >= 32) {
									rawX -= 64;
								}
								newY = (animY - overlayY) * compressionFactor / maxAmount + overlayY;
								newX = compressionFactor * rawX / maxAmount + overlayX & 0x3f;
								newZ = (animZ - overlayZ) * compressionFactor / maxAmount + overlayZ;
							} else {
								newX = overlayX + compressionFactor * (animX - overlayX) / maxAmount;
								newY = overlayY + compressionFactor * (animY - overlayY) / maxAmount;
								newZ = overlayZ + (animZ - overlayZ) * compressionFactor / maxAmount;
							}
							// The overlay's parent takes precedence, and the animation's parent is
							// used only when the overlay has none.
							if (texOverlay == -1) {
								if (~texAnim != 0) {
									transformAndDraw(0, mesh.values[texAnim], offset, 0, scale, 0, 0, opposite, 0, mesh.sizes[texAnim] & mask);
								}
							} else {
								transformAndDraw(0, mesh.values[texOverlay], offset, 0, scale, 0, 0, opposite, 0, mask & mesh.sizes[texOverlay]);
							}
							transformAndDraw(newX, mesh.values[part], offset, newY, scale, type, 0, opposite, newZ, mesh.sizes[part] & mask);
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ka.DC(" + maxAmount + ',' + scale + ',' + (mesh != null ? "{...}" : "null") + ',' + offset + ',' + pitch + ',' + (animation != null ? "{...}" : "null") + ',' + flag + ',' + mask + ',' + (overlay != null ? "{...}" : "null") + ',' + (isBase != null ? "{...}" : "null") + ',' + (opposite != null ? "{...}" : "null") + ',' + compressionFactor + ')');
		}
	}

	/**
	 * Each drawing routine checks this right after beginFrame.
	 */
	abstract boolean isAnimating();
}
