/*
 * Android calls filter on every edit. It rebuilds the text the edit would leave and either accepts
 * the edit (null) or drops it (an empty string).
 */
package com.welledor.xenonsmartplug;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field within min..max: an edit is taken only when the text it leaves is a whole
 * number in range, or blank (a blank field reads as 0).
 */
public class InputFilterMinMax implements InputFilter {

    private int min, max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The would-be text is the kept prefix, the new characters and the kept suffix. With max
        // 23, typing "4" after "2" gives "24", which is refused.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.length() == 0) {
            // Blank is accepted so the field can be cleared.
            return null;
        }
        try {
            int input = Integer.parseInt(result);
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        // Text that does not parse is dropped as well, such as a lone "-" or a value past int
        // range.
        return "";
    }
}
