/*
 * Turns a menu entry into its label text and unpacks base-37 names into strings. getLabelText
 * returns the same text as getEntryText, and longToString works only on its value.
 */
package unnamed;

/**
 * Scratch holder shared by the text helpers; the statics turn menu entries and packed names into
 * text.
 */
final class ScratchBuffer {
    /**
     * Digit 0 is '_', digits 1 to 26 are the letters and 27 to 36 the numerals.
     */
    private static final char[] BASE37 = { '_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9' };

    /** The entry's option followed, when it has one, by a space and its target. */
    static final String getEntryText(int guard, ServerListEntry entry) {
        // A null or empty displayName leaves the option alone, with no trailing space.
        if (entry.displayName != null && entry.displayName.length() > 0)
            return entry.name + " " + entry.displayName;
        return entry.name;
    }

    static final String getLabelText(int guard, ServerListEntry entry) {
        return getEntryText(guard, entry);
    }

    /**
     * A name packed in base 37 (underscore, letters, digits), most significant digit first; null
     * for values that cannot be one.
     */
    static final String longToString(int guard, long value) {
        // Zero, negative values and values at or above this limit give null.
        if (value <= 0L || value >= 6582952005840035281L)
            return null;
        // A last digit of 0 would end the name with '_', so such values are refused.
        if (value % 37L == 0L)
            return null;
        int length = 0;
        // The digits are counted first so the array has the exact size, and it is then filled from
        // the end.
        for (long rest = value; rest != 0L; rest /= 37L)
            length++;
        char[] chars = new char[length];
        while (value != 0L) {
            long previous = value;
            value /= 37L;
            // For example, 39 is 1 × 37 + 2: the last char is 'b', then 1 gives 'a', so the result
            // is "ab".
            chars[--length] = BASE37[(int) (previous - value * 37L)];
        }
        return new String(chars);
    }
}
