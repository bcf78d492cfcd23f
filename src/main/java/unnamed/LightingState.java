/*
 * Keeps one set of lighting values that copy and copyFrom pass between instances, plus two static
 * helpers. bytesToString decodes a byte array as UTF-8 text. drawTileOverlays scans tiles around a
 * source area on plane z and the plane above it. It attaches each solid model and footprint entity
 * it finds to a scene entity, placed relative to the source and raised by the height difference
 * between the two tiles.
 */
package unnamed;

final class LightingState {
	
	int			lightX;
	/**
	 * hue and contrast start at 128 for instances made by the one-argument constructor, and the
	 * other instance fields start at zero.
	 */
	int			hue				= 128;
	int			hueOffset;
	int			ambient;
	int			offsetA;
	int			offsetB;
	int			saturation;
	int			luminance;
	int			flags;
	int			contrast		= 128;
	int			tint;
	static boolean enabled		= false;
	
	/**
	 * Decodes the whole array from offset 0. A null buffer fails inside the try and is rethrown
	 * wrapped with a summary of the arguments.
	 */
	static final String bytesToString(byte[] buffer, int dummy) {
		try {
			if (dummy != 1) LightingState.bytesToString(null, 60);
			return Utf8Codec.decode(buffer, 0, 0, buffer.length);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "dga.B(" + (buffer != null ? "{...}" : "null") + ',' + dummy + ')');
		}
	}
	
	/**
	 * Only ambient, hue, contrast, luminance, saturation and lightX carry over, so hueOffset,
	 * offsetA, offsetB, flags and tint are zero in the copy.
	 */
	final LightingState copy(int dummy) {
		if (dummy != 1) this.copyFrom(false, null);
		return new LightingState(this.ambient, this.hue, this.contrast, this.luminance, this.saturation, this.lightX);
	}
	
	/**
	 * Columns run from sourceX to sourceX + sizeX and rows from sourceY - 1 to sourceY + sizeY,
	 * both inclusive. On the second plane the first column moves one to the left.
	 */
	static final void drawTileOverlays(SceneEntity3 sceneEntity, int z, int sourceX, int sourceY, int sizeX, int sizeY) {
		boolean firstPass = true;
		int startStartTileX = sourceX;
		int constantEndTileX = sourceX + sizeX;
		int startStartTileY = sourceY - 1;
		int constantEndTileY = sourceY + sizeY;
		for (int plane = z; plane <= 1 + z; ++plane) {
			// setActiveLandscape sets this to the plane count, so the pass for z + 1 is dropped
			// when z is the top plane.
			if (plane == ConnectionException.pendingCount) continue;
			for (int tileX = startStartTileX; tileX <= constantEndTileX; ++tileX) {
				if (tileX < 0 || tileX >= AsyncArchiveLoader.baseMode) continue;
				for (int tileY = startStartTileY; tileY <= constantEndTileY; ++tileY) {
					if (tileY < 0 || tileY >= MapHeight.height) continue;
					// on the first plane, skip tiles inside the source area
					if (firstPass && tileX < constantEndTileX && tileY < constantEndTileY && (tileY >= sourceY || tileX == sourceX)) continue;
					MinimapIcon tile = TextureSet.tiles[plane][tileX][tileY];
					if (null != tile) {
						// The tile's four corner heights are averaged, and the source tile's four
						// corner heights on plane z are averaged and subtracted. Each average is
						// divided by 4 with integer truncation.
						int averageHeight = (ObjectDefinition6.landscapes[plane].getHeightAt(1, tileX, tileY) + ObjectDefinition6.landscapes[plane].getHeightAt(1, tileX + 1, tileY) + ObjectDefinition6.landscapes[plane].getHeightAt(1, tileX, tileY + 1) + ObjectDefinition6.landscapes[plane].getHeightAt(1, tileX + 1, tileY + 1)) / 4 - (ObjectDefinition6.landscapes[z].getHeightAt(1, sourceX, sourceY) + ObjectDefinition6.landscapes[z].getHeightAt(1, sourceX + 1, sourceY) + ObjectDefinition6.landscapes[z].getHeightAt(1, sourceX, sourceY + 1) + ObjectDefinition6.landscapes[z].getHeightAt(1, sourceX + 1, sourceY + 1)) / 4;
						
						Model gameObjectA = tile.model;
						Model gameObjectB = tile.model2;
						if (null != gameObjectA && gameObjectA.isSolid(1)) {
							// For a 2-wide source and a tile 3 columns east, the x offset is
							// cacheVersion * -1 + 3 * tileSize.
							sceneEntity.attach(averageHeight, SceneGraphics.renderer, (byte) 96, CacheInfo.cacheVersion * (1 - sizeX) + (tileX - sourceX) * TileConstants.tileSize, gameObjectA, firstPass, CacheInfo.cacheVersion * (1 - sizeY) + (tileY - sourceY) * TileConstants.tileSize);
						}
						if (null != gameObjectB && gameObjectB.isSolid(1)) {
							sceneEntity.attach(averageHeight, SceneGraphics.renderer, (byte) 103, CacheInfo.cacheVersion * (1 - sizeX) + (tileX - sourceX) * TileConstants.tileSize, gameObjectB, firstPass, CacheInfo.cacheVersion * (1 - sizeY) + (tileY - sourceY) * TileConstants.tileSize);
						}
						for (PoolNode classWrapper = tile.poolNode; null != classWrapper; classWrapper = classWrapper.next) {
							TerrainEntity floorDecoration = classWrapper.entity;
							// An entity spanning several tiles is attached at its min corner tile,
							// or from the scan's first column or row when that corner lies outside
							// the scan.
							if (null != floorDecoration && floorDecoration.isSolid(1) && (floorDecoration.minX == tileX || tileX == startStartTileX) && (floorDecoration.minY == tileY || tileY == startStartTileY)) {
								// Footprint in tiles, inclusive: minX 5 and maxX 6 give 2.
								int szx = floorDecoration.maxX - floorDecoration.minX + 1;
								int szy = floorDecoration.maxY - floorDecoration.minY + 1;
								sceneEntity.attach(averageHeight, SceneGraphics.renderer, (byte) 119, CacheInfo.cacheVersion * (szx - sizeX) + (floorDecoration.minX - sourceX) * TileConstants.tileSize, floorDecoration, firstPass, CacheInfo.cacheVersion * (szy - sizeY) + (floorDecoration.minY - sourceY) * TileConstants.tileSize);
							}
						}
					}
				}
			}
			--startStartTileX;
			firstPass = false;
		}
	}
	
	LightingState(int ambient) {
		this.ambient = ambient;
	}
	
	/**
	 * Copies the same six fields that copy passes on. A null source throws and is rethrown
	 * wrapped.
	 */
	final void copyFrom(boolean dummy, LightingState copy) {
		try {
			this.hue = copy.hue;
			this.luminance = copy.luminance;
			this.lightX = copy.lightX;
			this.ambient = copy.ambient;
			this.saturation = copy.saturation;
			this.contrast = copy.contrast;
			if (!dummy) this.flags = 22;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "dga.D(" + dummy + ',' + (copy != null ? "{...}" : "null") + ')');
		}
	}
	
	private LightingState(int ambient, int hue, int contrast, int luminance, int saturation, int lightX) {
		this.ambient = ambient;
		this.saturation = saturation;
		this.contrast = contrast;
		this.hue = hue;
		this.lightX = lightX;
		this.luminance = luminance;
	}
}
