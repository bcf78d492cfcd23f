/*
 * Passes packet creation straight to ComponentAnimation and supplies the modulo step of bounded
 * random ints.
 */
package unnamed;

/** Outgoing packet creation (as ComponentAnimation does it), and the remainder step of bounded random ints. */
final class BoundedRandomHelper {

    static final ActionPacket createPacket(ModelCache2 descriptor, byte guard, IsaacRandom cipher) {
        return ComponentAnimation.createPacket(descriptor, guard, cipher);
    }

    static final ActionPacket newPacket(ModelCache2 descriptor, byte guard, IsaacRandom cipher) {
        return ComponentAnimation.newPacket(descriptor, guard, cipher);
    }

    /**
     * value read as an offset from Integer.MIN_VALUE, modulo bound. RandomUtils.nextBoundedInt
     * only passes values below a multiple of bound, so every result is equally likely.
     */
    static final int remainder(int guard, int value, int bound) {
        // Subtracting Integer.MIN_VALUE as a long maps the whole int range onto 0 to 2^32-1, so
        // the result is never negative: MIN_VALUE gives 0 and -1 gives 2147483647 % bound. bound
        // must be positive, and zero throws ArithmeticException.
        return (int) (((long) value - Integer.MIN_VALUE) % bound);
    }
}
