/*
 * Splits text into lines that fit a pixel width measured by TextMeasure.substringWidth and returns
 * them as a Vector of Strings. wrapText starts at offset 0; wrapTextFrom narrows only the first
 * line by start. A line breaks before the word that overflows, a word wider than a line is cut
 * mid-word, and each newline ends a line and stays at its end.
 */
package unnamed;

import java.util.Vector;

public class TextWrapper {

    public static Vector wrapText(final String input, final TextMeasure fm, final int wrapwidth) {
        return wrapTextFrom(input, 0, fm, wrapwidth);
    }

    public static Vector wrapTextFrom(final String input, final int start, final TextMeasure fm, final int wrapwidth) {
        final Vector result = new Vector();

        int test = 0;
        int last = 0;
        int nl = 0;
        int prev = 0;
        int nc = 0;
        final int len = input.length();

        // the first line is shortened by the start offset
        int ww = wrapwidth - start;

        while (nc < len && input.charAt(nc) == ' ') {
            nc++;
        }

        int nextStart = nc;
        int nextEnd = nc;

        while (nc < len) {
            final char ch = input.charAt(nc++);

            if (ch != ' ' && ch != '\n') {
                // check if we're ready to wrap
                if (fm.substringWidth(input, nextStart, nc - nextStart) > ww) {
                    // Drops characters until the slice from the line start is narrower than ww, so
                    // an over-long word is cut at its last fitting character.
                    for (; fm.substringWidth(input, nextEnd, nc - nextEnd) >= ww; nc--) {
                    }
                    result.addElement(input.substring(nextEnd, nc));
                    ww = wrapwidth;
                    nextStart = nc;
                    test = nc;
                    nextEnd = nc;
                    continue;
                }
                test = nc;
                continue;
            }

            if (fm.substringWidth(input, nextEnd, nc - nextEnd - 1) > ww) {
                // Emits up to the start of the current word, trailing spaces included, and that
                // word opens the next line.
                result.addElement(input.substring(nextEnd, nextStart));
                ww = wrapwidth;
                nextEnd = nextStart;
            }

            if (ch == '\n') {
                result.addElement(input.substring(nextEnd, nc));
                ww = wrapwidth;
                nextEnd = nc;
            }

            // skip the spaces and set possible cut positions
            while (nc < len && input.charAt(nc) == ' ') {
                nc++;
            }

            nextStart = nc;
            test = nc;

            if (ch == '\n') {
                nextEnd = nc;
            }
        }

        // handle last line, which is still shortened by the start offset when it is the first
        if (fm.substringWidth(input, nextEnd, nc - nextEnd) > ww) {
            // Overflowing remaining text is split at the last word start into two lines, and the
            // second is not measured again.
            result.addElement(input.substring(nextEnd, nextStart));
            result.addElement(input.substring(nextStart));
        } else {
            result.addElement(input.substring(nextEnd));
        }

        return result;
    }
}
