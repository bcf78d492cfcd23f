/*
 * Loads each spec from the config archive the first time it is used and keeps it in a 64-entry
 * cache keyed by id. A miss reads the file, runs the opcode loop and stores the spec even when
 * there is no file, in which case type stays 0. The cache and the archive are locked separately,
 * each only around its own call.
 */
package unnamed;

/**
 * The effect spec of a model label, by label id: its type (type-1 effects are shared between
 * animators).
 */
final class EffectSpec {
    /** The config archive group of the effect specs. */
    static final int GROUP = 38; // not in the code: chosen
    private static ObjectCache2 cache = new ObjectCache2(64);
    int type;

    /** A cached spec, else one decoded from the config archive (defaults when it has no data). */
    static final EffectSpec load(int id) {
        EffectSpec spec;
        synchronized (cache) {
            spec = (EffectSpec) cache.take(id, true);
        }
        if (spec != null)
            return spec;
        byte[] data;
        synchronized (ConfigArchiveHolder.archive2) {
            data = ConfigArchiveHolder.archive2.getFile(id, GROUP, -23812);
        }
        spec = new EffectSpec();
        if (data != null) {
            ByteBuffer buffer = new ByteBuffer(data);
            // Opcodes up to a 0 byte: 1 reads type as one byte; others consume nothing (not in the code: chosen).
            for (int opcode = buffer.readUnsignedByte(-62); opcode != 0; opcode = buffer.readUnsignedByte(-62)) {
                if (opcode == 1)
                    spec.type = buffer.readUnsignedByte(-62);
            }
        }
        synchronized (cache) {
            cache.store((byte) 72, spec, id);
        }
        return spec;
    }
}
