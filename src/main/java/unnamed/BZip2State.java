/*
 * Plain data holder: the decoder keeps its working values in these fields, and the arrays are
 * allocated once at fixed maximum sizes.
 */
package unnamed;

/**
 * Working state of the bzip2 decoder: input and output positions, the bit reader, the Huffman
 * tables of the current block and the run and move-to-front state of the inverse transform.
 */
final class BZip2State {
    byte[] input;
    int inputPos;
    int bytesRead;
    byte[] output;
    int outputPos;
    int outputRemaining;
    int totalOut;
    int bitBuffer;
    int bitCount;
    int blockMultiplier;
    int blockSize;
    int origPtr;
    int tIndex;
    int blockPos;
    int prevByte;
    byte runByte;
    int runLength;
    int nInUse;
    boolean[] inUse = new boolean[256];
    boolean[] inUse16 = new boolean[16];
    byte[] seqToUnseq = new byte[256];
    /**
     * The move-to-front list is stored as 16 blocks of 256 bytes, and mtfBase gives the start of
     * each block.
     */
    byte[] mtf = new byte[4096];
    int[] mtfBase = new int[16];
    int[] freq = new int[256];
    int[] cftab = new int[257];
    /**
     * One selector per 50-symbol group, sized for the largest selector count bzip2 allows.
     */
    byte[] selector = new byte[18002];
    byte[] selectorsMtf = new byte[18002];
    /**
     * Six rows because bzip2 uses at most six Huffman tables, each over up to 258 symbols.
     */
    byte[][] lens = new byte[6][258];
    int[][] limit = new int[6][258];
    int[][] base = new int[6][258];
    int[][] perm = new int[6][258];
    int[] minLens = new int[6];
    static ConstantValue slotType = new ConstantValue(18); // not in the code: chosen (the id: the next free one after the type before it in OpcodeTable.getTypeArray)
}
