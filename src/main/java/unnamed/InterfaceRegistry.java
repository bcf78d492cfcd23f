package unnamed;

/** Open sub-interfaces by the hash of the component they are open in. */
final class InterfaceRegistry {

    static BufferCache openInterfaces = new BufferCache(8);
}
