// Stand-in for cn.carbs.android.library.MDDialog (MDDialog library), called members only:
// one platform Dialog holding a title, the inflated content layout and a row of two buttons.
package cn.carbs.android.library;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builder setters only store values, and create() assembles the dialog from them: the content
 * operator, if set, runs on the inflated view before it is added. The negative button dismisses
 * and then calls its listener, while the positive button calls its listener first and then
 * dismisses.
 */
public class MDDialog {

    public interface ContentViewOperator {
        void operate(View contentView);
    }

    private final Dialog dialog;

    private MDDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {

        private final Context context;
        private String title;
        private int contentLayout;
        private ContentViewOperator operator;
        private String negativeText;
        private View.OnClickListener negativeListener;
        private String positiveText;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(int layoutRes) {
            this.contentLayout = layoutRes;
            return this;
        }

        public Builder setContentViewOperator(ContentViewOperator operator) {
            this.operator = operator;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public MDDialog create() {
            final Dialog dialog = new Dialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            root.addView(titleView);

            View content = LayoutInflater.from(context).inflate(contentLayout, root, false);
            if (operator != null) {
                operator.operate(content);
            }
            root.addView(content);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            Button negative = new Button(context);
            negative.setText(negativeText);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
            buttons.addView(negative);
            Button positive = new Button(context);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            buttons.addView(positive);
            root.addView(buttons);

            dialog.setContentView(root);
            return new MDDialog(dialog);
        }
    }
}
