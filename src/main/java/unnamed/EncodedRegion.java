/*
 * Scans a packed object-placement stream for a map area and reports whether every object placed
 * inside the area has its models ready, counting each unready object in RegionSetup.pendingState.
 * The stream is a list of object ids stored as increments, each followed by position increments
 * that end in zero, and decodeAndApply walks both levels with one ByteBuffer. The class also fills
 * shared 256-entry sine and cosine tables scaled by 4096.
 */
package unnamed;

final class EncodedRegion extends BaseData {
    static int decodeCounter;
    byte[] data;
    static int decodeFlags;

    static final void buildSinCosTables(boolean force) {
        // The tables are built once. If either one is null, both are rebuilt; otherwise existing
        // tables are left untouched.
        if (BoundsMaxX.sinTable == null || NativeHandle.cosTable == null) {
            NativeHandle.cosTable = new int[256];
            BoundsMaxX.sinTable = new int[256];

            for (int index = 0; index < 256; ++index) {
                // Index 255 maps to a full turn. Index 0 therefore stores sin 0 and cos 4096, and
                // index 255 comes back to the same values after truncation.
                double angle = 6.283185307179586 * (index / 255.0);
                BoundsMaxX.sinTable[index] = (int) (Math.sin(angle) * 4096.0);
                NativeHandle.cosTable[index] = (int) (Math.cos(angle) * 4096.0);
            }
        }

        if (force) {
            buildSinCosTables(true);
        }
    }

    // Returns false if any object placed inside the bounds still has models to load
    static final boolean decodeAndApply(int width, int offsetX, int offsetY, byte[] buffer, int height, int variant) {
        try {
            boolean ok = true;
            ByteBuffer bufferReader = new ByteBuffer(buffer);
            if (variant != 0) {
                decodeCounter = 12;
            }

            int objectIndex = -1;

            while (true) {
                // An id increment of zero ends the stream. Ids start at -1, so the first increment
                // is the id plus one.
                int delta = bufferReader.readIncrement(-28529);
                if (delta == 0) {
                    return ok;
                }

                objectIndex += delta;
                int packedPos = 0;
                int found = 0;

                while (true) {
                    if (found == 0) {
                        // Position increments are stored plus one so that zero can end this
                        // object's list. packedPos keeps accumulating across placements.
                        int posDelta = bufferReader.readSmart(false);
                        if (posDelta == 0) {
                            break;
                        }

                        packedPos += -1 + posDelta;
                        // The low six bits hold the local y and the next six bits hold the local
                        // x, so packedPos 130 gives y 2 and x 2. The attribute byte's low two bits
                        // are dropped to get the type.
                        int localY = 0x3f & packedPos;
                        int localX = 0x3f & packedPos >> 6;
                        int objectType = bufferReader.readUnsignedByte(-90) >> 2;
                        int tileX = localX - -offsetX;
                        int tileY = offsetY + localY;
                        // Edge tiles are excluded: only tiles strictly between 0 and width-1, and
                        // strictly between 0 and height-1, are checked.
                        if (tileX > 0 && tileY > 0 && width - 1 > tileX && -1 + height > tileY) {
                            ObjectDefinition definition = ResourceCache5Holder.resourceCache5.getObjectDefinition(objectIndex, 0);
                            // Type 22 placements that meet these conditions are skipped without
                            // setting found, so the same object can still be checked at a later
                            // placement.
                            if (objectType == 22 && ClientHolder.settings.movementC.getValue((byte) -80) == 0 && definition.interactType == 0 && definition.contourType != 1 && !definition.clickable) {
                                continue;
                            }

                            if (!definition.areAllModelsReady(true)) {
                                ok = false;
                                ++RegionSetup.pendingState;
                            }

                            found = 1;
                        }

                        continue;
                    }

                    // skip the remaining placements of this object
                    if (bufferReader.readSmart(false) == 0) {
                        break;
                    }

                    // Reads past the attribute byte of each remaining placement, which keeps the
                    // stream aligned for the next id increment.
                    bufferReader.readUnsignedByte(variant - 55);
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rr.A(" + width + ',' + offsetX + ',' + offsetY + ',' + (buffer != null ? "{...}" : "null") + ',' + height + ',' + variant + ')');
        }
    }

    static final boolean isInRange(int x, int y, int token) {
        // Returns false unless token is 1098563682. Otherwise it returns true when
        // RegionBounds.contains, called with y first, accepts the point, or when
        // WidgetRenderCache.isInRange accepts it; isInRange receives token minus 1098563667, which
        // is 15.
        return token != 1098563682 ? false : (RegionBounds.contains(y, x, 0) ? true : (WidgetRenderCache.isInRange(y, token - 1098563667, x) ? true : false));
    }

    EncodedRegion(byte[] data) {
        try {
            this.data = data;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rr.<init>(" + (data != null ? "{...}" : "null") + ')');
        }
    }
}
