/*
 * A movement controller whose mode lies in 0..2 and whose cost is always 1. setRunning turns mode
 * 2 into 1 while rankSetting is enabled, then replaces any value outside 0..2 with computeMode's
 * 2. Its statics hold shared packet handlers and a scratch array.
 */
package unnamed;

final class IdleState extends MovementController {
    static ModelCache2 outgoingPacket = new ModelCache2(75, -1);
    static int[] tempIndices;
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(66, 7);
    static int pendingCount = 0;
    static int[] scratchArray = new int[1000];
    static int playerWeight = 0;

    IdleState(int mode, ClientSettings context) {
       super(mode, context);
    }

    @Override
    final int computeMode(int check) {
       if(check < 55) {
          scratchArray = null;
       }

       return 2;
    }

    @Override
    final void setRunning(boolean check) {
       if(!check) {
          scratchArray = null;
       }

       // Runs before the range test, so an out-of-range mode still becomes 2 even while
       // rankSetting is enabled.
       if(this.owner.rankSetting.isEnabled((byte)50) && this.mode == 2) {
          this.mode = 1;
       }

       if(this.mode < 0 || this.mode > 2) {
          this.mode = this.computeMode(74);
       }

    }

    @Override
    final int getCost(int arg1, int arg2) {
       return 1;
    }

    IdleState(ClientSettings context) {
       super(context);
    }

    public static void clearStatics(int check) {
       if(check <= -62) {
          tempIndices = null;
          incomingPacket = null;
          scratchArray = null;
          outgoingPacket = null;
       }
    }

    @Override
    final void setMode(int check, int mode) {
       this.mode = mode;
    }

    final int getState(byte check) {
       if(check != -80) {
          outgoingPacket = null;
       }

       return this.mode;
    }
}
