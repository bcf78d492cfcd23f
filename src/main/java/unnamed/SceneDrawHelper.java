/*
 * Prepares scene entities for the renderer in SceneGraphics and builds the shared colour table
 * once. drawEntity sets terrain lighting from the entity's tile when the alternate landscapes are
 * active, asks the entity for a visual and marks its hit areas. It then queues the visual or
 * recycles it. projectEntityPosition reads three values into the static coords array and copies
 * them onto the entity.
 */
package unnamed;

final class SceneDrawHelper {
	private static int[] coords = new int[3];

	static final void drawEntity(SceneEntity3 entity, AnimationSequence[] sequences) {
		if (ShortValueTypes.overlayActive) {
			int count = entity.collectTiles(sequences, 0);
			SceneGraphics.renderer.setSprites(count, sequences);
		}
		if (AltTileGrid.altLandscapes == ObjectDefinition6.landscapes) {
			int tileX;
			int tileY;
			if (entity instanceof TerrainEntity) {
				tileX = ((TerrainEntity) entity).minX;
				tileY = ((TerrainEntity) entity).minY;
			} else {
				// Other entities take lastTick as x and sizeX as y, each shifted right by
				// GlFramebuffer.scratchB to give tile coordinates.
				tileX = entity.lastTick >> GlFramebuffer.scratchB;
				tileY = entity.sizeX >> GlFramebuffer.scratchB;
			}
			SceneGraphics.renderer.setOffset(RandomUtils.heightMaps[0].interpolateHeight(entity.sizeX, 0, entity.lastTick), ColorTable.getPixelColor(tileX, tileY), TextureDefinition4
					.getOverlay(tileX, tileY), ObjectCache2.getByteAt(tileX, tileY));
		}
		PlayerSettings visual = entity.createVisual(117, SceneGraphics.renderer);
		if (visual != null) {
			if (entity.hasHitAreas) {
				CapsuleHitArea[] areas = visual.hitAreas;
				for (int index = 0; index < areas.length; index++) {
					CapsuleHitArea capsulehitarea = areas[index];
					if (capsulehitarea.enabled) {
						// Fills the capsule's bounding box, widened by its radius on every side.
						NodeCursor.fillTileColors(capsulehitarea.startY - capsulehitarea.radius, capsulehitarea.endX + capsulehitarea.radius, 0,
								capsulehitarea.startX - capsulehitarea.radius, capsulehitarea.endY + capsulehitarea.radius);
					}
				}
			}
			if (visual.enabled) {
				visual.sceneEntity = entity;
				if (PackedColour.profiling) {
					synchronized (ToggleSetting2.cacheA) {
						ToggleSetting2.cacheA.enqueueSorted(visual, true);
					}
				} else
					ToggleSetting2.cacheA.enqueueSorted(visual, true);
			} else
				Crc64Key.recycleNode(visual, -201);
		}
	}

	public static void releaseStatics(byte b) {
		if (b <= -60)
			coords = null;
	}

	static final void projectEntityPosition(SceneEntity3 entity) {
		// coords is shared scratch, overwritten on every call before its values are copied out.
		SceneGraphics.renderer.readRegion(entity.lastTick, entity.depthOffset + (entity.getSize((byte) -57) >> 1), entity.sizeX, coords);
		entity.rotation = coords[0];
		entity.heightOffset = coords[1];
		entity.sizeY = coords[2];
	}

	// Fills a 65536-entry HSL-to-RGB table using a slightly randomised gamma exponent.
	static final void initColorTable(boolean gamma) {
		// Built on the first call only; if gamma is false the array stays all zeros.
		if (ClanPanel.colorTable == null) {
			ClanPanel.colorTable = new int[65536];
			if (gamma) {
				// The exponent lies in [0.685, 0.715), so each run gives a slightly different
				// curve.
				double randomHue = Math.random() * 0.03 - 0.015 + 0.7;
				int index = 0;
				// Index = totalHue·128 + l1. Bits 15–10 pick one of 64 hues, bits 9–7 one of 8
				// saturations from 0.0625 to 0.9375, and bits 6–0 the lightness.
				for (int totalHue = 0; totalHue < 512; totalHue++) {
					float hue = ((totalHue >> 3) / 64.0F + 0.0078125F) * 360.0F;
					float saturation = 0.0625F + (totalHue & 0x7) / 8.0F;
					for (int l1 = 0; l1 < 128; l1++) {
						float lightness = l1 / 128.0F;
						float red = 0.0F;
						float green = 0.0F;
						float blue = 0.0F;
						float sector = hue / 60.0F;
						int seg = (int) sector;
						int remainder = seg % 6;
						float percentage = sector - seg;
						// These are the standard HSV-to-RGB terms with lightness as value: bottom
						// is V(1−S), molcV is V(1−S·f) and rising is V(1−S(1−f)).
						float bottom = lightness * (-saturation + 1.0F);
						float molcV = lightness * (-(saturation * percentage) + 1.0F);
						float rising = lightness * (-((-percentage + 1.0F) * saturation) + 1.0F);
						if (remainder == 0) {
							red = lightness;
							green = rising;
							blue = bottom;
						} else if (remainder == 1) {
							red = molcV;
							green = lightness;
							blue = bottom;
						} else if (remainder == 2) {
							red = bottom;
							green = lightness;
							blue = rising;
						} else if (remainder == 3) {
							red = bottom;
							green = molcV;
							blue = lightness;
						} else if (remainder == 4) {
							red = rising;
							green = bottom;
							blue = lightness;
						} else if (remainder == 5) {
							red = lightness;
							green = bottom;
							blue = molcV;
						}
						red = (float) Math.pow(red, randomHue);
						green = (float) Math.pow(green, randomHue);
						blue = (float) Math.pow(blue, randomHue);
						// Lightness tops out at 127/128 and the power keeps values below 1, so no
						// channel reaches 256 and spills into its neighbour.
						int hue_r = (int) (red * 256.0F);
						int hue_g = (int) (green * 256.0F);
						int hue_b = (int) (blue * 256.0F);
						// Subtracting 16777216 sets the top byte to 0xFF, so lightness 0 gives
						// 0xFF000000.
						int rgb = (hue_r << 16) + (hue_g << 8) + hue_b - 16777216;
						ClanPanel.colorTable[index++] = rgb;
					}
				}
			}
		}
	}
}
