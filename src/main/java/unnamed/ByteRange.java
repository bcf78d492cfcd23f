/*
 * Holds a byte array with an index and a position/limit pair, and can overwrite all four from a
 * BufferReader in place. transferState reads the data, then the index, then either one shared
 * value or two separate values for position and limit.
 */
package unnamed;

final class ByteRange extends AbstractResource {

   byte[] data;
   int position;
   int limit;
   boolean flag;
   int index;


   final ByteRange transferState(BufferReader reader) {

      this.data = reader.readBytes(125, this.data);
      this.index = reader.readInt(false, this.index);
      // Whether one or two values are read depends on the state before the call: an equal pair
      // reads one value for both.
      if (this.position == this.limit) {
         this.position = this.limit = reader.readSmart((byte)-53, this.position);
      } else {
         this.position = reader.readSmart((byte)-53, this.position);
         this.limit = reader.readSmart((byte)-53, this.limit);
         // Two values that are read as equal are pulled apart by one, so the range keeps position
         // and limit different.
         if (this.position == this.limit) {
            --this.position;
         }
      }

      return this;
   }

   ByteRange(int index, byte[] data, int position, int limit) {
      this.index = index;
      this.data = data;
      this.position = position;
      this.limit = limit;
   }

   ByteRange(int index, byte[] data, int position, int limit, boolean flag) {
      this.index = index;
      this.data = data;
      this.position = position;
      this.limit = limit;
      this.flag = flag;
   }

}
