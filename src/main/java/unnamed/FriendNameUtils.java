/*
 * Groups helpers for friend names and text drawing. sanitizeDisplayName trims separator characters
 * from both ends of a name, rejects trimmed lengths outside 1 to 12, then keeps only allowed
 * characters after mapping them through CharMap. setCurrentText publishes a string and its length
 * in shared statics, and drawPixelRows fills rows of SliderLayout.rows to form a bordered block.
 * Instances add a priority to ViewportNode, and clearStatics releases the static handlers.
 */
package unnamed;

final class FriendNameUtils extends ViewportNode {
    static int[] directionDeltas = new int[]{-1, -1, 1, 1};
    int priority;
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(116, -2);

    @Override
    public final OpcodeTable lookup(int i) {
        // Any token other than -30185 triggers a sanitize call on null, which returns null at
        // once, so the result is always StateHolder.opcodeTable.
        if(i != -30185) {
            sanitizeDisplayName(null, -21);
        }

        return StateHolder.opcodeTable;
    }

    public static void clearStatics(int i) {
        sendAddFriend = null;
        if(i != 1) {
            setCurrentText(-61, null);
        }

        directionDeltas = null;
        incomingPacket = null;
    }

    FriendNameUtils(TextAlignment horizontalAlign, AlignmentMode verticalAlign, int width, int height, int x, int y, int paddingX, int paddingY, int spacingX, int spacingY, int originX, int originY, int colour, int shadowColour, int lineCount, int priority) {
        super(horizontalAlign, verticalAlign, width, height, x, y, paddingX, paddingY, spacingX, spacingY, originX, originY, colour, shadowColour, lineCount);

        try {
            this.priority = priority;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rb.<init>(" + (horizontalAlign != null ? "{...}" : "null") + ',' + (verticalAlign != null ? "{...}" : "null") + ',' + width + ',' + height + ',' + x + ',' + y + ',' + paddingX + ',' + paddingY + ',' + spacingX + ',' + spacingY + ',' + originX + ',' + originY + ',' + colour + ',' + shadowColour + ',' + lineCount + ',' + priority + ')');
        }
    }

    static final String sanitizeDisplayName(String name, int mode) {
        try {
            if (name == null) {
                return null;
            } else {
                int start = 0;
                // The nested call passes null and returns immediately, so a different mode does
                // not change the result.
                if (mode != 5503) {
                    sanitizeDisplayName(null, 119);
                }

                int length = name.length();
                while (length > start && DiagnosticUtils.isSeparatorChar(name.charAt(start), (byte) -69)) {
                    ++start;
                }

                while (start < length && DiagnosticUtils.isSeparatorChar(name.charAt(-1 + length), (byte) -69)) {
                    --length;
                }

                int trimmedLength = length + -start;
                // The 1 to 12 check applies to the trimmed length before filtering. A 14-character
                // trimmed name is therefore rejected even if mapping would later drop characters.
                if (trimmedLength >= 1 && trimmedLength <= 12) {
                    StringBuffer buffer = new StringBuffer(trimmedLength);

                    for (int index = start; length > index; ++index) {
                        char charAt = name.charAt(index);
                        if (StateHolderSub1.isAllowedChar(charAt, 4726)) {
                            char mapped = CharMap.mapChar(charAt, (byte) 80);
                            // A mapped value of zero drops the character. If every character is
                            // dropped, the method returns null rather than an empty string.
                            if (mapped != 0) {
                                buffer.append(mapped);
                            }
                        }
                    }

                    if (buffer.length() == 0) {
                        return null;
                    } else {
                        return buffer.toString();
                    }
                } else {
                    return null;
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rb.E(" + (name != null ? "{...}" : "null") + ',' + mode + ')');
        }
    }

    static final void setCurrentText(int i, String text) {
        try {
            // text must be non-null because its length is read at once. A null text fails on that
            // read and is rethrown wrapped by ExceptionWrapper, after currentText has already been
            // set to null.
            Buffer2.currentText = text;
            PlayerSettings.cycleCounter = Buffer2.currentText.length();
            // A first argument of 125 or less also discards the shared packet handler.
            if(i <= 125) {
                incomingPacket = null;
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "rb.D(" + i + ',' + (text != null ? "{...}" : "null") + ')');
        }
    }

    static final void drawPixelRows(int colourA, int inset, int startRow, byte edge, int spanLength, int width, int colourB, int endRow) {
        // With startRow 10, endRow 20 and inset 2, rows 10 and 11 and rows 20 and 19 are filled
        // with colourB, and rows 12 to 18 are the middle rows.
        int topLimit = -inset + endRow;
        int bottomLimit = inset + startRow;

        int row;
        for (row = startRow; bottomLimit > row; ++row) {
            RotatedSprite.fillArray(colourB, SliderLayout.rows[row], 0, width, spanLength);
        }

        int leftStart = -inset + width;
        int innerRight = spanLength + inset;

        // The third argument here is edge minus 13, which is 0 when edge is 13, matching the top
        // loop.
        for (row = endRow; row > topLimit; --row) {
            RotatedSprite.fillArray(colourB, SliderLayout.rows[row], edge - 13, width, spanLength);
        }

        // Middle rows are drawn only when edge is 13. Each middle row is split at spanLength plus
        // inset and at width minus inset into a colourB border, a colourA interior and a second
        // colourB border.
        if (edge == 13) {
            for (row = bottomLimit; row <= topLimit; ++row) {
                int[] row2 = SliderLayout.rows[row];

                RotatedSprite.fillArray(colourB, row2, 0, innerRight, spanLength);
                RotatedSprite.fillArray(colourA, row2, 0, leftStart, innerRight);
                RotatedSprite.fillArray(colourB, row2, 0, width, leftStart);
            }

        }
    }

    static ModelCache2 sendAddFriend = new ModelCache2(31, -1);
    static int cachedFriendSlot = -1;
}
