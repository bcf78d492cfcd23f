/*
 * drawObject looks up the tile at level, tileX and tileY and sends each location on it (its main
 * model, the pooled entities and the scene object) to drawLocation. drawLocation then picks either
 * a sprite or a set of lines from the location's definition, type and orientation.
 */
package unnamed;

/**
 * Draws the locations of one tile onto the minimap, a tile being 4 pixels square: a location with
 * a map scene as its sprite (SpriteSetLoader.drawObject), walls without one as lines along the
 * tile's edges, as the world map draws them (SceneRenderer).
 */
final class ObjectRenderer {

    /**
     * x, y is the tile's top-left pixel. Lines take lineColor, or highlightColor for a location
     * whose interactType is 1.
     */
    static final void drawObject(int x, RenderContext3 toolkit, int lineColor, byte guard, int highlightColor, int level, int y, int tileY, int tileX) {
        MinimapIcon tile = TextureSet.tiles[level][tileX][tileY];
        // An empty tile draws nothing.
        if (tile == null) {
            return;
        }
        if (tile.model instanceof Interface19) {
            drawLocation((Interface19) tile.model, x, y, toolkit, lineColor, highlightColor);
        }
        for (PoolNode node = tile.poolNode; node != null; node = node.next) {
            TerrainEntity entity = node.entity;
            // A location covering several tiles is drawn once, from its first tile.
            if (entity instanceof Interface19 && entity.minX == tileX && entity.minY == tileY) {
                drawLocation((Interface19) entity, x, y, toolkit, lineColor, highlightColor);
            }
        }
        if (tile.sceneObject instanceof Interface19) {
            drawLocation((Interface19) tile.sceneObject, x, y, toolkit, lineColor, highlightColor);
        }
    }

    private static final void drawLocation(Interface19 location, int x, int y, RenderContext3 toolkit, int lineColor, int highlightColor) {
        ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(location.getDefinitionId((byte) 112), 0);
        int rotation = location.getOrientation(25628);
        // A map scene sprite replaces the lines, so such a location is never also drawn as a wall.
        if (definition.mapSceneId != -1) {
            SpriteSetLoader.drawObject(y, definition, -118, x, rotation, toolkit);
            return;
        }
        int colour = definition.interactType == 1 ? highlightColor : lineColor;
        // A tile spans x to x + 3; for x = 8 the right edge is column 11, and bottom is likewise y
        // + 3.
        int right = x + 3;
        int bottom = y + 3;
        int type = location.getType(-1415);
        // Type 0 draws one 4-pixel edge: rotations 0 and 2 share y and differ only in x (x or x +
        // 3), while 1 and 3 share x and differ only in y (y or y + 3).
        if (type == 0) {
            if (rotation == 0) {
                toolkit.queuePrimitive(colour, (byte) -52, 4, x, y);
            } else if (rotation == 1) {
                toolkit.queueUpdate(colour, x, y, 4, (byte) 127);
            } else if (rotation == 2) {
                toolkit.queuePrimitive(colour, (byte) -52, 4, right, y);
            } else {
                toolkit.queueUpdate(colour, x, bottom, 4, (byte) 127);
            }
        } else if (type == 2) {
            if (rotation == 0) {
                toolkit.queuePrimitive(colour, (byte) -52, 4, x, y);
                toolkit.queueUpdate(colour, x, y, 4, (byte) 127);
            } else if (rotation == 1) {
                toolkit.queuePrimitive(colour, (byte) -52, 4, right, y);
                toolkit.queueUpdate(colour, x, y, 4, (byte) 127);
            } else if (rotation == 2) {
                toolkit.queuePrimitive(colour, (byte) -52, 4, right, y);
                toolkit.queueUpdate(colour, x, bottom, 4, (byte) 127);
            } else {
                toolkit.queuePrimitive(colour, (byte) -52, 4, x, y);
                toolkit.queueUpdate(colour, x, bottom, 4, (byte) 127);
            }
        } else if (type == 3) {
            if (rotation == 0) {
                toolkit.queueUpdate(colour, x, y, 1, (byte) 127);
            } else if (rotation == 1) {
                toolkit.queueUpdate(colour, right, y, 1, (byte) 127);
            } else if (rotation == 2) {
                toolkit.queueUpdate(colour, right, bottom, 1, (byte) 127);
            } else {
                toolkit.queueUpdate(colour, x, bottom, 1, (byte) 127);
            }
        } else if (type == 9) {
            // Type 9 draws a diagonal of four single pixels: for x = 8, y = 12 and rotation 0 they
            // are (8,15), (9,14), (10,13) and (11,12), while rotations 1 and 3 run from (8,12) to
            // (11,15). Any other type draws nothing.
            for (int step = 0; step < 4; step++) {
                if (rotation != 0 && rotation != 2) {
                    toolkit.queueUpdate(colour, x + step, y + step, 1, (byte) 127);
                } else {
                    toolkit.queueUpdate(colour, x + step, bottom - step, 1, (byte) 127);
                }
            }
        }
    }
}
