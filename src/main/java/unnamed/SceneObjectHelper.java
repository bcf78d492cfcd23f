/*
 * Builds and places a cached disc-shaped model for scene locs, and sends loc interaction updates
 * to the wall, wall decoration, entity or ground decoration on a tile. buildLocModel looks up a
 * shared LRU cache keyed on loc type, group, shape and two weights. If the entry is missing or the
 * renderer rejects its flags, it builds three vertex rings around a centre vertex. It then returns
 * a derived copy positioned from the given model's bounds. applyLocInteraction checks tile bounds,
 * dispatches on type, and either locks an existing handler or re-adds the object through
 * SceneObjectRenderer.
 */
package unnamed;

final class SceneObjectHelper {
	static float scale;
	static int renderDistance = 500;
	static int[] scratchArray;
	static DataFile[] cacheRandomAccessFiles = new DataFile[37];
	static Class interface19Class;

	public static void clearCaches(int mode) {
		if (mode != -17630) {
			clearCaches(-48);
		}
		// Both references are released. Any later reader of these fields finds null.
		scratchArray = null;
		cacheRandomAccessFiles = null;
	}

	static final RenderBase buildLocModel(int offsetY, int groupId, AnimationController animation, int shape, int locType, RenderBase model, int yaw, int flag, int pitch,
			int weightA, RenderContext3 renderer, int extra, int weightB) {
		try {
			if (model == null) {
				return null;
			}
			int modelFlags = 2055;
			if (animation != null) {
				// With an animation, its flags are added to the defaults and bit 0x200 is cleared.
				modelFlags = (modelFlags | animation.getFlags(-1)) & ~0x200;
			}
			// Java masks long shift counts to their low six bits, so locType lands at bit 32 and
			// groupId at bit 48. weightB sits at bit 24, weightA at bit 16, and shape in the low
			// bits.
			long cacheKey = ((long) locType << 193316768) + (weightB << 24) + (shape - -(weightA << 16)) + ((long) groupId << 356042992);
			RenderBase cached;
			synchronized (IntValueDecoder.lruCache) {
				cached = (RenderBase) IntValueDecoder.lruCache.take(cacheKey, true);
			}
			// A cached model is rebuilt when the renderer reports a nonzero index for its mode and
			// the wanted flags. In that case the flags are first merged with the cached mode.
			if (cached == null || renderer.getIndex(cached.getMode(), modelFlags) != 0) {
				if (cached != null) {
					modelFlags = renderer.readIndex(modelFlags, cached.getMode());
				}
				int sides;
				// The shape sets the ring size: 1 gives 9 sides, 2 gives 12, 3 gives 15, 4 gives
				// 18, and anything else gives 21.
				if (shape != 1) {
					if (shape == 2) {
						sides = 12;
					} else if (shape != 3) {
						if (shape == 4) {
							sides = 18;
						} else {
							sides = 21;
						}
					} else {
						sides = 15;
					}
				} else {
					sides = 9;
				}
				int rows = 3;
				int[] radii = { 64, 96, 128 };
				// Counts are 1 + rows*sides vertices and sides + 2*(rows-1)*sides faces. For 12
				// sides that is 37 vertices and 60 faces.
				ModelData2 builder = new ModelData2(1 - -(rows * sides), -sides + 2 * rows * sides, 0);
				int centerVertex = builder.addVertex(0, -95, 0, 0);
				int[][] vertexIds = new int[rows][sides];
				for (int row = 0; rows > row; row++) {
					int radius = radii[row];
					int radiusZ = radii[row];
					for (int seg = 0; sides > seg; seg++) {
						// The angle spreads the sides evenly over 0 to 16383. For example, seg 3
						// of 12 gives 4096. The sine and cosine products are then shifted back
						// down by 14.
						int angle = (seg << 14) / sides;
						int x = radius * TextureLoader3.sinTable[angle] >> 14;
						int z = TextureLoader3.cosTable[angle] * radiusZ >> 14;
						vertexIds[row][seg] = builder.addVertex(0, -114, z, x);
					}
				}
				for (int row = 0; rows > row; row++) {
					// t is 42, 128 and 213 for the three rows, and inv is its complement out of
					// 256.
					int t = (128 + row * 256) / rows;
					int inv = 256 - t;
					// The normal byte blends weightA toward weightB by t/256.
					byte normal = (byte) (inv * weightA + t * weightB >> 8);
					// Three masked bit fields of locType are blended toward the same fields of
					// groupId by t/256. Each sum is masked separately so that no field carries
					// into its neighbour.
					short color = (short) ((0xfc0000 & t * (0xfc00 & groupId) + (0xfc00 & locType) * inv)
							+ ((t * (0x380 & groupId) + inv * (locType & 0x380) & 0x38000) + (0x7f00 & inv * (locType & 0x7f) + t * (0x7f & groupId))) >> 8);
					for (int seg = 0; seg < sides; seg++) {
						// The innermost row forms a fan of triangles to the centre vertex. Each
						// outer row is joined to the row inside it by two triangles per side, and
						// the modulo wraps the last side to the first.
						if (row == 0) {
							builder.addFace((byte) 1, vertexIds[0][seg], color, normal, centerVertex, vertexIds[0][(1 + seg) % sides], (byte) 127, (short) -1,
									(byte) -1);
						} else {
							builder.addFace((byte) 1, vertexIds[row][(1 + seg) % sides], color, normal, vertexIds[-1 + row][seg],
									vertexIds[-1 + row][(1 + seg) % sides], (byte) 120, (short) -1, (byte) -1);
							builder.addFace((byte) 1, vertexIds[row][seg], color, normal, vertexIds[-1 + row][seg], vertexIds[row][(seg + 1) % sides], (byte) 124,
									(short) -1, (byte) -1);
						}
					}
				}
				cached = renderer.buildModel(builder, modelFlags, Bounds2.baseFlags, 64, 768);
				synchronized (IntValueDecoder.lruCache) {
					// The new model is stored under the same key, inside the same lock used for
					// the lookup.
					IntValueDecoder.lruCache.store((byte) -88, cached, cacheKey);
				}
			}
			int width = model.getSize();
			int viewHeight = model.getViewHeight();
			int depth = model.getDepth();
			// Any flag above -23 also sets the shared renderDistance to 20.
			if (flag > -23) {
				renderDistance = 20;
			}
			int count = model.getCount();
			RenderBase placed;
			if (animation != null) {
				placed = cached.derive((byte) 3, modelFlags, true);
				// The pivot and offset centre the copy between the model's size and view height on
				// one axis, and between its depth and count on the other. Only the animated branch
				// then applies the animation overlay.
				placed.setPivot(-width + viewHeight >> 1, 128, -depth + count >> 1);
				placed.moveBy(width + viewHeight >> 1, 0, count + depth >> 1);
				animation.renderOverlay((byte) 126, placed);
			} else {
				placed = cached.derive((byte) 3, modelFlags, true);
				placed.setPivot(viewHeight - width >> 1, 128, count + -depth >> 1);
				placed.moveBy(viewHeight + width >> 1, 0, depth - -count >> 1);
			}
			// Pitch, yaw and the vertical offset are applied only when nonzero, after the copy has
			// been centred.
			if (pitch != 0) {
				placed.setPitch(pitch);
			}
			if (yaw != 0) {
				placed.setYaw(yaw);
			}
			if (offsetY != 0) {
				placed.moveBy(0, offsetY, 0);
			}
			return placed;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kl.C(" + offsetY + ',' + groupId + ',' + (animation != null ? "{...}" : "null") + ',' + shape + ',' + locType
					+ ',' + (model != null ? "{...}" : "null") + ',' + yaw + ',' + flag + ',' + pitch + ',' + weightA + ','
					+ (renderer != null ? "{...}" : "null") + ',' + extra + ',' + weightB + ')');
		}
	}

	static final void applyLocInteraction(int rotation, int type, int x, int interaction, byte unused, int y, int plane, int shape) {
		// This call passes a null model, so buildLocModel returns null straight away. Its only
		// effect is the renderDistance change.
		if (unused != -6) {
			buildLocModel(27, -6, null, -91, -121, null, 76, 70, -46, -95, null, 113, -114);
		}
		// ~y <= -1 means y >= 0. Tiles on the last row or column are excluded, as is any call made
		// while the tile array is null.
		if (x >= 0 && ~y <= -1 && AsyncArchiveLoader.baseMode - 1 > x && y < -1 + MapHeight.height && TextureSet.tiles != null) {
			// Types 0 to 3 each use a different lookup. Any other type does nothing.
			if (type != 0) {
				if (type != 1) {
					if (type != 2) {
						if (type == 3) {
							Interface19 obj = (Interface19) SceneLookup.getSceneObject(plane, x, y);
							if (obj != null) {
								if (!(obj instanceof ClipEndX)) {
									SceneObjectRenderer.addSceneObject((byte) 86, rotation, shape, x, y, plane, type, obj.getDefinitionId((byte) 111), interaction);
								} else {
									((ClipEndX) obj).handler.setLocked(interaction, true);
								}
							}
						}
					} else {
						Interface19 obj = (Interface19) (Interface19) SceneEntityFinder.findEntityOfType(plane, x, y,
								interface19Class != null ? interface19Class : (interface19Class = classForName(Interface19.class.getName())));
						if (obj != null) {
							// Shape 11 is added as shape 10.
							if (shape == 11) {
								shape = 10;
							}
							if (obj instanceof ObjectEffectA) {
								((ObjectEffectA) obj).handler.setLocked(interaction, true);
							} else {
								SceneObjectRenderer.addSceneObject((byte) 86, rotation, shape, x, y, plane, type, obj.getDefinitionId((byte) 75), interaction);
							}
						}
					}
				} else {
					Interface19 obj = (Interface19) SpriteStore.getTileLocation(plane, x, y);
					if (obj != null) {
						if (obj instanceof SceneObject3) {
							((SceneObject3) obj).visual.setLocked(interaction, true);
						} else {
							int sizeZ = obj.getDefinitionId((byte) 102);
							// Shapes 4 and 5 keep the rotation, shape 6 uses rotation + 4, and
							// shape 7 uses the opposite rotation plus 4. For example, rotation 1
							// gives (3 & 3) + 4 = 7. Shape 8 adds both, and other shapes add
							// nothing.
							if (shape != 4 && shape != 5) {
								if (shape != 6) {
									if (shape == 7) {
										SceneObjectRenderer.addSceneObject((byte) 86, (2 + rotation & 3) - -4, 4, x, y, plane, type, sizeZ, interaction);
									} else if (shape == 8) {
										SceneObjectRenderer.addSceneObject((byte) 86, 4 + rotation, 4, x, y, plane, type, sizeZ, interaction);
										SceneObjectRenderer.addSceneObject((byte) 86, (rotation + 2 & 3) - -4, 4, x, y, plane, type, sizeZ, interaction);
									}
								} else {
									SceneObjectRenderer.addSceneObject((byte) 86, rotation + 4, 4, x, y, plane, type, sizeZ, interaction);
								}
							} else {
								SceneObjectRenderer.addSceneObject((byte) 86, rotation, 4, x, y, plane, type, sizeZ, interaction);
							}
						}
					}
				}
			} else {
				Interface19 obj = (Interface19) Archive.getObjectAt(plane, x, y);
				Interface19 other = (Interface19) WallLookup.getTileLocation(plane, x, y);
				// Shape 2 skips the first lookup's object. The second lookup's object is always
				// handled.
				if (obj != null && shape != 2) {
					if (!(obj instanceof SceneEntity)) {
						SceneObjectRenderer.addSceneObject((byte) 86, rotation, shape, x, y, plane, type, obj.getDefinitionId((byte) 102), interaction);
					} else {
						((SceneEntity) obj).visual.setLocked(interaction, true);
					}
				}
				if (other != null) {
					if (!(other instanceof SceneEntity)) {
						SceneObjectRenderer.addSceneObject((byte) 86, rotation, shape, x, y, plane, type, other.getDefinitionId((byte) 127), interaction);
					} else {
						((SceneEntity) other).visual.setLocked(interaction, true);
					}
				}
			}
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no try
	 * block.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
