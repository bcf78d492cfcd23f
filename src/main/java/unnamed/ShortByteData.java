/*
 * Holds an array of short ids and an array of byte ops, stored as given.
 */
package unnamed;

final class ShortByteData extends BaseData {

    short[] ids;
    byte[] ops;

    ShortByteData(short[] shorts, byte[] bytes) {
        this.ids = shorts;
        this.ops = bytes;
    }

}
