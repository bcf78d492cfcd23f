/*
 * Implements NameFormatter by grouping the digits of a long. The statics are a render state
 * number, a count, and a fresh array of three model indices.
 */
package unnamed;

/**
 * Formats the values of a definition's text as decimal numbers with thousands separators; also
 * holds the render state the scene refreshes from, and the kinds of model index.
 */
final class ShaderParams implements NameFormatter {
    static int currentState;
    static int triangles = 4;

    /**
     * Writes the value with a comma between each group of three digits; 1234567 gives "1,234,567".
     */
    @Override
    public final String format(int[] args, RenderLayout layout, int guard, long value) {
        String digits = Long.toString(Math.abs(value));
        // The capacity covers the digits, the commas and a minus sign, and the builder still grows
        // if that falls short.
        StringBuilder text = new StringBuilder(digits.length() + digits.length() / 3 + 1);
        if (value < 0)
            text.append('-');
        // lead is the size of the first group. 1234567 has 7 digits, so lead is 1, giving "1",
        // then ",234" and ",567"; 123456 gives 0, which becomes 3, for "123,456".
        int lead = digits.length() % 3;
        if (lead == 0)
            lead = 3;
        text.append(digits, 0, lead);
        for (int index = lead; index < digits.length(); index += 3)
            text.append(',').append(digits, index, index + 3);
        return text.toString();
    }

    /** Marks the render state to start from at the next frame. */
    static final void refresh(int state) {
        currentState = state;
    }

    /** Every kind of model index, by id. */
    static final ModelIndex[] getAll(byte guard) {
        // A new array is built on each call, so a caller may change it without affecting others.
        return new ModelIndex[] { PacketHandler.modelIndex, ViewportClip.modelIndex, TexturedModelLoader.modelIndex };
    }
}
