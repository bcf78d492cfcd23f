/*
 * Extends FramebufferInfo with an offset, an origin and a size on each of the x and y axes. The
 * constructor passes the first nine arguments to the superclass and stores the other six. lookup
 * answers a single code with ColorValueTypes.typeDescriptor.
 */
package unnamed;

class ViewportNode extends FramebufferInfo {

   /** The y of the placed camera's focus (TerrainDecoder.instanceCount). */
   static int sharedIndex;
   int sizeX;
   int offsetY;
   int originY;
   int sizeY;
   static int sharedCount;
   int originX;
   int offsetX;


	static final boolean hasFlag2048(int _x, int _y, int flags) {
	   // The coordinates are ignored. The result tests only bit 11 (2048) of flags, so flags 2049
	   // gives true and 1024 gives false.
	   return (flags & 2048) != 0;
	}

   ViewportNode(TextAlignment textAlignment, AlignmentMode alignmentMode, int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int offsetX, int originX, int originY, int sizeY, int sizeX, int offsetY) {
      super(textAlignment, alignmentMode, first, second, third, fourth, fifth, sixth, seventh);

      try {
         this.sizeX = sizeX;
         this.offsetX = offsetX;
         this.offsetY = offsetY;
         this.sizeY = sizeY;
         this.originY = originY;
         this.originX = originX;
      } catch (RuntimeException e) {
         // The rethrown wrapper records every argument, and the two object arguments appear only
         // as null or "{...}".
         throw ExceptionWrapper.wrap(e, "ut.<init>(" + (textAlignment != null?"{...}":"null") + ',' + (alignmentMode != null?"{...}":"null") + ',' + first + ',' + second + ',' + third + ',' + fourth + ',' + fifth + ',' + sixth + ',' + seventh + ',' + offsetX + ',' + originX + ',' + originY + ',' + sizeY + ',' + sizeX + ',' + offsetY + ')');
      }
   }

   @Override
   public OpcodeTable lookup(int code) {
      // Only -30185 returns the descriptor, and every other code returns null.
      return code != -30185?null:ColorValueTypes.typeDescriptor;
   }

}
