package unnamed;

/**
 * Holds both arrays by reference as given.
 */
final class ShortByteData extends BaseData {

    short[] shorts;
    byte[] bytes;

    ShortByteData(short[] shorts, byte[] bytes) {
        this.shorts = shorts;
        this.bytes = bytes;
    }

}
