/*
 * One pass over the text escapes the two tag brackets and copies every other character unchanged.
 */
package unnamed;

/** Makes received chat text safe to draw: the font reads tags between '<' and '>'. */
final class TextFilter {

    /** Replaces each '<' with the tag "<lt>" and each '>' with "<gt>", so no tag in text takes effect. */
    static final String filter(String text) {
        // The builder starts at the input's length and grows by itself when escapes make the
        // output longer; a null text throws here at text.length().
        StringBuilder out = new StringBuilder(text.length());
        for (int index = 0; index < text.length(); index++) {
            char c = text.charAt(index);
            // For example, "a<b>" becomes "a<lt>b<gt>".
            if (c == '<')
                out.append("<lt>");
            else if (c == '>')
                out.append("<gt>");
            else
                out.append(c);
        }
        return out.toString();
    }
}
