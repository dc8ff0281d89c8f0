// Stand-in for com.google.android.material.textfield.TextInputEditText (Material Components),
// called members only: a platform EditText that layouts can inflate.
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {

    /**
     * Only the inflation constructor; Material's class also takes a Context alone.
     */
    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
