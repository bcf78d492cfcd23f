package unnamed;

final class ModelData5 extends BaseState {

   byte[]  byteData;
   byte flagA;
   byte flagB;
   byte flagC;
   short[]  shortData;
   byte flagD;
   int count;


   /**
    * Each int flag is narrowed to a byte and keeps only its low 8 bits. The arrays are stored as
    * given.
    */
   ModelData5(int flagD, int flagA, int count, int flagC, int flagB, short[] shortData, byte[] byteData) {
      this.flagD = (byte)flagD;
      this.flagA = (byte)flagA;
      this.count = count;
      this.flagC = (byte)flagC;
      this.flagB = (byte)flagB;
      this.shortData = shortData;
      this.byteData = byteData;
   }
}
