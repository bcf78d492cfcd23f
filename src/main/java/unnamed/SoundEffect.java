/*
 * Generates a pattern of stacked blocks into a cached image whose values are on a 4096 scale,
 * shaped by fields that readFrom decodes. getMonochromeOutput lays courses of blocks with random
 * lengths and heights across the width OverlayLoader.sizeLimit. Each course is shifted by a random
 * phase, and each block rests on the records of the course below, until a course reaches the top.
 * renderTaps draws a single block, with bevelled edges when tapSpread is positive. Seeding the
 * Random from seed makes the same settings produce the same pattern. Static helpers for sound
 * playback, audio setup, animation blending and border queuing share the class.
 */
package unnamed;

import java.util.Random;

final class SoundEffect extends PixelSource {

		/**
		 * Zero multiplies the row and column ramps at the block corners; any other value takes the
		 * smaller of the two.
		 */
		private int mirrorFlag;
		/** Dropped in TimedEffect's scene reset; its type is not seen. */
		static Object soundCache;
		/**
		 * getMonochromeOutput sets this before any renderTaps call; it is the widest edge ramp a
		 * block can get.
		 */
		private int spreadUnit;

		private int decayRate;
		private int gapLimit;
		private int jitterAmount;
		private int seed;
		private int endSpread;
		private int startSpread;
		private int sizeScale;
		private int sizeLimit;
		static short[][] shortGrid;
		static FriendCache friendCache;

		public static void clearCaches(int i) {
			friendCache = null;
			shortGrid = null;
		}

		public SoundEffect() {
			super(0, true);
			// The defaults are in 4096ths. Blocks span a quarter to a half of the width and are
			// 409 to 819 parts of viewSize high; jitter and decay can each remove up to a quarter.
			sizeScale = 1024;
			sizeLimit = 819;
			seed = 0;
			endSpread = 2048;
			decayRate = 1024;
			gapLimit = 409;
			startSpread = 1024;
			jitterAmount = 1024;
			mirrorFlag = 0;
		}

		@Override
		final void readFrom(int opcode, ByteBuffer buffer, int variant) {
			try {
				int op = opcode;
				{
					if (op == 0) {
						this.seed = buffer.readUnsignedByte(-35);
					} else if (op != 1) {
						if (op != 2) {
							if (op != 3) {
								if (op == 4) {
									this.sizeLimit = buffer.readUnsignedShort(variant ^ 0xffffdbc7);
								} else if (op != 5) {
									if (op != 6) {
										if (op == 7) {
											this.decayRate = buffer.readUnsignedShort(-9274);
										} else if (op == 8) {
											this.jitterAmount = buffer.readUnsignedShort(-9274);
										}
									} else {
										this.mirrorFlag = buffer.readUnsignedByte(-115);
									}
								} else {
									this.sizeScale = buffer.readUnsignedShort(variant ^ 0xffffdbc7);
								}
							} else {
								this.gapLimit = buffer.readUnsignedShort(-9274);
							}
						} else {
							this.endSpread = buffer.readUnsignedShort(-9274);
						}
					} else {
						this.startSpread = buffer.readUnsignedShort(-9274);
					}
					// This runs for every opcode, so a variant other than 1 always drops
					// friendCache.
					if (variant != 1) {
						friendCache = null;
					}

				}
			} catch (RuntimeException runtimeexception) {
				// The rethrow carries the call's arguments, with the buffer shown only as present
				// or null.
				throw ExceptionWrapper.wrap(runtimeexception, new StringBuilder().append("mr.D(").append(opcode).append(',').append(buffer != null ? "{...}" : "null").append(',').append(variant).append(')').toString());
			}
		}

		@Override
		final int[] getMonochromeOutput(byte b, int i) {
			int[] out = this.imageCache.getImagePixels(i, true);
			if (b != -3) {
				drawBorder(-122, 124, -106, 123, null, -92, 61, -69);
			}
			// Generation runs only while the cache reports needsResolve; otherwise the pixels
			// already held are returned.
			if (this.imageCache.needsResolve) {
				int[][] rows = this.imageCache.getFullImage(14951);
				int shift = 0;
				int phase = 0;
				int prevPhase = 0;
				int pos = 0;
				int cur = 0;
				int continueFlag = 1;
				int firstRow = 1;
				int prevCount = 0;
				int newCount = 0;
				// The width is scaled by startSpread and endSpread over 4096, and viewSize by
				// gapLimit and sizeLimit. With the defaults and a width of 256, blocks are 64 to
				// 128 columns long.
				int minSpan = this.startSpread * OverlayLoader.sizeLimit >> 12;
				int maxSpan = OverlayLoader.sizeLimit * this.endSpread >> 12;
				int minGap = this.gapLimit * ViewSettings.viewSize >> 12;
					int maxGap = this.sizeLimit * ViewSettings.viewSize >> 12;
				if (maxGap <= 1) {
					return rows[i];
				} else {
					this.spreadUnit = OverlayLoader.sizeLimit / 8 * this.sizeScale >> 12;
					// Every block except the last in a course is at least minSpan long, so a
					// course holds at most width / minSpan + 1 records. For example, a width of
					// 256 and a minSpan of 64 give 5.
					int recCount = 1 + OverlayLoader.sizeLimit / minSpan;
					// Each record is {start, end, top row}. recs holds the finished course and
					// nextRecs collects the current one; the two swap when a course ends.
					int[][] nextRecs = new int[recCount][3];
					int[][] recs = new int[recCount][3];
					Random random = new Random(this.seed);
					while (true) {
						int len = HeightMaps.nextBoundedInt(maxSpan - minSpan, (byte) -114, random) + minSpan;
						int height = HeightMaps.nextBoundedInt(maxGap - minGap, (byte) -109, random) + minGap;
						int base;
						int end = pos + len;
						if (!(end <= OverlayLoader.sizeLimit)) {
							len = OverlayLoader.sizeLimit - pos;
							end = OverlayLoader.sizeLimit;
						}
						// The first course rests on row 0 and has no records below it to look up.
						if (firstRow != 0) {
							base = 0;
						} else {
							int idx = cur;
							int[] curRec = recs[cur];
							int steps = 0;
							// Blocks are drawn at phase plus pos, so adding shift converts this
							// course's position into the previous course's coordinates. The result
							// is then wrapped into 0 to width.
							int wrapEnd = shift + end;
							if (wrapEnd < 0) {
								wrapEnd += OverlayLoader.sizeLimit;
							}
							if (OverlayLoader.sizeLimit < wrapEnd) {
								wrapEnd -= OverlayLoader.sizeLimit;
							}
							// Find the previous-row record that covers the wrapped end of this block
							while (true) {
								int[] probe = recs[idx];
								// ~a < ~b means a > b, so the scan moves on while wrapEnd lies
								// outside the record. A course's records cover 0 to width end to
								// end, so a match is always found.
								if (wrapEnd < probe[0] || ~wrapEnd < ~probe[1]) {
									idx++;
									if (~idx <= ~prevCount) {
										idx = 0;
									}
									steps++;
								} else {
									break;
								}
							}
							// The block first rests on the record under its start. The loop below
							// raises base to the highest record it covers.
							base = curRec[2];
							if (cur != idx) {
								int wrapStart = pos + shift;
								if (wrapStart < 0) {
									wrapStart += OverlayLoader.sizeLimit;
								}
								if (wrapStart > OverlayLoader.sizeLimit) {
									wrapStart -= OverlayLoader.sizeLimit;
								}

								// Rest on the highest record below, filling the gaps under it
								for (int k = 1; k <= steps; k++) {
									base = Math.max(base, recs[(k + cur) % prevCount][2]);
								}
								// Each covered record lower than base gets filler from its own top
								// up to base, over the columns it shares with this block, offset
								// by prevPhase.
								for (int k = 0; steps >= k; k++) {
									int[] cand = recs[(cur + k) % prevCount];
									int candBase = cand[2];
									if (candBase != base) {
										int candLo = cand[0];
										int candHi = cand[1];
										int lo;
										int hi;
										// When the block's range wraps past the width, a record
										// that starts at 0 overlaps its tail, and any other record
										// overlaps its head.
										if (wrapStart < wrapEnd) {
											lo = Math.max(wrapStart, candLo);
											hi = Math.min(wrapEnd, candHi);
										} else if (candLo == 0) {
											lo = 0;
											hi = Math.min(wrapEnd, candHi);
										} else {
											lo = Math.max(wrapStart, candLo);
											hi = OverlayLoader.sizeLimit;
										}
										renderTaps(rows, hi - lo, -candBase + base, lo + prevPhase, random, candBase, (byte) -79);
									}
								}
							}
							cur = idx;
						}
						// A block that would pass viewSize is cut to end exactly there and leaves
						// continueFlag alone; a block that fits clears it.
						if (!(ViewSettings.viewSize >= height + base)) {
							height = -base + ViewSettings.viewSize;
						} else {
							continueFlag = 0;
						}
						if (!(OverlayLoader.sizeLimit != end)) {
							renderTaps(rows, len, height, phase + pos, random, base, (byte) -73);
							// The pattern stops after a course in which every block was cut at the
							// top.
							if (continueFlag != 0) {
								break;
							}
							continueFlag = 1;
							int[] newRec = nextRecs[newCount++];
							newRec[2] = base + height;
							newRec[0] = pos;
							newRec[1] = end;
							int[][] swap = recs;
							recs = nextRecs;
							prevCount = newCount;
							nextRecs = swap;
							prevPhase = phase;
							newCount = 0;
							// For example, a phase of 40 after a prevPhase of 200, with a width of
							// 256, gives a shift of -160, which wraps to 96.
							phase = HeightMaps.nextBoundedInt(OverlayLoader.sizeLimit, (byte) 70, random);
							shift = -prevPhase + phase;
							pos = 0;
							int idx2 = shift;
							if (idx2 < 0) {
								idx2 += OverlayLoader.sizeLimit;
							}
							if (idx2 > OverlayLoader.sizeLimit) {
								idx2 -= OverlayLoader.sizeLimit;
							}
							cur = 0;
							firstRow = 0;

							// This finds the finished course's record under position 0 of the new
							// course, where the next block lookup begins.
							while (true) {
								int[] probe2 = recs[cur];
								if (!(idx2 < probe2[0]) && !(probe2[1] < idx2)) {
									break;
								}
								if (prevCount <= ++cur) {
									cur = 0;
								}
							}
							continue;
						}
						// The block is recorded before pos advances, so the next course can stack
						// on it.
						int[] newRec = nextRecs[newCount++];
						newRec[1] = end;
						newRec[2] = height + base;
						newRec[0] = pos;
						renderTaps(rows, len, height, phase + pos, random, base, (byte) -103);
						pos = end;
					}
					return out;
				}
			} else {
				return out;
			}
		}

		/**
		 * Draws only when both controllers are ready. It combines each sequence's current frame
		 * with both frame times and both states' sprites and flags, and flips the drawing if
		 * either sequence is flipped.
		 */
		static final void blendChannels(boolean blend, AnimationController from, RenderBase model, AnimationController to) {
			try {
				if (to.isReady(-101) && from.isReady(-101)) {
					ObjectDefinition4 toBuffer = to.sequence;
					ObjectDefinition4 fromBuffer = from.sequence;
					model.drawPolygon(from.primaryState.primarySprite, to.primaryState.secondarySprite, to.frameTime, to.primaryState.primaryFlags, to.primaryState.secondaryFlags, to.primaryState.primarySprite, (byte) -116, from.primaryState.primaryFlags, from.primaryState.secondaryFlags, toBuffer.frameIds[to.frame], toBuffer.indexFlags, from.primaryState.secondarySprite, fromBuffer.frameIds[from.frame], from.frameTime, toBuffer.flipped | fromBuffer.flipped);
				}
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, new StringBuilder().append("mr.A(").append(blend).append(',').append(from != null ? "{...}" : "null").append(',').append(model != null ? "{...}" : "null").append(',').append(to != null ? "{...}" : "null").append(')').toString());
			}
		}

		@Override
		final void setOutputFlag(int flag) {
		}

		/**
		 * Modes below 42 queue nothing. Otherwise it queues an alpha draw, a second one a step
		 * further in z and w with alpha lowered by 2, and then a blit.
		 */
		static final void drawBorder(int x, int y, int w, int mode, RenderContext3 renderer, int colour, int alpha, int z) {
			try {
				if (mode >= 42) {
					renderer.queueAlpha(y, x, z, w, true, alpha);
						renderer.queueAlpha(colour, 16, 1 + z, 1 + w, true, alpha - 2);
						renderer.queueBlit(-19 + x, w + 18, colour, 99, -2 + alpha, 1 + z);
				}
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, new StringBuilder().append("mr.H(").append(x).append(',').append(y).append(',').append(w).append(',').append(mode).append(',').append(renderer != null ? "{...}" : "null").append(',').append(colour).append(',').append(alpha).append(',').append(z).append(')').toString());
			}
		}

		/**
		 * Draws one block of span columns from column start over rowCount rows from row, wrapping
		 * columns past the width to 0. gain is 4096 minus a random amount bounded by jitterAmount.
		 * tapSpread is spreadUnit minus a random share set by decayRate.
		 */
		private final void renderTaps(int[][] rows, int span, int rowCount, int start, Random random, int row, byte tag) {
			try {
				int gain = this.jitterAmount > 0 ? 4096 - HeightMaps.nextBoundedInt(this.jitterAmount, (byte) -126, random) : 4096;
				int decaySpan = this.decayRate * this.spreadUnit >> 12;
				int tapSpread = this.spreadUnit + -(decaySpan <= 0 ? 0 : HeightMaps.nextBoundedInt(decaySpan, (byte) -120, random));
				// Only one width is taken off, so start is expected to be below twice the width.
				if (start >= OverlayLoader.sizeLimit) {
					start -= OverlayLoader.sizeLimit;
				}
				if (tapSpread <= 0) {
					// Flat block, wrapping around the right edge
					if (span + start <= OverlayLoader.sizeLimit) {
						for (int r = 0; rowCount > r; r++) {
							ArrayCopy.copyRange(rows[row + r], start, span, gain);
						}
					} else {
						// For example, with start 200, span 100 and width 256, the first 56
						// columns run to the edge and the remaining 44 continue from column 0.
						int wrap = -start + OverlayLoader.sizeLimit;
						for (int r = 0; r < rowCount; r++) {
							int[] rowData = rows[row + r];
							ArrayCopy.copyRange(rowData, start, wrap, gain);
							ArrayCopy.copyRange(rowData, 0, -wrap + span, gain);
						}
					}
				} else if (rowCount > 0 && span > 0) {
					// Block whose edges ramp up over tapA columns and tapB rows
					int half = span / 2;
					int halfRows = rowCount / 2;
					// Capping tapA at half the span and tapB at half the rows keeps opposite ramps
					// from crossing. For example, a span of 10 with a tapSpread of 8 gives tapA 5
					// and an empty middle run.
					int tapA = tapSpread > half ? half : tapSpread;
					int tapB = halfRows >= tapSpread ? tapSpread : halfRows;
					int edgeStart = tapA + start;
					int edgeSpan = span - 2 * tapA;
					for (int r = 0; r < rowCount; r++) {
						int[] rowData = rows[r + row];
						if (r < tapB) {
							int ramp = gain * r / tapB;
							// Suppose gain is 4096, tapA is 4 and the row ramp is 1024. The
							// product over 4096 gives the columns 0, 256, 512 and 768, while the
							// minimum gives 0, 1024, 1024 and 1024.
							if (this.mirrorFlag != 0) {
								for (int c = 0; tapA > c; c++) {
									int v = gain * c / tapA;
									// Edge column c is mirrored at span - 1 - c, and both indices
									// pass through bitAnd with StreamCodec.baseIndex.
									rowData[BitClearUtil.bitAnd(StreamCodec.baseIndex, c + start)] = rowData[BitClearUtil.bitAnd(start + (span - (c + 1)), StreamCodec.baseIndex)] = ramp <= v ? ramp : v;
								}
							} else {
								for (int c = 0; tapA > c; c++) {
									int v = c * gain / tapA;
									rowData[BitClearUtil.bitAnd(c + start, StreamCodec.baseIndex)] = rowData[BitClearUtil.bitAnd(-1 + -c + (span + start), StreamCodec.baseIndex)] = v * ramp >> 12;
								}
							}
							// ~a >= ~b means a <= b, so the middle run fits without wrapping.
							if (~(edgeStart + edgeSpan) >= ~OverlayLoader.sizeLimit) {
								ArrayCopy.copyRange(rowData, edgeStart, edgeSpan, ramp);
							} else {
								int c = -edgeStart + OverlayLoader.sizeLimit;
								ArrayCopy.copyRange(rowData, edgeStart, c, ramp);
								ArrayCopy.copyRange(rowData, 0, -c + edgeSpan, ramp);
							}
						} else {
							// rampRow counts from the bottom, so the lower edge ramps the same way
							// as the top one.
							int rampRow = rowCount + (-r - 1);
							if (tapB > rampRow) {
								int rampValue = gain * rampRow / tapB;
								if (this.mirrorFlag == 0) {
									for (int c = 0; c < tapA; c++) {
										int w = gain * c / tapA;
										rowData[BitClearUtil.bitAnd(StreamCodec.baseIndex, c + start)] = rowData[BitClearUtil.bitAnd(-1 + -c + (span + start), StreamCodec.baseIndex)] = rampValue * w >> 12;
									}
								} else {
									for (int c = 0; tapA > c; c++) {
										int w = gain * c / tapA;
										rowData[BitClearUtil.bitAnd(c + start, StreamCodec.baseIndex)] = rowData[BitClearUtil.bitAnd(-c + (span + (start - 1)), StreamCodec.baseIndex)] = w < rampValue ? w : rampValue;
									}
								}
								if (OverlayLoader.sizeLimit < edgeSpan + edgeStart) {
									int wrap = OverlayLoader.sizeLimit + -edgeStart;
									ArrayCopy.copyRange(rowData, edgeStart, wrap, rampValue);
									ArrayCopy.copyRange(rowData, 0, -wrap + edgeSpan, rampValue);
								} else {
									ArrayCopy.copyRange(rowData, edgeStart, edgeSpan, rampValue);
								}
							} else {
								// Rows clear of both ramps shade only the side columns and give
								// the middle the full gain.
								for (int c = 0; c < tapA; c++) {
									rowData[BitClearUtil.bitAnd(c + start, StreamCodec.baseIndex)] = rowData[BitClearUtil.bitAnd(-1 + (-c + (span + start)), StreamCodec.baseIndex)] = gain * c / tapA;
								}
								if (edgeStart + edgeSpan <= OverlayLoader.sizeLimit) {
									ArrayCopy.copyRange(rowData, edgeStart, edgeSpan, gain);
								} else {
									int wrap = OverlayLoader.sizeLimit - edgeStart;
									ArrayCopy.copyRange(rowData, edgeStart, wrap, gain);
									ArrayCopy.copyRange(rowData, 0, -wrap + edgeSpan, gain);
								}
							}
						}
					}
				}
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, new StringBuilder().append("mr.B(").append(rows != null ? "{...}" : "null").append(',').append(span).append(',').append(rowCount).append(',').append(start).append(',').append(random != null ? "{...}" : "null").append(',').append(row).append(',').append(tag).append(')').toString());
			}
		}

		/**
		 * Plays nothing unless DefinitionDecoder.defaultOffset < 50 and the entry at index exists.
		 */
		static final void playSound(ObjectDefinition4 buffer, byte b, int index) {
			try {
				if (DefinitionDecoder.defaultOffset < 50 && buffer != null && buffer.groupIndices != null && buffer.groupIndices.length > index && buffer.groupIndices[index] != null) {
					int packed = buffer.groupIndices[index][0];
					int soundId = packed >> 8;
					int group = (packed & 0xe5) >> 5;
					// Any b other than 64 also drops friendCache and shortGrid.
					if (b != 64) {
						clearCaches(116);
					}
					if (buffer.groupIndices[index].length > 1) {
						// Math.random() is below 1, so pick ranges from 0 to length - 1. Pick 0
						// keeps the id taken from entry 0; any other pick uses its entry directly,
						// without the shift.
						int pick = (int) (buffer.groupIndices[index].length * Math.random());
						if (pick > 0) {
							soundId = buffer.groupIndices[index][pick];
						}
					}
						int volume = 256;
						// The volume stays at 256 unless both scale arrays exist; then
						// ScaleUtil.randomBetween chooses it from the two bounds at index.
						if (buffer.scaleY != null && buffer.scaleX != null) {
							volume = ScaleUtil.randomBetween(buffer.scaleX[index], -128 + b, buffer.scaleY[index]);
					}
					if (buffer.flag18) {
							SceneResetter.queueSpawn(volume, 127, false, group, 0, 255, soundId);
					} else {
						SoundPlayer.queueSound(-65 + b, 255, group, volume, soundId, 0);
					}
				}
			} catch (RuntimeException runtimeexception) {
				throw ExceptionWrapper.wrap(runtimeexception, new StringBuilder().append("mr.E(").append(buffer != null ? "{...}" : "null").append(',').append(b).append(',').append(index).append(')').toString());
			}
		}

		static final void initAudio(byte b) {
			if (b <= 15) {
				// With a null buffer, playSound's first check fails, so this call plays and clears
				// nothing.
				playSound(null, (byte) -38, 47);
			}
			// The audio format is set before either rasterizer is created.
			TextureDefinition3.setAudioFormat(2, ClientHolder.settings.levelControl.getCurrentLevel((byte) -80) == 1, 22050, (byte) -101);
			EntryLoader.soundSynth = TileRenderHelper.createRasterizer(GameCanvas.canvas, 22050, BitTables.connectionFactory, 11, 0);
			RenderState2.applyInputState(true, 0, TaskNode.copyOf(null, 108));
			EnvironmentTables.synth = TileRenderHelper.createRasterizer(GameCanvas.canvas, 2048, BitTables.connectionFactory, 11, 1);
			LineCollectorFactory.soundMixer = new SoundMixer();
			// The mixer is created first and then attached to the second rasterizer, not to
			// EntryLoader.soundSynth.
			EnvironmentTables.synth.attachSink(114, LineCollectorFactory.soundMixer);
			GraphicsResource.reader = new BufferReader(22050, CacheFile.flags);
			CubeMapTexture.resetGlState(9640);
		}

	}
