/*
 * A MovementController whose setRunning keeps the mode at 0 or 1 and whose getCost always returns
 * 1. It also carries a static helper that copies a short array.
 */
package unnamed;

final class ChannelState extends MovementController
{

    @Override
    final int computeMode(int i)
    {
        // Inputs up to 55 give -87 and larger ones give 0. setRunning passes 82, so it always gets
        // 0.
        if(i <= 55)
            return -87;
        else
            return 0;
    }

    ChannelState(ClientSettings movementDefinition)
    {
        super(movementDefinition);
    }

    ChannelState(int i, ClientSettings movementDefinition)
    {
        super(i, movementDefinition);
    }

    /**
     * Returns a new array holding the first length values of arr, or null unless check is -37. Any
     * RuntimeException is rethrown through ExceptionWrapper with the arguments in its message.
     */
    static final short[] copyShorts(int length, short[] arr, byte check)
    {
        try
        {
            if(check != -37)
                return null;
            short[] result = new short[length];
            ArrayCopy.copy(arr, 0, result, 0, length);
            return result;
        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "lj.D(" + length + ',' + (arr != null ? "{...}" : "null") + ',' + check + ')');
        }
    }

    final int getCount(byte check)
    {
        if(check != -80)
            sharedIndex = -27;
        return mode;
    }

    @Override
    final void setMode(int check, int m)
    {
        this.mode = m;
        if(check != -1)
            sharedIndex = -105;
    }

    @Override
    final void setRunning(boolean running)
    {
        // The running flag is ignored. Any mode other than 0 or 1 becomes computeMode(82), which
        // is 0.
        if(mode != 1 && mode != 0)
            mode = computeMode(82);
    }

    @Override
    final int getCost(int a, int b)
    {
        return 1;
    }

    static int sharedIndex;
    /** Number of members in the current channel list. */
    static int memberCount;
}
