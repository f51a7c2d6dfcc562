/*
 * Converts one hexadecimal character code to its value using a lookup table filled once when the
 * class loads.
 */
package hex;

import java.util.Arrays;

import app.filelist.actions.MessageFormatter;

public final class HexDigits {
    // Maps the ASCII codes of 0-9, A-F and a-f to their digit values; -1 marks other codes.
    public static final int[] hexValues = new int[103];

    static {
        // Filling with -1 first makes every code that is not given a value below read as invalid.
        Arrays.fill(hexValues, -1);
        hexValues[48] = 0;
        hexValues[49] = 1;
        hexValues[50] = 2;
        hexValues[51] = 3;
        hexValues[52] = 4;
        hexValues[53] = 5;
        hexValues[54] = 6;
        hexValues[55] = 7;
        hexValues[56] = 8;
        hexValues[57] = 9;
        hexValues[65] = 10;
        hexValues[66] = 11;
        hexValues[67] = 12;
        hexValues[68] = 13;
        hexValues[69] = 14;
        hexValues[70] = 15;
        hexValues[97] = 10;
        hexValues[98] = 11;
        hexValues[99] = 12;
        hexValues[100] = 13;
        hexValues[101] = 14;
        hexValues[102] = 15;
    }

    /**
     * For example, 'B' or 'b' gives 11. A code of 103 or more, or a negative one, falls outside
     * the table; that exception is caught and leaves -1. Like any other -1, it then ends in
     * IllegalArgumentException, so callers get one exception type for every bad input.
     */
    public static int hexDigitValue(int digit) {
        int value = -1;
        try {
            value = hexValues[digit];
        } catch (IndexOutOfBoundsException unused) {
        }
        if (value != -1) {
            return value;
        }
        throw new IllegalArgumentException(MessageFormatter.concat(digit, "Invalid hex digit "));
    }
}
