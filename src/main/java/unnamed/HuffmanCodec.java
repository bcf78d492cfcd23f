/*
 * Builds canonical codes from the bit length given for each byte value, then stores a decode tree
 * in two child arrays: write packs bytes as codes, and decode walks the tree one bit at a time. A
 * leaf is stored as ~value, which is negative, so any child below 0 ends a code. A child of 0
 * means none, because node 0 is the root and is never anyone's child.
 */
package unnamed;

/**
 * Huffman coder for chat text. The table gives the code length in bits of each byte value (0 for
 * none); codes are assigned canonically, shorter codes first and values in increasing order within
 * a length, and decoding walks a binary tree built from them.
 */
final class HuffmanCodec {
    private int[] codes;
    private byte[] lengths;
    private int[] zeroChild;
    private int[] oneChild;
    static int decodeState;
    static int flagState;

    HuffmanCodec(byte[] lengths) {
        this.lengths = lengths;
        this.codes = new int[lengths.length];
        // Within one length, values get consecutive codes in increasing order, and shifting left
        // after each length makes the longer codes follow the shorter ones without sharing a
        // prefix. For example, A of length 1 and B and C of length 2 give A = 0, then a code of 1
        // << 1 = 2, so B = 10 and C = 11.
        int code = 0;
        for (int length = 1; length <= 32; length++) {
            for (int value = 0; value < lengths.length; value++) {
                if (lengths[value] == length) {
                    this.codes[value] = code++;
                }
            }
            code <<= 1;
        }
        // Each code bit adds at most one node, so the sum of all lengths plus the root bounds the
        // size of the tree.
        int maxNodes = 1;
        for (int value = 0; value < lengths.length; value++)
            maxNodes += lengths[value];
        this.zeroChild = new int[maxNodes];
        this.oneChild = new int[maxNodes];
        int nodes = 1;
        for (int value = 0; value < lengths.length; value++) {
            int length = lengths[value];
            if (length == 0)
                continue;
            int node = 0;
            for (int depth = length - 1; depth >= 0; depth--) {
                int[] children = (this.codes[value] >>> depth & 1) == 0 ? this.zeroChild : this.oneChild;
                if (depth == 0) {
                    // The last bit stores the leaf as ~value, so value 0 becomes -1, and every
                    // leaf is negative and cannot be mistaken for an inner node index.
                    children[node] = ~value;
                } else {
                    // Codes that share a prefix reuse the same inner nodes; a new node is made
                    // only where no child exists yet.
                    if (children[node] == 0)
                        children[node] = nodes++;
                    node = children[node];
                }
            }
        }
    }

    /**
     * Encodes length bytes of src from srcOffset into dst from dstOffset, most significant bit
     * first; returns the number of bytes written.
     */
    final int write(int length, int srcOffset, byte[] src, int dstOffset, int guard, byte[] dst) {
        // bitPosition counts bits from the start of dst. Each bit written is set or cleared
        // explicitly, and the bits after the last one written are left untouched.
        int bitPosition = dstOffset << 3;
        for (int index = srcOffset; index < srcOffset + length; index++) {
            int value = src[index] & 0xff;
            int code = this.codes[value];
            for (int depth = this.lengths[value] - 1; depth >= 0; depth--) {
                // The mask 0x80 >> (bitPosition & 7) fills each byte from its most significant bit
                // downward.
                int mask = 0x80 >> (bitPosition & 7);
                if ((code >>> depth & 1) != 0)
                    dst[bitPosition >> 3] |= mask;
                else
                    dst[bitPosition >> 3] &= ~mask;
                bitPosition++;
            }
        }
        // The bit count is rounded up to whole bytes; for example, 13 bits written from offset 0
        // give 2.
        return ((bitPosition + 7) >> 3) - dstOffset;
    }

    /**
     * Decodes count bytes from src at srcOffset into dst at dstOffset; returns the number of
     * source bytes used.
     */
    final int decode(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        // A count of 0 returns at once without reading src. Otherwise the loop runs until count
        // bytes are decoded, so src must hold enough bits.
        if (count == 0)
            return 0;
        int node = 0;
        int written = 0;
        for (int position = srcOffset;; position++) {
            // The source bytes are signed, but only the single bit shifted down is tested, so the
            // sign does not matter.
            int current = src[position];
            for (int bit = 7; bit >= 0; bit--) {
                node = (current >> bit & 1) == 0 ? this.zeroChild[node] : this.oneChild[node];
                if (node < 0) {
                    dst[dstOffset + written++] = (byte) ~node;
                    if (written >= count)
                        return position + 1 - srcOffset;
                    // After a leaf, decoding starts over at the root for the next code.
                    node = 0;
                }
            }
        }
    }
}
