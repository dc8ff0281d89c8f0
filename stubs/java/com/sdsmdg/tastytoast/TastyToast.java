// Stand-in for com.sdsmdg.tastytoast.TastyToast (TastyToast library), called members only:
// shows a plain platform Toast; the type (a style: 3 is an error) changes nothing.
package com.sdsmdg.tastytoast;

import android.content.Context;
import android.widget.Toast;

public class TastyToast {

    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    public static Toast makeText(Context context, String msg, int length, int type) {
        // Not shown here, unlike TastyToast, whose makeText shows it itself.
        return Toast.makeText(context, msg, length);
    }
}
