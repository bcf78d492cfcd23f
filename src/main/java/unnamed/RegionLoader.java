/*
 * Builds a region's scene from map data, and removes single locations from it again.
 * decodeObjectLocs places every entry of a delta-coded location stream as stored, while decodeLocs
 * keeps one 8 by 8 tile window of one plane and rotates it; both pass each entry to addGameObject.
 * addGameObject drops or remaps ids, sizes the footprint and samples its ground height, then
 * creates scene entities, tile shapes and collision data according to the shape. applyLocation
 * undoes one layer at a tile through lookupLocation, mirroring the collision and shape calls
 * addGameObject made. loadRegionTiles and loadRegionChunk read environment opcode streams into
 * EnvironmentSettings, light effects and the inherited tileShading grid, and fillFlaggedTiles
 * merges marked tiles into rectangles and then drops tileFlagsGrid, so it has to run after objects
 * are placed. The static helpers clamp widget scrolling, toggle a request's paused state and
 * resolve a Class by name.
 */
package unnamed;

/**
 * Inherits sizeX, sizeY, planes, heights, readOnly, tileShading and tileFlagsGrid from TileGrid,
 * and the methods below read and write them directly. readOnly, fixed by the constructor, turns
 * off collision maps, environment and shading streams, shadows, tile shapes and tileFlagsGrid
 * marks.
 */
final class RegionLoader extends TileGrid {
    /**
     * Shared static handler built with the arguments 81 and -1. clearStatics sets it to null, so
     * any read after that call sees null.
     */
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(81, -1);
    /**
     * Starts at 99. Each object that passes addGameObject's reachability gate lowers it to that
     * object's beginPlane when smaller, so after loading it holds the lowest plane that received
     * an object. lookupLocation also overwrites it with 34 whenever its guard argument is below
     * 44.
     */
    int lowestLevel = 99;
    /**
     * Lazily filled cache of the Class for Interface19. applyLocation or lookupLocation creates it
     * through classForName on first use, and both use it to address the layer 2 store by type.
     */
    static Class interfaceClass;

    // Object id, world x, world y and plane of objects that are not added to the scene
    private static final int[][] REMOVED_OBJECTS = {
        {4539, 2689, 3719, 0},
        {8957, 2491, 10130, 0}, {8960, 2491, 10130, 0}, {8965, 2490, 10130, 0},
        {8964, 2490, 10132, 0},
        {8957, 2491, 10146, 0}, {8959, 2491, 10146, 0}, {8965, 2490, 10146, 0},
        {8964, 2490, 10148, 0},
        {8957, 2491, 10162, 0}, {8958, 2491, 10162, 0}, {8965, 2490, 10162, 0},
        {8964, 2490, 10164, 0},
        {8967, 2543, 10143, 0}, {8967, 2545, 10145, 0}, {8967, 2545, 10141, 0},
        {43035, 3100, 3507, 0}, {43019, 3100, 3508, 0}, {43019, 3099, 3507, 0},
        {42392, 3098, 3507, 0}, {42390, 3097, 3507, 0}, {42390, 3097, 3507, 0},
        {42397, 3096, 3507, 0}, {45099, 3094, 3507, 0}, {37533, 3093, 3507, 0},
        {43754, 3093, 3507, 0}, {42382, 3091, 3507, 0}, {42607, 3091, 3508, 0},
        {43019, 3091, 3510, 0}, {37256, 3091, 3511, 0}, {43035, 3091, 3511, 0},
        {37256, 3092, 3511, 0}, {43035, 3092, 3511, 0}, {37258, 3093, 3511, 0},
        {43035, 3095, 3510, 0}, {42381, 3094, 3510, 0}, {42605, 3091, 3513, 0},
        {42389, 3093, 3513, 0}, {37259, 3094, 3513, 0}, {37548, 3094, 3513, 0},
        {42390, 3096, 3513, 0}, {42391, 3097, 3513, 0}, {45099, 3098, 3513, 0},
        {43019, 3099, 3512, 0}, {43019, 3100, 3512, 0}, {43035, 3100, 3513, 0},
        {26945, 3083, 3500, 0},
        {39643, 3098, 3497, 0}, {39644, 3098, 3498, 0},
        {42218, 3098, 3495, 0},
        {42373, 3096, 3495, 0}, {42377, 3097, 3495, 0},
        {39643, 3091, 3491, 0},
        {39644, 3091, 3490, 0},
        {39644, 3092, 3499, 0}, {39643, 3093, 3499, 0},
    };

    /**
     * Removes the location of the given layer type (0 to 3) at a tile on level, undoing what
     * addGameObject set up for it: x takes the tile's y and y its x, as the calls below read them.
     * When nothing is found at that spot the call does nothing.
     */
    final void applyLocation(CollisionMap map, int x, int guard, int y, int type, int level, RenderContext3 renderer) {
        // With guard 0 no extra call runs. In that case guard ^ 0xFFFFCD93 below evaluates to
        // -12909, the same constant the other clearLocation calls pass, and guard ^ 3 evaluates to
        // 3. Any other guard first runs decodeLocs with fixed arguments.
        try {
            if (guard != 0) {
                decodeLocs(-70, null, null, 78, -45, 56, null, -113, 77, 122, -53);
            }

            // Guard 116 is at least 44, so this lookup leaves lowestLevel alone. The result is
            // null when the layer's store has nothing at the tile or when type is outside 0 to 3,
            // and then the whole removal is skipped.
            Interface19 location = lookupLocation(type, 116, x, y, level);
            if (location != null) {
                // The definition is fetched by the id that the stored location reports, not by any
                // id from the caller, and shape and rotation also come from the stored location.
                ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(location.getDefinitionId((byte) 109), guard);
                int shape = location.getType(-1415);
                int rotation = location.getOrientation(25628);
                // This is the same needsAnimator test under which addGameObject registered the
                // object through RotationEffect.addSceneObject. Here LoginFlags.applyObjectState
                // is called for that case instead.
                if (definition.needsAnimator(-1)) {
                    LoginFlags.applyObjectState(level, y, definition, x, 126);
                }

                if (location.needsRendering(27356)) {
                    location.render(renderer, 126);
                }

                // Layer 0 pairs with addGameObject's shapes 0 to 3. removeWallFlags takes the
                // stored rotation and shape with the definition's collidable and occludes flags,
                // and like addWall it is skipped when contourType is 0.
                if (type == 0) {
                    DepthBuffer.clearDepth(level, y, x);
                    if (definition.contourType != 0) {
                        map.removeWallFlags(rotation, x, y, definition.collidable, shape, definition.occludes, -15805);
                    }

                    // These branches undo the addTileShape calls of shape 0 in addGameObject, with
                    // the axes swapped because x here holds the tile's y. Rotation 1 clears (2, x
                    // + 1, ..., y), which is the addTileShape(y + 1, ..., x, 2) made there.
                    // Rotation 2 clears row y + 1 here, which is column x + 1 there.
                    if (definition.transformMode == 1) {
                        if (rotation == 0) {
                            ResourceCache4.clearLocation(1, x, level, -12909, y);
                        } else if (rotation == 1) {
                            ResourceCache4.clearLocation(2, x + 1, level, guard ^ 0xFFFFCD93, y);
                        } else if (rotation == 2) {
                            ResourceCache4.clearLocation(1, x, level, -12909, y + 1);
                        } else if (rotation == 3) {
                            ResourceCache4.clearLocation(2, x, level, -12909, y);
                        }
                    }
                } else if (type == 1) {
                    // Layer 1 only drops the tile models. No collision flags or tile shapes are
                    // cleared for it.
                    ModelBuilder2.clearTileModels(level, y, x);
                } else if (type == 2) {
                    // The layer 2 reference is cleared by class, using the same cached Interface19
                    // Class that lookupLocation used to find the location.
                    GameState.setLocationRef(level, y, x, interfaceClass != null ? interfaceClass : (interfaceClass = classForName(Interface19.class.getName())));
                    // The area is removed only when the footprint, offset by tileWidth and
                    // interactionType, stays inside the grid on both axes.
                    if (definition.contourType != 0 && sizeX > y + definition.tileWidth && sizeY > x + definition.tileWidth && sizeX > y + definition.interactionType && sizeY > x + definition.interactionType) {
                        map.removeFlagsArea(definition.collidable, definition.tileWidth, x, definition.interactionType, definition.occludes, y, 0, rotation);
                    }

                    // Shape 9 pairs with addGameObject, which registered 16 for odd orientations
                    // and 8 for even ones. For example, rotation 3 has bit 0 set and clears 16.
                    if (shape == 9) {
                        if ((rotation & 1) != 0) {
                            ResourceCache4.clearLocation(16, x, level, -12909, y);
                        } else {
                            ResourceCache4.clearLocation(8, x, level, guard ^ 0xFFFFCD93, y);
                        }
                    }
                } else if (type == 3) {
                    // The contourType 1 test matches the one under which addGameObject's shape 22
                    // branch called setObjectFlag, so only objects that set the flag have it
                    // cleared.
                    ItemStore.markItem(level, y, x);
                    if (definition.contourType == 1) {
                        map.clearObjectFlag(guard ^ 3, x, y);
                    }
                }
            }

        } catch (RuntimeException e) {
            // Any RuntimeException is rethrown through ExceptionWrapper.wrap with a tag and every
            // argument value, where object arguments appear only as {...} or null. Each try block
            // in this class follows this pattern, so a failure deep in a helper still reports the
            // call that led to it.
            throw ExceptionWrapper.wrap(e, "kha.I(" + (map != null ? "{...}" : "null") + ',' + x + ',' + guard + ',' + y + ',' + type + ',' + level + ',' + (renderer != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Passes the plane count, grid size and readOnly flag to TileGrid, together with the shared
     * SceneLoaders.loader39 and client.renderContext.
     */
    RegionLoader(int planeCount, int width, int length, boolean readOnly) {
        super(planeCount, width, length, readOnly, SceneLoaders.loader39, client.renderContext);
    }

    /**
     * Reads the same stream format as decodeObjectLocs, but keeps only entries on sourcePlane
     * inside the 8 by 8 window at chunkX, chunkY of the source region. It turns each kept entry by
     * rotation quarter turns and places it at baseX, baseY on plane. With a non-zero guard, it
     * builds the buffer and returns without reading.
     */
    final void decodeLocs(int chunkY, CollisionMap[] maps, RenderContext3 renderer, int baseY, int chunkX, int rotation, byte[] data, int guard, int plane, int sourcePlane, int baseX) {
        try {
            ByteBuffer buffer = new ByteBuffer(data);
            if (guard == 0) {
                // Ids are delta coded from -1, so a first delta of 1 gives id 0, and a later delta
                // of 5 after id 1200 gives 1205. A delta of 0 ends the whole stream.
                int objectId = -1;

                while(true) {
                    int idOffset = buffer.readIncrement(-28529);
                    if (idOffset == 0) {
                        return;
                    }

                    objectId += idOffset;
                    // Positions restart at 0 for each id and are also delta coded. Each stored
                    // step is one more than the real step, because 0 is reserved to end that id's
                    // list. A stored 1 therefore repeats the previous position.
                    int position = 0;

                    while(true) {
                        int positionOffset = buffer.readSmart(false);
                        if (positionOffset == 0) {
                            break;
                        }

                        // The position packs the plane from bit 12 up, x in bits 6 to 11 and y in
                        // bits 0 to 5. The 0xffb mask keeps all of bits 6 to 11, so after the
                        // shift localX runs from 0 to 63. For example, 4163 = 4096 + 64 + 3 gives
                        // plane 1, x 1, y 3.
                        position += positionOffset - 1;
                        int localY = position & 63;
                        int localX = (position & 0xffb) >> 6;
                        int localPlane = position >> 12;
                        // The attribute byte is read before the window test, so skipped entries
                        // still consume their byte and the stream stays aligned. Shape is the
                        // upper six bits and orientation the lower two: 43 gives shape 10 with
                        // orientation 3.
                        int attributes = buffer.readUnsignedByte(-123);
                        int shape = attributes >> 2;
                        int orientation = attributes & 3;
                        // chunkX and chunkY are tile offsets within the source region. For
                        // example, chunkX 16 keeps localX 16 to 23, and entries on any other plane
                        // are skipped.
                        if (sourcePlane == localPlane && localX >= chunkX && localX < chunkX + 8 && chunkY <= localY && chunkY + 8 > localY) {
                            ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(objectId, 0);
                            // The rotation helpers receive the coordinates inside the chunk (the
                            // low three bits), the entry and chunk rotations, and the definition's
                            // two footprint sizes. The result is offset by baseX or baseY; baseX -
                            // -r is just baseX + r.
                            int x = baseX - -RenderState2.rotateCoordinate(orientation, definition.interactionType, localX & 7, (byte) -109, rotation, definition.tileWidth, localY & 7);
                            int y = SizedEntry.rotateCoordinate(7 & localX, orientation, rotation, localY & 7, definition.interactionType, (byte) -119, definition.tileWidth) + baseY;
                            // The bounds are strict at both ends, so the outer ring of the grid (x
                            // or y of 0, sizeX - 1 or sizeY - 1) never receives locations from
                            // this stream.
                            if (x > 0 && y > 0 && x < -1 + sizeX && sizeY - 1 > y) {
                                CollisionMap map = null;
                                // Read-only loaders place objects with no collision map. Otherwise
                                // the map plane drops by one when tileFlags[1] has value 2 set at
                                // the tile. A flagged tile on plane 0 gives -1, which also leaves
                                // map null, so that object gets no collision.
                                if (!readOnly) {
                                    int mapPlane = plane;
                                    if ((WorldData.tileFlags[1][x][y] & 2) == 2) {
                                        mapPlane = plane - 1;
                                    }

                                    if (mapPlane >= 0) {
                                        map = maps[mapPlane];
                                    }
                                }

                                // plane is passed as both begin and end plane, and extra is -1, so
                                // the definition alone decides whether the simple entity classes
                                // are used. The final orientation adds the chunk rotation modulo
                                // 4: rotation 3 with orientation 2 gives 1.
                                addGameObject(x, shape, plane, plane, renderer, y, -1, objectId, 3 & (rotation + orientation), map, (byte) -78);
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kha.E(" + chunkY + ',' + (maps != null ? "{...}" : "null") + ',' + (renderer != null ? "{...}" : "null") + ',' + baseY + ',' + chunkX + ',' + rotation + ',' + (data != null ? "{...}" : "null") + ',' + guard + ',' + plane + ',' + sourcePlane + ',' + baseX + ')');
        }
    }

    /**
     * Maps a layer index to its store: 0 to Archive.getLocation, 1 to LibraryLoader.getTileModel,
     * 2 to SceneEntityFinder searching by the cached Interface19 class, and 3 to
     * SceneLookup.getSceneObject. The tests are separate ifs, but at most one matches, and any
     * other type returns null.
     */
    final Interface19 lookupLocation(int type, int guard, int x, int y, int level) {
        Interface19 location = null;
        if (type == 0) {
            location = (Interface19) Archive.getLocation(level, y, x);
        }

        if (type == 1) {
            location = (Interface19) LibraryLoader.getTileModel(level, y, x);
        }

        // A guard below 44 overwrites lowestLevel with 34, whatever it held. applyLocation passes
        // 116, so its lookups never do this.
        if (guard < 44) {
            lowestLevel = 34;
        }

        if (type == 2) {
            location = (Interface19) SceneEntityFinder.findEntityOfType(level, y, x, interfaceClass != null ? interfaceClass : (interfaceClass = classForName(Interface19.class.getName())));
        }

        if (type == 3) {
            location = (Interface19) SceneLookup.getSceneObject(level, y, x);
        }

        return location;
    }

    /**
     * Uses the same delta-coded id, position and attribute layout as decodeLocs, but places every
     * in-bounds entry without rotation at baseX + localX, baseY + localY, on the plane encoded in
     * its position.
     */
    final void decodeObjectLocs(CollisionMap[] maps, int baseY, int guard, RenderContext3 renderer, int baseX, byte[] data) {
        try {
            ByteBuffer buffer = new ByteBuffer(data);
            int objectId = -1;

            while(true) {
                int idOffset = buffer.readIncrement(-28529);
                if (idOffset == 0) {
                    // Guard 24425 just returns at the end of the stream. Any other value first
                    // makes a further call with fixed arguments.
                    if (guard != 24425) {
                        decodeObjectLocs(null, -121, -53, null, 126, null);
                    }

                    return;
                }

                objectId += idOffset;
                int position = 0;

                while(true) {
                    int positionOffset = buffer.readSmart(false);
                    if (positionOffset == 0) {
                        break;
                    }

                    position += positionOffset - 1;
                    int localY = position & 63;
                    // 4035 is 0xFC3, and after the shift only bits 6 to 11 remain, giving the same
                    // localX as decodeLocs for the same position.
                    int localX = (position & 4035) >> 6;
                    // Unlike decodeLocs, the encoded plane itself becomes both begin and end plane
                    // here. It also picks the collision map, lowered by one on tiles with
                    // tileFlags[1] value 2.
                    int plane = position >> 12;
                    int attributes = buffer.readUnsignedByte(-83);
                    int shape = attributes >> 2;
                    int orientation = attributes & 3;
                    int x = baseX + localX;
                    int y = localY + baseY;
                    // The same strict bounds as decodeLocs apply, so the outer ring of the grid
                    // stays empty.
                    if (x > 0 && y > 0 && sizeX - 1 > x && y < sizeY - 1) {
                        CollisionMap map = null;
                        if (!readOnly) {
                            int mapPlane = plane;
                            if ((2 & WorldData.tileFlags[1][x][y]) == 2) {
                                mapPlane = plane - 1;
                            }

                            if (mapPlane >= 0) {
                                map = maps[mapPlane];
                            }
                        }

                        // Orientation is passed unchanged, and extra is -1.
                        addGameObject(x, shape, plane, plane, renderer, y, -1, objectId, orientation, map, (byte) 91);
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kha.B(" + (maps != null ? "{...}" : "null") + ',' + baseY + ',' + guard + ',' + (renderer != null ? "{...}" : "null") + ',' + baseX + ',' + (data != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Reads an environment opcode stream for the 64 by 64 tile region with its corner at baseX,
     * baseY. Nothing runs for a read-only loader or when guard is above -113. The loop stops at
     * the end of the payload, so a stream with no opcodes leaves settings null.
     */
    final void loadRegionTiles(int baseX, RenderContext3 renderer, int baseY, ByteBuffer buffer, int guard) {
        try {
            if (!readOnly && guard <= -113) {
                // Records whether opcode 129 appeared at all. If it never does, the tail of the
                // method zeroes the shading that already exists for this region.
                int shadingLoaded = 0;
                EnvironmentSettings settings = null;

                while(buffer.payload.length > buffer.position) {
                    int opcode = buffer.readUnsignedByte(-84);
                    // For opcode 0, the first occurrence builds EnvironmentSettings from the
                    // buffer, and later ones merge into it with readSettingsPacket. Opcodes 2 and
                    // 128 create an empty settings object if none exists yet, then read lighting
                    // or fog into it, so opcode order decides which constructor is used.
                    if (opcode == 0) {
                        if (settings == null) {
                            settings = new EnvironmentSettings(buffer);
                            continue;
                        }

                        settings.readSettingsPacket(2, buffer);
                        continue;
                    }

                    if (opcode == 1) {
                        // A count byte is followed by that many effects, each read by
                        // LightEffect's constructor. A count of 0 reads nothing more.
                        int effectCount = buffer.readUnsignedByte(-102);
                        if (effectCount > 0) {
                            for(int index = 0; index < effectCount; ++index) {
                                LightEffect effect = new LightEffect(renderer, buffer, 2);
                                // Preset 31 carries an extra short naming a light preset. It has to
                                // be read here, or the following bytes would be decoded from the
                                // wrong offset.
                                if (effect.presetId == 31) {
                                    PlayerUpdateReader preset = RasterSprite.sharedModelCache.getModel(buffer.readUnsignedShort(-9274), 9);
                                    effect.setParameters(preset.rangeValue, preset.flagValue, preset.offsetX, preset.sizeValue, (byte) 91);
                                }

                                // Every effect is read and its preset applied even when the
                                // renderer reports no count. Placement happens only when getCount
                                // is above 0, and an effect outside the grid is neither rendered
                                // nor released.
                                if (renderer.getCount() > 0) {
                                    AnimationSequence sequence = effect.sequence;
                                    // Fine coordinates use 512 units per tile. For example, baseX
                                    // 64 with an offset of 1280 gives 32768 + 1280 = 34048, which
                                    // is tile 66. The effect is rendered at the ground height of
                                    // plane effect.type minus its own height.
                                    int fineX = sequence.getWidth(-16060) + (baseX << 9);
                                    int fineY = (baseY << 9) + sequence.getDepth((byte) 27);
                                    int tileX = fineX >> 9;
                                    int tileY = fineY >> 9;
                                    if (tileX >= 0 && tileY >= 0 && tileX < sizeX && tileY < sizeY) {
                                        sequence.render(heights[effect.type][tileX][tileY] - sequence.getHeight((byte) -64), fineX, fineY, 8);
                                        ClientState2.releaseEffect(effect);
                                    }
                                }
                            }
                        }

                        continue;
                    }

                    if (opcode != 2) {
                        // Fog data needs no prior opcode 0. An empty settings object is created so
                        // opcode 128 can come first.
                        if (opcode == 128) {
                            if (settings == null) {
                                settings = new EnvironmentSettings();
                            }

                            settings.readFogPacket((byte) 126, buffer);
                            continue;
                        }

                        if (opcode == 129) {
                            if (tileShading == null) {
                                tileShading = new byte[4][][];
                            }

                            // Set as soon as opcode 129 is seen, whatever modes follow, so even a
                            // stream of only mode 0 bytes counts as loaded.
                            shadingLoaded = 1;

                            // Reads one mode byte for each of exactly four planes. Mode 0 zeroes
                            // existing shading over the region, mode 1 reads 256 values, and mode
                            // 2 copies from the plane below; no mode reads any data except mode 1.
                            for(int plane = 0; plane < 4; ++plane) {
                                byte mode = buffer.readByte((byte) -97);
                                // Mode 0 has no payload and does nothing for a plane with no
                                // shading array. Each bound is clamped to 0..sizeX or 0..sizeY, so
                                // baseX -8 zeroes columns 0 to 55, with endX 56 exclusive.
                                if (mode == 0 && tileShading[plane] != null) {
                                    int startX = baseX;
                                    int endX = baseX + 64;
                                    int startY = baseY;
                                    int endY = baseY + 64;
                                    if (startY >= 0) {
                                        if (sizeY <= startY) {
                                            startY = sizeY;
                                        }
                                    } else {
                                        startY = 0;
                                    }

                                    if (startX >= 0) {
                                        if (startX >= sizeX) {
                                            startX = sizeX;
                                        }
                                    } else {
                                        startX = 0;
                                    }

                                    if (endX >= 0) {
                                        if (endX >= sizeX) {
                                            endX = sizeX;
                                        }
                                    } else {
                                        endX = 0;
                                    }

                                    if (endY >= 0) {
                                        if (sizeY <= endY) {
                                            endY = sizeY;
                                        }
                                    } else {
                                        endY = 0;
                                    }

                                    for(; startX < endX; ++startX) {
                                        for(int tileY = startY; tileY < endY; ++tileY) {
                                            tileShading[plane][startX][tileY] = 0;
                                        }
                                    }
                                } else if (mode == 1) {
                                    // Allocates the plane at sizeX + 1 by sizeY + 1, then reads 16
                                    // by 16 bytes in x-major order, each value filling a 4 by 4
                                    // tile block. Blocks off the grid are still read but not
                                    // stored. For example, with base 64, 0 the value for offsetX
                                    // 8, offsetY 4 fills x 72 to 75, y 4 to 7.
                                    if (tileShading[plane] == null) {
                                        tileShading[plane] = new byte[sizeX + 1][sizeY + 1];
                                    }

                                    for(int offsetX = 0; offsetX < 64; offsetX += 4) {
                                        for(int offsetY = 0; offsetY < 64; offsetY += 4) {
                                            byte value = buffer.readByte((byte) -64);

                                            for(int tileX = offsetX + baseX; tileX < 4 + offsetX + baseX; ++tileX) {
                                                for(int tileY = baseY + offsetY; tileY < baseY + (offsetY + 4); ++tileY) {
                                                    // ~tileX > ~sizeX is the same test as tileX < sizeX.
                                                    if (tileX >= 0 && ~tileX > ~sizeX && tileY >= 0 && tileY < sizeY) {
                                                        tileShading[plane][tileX][tileY] = value;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (mode == 2) {
                                    if (tileShading[plane] == null) {
                                        tileShading[plane] = new byte[1 + sizeX][1 + sizeY];
                                    }

                                    // Plane 0 has no plane below, so mode 2 only allocates it.
                                    // Higher planes copy the clamped region from plane - 1, which
                                    // relies on that array already existing; a null one throws
                                    // NullPointerException, which the catch reports.
                                    if (plane > 0) {
                                        int startX = baseX;
                                        int endX = baseX + 64;
                                        int startY = baseY;
                                        if (endX >= 0) {
                                            if (endX >= sizeX) {
                                                endX = sizeX;
                                            }
                                        } else {
                                            endX = 0;
                                        }

                                        if (startY >= 0) {
                                            if (startY >= sizeY) {
                                                startY = sizeY;
                                            }
                                        } else {
                                            startY = 0;
                                        }

                                        int endY = baseY + 64;
                                        if (startX >= 0) {
                                            if (sizeX <= startX) {
                                                startX = sizeX;
                                            }
                                        } else {
                                            startX = 0;
                                        }

                                        if (endY >= 0) {
                                            if (endY >= sizeY) {
                                                endY = sizeY;
                                            }
                                        } else {
                                            endY = 0;
                                        }

                                        for(; endX > startX; ++startX) {
                                            for(int tileY = startY; tileY < endY; ++tileY) {
                                                tileShading[plane][startX][tileY] = tileShading[plane - 1][startX][tileY];
                                            }
                                        }
                                    }
                                }
                            }

                            continue;
                        }

                        // Any opcode other than 0, 1, 2, 128 and 129 throws IllegalStateException
                        // with an empty message. The catch rewraps it, and the rest of the stream
                        // is not read.
                        throw new IllegalStateException("");
                    }

                    if (settings == null) {
                        settings = new EnvironmentSettings();
                    }

                    settings.readLightingPacket(-127, buffer);
                }

                // The settings collected from the whole stream apply to all 64 chunks of 8 by 8
                // tiles in the region. For example, baseX 128 gives chunk columns 16 to 23, and
                // each chunk is kept only when it lies inside the grid measured in chunks.
                if (settings != null) {
                    for(int offsetX = 0; offsetX < 8; ++offsetX) {
                        for(int offsetY = 0; offsetY < 8; ++offsetY) {
                            int chunkX = offsetX + (baseX >> 3);
                            int chunkY = (baseY >> 3) + offsetY;
                            // ~chunkY <= -1 is the same test as chunkY >= 0.
                            if (chunkX >= 0 && sizeX >> 3 > chunkX && ~chunkY <= -1 && sizeY >> 3 > chunkY) {
                                ColorGradient.setTile((byte) 127, settings, chunkY, chunkX);
                            }
                        }
                    }
                }

                // Without opcode 129, each existing shading plane is zeroed at indices (baseX >>
                // 2) plus 0 to 15 and (baseY >> 2) plus 0 to 15, and only indices 0 to 25 are
                // touched; ~tileY > -27 means tileY < 26. For base 64, 64 the indices run 16 to
                // 31, so only 16 to 25 change.
                if (shadingLoaded == 0 && tileShading != null) {
                    for(int plane = 0; plane < 4; ++plane) {
                        if (tileShading[plane] != null) {
                            for(int offsetX = 0; offsetX < 16; ++offsetX) {
                                for(int offsetY = 0; offsetY < 16; ++offsetY) {
                                    int tileX = offsetX + (baseX >> 2);
                                    int tileY = offsetY + (baseY >> 2);
                                    if (tileX >= 0 && tileX < 26 && tileY >= 0 && ~tileY > -27) {
                                        tileShading[plane][tileX][tileY] = 0;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kha.K(" + baseX + ',' + (renderer != null ? "{...}" : "null") + ',' + baseY + ',' + (buffer != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    /**
     * Returns true for ids in the fixed ranges and single values above wherever they stand, and
     * otherwise only for an exact match of id, world x, world y and plane in REMOVED_OBJECTS,
     * found by a linear scan. For example, 38450 is removed anywhere, but 4539 only at 2689, 3719
     * on plane 0.
     */
    private static boolean isRemoved(int objectId, int worldX, int worldY, int worldPlane) {
        if (objectId >= 38447 && objectId <= 38461) return true;
        if (objectId == 45849 || objectId == 45850 || objectId == 45851 || objectId == 46258) return true;
        if (objectId == 38428) return true;
        if (objectId >= 55344 && objectId <= 55357) return true;

        // Region-specific removed objects
        for (int[] entry : REMOVED_OBJECTS) {
            if (entry[0] == objectId && entry[1] == worldX && entry[2] == worldY && entry[3] == worldPlane)
                return true;
        }
        return false;
    }

    /**
     * Places one location at grid tile x, y, where type is its shape. beginPlane is the plane it
     * is stored and flagged on, while endPlane supplies the ground heights and the reachability
     * test. An extra of -1 allows the simple entity classes, and a null clipMap skips collision.
     * extraByte only appears in the error message.
     */
    final void addGameObject(int x, int type, int beginPlane, int endPlane, RenderContext3 renderer, int y, int extra, int objectId, int orientation, CollisionMap clipMap, byte extraByte) {
        // Removal and the position rules work in world coordinates, grid position plus the static
        // region base. For example, x 5 with a base of 3091 gives 3096.
        int worldX = BaseRegionX.baseRegionX + x;
        int worldY = ItemDefLoader.baseRegionY + y;

        // The removal check uses beginPlane, so a table entry for plane 0 matches only objects
        // stored on plane 0.
        if (isRemoved(objectId, worldX, worldY, beginPlane)) return;

        // Replace or skip some objects on plane 0
        if (beginPlane == 0) {
            // Position rules run before the id switch and replace the id whatever it was. The
            // switch then sees the new id, and the skipped 29953 at 2318, 3805 never reaches it.
            if (worldX == 3096 && worldY == 3511) { objectId = 2752; }
            else if (worldX == 3084 && worldY == 3501) { objectId = 7389; }
            else if (worldX == 2318 && worldY == 3805 && objectId == 29953) { return; }

            // Each listed id is swapped for a fixed replacement. Because the definition is loaded
            // after this, size, flags and models all come from the replacement.
            switch (objectId) {
                case 2409:
                case 38783:
                case 38784:
                case 38787:
                    objectId = 1278;
                    break;
                case 38616:
                    objectId = 139;
                    break;
                case 38627:
                    objectId = 142;
                    break;
                case 38731:
                case 38732:
                    objectId = 1281;
                    break;
                case 38755:
                    objectId = 1309;
                    break;
                case 38760:
                case 38782:
                case 38785:
                case 38786:
                case 38788:
                    objectId = 1276;
                    break;
                case 51843:
                    objectId = 1307;
                    break;
                case 58006:
                    objectId = 2372;
                    break;
                default:
                    break;
            }
        } else if (beginPlane == 1) {
            // Trees on plane 1 are not added
            String defName = ResourceCache5Holder.resourceCache5.getObjectDefinition(objectId, 0).name.toLowerCase();
            // Only plane 1 is filtered by name, and ids there are never remapped. The lowercased
            // name must equal one of the five words exactly, so longer names that merely contain
            // one still pass.
            if (defName.equals("tree") || defName.equals("oak") || defName.equals("willow") ||
                defName.equals("maple") || defName.equals("yew")) {
                return;
            }
        }

        try {
            // The object is added only when objectSetting is non-zero or the tile passes the
            // reachability check.
            if (ClientHolder.settings.objectSetting.getValue((byte) -80) != 0
                    || TileReachability.isTileReachable(y, 120, x, endPlane, PlayerSettings.sleepTimer)) {
                // Reached only after the objectSetting or reachability gate, so filtered or
                // removed objects never lower lowestLevel.
                if (beginPlane < lowestLevel) {
                    lowestLevel = beginPlane;
                }

                // The remapped id is the one looked up here, and the invisible-definition test on
                // the next line uses this definition.
                ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(objectId, 0);
                // Definitions that are not visible are skipped unless movementB is non-zero.
                if (ClientHolder.settings.movementB.getValue((byte) -80) != 0 || definition.visible) {
                    int sizeXTemp;
                    int sizeYTemp;
                    // Orientations 1 and 3 are quarter turns, so interactionType and tileWidth
                    // swap axes. A definition with tileWidth 2 and interactionType 3 spans 3 tiles
                    // on x with orientation 1, and 2 tiles otherwise.
                    if (orientation != 1 && orientation != 3) {
                        sizeYTemp = definition.interactionType;
                        sizeXTemp = definition.tileWidth;
                    } else {
                        sizeXTemp = definition.interactionType;
                        sizeYTemp = definition.tileWidth;
                    }

                    int tileRight;
                    int tileLeft;
                    // tileLeft and tileRight are the two columns around the centre used to sample
                    // heights: width 3 at x 10 gives 11 and 12, and width 1 gives 10 and 11. When
                    // the footprint runs past the grid, the object's own column and the next one
                    // are used instead.
                    if (x + sizeXTemp > sizeX) {
                        tileRight = x + 1;
                        tileLeft = x;
                    } else {
                        tileRight = x + (sizeXTemp + 1 >> 1);
                        tileLeft = x + (sizeXTemp >> 1);
                    }

                    int tileBottom;
                    int tileTop;
                    // Rows follow the same rule as the columns above: width 3 at y 4 gives rows 5
                    // and 6, and a footprint past the grid uses y and y + 1.
                    if (y + sizeYTemp > sizeY) {
                        tileBottom = y;
                        tileTop = y + 1;
                    } else {
                        tileBottom = y + (sizeYTemp >> 1);
                        tileTop = y + (sizeYTemp + 1 >> 1);
                    }

                    Landscape landscape = ObjectDefinition6.landscapes[endPlane];
                    // Average ground height under the object's corners
                    int averageHeight = landscape.getHeightAt(1, tileLeft, tileBottom) + landscape.getHeightAt(1, tileRight, tileBottom) + landscape.getHeightAt(1, tileLeft, tileTop) + landscape.getHeightAt(1, tileRight, tileTop) >> 2;
                    // This is the centre of the footprint in fine units of 512 per tile. For
                    // example, x 10 with width 2 gives 5120 + 512 = 5632, the edge between tiles
                    // 10 and 11.
                    int xWorld = (x << 9) + (sizeXTemp << 8);
                    int yWorld = (sizeYTemp << 8) + (y << 9);
                    // Shadows need effects enabled, a writable loader and a shadowed definition.
                    // Only the simple entity classes receive this flag.
                    boolean shadowed = ConnectionState.effectsEnabled && !readOnly && definition.shadowed;
                    // The animator is registered before the renderFlag test below, so an object
                    // that test skips still has it registered.
                    if (definition.needsAnimator(-1)) {
                        RotationEffect.addSceneObject(null, orientation, beginPlane, x, (byte) 80, y, null, definition);
                    }

                    // The simple classes are used only when extra is -1 and the definition has no
                    // model ids, morph ids, sounds or animator. Otherwise the alternate classes
                    // are built, and they receive extra instead of shadowed and are never drawn
                    // here.
                    boolean simpleSceneObject = extra == -1 && !definition.hasModelIds(-55) && definition.morphIds == null && !definition.hasSounds && !definition.hasAnimator;
                    // With renderFlag set, shapes accepted by isFlagCode are skipped unless
                    // transformMode is 1, and shapes accepted by isSurfaceCode are skipped when
                    // transformMode is 0. Nothing is placed, flagged or given collision for them.
                    if (RenderContextSub.renderFlag && (KeyInputHandler.isFlagCode(type, -37) && definition.transformMode != 1 || SurfaceCodes.isSurfaceCode(26086, type) && definition.transformMode == 0)) {
                        return;
                    }

                    // Shape 22 is registered through TimerHelper.addObject and at most sets a
                    // single-tile object flag, never an area.
                    if (type == 22) {
                        // Shape 22 is placed only when movementC is non-zero or the definition is
                        // clickable, has a non-zero interactType, or has contourType 1.
                        if (ClientHolder.settings.movementC.getValue((byte) -80) != 0 || definition.interactType != 0 || definition.contourType == 1 || definition.clickable) {
                            SceneObjectBase newObject;
                            if (simpleSceneObject) {
                                // Simple objects are drawn at once when needsRendering reports
                                // true, before being registered; every simple branch below does
                                // the same except shapes 10 and 11.
                                SceneObject sceneObject = new SceneObject(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, orientation, shadowed);
                                if (sceneObject.needsRendering(27356)) {
                                    sceneObject.drawModel(renderer, -821);
                                }
                                newObject = sceneObject;
                            } else {
                                newObject = new ClipEndX(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, orientation, extra);
                            }
                            TimerHelper.addObject(beginPlane, x, y, newObject);
                            if (definition.contourType == 1 && clipMap != null) {
                                clipMap.setObjectFlag(y, x, -28661);
                            }
                        }
                    } else if (type != 10 && type != 11) {
                        // Shapes 10 and 11 skip this chain and go to the final else. This test
                        // covers 12 to 21; shapes above 22 or below 0 match no branch and add
                        // nothing. The entity spans x to x + sizeXTemp - 1 and y to y + sizeYTemp
                        // - 1.
                        if (type >= 12 && type <= 17 || type >= 18 && type <= 21) {
                            TerrainEntity entity;
                            if (simpleSceneObject) {
                                LocationEntity locationEntity = new LocationEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, x, sizeXTemp + x - 1, y, -1 + (y + sizeYTemp), type, orientation, shadowed);
                                if (locationEntity.needsRendering(27356)) {
                                    locationEntity.drawModel(renderer, -821);
                                }
                                entity = locationEntity;
                            } else {
                                entity = new ObjectEffectA(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, x, x + sizeXTemp - 1, y, -1 + (sizeYTemp + y), type, orientation, extra);
                            }
                            SceneNode.addToTileGrid(entity, false);
                            // Only shapes 12, 14, 15, 16 and 17 mark the tile here, and only on
                            // planes above 0 with a non-zero transformMode, effects enabled and a
                            // writable loader. The mark is written into tileFlagsGrid through
                            // BitOps.setBit.
                            if (ConnectionState.effectsEnabled && !readOnly && type >= 12 && type <= 17 && type != 13 && beginPlane > 0 && definition.transformMode != 0) {
                                tileFlagsGrid[beginPlane][x][y] = (byte) BitOps.setBit(tileFlagsGrid[beginPlane][x][y], 4);
                            }
                            // Collision covers the footprint with the already swapped sizes and is
                            // added even for alternate-class entities.
                            if (definition.contourType != 0 && clipMap != null) {
                                clipMap.addFlagsArea(sizeYTemp, y, definition.collidable, sizeXTemp, x, definition.occludes, (byte) -127);
                            }
                        } else if (type == 0) {
                            // A transformMode of -1 counts as 1 when LightPreset.flagEnabled is
                            // set. The local copy leaves the definition itself unchanged.
                            int transformMode = definition.transformMode;
                            if (LightPreset.flagEnabled && definition.transformMode == -1) {
                                transformMode = 1;
                            }
                            Model model;
                            if (simpleSceneObject) {
                                SceneObject2 wallObject = new SceneObject2(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, orientation, shadowed);
                                model = wallObject;
                                if (wallObject.needsRendering(27356)) {
                                    wallObject.drawModel(renderer, -821);
                                }
                            } else {
                                model = new SceneEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, orientation, extra);
                            }
                            GeneralUtil.insertRenderNodes(beginPlane, x, y, model, null);
                            // Each orientation picks one edge of the tile. Glow raises that edge's
                            // two corner points by 50 through landscape.ka, and addTileShape
                            // records shape 1 or 2 on it. Orientation 1 uses row y + 1 with shape
                            // 2, orientation 2 uses column x + 1 with shape 1, and only these two
                            // negate ambientSoundDelay.
                            if (orientation == 0) {
                                if (ConnectionState.effectsEnabled && definition.glowing) {
                                    landscape.ka(x, y, 50);
                                    landscape.ka(x, y + 1, 50);
                                }
                                if (transformMode == 1 && !readOnly) {
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x, 1, definition.ambientSoundDelay, beginPlane);
                                }
                            } else if (orientation == 1) {
                                if (ConnectionState.effectsEnabled && definition.glowing) {
                                    landscape.ka(x, y + 1, 50);
                                    landscape.ka(x + 1, y + 1, 50);
                                }
                                if (transformMode == 1 && !readOnly) {
                                    NativeHandle.addTileShape(y + 1, definition.ambientLight, false, x, 2, -definition.ambientSoundDelay, beginPlane);
                                }
                            } else if (orientation == 2) {
                                if (ConnectionState.effectsEnabled && definition.glowing) {
                                    landscape.ka(x + 1, y, 50);
                                    landscape.ka(x + 1, y + 1, 50);
                                }
                                if (transformMode == 1 && !readOnly) {
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x + 1, 1, -definition.ambientSoundDelay, beginPlane);
                                }
                            } else if (orientation == 3) {
                                if (ConnectionState.effectsEnabled && definition.glowing) {
                                    landscape.ka(x, y, 50);
                                    landscape.ka(x + 1, y, 50);
                                }
                                if (transformMode == 1 && !readOnly) {
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x, 2, definition.ambientSoundDelay, beginPlane);
                                }
                            }
                            // addWall receives the shape and orientation themselves rather than a
                            // footprint, and is skipped for contourType 0 or a null map.
                            if (definition.contourType != 0 && clipMap != null) {
                                clipMap.addWall(x, orientation, type, 2048, definition.occludes, definition.collidable, y);
                            }
                            // A thickness of 64 leaves tile lights as they are; any other value
                            // scales them through EnvironmentTables.scaleTileLights.
                            if (definition.thickness != 64) {
                                EnvironmentTables.scaleTileLights(beginPlane, x, y, definition.thickness);
                            }
                        } else if (type == 1) {
                            Model model;
                            if (simpleSceneObject) {
                                SceneObject2 wallObject = new SceneObject2(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, orientation, shadowed);
                                model = wallObject;
                                if (wallObject.needsRendering(27356)) {
                                    wallObject.drawModel(renderer, -821);
                                }
                            } else {
                                model = new SceneEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, orientation, extra);
                            }
                            GeneralUtil.insertRenderNodes(beginPlane, x, y, model, null);
                            // Shape 1 glows at one corner chosen by orientation and, unlike shape
                            // 0, adds no tile shape and no light scaling.
                            if (definition.glowing && ConnectionState.effectsEnabled) {
                                if (orientation == 0) {
                                    landscape.ka(x, y + 1, 50);
                                } else if (orientation == 1) {
                                    landscape.ka(x + 1, y + 1, 50);
                                } else if (orientation == 2) {
                                    landscape.ka(x + 1, y, 50);
                                } else if (orientation == 3) {
                                    landscape.ka(x, y, 50);
                                }
                            }
                            if (definition.contourType != 0 && clipMap != null) {
                                clipMap.addWall(x, orientation, type, 2048, definition.occludes, definition.collidable, y);
                            }
                        } else if (type == 2) {
                            // Shape 2 puts two models on one tile, one with orientation + 4 and
                            // one with the next quarter turn. For example, orientation 3 gives 7
                            // and 0, and orientation - -4 is orientation + 4.
                            int secondOrientation = orientation + 1 & 3;
                            Model secondModel;
                            Model newObject;
                            if (simpleSceneObject) {
                                SceneObject2 firstWall = new SceneObject2(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, 4 + orientation, shadowed);
                                SceneObject2 secondWall = new SceneObject2(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, secondOrientation, shadowed);
                                if (firstWall.needsRendering(27356)) {
                                    firstWall.drawModel(renderer, -821);
                                }
                                if (secondWall.needsRendering(27356)) {
                                    secondWall.drawModel(renderer, -821);
                                }
                                secondModel = secondWall;
                                newObject = firstWall;
                            } else {
                                newObject = new SceneEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, orientation - -4, extra);
                                secondModel = new SceneEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, secondOrientation, extra);
                            }
                            GeneralUtil.insertRenderNodes(beginPlane, x, y, newObject, secondModel);
                            // Each orientation registers a shape 1 edge and a shape 2 edge.
                            // transformMode -1 again counts as 1 when LightPreset.flagEnabled is
                            // set, and ambientSoundDelay keeps its sign in all four cases.
                            if ((definition.transformMode == 1 || LightPreset.flagEnabled && definition.transformMode == -1) && !readOnly) {
                                if (orientation == 0) {
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x, 1, definition.ambientSoundDelay, beginPlane);
                                    NativeHandle.addTileShape(y + 1, definition.ambientLight, false, x, 2, definition.ambientSoundDelay, beginPlane);
                                } else if (orientation == 1) {
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x + 1, 1, definition.ambientSoundDelay, beginPlane);
                                    NativeHandle.addTileShape(y + 1, definition.ambientLight, false, x, 2, definition.ambientSoundDelay, beginPlane);
                                } else if (orientation == 2) {
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x + 1, 1, definition.ambientSoundDelay, beginPlane);
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x, 2, definition.ambientSoundDelay, beginPlane);
                                } else if (orientation == 3) {
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x, 1, definition.ambientSoundDelay, beginPlane);
                                    NativeHandle.addTileShape(y, definition.ambientLight, false, x, 2, definition.ambientSoundDelay, beginPlane);
                                }
                            }
                            if (definition.contourType != 0 && clipMap != null) {
                                clipMap.addWall(x, orientation, type, 2048, definition.occludes, definition.collidable, y);
                            }
                            if (definition.thickness != 64) {
                                EnvironmentTables.scaleTileLights(beginPlane, x, y, definition.thickness);
                            }
                        } else if (type == 3) {
                            // Shape 3 follows the same steps as shape 1: one model, one glow
                            // corner by orientation, and addWall, with no tile shape or light
                            // scaling.
                            Model model;
                            if (simpleSceneObject) {
                                SceneObject2 wallObject = new SceneObject2(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, orientation, shadowed);
                                if (wallObject.needsRendering(27356)) {
                                    wallObject.drawModel(renderer, -821);
                                }
                                model = wallObject;
                            } else {
                                model = new SceneEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, type, orientation, extra);
                            }
                            GeneralUtil.insertRenderNodes(beginPlane, x, y, model, null);
                            if (definition.glowing && ConnectionState.effectsEnabled) {
                                if (orientation == 0) {
                                    landscape.ka(x, y + 1, 50);
                                } else if (orientation == 1) {
                                    landscape.ka(x + 1, y + 1, 50);
                                } else if (orientation == 2) {
                                    landscape.ka(x + 1, y, 50);
                                } else if (orientation == 3) {
                                    landscape.ka(x, y, 50);
                                }
                            }
                            if (definition.contourType != 0 && clipMap != null) {
                                clipMap.addWall(x, orientation, type, 2048, definition.occludes, definition.collidable, y);
                            }
                        } else if (type == 9) {
                            // A simple shape 9 entity spans only the tile x, y, while the
                            // alternate class receives the full footprint; collision always uses
                            // the full footprint.
                            TerrainEntity entity;
                            if (simpleSceneObject) {
                                LocationEntity locationEntity = new LocationEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, x, x, y, y, type, orientation, shadowed);
                                entity = locationEntity;
                                if (locationEntity.needsRendering(27356)) {
                                    locationEntity.drawModel(renderer, -821);
                                }
                            } else {
                                entity = new ObjectEffectA(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, x, x + sizeXTemp - 1, y, -1 + y + sizeYTemp, type, orientation, extra);
                            }
                            SceneNode.addToTileGrid(entity, false);
                            // Odd orientations register 16 and even ones 8, the same values
                            // applyLocation clears for shape 9.
                            if (definition.transformMode == 1 && !readOnly) {
                                int shapeType;
                                if ((orientation & 1) != 0) {
                                    shapeType = 16;
                                } else {
                                    shapeType = 8;
                                }
                                NativeHandle.addTileShape(y, definition.ambientLight, false, x, shapeType, 0, beginPlane);
                            }
                            if (definition.contourType != 0 && clipMap != null) {
                                clipMap.addFlagsArea(sizeYTemp, y, definition.collidable, sizeXTemp, x, definition.occludes, (byte) -122);
                            }
                            if (definition.thickness != 64) {
                                EnvironmentTables.scaleTileLights(beginPlane, x, y, definition.thickness);
                            }
                        } else if (type == 4) {
                            // Shapes 4 to 8 are attached through ResourceCache2.linkNodes with
                            // offsets in fine units, and add no collision, glow or tile shape.
                            PlayerMovementBase newObject;
                            if (simpleSceneObject) {
                                SceneObject4 decoration = new SceneObject4(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, 0, 0, type, orientation);
                                if (decoration.needsRendering(27356)) {
                                    decoration.drawModel(renderer, -821);
                                }
                                newObject = decoration;
                            } else {
                                newObject = new SceneObject3(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, 0, 0, type, orientation, extra);
                            }
                            ResourceCache2.linkNodes(beginPlane, x, y, newObject, null);
                        } else if (type == 5) {
                            // Shape 5 is pushed off the tile by the thickness of the location that
                            // Archive.getLocation holds here, plus 1, or by 65 when there is none.
                            // For example, thickness 16 gives 17, so a direction entry of 1
                            // becomes an offset of 17.
                            int offsetScale = 65;
                            Interface19 wall = (Interface19) Archive.getLocation(beginPlane, x, y);
                            if (wall != null) {
                                offsetScale = 1 + ResourceCache5Holder.resourceCache5.getObjectDefinition(wall.getDefinitionId((byte) 111), 0).thickness;
                            }
                            int offsetX = offsetScale * WidgetLayout.directionX[orientation];
                            int offsetY = offsetScale * MenuState.offsets[orientation];
                            PlayerMovementBase newObject;
                            if (simpleSceneObject) {
                                SceneObject4 decoration = new SceneObject4(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, offsetX, offsetY, type, orientation);
                                newObject = decoration;
                                if (decoration.needsRendering(27356)) {
                                    decoration.drawModel(renderer, -821);
                                }
                            } else {
                                newObject = new SceneObject3(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, offsetX, offsetY, type, orientation, extra);
                            }
                            ResourceCache2.linkNodes(beginPlane, x, y, newObject, null);
                        } else if (type == 6) {
                            // Shape 6 uses half the thickness plus 1, or 33 when no location is
                            // stored, so thickness 16 gives 9. Its facing is orientation + 4, and
                            // its offsets come from Matrix4.signs and
                            // FriendNameUtils.directionDeltas rather than the shape 5 tables.
                            int halfScale = 33;
                            Interface19 wall = (Interface19) Archive.getLocation(beginPlane, x, y);
                            if (wall != null) {
                                halfScale = 1 + ResourceCache5Holder.resourceCache5.getObjectDefinition(wall.getDefinitionId((byte) 99), 0).thickness / 2;
                            }
                            int facing = orientation + 4;
                            PlayerMovementBase newObject;
                            if (simpleSceneObject) {
                                SceneObject4 decoration = new SceneObject4(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, halfScale * Matrix4.signs[orientation], halfScale * FriendNameUtils.directionDeltas[orientation], type, facing);
                                newObject = decoration;
                                if (decoration.needsRendering(27356)) {
                                    decoration.drawModel(renderer, -821);
                                }
                            } else {
                                newObject = new SceneObject3(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, halfScale * Matrix4.signs[orientation], halfScale * FriendNameUtils.directionDeltas[orientation], type, facing, extra);
                            }
                            ResourceCache2.linkNodes(beginPlane, x, y, newObject, null);
                        } else if (type == 7) {
                            // Shape 7 faces the opposite quarter turn plus 4, with no offset. For
                            // example, orientation 1 gives 3 and then facing 7.
                            int oppositeOrientation = orientation + 2 & 3;
                            int facing = oppositeOrientation + 4;
                            PlayerMovementBase newObject;
                            if (simpleSceneObject) {
                                SceneObject4 decoration = new SceneObject4(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, 0, 0, type, facing);
                                newObject = decoration;
                                if (decoration.needsRendering(27356)) {
                                    decoration.drawModel(renderer, -821);
                                }
                            } else {
                                newObject = new SceneObject3(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, 0, 0, type, facing, extra);
                            }
                            ResourceCache2.linkNodes(beginPlane, x, y, newObject, null);
                        } else if (type == 8) {
                            // Shape 8 links a pair: the first part is offset like shape 6 and
                            // faces orientation + 4, and the second sits unshifted facing the
                            // opposite turn plus 4. For example, orientation 0 gives facings 4 and
                            // 6.
                            int oppositeOrientation = orientation + 2 & 3;
                            int halfScale = 33;
                            Interface19 wall = (Interface19) Archive.getLocation(beginPlane, x, y);
                            if (wall != null) {
                                halfScale = ResourceCache5Holder.resourceCache5.getObjectDefinition(wall.getDefinitionId((byte) 84), 0).thickness / 2 + 1;
                            }
                            PlayerMovementBase newObject;
                            PlayerMovementBase secondEntity;
                            int firstFacing = orientation + 4;
                            int secondFacing = oppositeOrientation + 4;
                            if (simpleSceneObject) {
                                SceneObject4 firstDecoration = new SceneObject4(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, halfScale * Matrix4.signs[orientation], halfScale * FriendNameUtils.directionDeltas[orientation], type, firstFacing);
                                SceneObject4 secondDecoration = new SceneObject4(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, 0, 0, type, secondFacing);
                                if (firstDecoration.needsRendering(27356)) {
                                    firstDecoration.drawModel(renderer, -821);
                                }
                                secondEntity = secondDecoration;
                                if (secondDecoration.needsRendering(27356)) {
                                    secondDecoration.drawModel(renderer, -821);
                                }
                                newObject = firstDecoration;
                            } else {
                                newObject = new SceneObject3(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, halfScale * Matrix4.signs[orientation], FriendNameUtils.directionDeltas[orientation] * halfScale, type, firstFacing, extra);
                                secondEntity = new SceneObject3(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, 0, 0, type, secondFacing, extra);
                            }
                            ResourceCache2.linkNodes(beginPlane, x, y, newObject, secondEntity);
                        }
                    } else {
                        // Shapes 10 and 11 share this branch, which adds the entity before drawing
                        // it and glows over the whole footprint.
                        LocationEntity locationEntity = null;
                        TerrainEntity entity;
                        int modelSpan;
                        if (simpleSceneObject) {
                            LocationEntity created = new LocationEntity(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, x, -1 + sizeXTemp + x, y, -1 + (sizeYTemp + y), type, orientation, shadowed);
                            entity = created;
                            locationEntity = created;
                            // modelSpan is the amount later passed to landscape.ka for glow. It
                            // comes from the simple entity, or is 15 for the alternate class, and
                            // is capped at 30 below.
                            modelSpan = created.getModelSpan(false);
                        } else {
                            modelSpan = 15;
                            entity = new ObjectEffectA(renderer, definition, beginPlane, endPlane, xWorld, averageHeight, yWorld, readOnly, x, -1 + x + sizeXTemp, y, y + sizeYTemp - 1, type, orientation, extra);
                        }
                        // Drawing and glow happen only when addToTileGrid returns true, while
                        // collision below is added either way.
                        if (SceneNode.addToTileGrid(entity, false)) {
                            if (locationEntity != null && locationEntity.needsRendering(27356)) {
                                locationEntity.drawModel(renderer, -821);
                            }
                            if (definition.glowing && ConnectionState.effectsEnabled) {
                                if (modelSpan > 30) {
                                    modelSpan = 30;
                                }
                                // Glow covers the footprint's corner points inclusive on both
                                // ends, so a 2 by 2 object touches 3 by 3 = 9 points.
                                for (int offsetX = 0; sizeXTemp >= offsetX; ++offsetX) {
                                    for (int offsetY = 0; sizeYTemp >= offsetY; ++offsetY) {
                                        landscape.ka(x + offsetX, offsetY + y, modelSpan);
                                    }
                                }
                            }
                        }
                        if (definition.contourType != 0 && clipMap != null) {
                            clipMap.addFlagsArea(sizeYTemp, y, definition.collidable, sizeXTemp, x, definition.occludes, (byte) -122);
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kha.G(" + x + ',' + type + ',' + beginPlane + ',' + endPlane + ',' + (renderer != null ? "{...}" : "null") + ',' + y + ',' + extra + ',' + objectId + ',' + orientation + ',' + (clipMap != null ? "{...}" : "null") + ',' + extraByte + ')');
        }
    }

    /**
     * Releases the static packet handler. With guard -1534872702 that is all it does; any other
     * value also runs updateWidgetScroll with fixed arguments.
     */
    public static void clearStatics(int guard) {
        incomingPacket = null;
        if (guard != -1534872702) {
            updateWidgetScroll(67, false, -47, -90, (byte) 123, null);
        }
    }

    /**
     * Renders ground tiles, then, unless skip is set, merges tiles marked with value 4 in
     * tileFlagsGrid into rectangles of up to 11 by 11 and passes each one to
     * GlobalFlags.applyFlags. In both cases it finishes by dropping tileFlagsGrid.
     */
    final void fillFlaggedTiles(boolean skip, RenderContext3 renderer, int guard) {
        try {
            // Ground tiles are rendered first whatever skip is, and a guard of -85 or more also
            // runs decodeLocs with fixed arguments.
            TileInfo.renderGroundTiles();
            if (guard >= -85) {
                decodeLocs(98, null, null, -45, -106, -4, null, 61, -103, -64, 108);
            }

            if (!skip) {
                // With more than one plane, tiles whose tileFlags[1] entry has value 2 are passed
                // to ViewPosition.shiftTileLevels before any merging. This is the same flag
                // decodeLocs and decodeObjectLocs test when picking a collision plane.
                if (planes > 1) {
                    for(int x = 0; x < sizeX; ++x) {
                        for(int y = 0; y < sizeY; ++y) {
                            if ((2 & WorldData.tileFlags[1][x][y]) == 2) {
                                ViewPosition.shiftTileLevels(x, y);
                            }
                        }
                    }
                }

                // Scans each plane with y outer and x inner, both inclusive of sizeY and sizeX, so
                // tileFlagsGrid has to be at least sizeX + 1 by sizeY + 1.
                for(int plane = 0; planes > plane; ++plane) {
                    for(int y = 0; sizeY >= y; ++y) {
                        for(int x = 0; x <= sizeX; ++x) {
                            if ((tileFlagsGrid[plane][x][y] & 4) != 0) {
                                int minX = x;
                                int maxX = x;
                                int minY = y;
                                int maxY = y;

                                // Grow the flagged area by at most 10 tiles in each direction
                                for(; minY > 0 && (tileFlagsGrid[plane][x][minY - 1] & 4) != 0 && maxY - minY < 10; --minY) {
                                }

                                // Both vertical loops stop once maxY - minY reaches 10, so the
                                // column never exceeds 11 tiles in total. maxY + 1 is read only
                                // while maxY < sizeY, which keeps the index inside the sizeY + 1
                                // rows.
                                for(; sizeY > maxY && (tileFlagsGrid[plane][x][maxY + 1] & 4) != 0 && maxY - minY < 10; ++maxY) {
                                }

                                // minX moves left one column at a time, only while every row from
                                // minY to maxY in the next column is marked and the x span stays
                                // under 10; the first gap stops it. extendMaxX does the same to
                                // the right, so the result is always a fully marked rectangle.
                                extendMinX:
                                while(minX > 0 && maxX - minX < 10) {
                                    int row = minY;

                                    while(true) {
                                        if (row > maxY) {
                                            --minX;
                                            continue extendMinX;
                                        }

                                        if ((tileFlagsGrid[plane][minX - 1][row] & 4) == 0) {
                                            break;
                                        }

                                        ++row;
                                    }
                                    break;
                                }

                                extendMaxX:
                                while(maxX < sizeX && maxX - minX < 10) {
                                    int row = minY;

                                    while(true) {
                                        if (maxY < row) {
                                            ++maxX;
                                            continue extendMaxX;
                                        }

                                        if ((4 & tileFlagsGrid[plane][maxX + 1][row]) == 0) {
                                            break;
                                        }

                                        ++row;
                                    }
                                    break;
                                }

                                // Only rectangles of at least 4 tiles are applied: 2 by 2 passes,
                                // while 1 by 3 fails and keeps its marks. -minX + (maxX - -1) is
                                // the column count, maxX - minX + 1.
                                if ((1 + (maxY - minY)) * (-minX + (maxX - -1)) >= 4) {
                                    // The rectangle goes to applyFlags in fine units with
                                    // whole-tile bounds, minX << 9 to (maxX << 9) + 512, and the
                                    // height at its minX, minY corner serves as both height
                                    // arguments.
                                    int height = heights[plane][minX][minY];
                                    GlobalFlags.applyFlags((maxY << 9) - -512, plane, height, height, minX << 9, -51, minY << 9, 4, 512 + (maxX << 9));

                                    for(int tileX = minX; maxX >= tileX; ++tileX) {
                                        for(int tileY = minY; tileY <= maxY; ++tileY) {
                                            // The mask -5 keeps every bit except value 4, so tiles
                                            // already merged cannot start another rectangle later
                                            // in the scan.
                                            tileFlagsGrid[plane][tileX][tileY] = (byte) BitClearUtil.bitAnd(tileFlagsGrid[plane][tileX][tileY], -5);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Runs only on the merging path, after every plane has been scanned.
                DataHolder.clear(111);
            }

            // tileFlagsGrid is released in every case, so anything that writes it, such as
            // addGameObject's marks for shapes 12 to 17, has to run before this call.
            tileFlagsGrid = (byte[][][]) null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kha.J(" + skip + ',' + (renderer != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    /**
     * Chunk counterpart of loadRegionTiles. It reads the same opcodes from a source region but
     * keeps only data for the 8 by 8 window at chunkX, chunkY on sourcePlane, rotating it into the
     * destination at baseX, baseY on plane. Nothing runs for a read-only loader, and any unknown
     * opcode throws.
     */
    final void loadRegionChunk(RenderContext3 renderer, int sourcePlane, int baseX, int rotation, int chunkY, ByteBuffer buffer, int guard, int plane, int baseY, int chunkX) {
        try {
            if (!readOnly) {
                int shadingLoaded = 0;
                EnvironmentSettings settings = null;
                // chunkX & 7 picks the chunk inside the 64-tile source region. For example, chunkX
                // 13 gives 5, so the window starts at tile 40.
                int chunkOffsetX = 8 * (7 & chunkX);
                int chunkOffsetY = 8 * (7 & chunkY);

                while(buffer.payload.length > buffer.position) {
                    int opcode = buffer.readUnsignedByte(-28);
                    if (opcode != 0) {
                        if (opcode != 1) {
                            if (opcode != 2) {
                                if (opcode != 128) {
                                    if (opcode != 129) {
                                        throw new IllegalStateException("");
                                    }

                                    if (tileShading == null) {
                                        tileShading = new byte[4][][];
                                    }

                                    for(int level = 0; level < 4; ++level) {
                                        byte mode = buffer.readByte((byte) -52);
                                        // Mode 0 zeroes the destination plane near baseX, baseY,
                                        // clamped to the grid. It does so only for levels up to
                                        // sourcePlane and only if that plane already has shading,
                                        // and it reads no data.
                                        if (mode == 0 && tileShading[plane] != null) {
                                            if (sourcePlane >= level) {
                                                int startX = baseX;
                                                int endX = baseX + 7;
                                                int startY = baseY;
                                                if (startX < 0) {
                                                    startX = 0;
                                                } else if (startX >= sizeX) {
                                                    startX = sizeX;
                                                }

                                                if (endX < 0) {
                                                    endX = 0;
                                                } else if (endX >= sizeX) {
                                                    endX = sizeX;
                                                }

                                                if (startY < 0) {
                                                    startY = 0;
                                                } else if (sizeY <= startY) {
                                                    startY = sizeY;
                                                }

                                                int endY = baseY + 7;
                                                if (endY >= 0) {
                                                    if (endY >= sizeY) {
                                                        endY = sizeY;
                                                    }
                                                } else {
                                                    endY = 0;
                                                }

                                                for(; endX > startX; ++startX) {
                                                    for(int tileY = startY; endY > tileY; ++tileY) {
                                                        tileShading[plane][startX][tileY] = 0;
                                                    }
                                                }
                                            }
                                        } else if (mode == 1) {
                                            if (tileShading[plane] == null) {
                                                tileShading[plane] = new byte[sizeX + 1][sizeY + 1];
                                            }

                                            // All 256 values are read for every mode 1 level so
                                            // the stream stays aligned. They are used only for
                                            // levels up to sourcePlane, and only blocks inside the
                                            // chunk window are rotated and written. Every
                                            // qualifying level writes the same destination plane,
                                            // so the last one's values remain.
                                            for(int offsetX = 0; offsetX < 64; offsetX += 4) {
                                                for(int offsetY = 0; offsetY < 64; offsetY += 4) {
                                                    byte value = buffer.readByte((byte) -126);
                                                    if (level <= sourcePlane) {
                                                        for(int tileX = offsetX; tileX < offsetX - -4; ++tileX) {
                                                            for(int tileY = offsetY; 4 + offsetY > tileY; ++tileY) {
                                                                // ~chunkOffsetY >= ~tileY is the same test as
                                                                // chunkOffsetY <= tileY.
                                                                if (tileX >= chunkOffsetX && chunkOffsetX + 8 > tileX && ~chunkOffsetY >= ~tileY && 8 + chunkOffsetY > tileY) {
                                                                    // Only the position inside the chunk is rotated,
                                                                    // then the destination base is added; ~y <= -1 means
                                                                    // y >= 0.
                                                                    int x = GLContextFactory.pickOrientation(rotation, tileY & 7, tileX & 7, 3) + baseX;
                                                                    int y = ChunkRotationY.computeRotated(tileY & 7, (byte) 126, rotation, tileX & 7) + baseY;
                                                                    if (x >= 0 && sizeX > x && ~y <= -1 && y < sizeY) {
                                                                        // Unlike loadRegionTiles, this is set only when a
                                                                        // value is actually written, so shading data that
                                                                        // misses the window still counts as not loaded.
                                                                        shadingLoaded = 1;
                                                                        tileShading[plane][x][y] = value;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    if (settings == null) {
                                        settings = new EnvironmentSettings();
                                    }

                                    settings.readFogPacket((byte) 122, buffer);
                                }
                            } else {
                                if (settings == null) {
                                    settings = new EnvironmentSettings();
                                }

                                settings.readLightingPacket(-127, buffer);
                            }
                        } else {
                            int effectCount = buffer.readUnsignedByte(-74);
                            if (effectCount > 0) {
                                for(int index = 0; effectCount > index; ++index) {
                                    LightEffect effect = new LightEffect(renderer, buffer, 2);
                                    if (effect.presetId == 31) {
                                        PlayerUpdateReader preset = RasterSprite.sharedModelCache.getModel(buffer.readUnsignedShort(-9274), 9);
                                        effect.setParameters(preset.rangeValue, preset.flagValue, preset.offsetX, preset.sizeValue, (byte) 94);
                                    }

                                    if (renderer.getCount() > 0) {
                                        AnimationSequence sequence = effect.sequence;
                                        // The effect is kept only when it is on sourcePlane and
                                        // its tile falls inside the chunk window. Its fine
                                        // coordinates are then masked to 0..4095, the position
                                        // inside an 8-tile span, rotated, and offset by the
                                        // destination base. For example, a width of 20992 is tile
                                        // 41 and masks to 512, one tile into the span.
                                        int tileX = sequence.getWidth(-16060) >> 9;
                                        int tileY = sequence.getDepth((byte) 27) >> 9;
                                        if (sourcePlane == effect.type && ~tileX <= ~chunkOffsetX && ~tileX > ~(chunkOffsetX + 8) && tileY >= chunkOffsetY && tileY < chunkOffsetY + 8) {
                                            int fineX = (baseX << 9) + Model.computeSample(sequence.getDepth((byte) 27) & 4095, (byte) 22, rotation, sequence.getWidth(-16060) & 4095);
                                            int x = fineX >> 9;
                                            int fineY = FineRotationY.computeOffset(rotation, (byte) -128, sequence.getDepth((byte) 27) & 4095, sequence.getWidth(-16060) & 4095) + (baseY << 9);
                                            int y = fineY >> 9;
                                            if (x >= 0 && y >= 0 && x < sizeX && ~y > ~sizeY) {
                                                sequence.render(heights[sourcePlane][x][y] - sequence.getHeight((byte) -64), fineX, fineY, 8);
                                                ClientState2.releaseEffect(effect);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (settings != null) {
                        // Opcode 0 builds settings from the buffer the first time and merges later
                        // occurrences, as in loadRegionTiles.
                        settings.readSettingsPacket(2, buffer);
                    } else {
                        settings = new EnvironmentSettings(buffer);
                    }
                }

                // Guard 16734 enables the closing steps. The settings apply to the single
                // destination chunk at baseX >> 3, baseY >> 3, and when no shading value was
                // written, the destination plane is zeroed from baseX, baseY, up to the exclusive
                // bounds baseX + 7 and baseY + 7.
                if (guard == 16734) {
                    if (settings != null) {
                        ColorGradient.setTile((byte) 127, settings, baseY >> 3, baseX >> 3);
                    }

                    if (shadingLoaded == 0 && tileShading != null && tileShading[plane] != null) {
                        int endX = baseX + 7;
                        int endY = baseY + 7;

                        for(int x = baseX; endX > x; ++x) {
                            for(int y = baseY; endY > y; ++y) {
                                tileShading[plane][x][y] = 0;
                            }
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kha.C(" + (renderer != null ? "{...}" : "null") + ',' + sourcePlane + ',' + baseX + ',' + rotation + ',' + chunkY + ',' + (buffer != null ? "{...}" : "null") + ',' + guard + ',' + plane + ',' + baseY + ',' + chunkX + ')');
        }
    }

    /**
     * Looks up the SceneLoadRequest stored under key in Selection.selections, flips its toggled
     * flag and passes the new value to its task's setPaused; a missing key changes nothing. A
     * guard below 11 first makes one recursive call with fixed arguments.
     */
    static final void toggleWidgetState(int guard, int key) {
        SceneLoadRequest request = (SceneLoadRequest) Selection.selections.lookup(key, -82);
        if (guard < 11) {
            toggleWidgetState(88, -99);
        }

        if (request != null) {
            request.toggled = !request.toggled;
            request.task.setPaused(request.toggled, 89);
        }
    }

    /**
     * For each component whose parentHash matches, resizes and lays it out against the parent
     * size, clamps its zoom and scroll, and redraws type 0 components. Components with other
     * parents, and null entries, are left untouched.
     */
    static final void updateWidgetScroll(int parentWidth, boolean redraw, int parentHeight, int parentHash, byte guard, InterfaceComponent[] components) {
        try {
            // A null array throws at components.length, and the wrapper reports it with null in
            // the argument list.
            for(int index = 0; components.length > index; ++index) {
                InterfaceComponent component = components[index];
                if (component != null && component.parentHash == parentHash) {
                    WidgetLayer.resizeWidget(parentWidth, component, parentHeight, (byte) 116, redraw);
                    WidgetLayout.layoutComponent(parentHeight, false, component, parentWidth);
                    // modelZoom is clamped from above to contentWidth - layoutMode, then from
                    // below to 0. Because the lower clamp runs last, a negative limit ends as 0:
                    // contentWidth 100 with layoutMode 120 gives -20 and then 0. scrollOffset is
                    // clamped the same way against scrollHeight - modelYawOffset.
                    if (component.modelZoom > -component.layoutMode + component.contentWidth) {
                        component.modelZoom = -component.layoutMode + component.contentWidth;
                    }

                    if (component.scrollOffset > component.scrollHeight + -component.modelYawOffset) {
                        component.scrollOffset = component.scrollHeight - component.modelYawOffset;
                    }

                    if (component.modelZoom < 0) {
                        component.modelZoom = 0;
                    }

                    if (component.scrollOffset < 0) {
                        component.scrollOffset = 0;
                    }

                    // Only type 0 components are redrawn, and only after their zoom and scroll
                    // have been clamped.
                    if (component.type == 0) {
                        InterfaceDrawer.drawInterface(-1, component, redraw);
                    }
                }
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "kha.F(" + parentWidth + ',' + redraw + ',' + parentHeight + ',' + parentHash + ',' + guard + ',' + (components != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError with the same message, so
     * the lazy interfaceClass caching can call it inside an expression.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
