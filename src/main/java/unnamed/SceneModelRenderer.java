/*
 * Links a landscape to native terrain rendering. The constructor builds native data from the
 * heights, most drawing calls are native, and buildTileData expands indexed faces into flat
 * per-vertex arrays before submitting them. Animation sequences registered through applyPalette
 * are kept in a deque, and their speeds are pushed to native code at the start of each markBlocked
 * or markWater pass. Each of those passes then walks a square of tiles and applies offsets through
 * the scene's terrain helper, with activeLevel choosing the level-specific path.
 */
package unnamed;

final class SceneModelRenderer extends Landscape implements BooleanListener {

	@Override
	public final native void w(boolean flag);

	private final native void q(float[] speeds);

	@Override
	final native RasterBase fa(int x, int y, RasterBase background);

	@Override
	final native void U(int x, int y, int[] xPosTris, int[] texCoords1, int[] yPosTris, int[] texCoords2, int[] depths, int[] textures, int[] colors, int[] effects, int offset, int scale, int stride, boolean flag);

	@Override
	final void markVisible(int x, int y, int z, int width, int height, int depth, int level, boolean[][] visibility) {
		this.scene.getTerrainHelper().markVisible(this, x, y, z, width, height, depth, level, visibility);
	}

	@Override
	final native void CA(RasterBase background, int startX, int startY, int endX, int endY, boolean lit);

	private final native void V(int id, int width, int height, int depth, int frames, int delay, int[] palette);

	/**
	 * Adds the sequence to the front of the deque and registers it natively under its hashCode.
	 * The mark passes read the deque from the last element backwards, so the earliest-added
	 * sequence gets speeds[0].
	 */
	@Override
	final void applyPalette(AnimationSequence animationSequence, int[] palette) {
		sequences.addFirst((byte) -94, animationSequence);
		V(animationSequence.hashCode(), animationSequence.getWidth(-16060), animationSequence.getHeight((byte) -64), animationSequence.getDepth((byte) 27), animationSequence.getTotalFrames(true), animationSequence.getDelay((byte) -75), palette);
	}

	@Override
	final void buildTileData(int x, int y, int[] xPosTris, int[] texCoords1, int[] yPosTris, int[] texCoords2, int[] faceP, int[] faceQ, int[] faceM, int[] colors, int[] textures, int[] transparencies, int[] authorizations, int offset, int scale, int stride, boolean flag) {
		// Becomes true once any face color differs from -1. A table of all -1 values with no
		// textures leaves nothing to submit.
		boolean hasColors = false;
		if (colors != null) {
			int[] values = colors;

			for (int index = 0; index < values.length; index++) {
				int value = values[index];
				if (value != -1) {
					hasColors = true;
					break;
				}
			}
		}
		// Each face is expanded into its three corner vertices.
		int count = colors.length;
		int[] newXTrianglePos = new int[count * 3];
		int[] newYTrianglePos = new int[count * 3];
		int[] newTriangleDepths = new int[count * 3];
		int[] newTriangleTransparencies = new int[count * 3];
		int[] newTriangleAuthorizations = new int[count * 3];
		int[] newTriangleTextures = textures != null ? new int[count * 3] : null;
		int[] newXTriangleTexPos = texCoords1 != null ? new int[count * 3] : null;
		int[] newYTriangleTexPos = texCoords2 != null ? new int[count * 3] : null;
		int pos = 0;
		// Face i fills slots 3i, 3i+1 and 3i+2 with vertices p, q and m, and its per-face values
		// are repeated in all three slots. For example, face 1 with p=4, q=7 and m=2 writes
		// xPosTris[4], xPosTris[7] and xPosTris[2] into slots 3, 4 and 5.
		for (int pointIndex = 0; pointIndex < count; pointIndex++) {
			int p = faceP[pointIndex];
			int q = faceQ[pointIndex];
			int m = faceM[pointIndex];
			newXTrianglePos[pos] = xPosTris[p];
			newYTrianglePos[pos] = yPosTris[p];
			newTriangleDepths[pos] = colors[pointIndex];
			newTriangleTransparencies[pos] = transparencies[pointIndex];
			newTriangleAuthorizations[pos] = authorizations[pointIndex];
			if (textures != null) {
				newTriangleTextures[pos] = textures[pointIndex];
			}
			if (texCoords1 != null) {
				newXTriangleTexPos[pos] = texCoords1[p];
			}
			if (texCoords2 != null) {
				newYTriangleTexPos[pos] = texCoords2[p];
			}
			pos++;
			newXTrianglePos[pos] = xPosTris[q];
			newYTrianglePos[pos] = yPosTris[q];
			newTriangleDepths[pos] = colors[pointIndex];
			newTriangleTransparencies[pos] = transparencies[pointIndex];
			newTriangleAuthorizations[pos] = authorizations[pointIndex];
			if (textures != null) {
				newTriangleTextures[pos] = textures[pointIndex];
			}
			if (texCoords1 != null) {
				newXTriangleTexPos[pos] = texCoords1[q];
			}
			if (texCoords2 != null) {
				newYTriangleTexPos[pos] = texCoords2[q];
			}
			pos++;
			newXTrianglePos[pos] = xPosTris[m];
			newYTrianglePos[pos] = yPosTris[m];
			newTriangleDepths[pos] = colors[pointIndex];
			newTriangleTransparencies[pos] = transparencies[pointIndex];
			newTriangleAuthorizations[pos] = authorizations[pointIndex];
			if (textures != null) {
				newTriangleTextures[pos] = textures[pointIndex];
			}
			if (texCoords1 != null) {
				newXTriangleTexPos[pos] = texCoords1[m];
			}
			if (texCoords2 != null) {
				newYTriangleTexPos[pos] = texCoords2[m];
			}
			pos++;
		}
		// The per-face colors go into U's depths slot, and transparencies and authorizations go
		// into its colors and effects slots.
		if (hasColors || newTriangleTextures != null) {
			U(x, y, newXTrianglePos, newXTriangleTexPos, newYTrianglePos, newYTriangleTexPos, newTriangleDepths, newTriangleTextures, newTriangleTransparencies, newTriangleAuthorizations, offset, scale, stride, flag);
		}
	}

	@Override
	final void markBlocked(int centerX, int centerY, int radius, boolean[][] visibility, boolean flag, int level, int option) {
		// A non-negative level makes applyOffset take the level-specific terrain path for this
		// pass.
		activeLevel = level;
		int index = 0;
		// Speeds are sent to native code before any tile offset is applied in the loop below.
		float[] speeds = new float[sequences.size(-13212)];
		for (AnimationSequence animationSequence = (AnimationSequence) sequences.getLast(-1001); animationSequence != null; animationSequence = (AnimationSequence) sequences.previousElement((byte) 53)) {
			speeds[index++] = animationSequence.getSpeed(false);
		}
		q(speeds);
		// Walks a square of 2*radius by 2*radius tiles, running from center-radius to
		// center+radius-1. With centerX 10 and radius 3, tileX spans 7 to 12. Tiles outside sizeX
		// by sizeY are skipped.
		for (int dx = 0; dx < radius + radius; dx++) {
			for (int dy = 0; dy < radius + radius; dy++) {
				if (visibility[dx][dy]) {
					int tileX = centerX - radius + dx;
					int tileY = centerY - radius + dy;
					if (tileX >= 0 && tileX < sizeX && tileY >= 0 && tileY < sizeY) {
						applyOffset(tileX, tileY);
					}
				}
			}
		}
	}

	@Override
	final void markWater(int centerX, int centerY, int radius, boolean[][] visibility, boolean flag, int option) {
		// Setting -1 makes applyOffset use the terrain helper path without a level. Otherwise this
		// pass matches markBlocked.
		activeLevel = -1;
		int index = 0;
		float[] speeds = new float[sequences.size(-13212)];
		for (AnimationSequence animationSequence = (AnimationSequence) sequences.getLast(-1001); animationSequence != null; animationSequence = (AnimationSequence) sequences.previousElement((byte) 123)) {
			speeds[index++] = animationSequence.getSpeed(false);
		}
		q(speeds);
		for (int dx = 0; dx < radius + radius; dx++) {
			for (int dy = 0; dy < radius + radius; dy++) {
				if (visibility[dx][dy]) {
					int tileX = centerX - radius + dx;
					int tileY = centerY - radius + dy;
					if (tileX >= 0 && tileX < sizeX && tileY >= 0 && tileY < sizeY) {
						applyOffset(tileX, tileY);
					}
				}
			}
		}
	}

	@Override
	final void applyOffset(int tileX, int tileY) {
		if (activeLevel < 0) {
			scene.getTerrainHelper().applyOffset(this, tileX, tileY);
		} else {
			scene.getTerrainHelper().applyOffsetAtLevel(this, tileX, tileY, activeLevel);
		}
	}

	@Override
	final native void wa(RasterBase background, int startX, int startY, int endX, int endY, boolean lit);

	@Override
	final native void ka(int x, int y, int z);

	@Override
	final native void YA();

	private final native void ga(NativeScene nativeScene, NativeTexture texture, int width, int height, int[][] heights, int[][] underwaterHeights, int maxHeightLevel, int sizeDiff, int regionSize);

	@Override
	final boolean isVisible(RasterBase buffer, int startX, int startY, int endX, int endY, boolean lit) {
		return true;
	}

	SceneModelRenderer(NativeScene scene, NativeTexture texture, int width, int height, int[][] tileHeights, int[][] underwaterHeights, int maxHeightLevel, int sizeDiff, int regionsize) {
		// The superclass is built first, so ga receives the inherited heights field rather than
		// tileHeights.
		super(width, height, maxHeightLevel, tileHeights);
		this.scene = scene;
		ga(this.scene, texture, width, height, this.heights, underwaterHeights, maxHeightLevel, sizeDiff, regionsize);
	}

	long nativeid;

	private NodeDeque sequences = new NodeDeque();
	private NativeScene scene;
	/**
	 * -1 means no level. Each mark pass sets this before it applies its offsets.
	 */
	private int activeLevel = -1;

	@Override
	protected final void finalize() {
		if (nativeid != 0L) {
			SchedulerGate.scheduleCallback(this, false);
		}
	}
}
