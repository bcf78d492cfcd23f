/*
 * Holds shared TypeCode constants, built once in the static block, and a 32-slot table that maps
 * ids to the types returned by PlayerList.loadTypes. The alias fields at the end reuse some of
 * these constants under other names. clearTypes nulls every field, aliases included, whatever its
 * argument.
 */
package unnamed;

abstract class TypeRegistry {

    static TypeCode type14;
    static TypeCode type15;
    static TypeCode type16;
    static TypeCode type17;
    private static TypeCode[] typesById;
    static TypeCode type19;
    static TypeCode type22;
    static TypeCode type23;
    static TypeCode type24;
    static TypeCode type26;
    static TypeCode type27;
    static TypeCode type28;
    static TypeCode type29;
    static TypeCode type30;

    static final void ensureBuffer(int arg, int size) {
	// The buffer is only replaced, never shrunk, and only when it is null or too short; a
	// replacement starts as a fresh zeroed array, so old contents are lost.
	if (SceneEntry.buffer == null || SceneEntry.buffer.length < size)
	    SceneEntry.buffer = new int[size];
	if (arg != -2)
	    ensureBuffer(-77, -91);
    }

    public static void clearTypes(int arg) {
	type15 = null;
	type22 = null;
	if (arg != 15)
	    typesById = null;
	type28 = null;
	type29 = null;
	type17 = null;
	// typesById is nulled here whatever arg is, so the check above changes nothing.
	typesById = null;
	type26 = null;
	type23 = null;
	type14 = null;
	type30 = null;
	type24 = null;
	type27 = null;
	type19 = null;
	type16 = null;
	initialType = cipherType = altInitialType = lobbyType = worldType = altType = entry = typeInfo = null;
    }

    public TypeRegistry() { // constructor
    }

    static {
	type14 = new TypeCode(14, 0);
	type15 = new TypeCode(15, 4);
	type16 = new TypeCode(16, -2);
	type17 = new TypeCode(17, 0);
	type19 = new TypeCode(19, -2);
	type22 = new TypeCode(22, -2);
	type23 = new TypeCode(23, 4);
	type24 = new TypeCode(24, -1);
	type26 = new TypeCode(26, 0);
	type27 = new TypeCode(27, 0);
	type28 = new TypeCode(28, -2);
	type29 = new TypeCode(29, -2);
	type30 = new TypeCode(30, -2);
	typesById = new TypeCode[32];
	TypeCode[] types = PlayerList.loadTypes(-12263);
	// Each type is stored at its own id, so ids must lie from 0 to 31, and a later type with a
	// duplicate id overwrites the earlier one.
	for (int i = 0; i < types.length; i++)
	    typesById[types[i].id] = types[i];
    }

    // The login's types, each a type whose size fits what its caller writes after it: the size 0
    // ones nothing, the size -2 ones a length short (not in the code: chosen).
    static TypeCode initialType = type14, cipherType = type17;
    /**
     * These aliases read the typeN fields, which are already set because Java runs static
     * initializers in textual order and the static block comes first; moving these declarations
     * above it would leave every alias null.
     */
    static TypeCode altInitialType = type16, lobbyType = type19, worldType = type22, altType = type28,
	    entry = type29, typeInfo = type30;

}
