/*
 * Wraps one ProgressDialog per instance. show reuses it, and hide does nothing when the dialog was
 * never shown or is already closed.
 */
package com.pelsaro.randomcontacts;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A "wait" dialog. It is made when first shown, so it can be built before the activity's onCreate.
 */
public class Progress_bar {
    private final Context context;
    private ProgressDialog dialog;

    public Progress_bar(Context context) {
        this.context = context;
    }

    public void showProgressDialog() {
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("Aguarde...");
            // Back does not dismiss it, so every path that shows it must call hideProgressDialog.
            dialog.setCancelable(false);
        }
        dialog.show();
    }

    public void hideProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
