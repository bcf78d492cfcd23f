/*
 * Holds one session's id, size, state and message behind accessor methods, alongside static
 * tables, counters, a BigInteger modulus and a helper that scans a byte region for zero samples.
 * Several accessors take an argument that, when it is not the expected value, clears or overwrites
 * static or instance state before returning. clearStatics sets every static object reference to
 * null at once.
 */
package unnamed;

import java.math.BigInteger;

final class LoginState {
    static int[] loginBuffer = new int[5];
    int sessionId;
    int sessionWidth;
    int sessionHeight;
    String loginMessage;
    static ModelCache2 modelCache = new ModelCache2(91, 15);
    int loginState;
    static long[] sessionTimes = new long[32];
    static ConstantValue hueTable = new ConstantValue(20);
    static int loginCounter = 0;
    static short loginShort;
    /** Set from the flag byte of the server-switch packet. */
    static boolean serverFlag;
    /** The revision the login block and the update server's handshake announce. */
    static int revision = 668;
    static AlignmentMode alignmentMode;
    static BigInteger LOGIN_MODULUS = new BigInteger("123451050700009451385864010998666462442485098928155066473619110115730822275024269687524905144546418147586583685436920342329701947673812183400123380971740278244588318172576422814182558844933405728605771685131503948882847707220035105670533372568150149407648268921079891454301696722199007259316255565973689794753");

    // Walks the region in steps of width and reports whether any sampled byte is zero.
    static final boolean isRegionClear(int step, int x, int width, int offset, int height, byte[] data, int unused) {
        try {
            // pad is how far x falls short of the next multiple of width. Example: x 10 and width
            // 4 give remainder 2 and pad 2.
            int remainder = x % width;
            int pad;
            if (remainder != 0) {
                pad = width + -remainder;
            } else {
                pad = 0;
            }
            // Both counts are ceilings of size over width, stored negative so the loops count up
            // to 0. Example: height 10 and width 4 give (10 + 4 - 1) / 4 = 3 rows, run as -3, -2,
            // -1.
            int startY = -((-1 + height - -width) / width);
            int startX = -((x - -width - 1) / width);
            if (unused != -11873) {
                modelCache = null;
            }
            for (int rowIndex = startY; rowIndex < 0; rowIndex++) {
                for (int columnIndex = startX; columnIndex < 0; columnIndex++) {
                    if (data[offset] == 0) {
                        return true;
                    }
                    // Within a row, offset advances by width per sample. Afterwards it is pulled
                    // back by pad, the byte before it is tested, and step moves it to the next
                    // row.
                    offset += width;
                }
                offset -= pad;
                if (data[-1 + offset] == 0) {
                    return true;
                }
                offset += step;
            }
            return false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "nc.C(" + step + ',' + x + ',' + width + ',' + offset + ',' + height + ',' + (data != null ? "{...}" : "null")
                    + ',' + unused + ')');
        }
    }

    final int getValueD(int i) {
        // Any i other than -1 sets loginState to 6 before sessionWidth is returned.
        if (i != -1) {
            loginState = 6;
        }
        return sessionWidth;
    }

    final int getValueC(int i) {
        // A nonzero i clears hueTable before the state is returned.
        if (i != 0) {
            hueTable = null;
        }
        return loginState;
    }

    final int getValueB(int i) {
        // The argument is ignored.
        return sessionHeight;
    }

    public static void clearStatics(int i) {
        sessionTimes = null;
        LOGIN_MODULUS = null;
        alignmentMode = null;
        loginBuffer = null;
        if (i >= -17) {
            sessionTimes = null;
        }
        hueTable = null;
        modelCache = null;
    }

    final int getValueA(int i) {
        // A nonzero i runs clearStatics(-16), which drops every static reference before sessionId
        // is returned.
        if (i != 0) {
            clearStatics(-16);
        }
        return sessionId;
    }

    /**
     * Any argument other than -1 calls getValueC(58), which sets hueTable to null.
     */
    final String getLoginMessage(int i) {
        if (i != -1) {
            getValueC(58);
        }
        return loginMessage;
    }

    public LoginState() {
    }
}
