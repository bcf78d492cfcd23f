/*
 * Wraps an arbitrary payload object as a PayloadBase entry and also hosts unrelated static
 * helpers: masking the text after a "directlogin " command, building a NetworkEndpoint, and
 * picking one of a player's values from its current animation frame. The static packet descriptor
 * and archive are shared tables that resetSharedTable releases. The masking, endpoint and frame
 * helpers and the constructor rewrap RuntimeExceptions through ExceptionWrapper with an argument
 * summary that shows only whether references are null.
 */
package unnamed;

final class MaskedTextHolder extends PayloadBase {
    private Object payload;
    /**
     * Zone packet that fires a projectile aimed at a target slot: opcode 6, 19 bytes (as its
     * branch in SceneEntryList reads them).
     */
    static WorldReset firedProjectileExtended;
    static int spareCountD = 0;
    static int sharedId;
    static int spareCountE = 0;
    static Archive archive;

    static {
        firedProjectileExtended = new WorldReset(6, 19);
    }

    /**
     * Only the first "--> " marker counts: everything up to and including it is set aside and
     * re-attached unchanged. After "directlogin ", the first following word is kept and every
     * later character becomes '*'. Example: "--> directlogin bob secret" finds the space at index
     * 15, keeps "directlogin bob " and appends six stars, returning "--> directlogin bob ******".
     * Without a second space the text comes back unchanged.
     */
    static final String maskSensitiveText(int static_arg, String text) {
        try {
            String prefix = null;
            int prefixIdx = text.indexOf("--> ");
            if (static_arg != 4) {
                resolveFrameValue(null, -120);
            }
            if (prefixIdx >= 0) {
                prefix = text.substring(0, 4 + prefixIdx);
                text = text.substring(prefixIdx + 4);
            }
            if (text.startsWith("directlogin ")) {
                int spaceIdx = text.indexOf(" ", "directlogin ".length());
                if (spaceIdx >= 0) {
                    int length = text.length();
                    text = text.substring(0, spaceIdx) + " ";
                    for (int i = 1 + spaceIdx; i < length; i++) {
                        text = text + "*";
                    }
                }
            }
            if (prefix == null) {
                return text;
            } else {
                return prefix + text;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ld.I(" + static_arg + ',' + (text != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Drops the shared packet descriptor and archive; spareCountD becomes 8 only when arg is above
     * -80.
     */
    public static void resetSharedTable(int arg) {
        firedProjectileExtended = null;
        if (arg > -80) {
            spareCountD = 8;
        }
        archive = null;
    }

    @Override
    final Object getPayload(int static_arg) {
        if (static_arg != -3) {
            spareCountE = -28;
        }
        return payload;
    }

    /**
     * Returns false for every argument, so this payload is never suppressed.
     */
    @Override
    final boolean isSuppressed(int static_arg) {
        if (static_arg != 0) {
            createNamedEntry(-102, 101, null);
        }
        return false;
    }

    /**
     * Returns null unless tag is 4. It first tries to instantiate an endpoint class by name
     * through reflection, falls back to a SocketOpener if that throws anything, then stores port
     * and address on whichever object was made.
     */
    static final NetworkEndpoint createNamedEntry(int tag, int port, String address) {
        try {
            if (tag != 4) {
                return null;
            }
            NetworkEndpoint endpoint;
            try {
                endpoint = (NetworkEndpoint) Class.forName("Class388_Sub2").newInstance();
            } catch (Throwable ex) {
                endpoint = new SocketOpener();
            }
            endpoint.port = port;
            endpoint.address = address;
            return endpoint;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ld.P(" + tag + ',' + port + ',' + (address != null ? "{...}" : "null") + ')');
        }
    }

    MaskedTextHolder(Object value, int id) {
        super(id);
        try {
            this.payload = value;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ld.<init>(" + (value != null ? "{...}" : "null") + ',' + id + ')');
        }
    }

    /**
     * Starts from baseValue and overrides it at most once: idleValue first, then firstGroupValue
     * when the current sequence id matches any of four definition fields, then secondGroupValue
     * for four others; with no match baseValue is returned.
     */
    static final int resolveFrameValue(PlayerEntity player, int static_arg) {
        try {
            int value = player.baseValue;
            EntityDefinition seq = player.getDefinition(static_arg ^ 0xffffc000);
            int frame = player.animController.getSequenceId(false);
            // A frame equal to `static_arg`, or a hidden player, always selects `idleValue`,
            // ahead of both groups.
            if (frame == static_arg || player.hidden) {
                value = player.idleValue;
            } else if (seq.contrastBoost == frame || frame == seq.scale || seq.renderPriority == frame || frame == seq.ambientTint) {
                value = player.firstGroupValue;
            } else if (seq.plane == frame || ~seq.headIcon == ~frame || frame == seq.sizeY || frame == seq.mapIcon) {
                value = player.secondGroupValue;
            }
            return value;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ld.O(" + (player != null ? "{...}" : "null") + ',' + static_arg + ')');
        }
    }
}
