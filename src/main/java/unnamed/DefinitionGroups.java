/*
 * One method, a mask: ids of any size keep only their low 7 bits, so 127 gives 127 and 128 gives
 * 0.
 */
package unnamed;

/** Splits a definition id into its archive position: 128 definitions share a group. */
final class DefinitionGroups {

    /**
     * Returns the file of the id within its group, the low 7 bits (the group itself is id >>> 7);
     * for example, 300 gives 44.
     */
    static final int groupId(int id, int guard) {
        return id & 0x7f;
    }
}
