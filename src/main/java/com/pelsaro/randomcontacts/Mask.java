/*
 * Holds the text masks used on form fields and the watcher that applies them. On each change the
 * watcher strips the text to digits and rebuilds it over the mask. It then writes the result back
 * with the cursor at the end, so typed, pasted or half-formatted text all come out the same.
 * Digits past the mask's last '#' are dropped.
 */
package com.pelsaro.randomcontacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats digits as they are typed: each '#' of a mask takes one digit, the other characters are
 * put in between. unmask gives the digits back.
 */
public abstract class Mask {
    public static final String CPF_MASK = "###.###.###-##";
    public static final String CNPJ_MASK = "##.###.###/####-##";
    public static final String CEP_MASK = "#####-###";
    public static final String CELULAR_MASK = "(##) #####-####";

    /**
     * Keeps only ASCII digits: "123.456.789-01" gives "12345678901".
     */
    public static String unmask(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher() {
            // setText below fires onTextChanged again. This flag makes that nested call return at
            // once, and it clears itself for the next real edit.
            boolean isUpdating;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) {
                    isUpdating = false;
                    return;
                }
                String str = unmask(s.toString());
                StringBuilder mascara = new StringBuilder();
                int i = 0;
                // A separator is written only when a digit follows it, so deleting never gets stuck
                // on one.
                for (char m : mask.toCharArray()) {
                    // With CPF_MASK and digits 1234, the loop writes 1, 2, 3, then '.', then 4,
                    // and stops at the next '#', giving 123.4.
                    if (i >= str.length()) break;
                    if (m == '#') {
                        mascara.append(str.charAt(i));
                        i++;
                    } else {
                        mascara.append(m);
                    }
                }
                isUpdating = true;
                ediTxt.setText(mascara.toString());
                // The cursor always goes to the end, even after an edit in the middle.
                ediTxt.setSelection(mascara.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
