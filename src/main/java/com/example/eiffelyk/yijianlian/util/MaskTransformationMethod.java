package com.example.eiffelyk.yijianlian.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows lower-case letters as capitals (VIN and part codes) while the text itself keeps what was
 * typed.
 */
public class MaskTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
