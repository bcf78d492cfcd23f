/*
 * Plain data holder: the constructor narrows four int flags to bytes and stores the count and both
 * arrays as they are passed in.
 */
package unnamed;

final class ModelData5 extends BaseState {

   byte[]  objectOps;
   byte localY;
   byte shape;
   byte colourIndex;
   short[]  objectIds;
   byte localX;
   int count;


   ModelData5(int flagD, int flagA, int count, int flagC, int flagB, short[] shortData, byte[] byteData) {
      this.localX = (byte)flagD;
      this.localY = (byte)flagA;
      this.count = count;
      this.colourIndex = (byte)flagC;
      this.shape = (byte)flagB;
      this.objectIds = shortData;
      this.objectOps = byteData;
   }
}
