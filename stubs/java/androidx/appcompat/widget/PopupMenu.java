// Stand-in for androidx.appcompat.widget.PopupMenu (AndroidX AppCompat), called members only:
// the platform android.widget.PopupMenu under the AppCompat name.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

/**
 * Subclasses the platform PopupMenu, which AppCompat's PopupMenu does not.
 */
public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    // Extends the platform listener, so it goes to the inherited setOnMenuItemClickListener.
    public interface OnMenuItemClickListener extends android.widget.PopupMenu.OnMenuItemClickListener {
    }
}
