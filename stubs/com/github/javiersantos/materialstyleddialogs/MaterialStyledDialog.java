// Stand-in for MaterialStyledDialogs, which is not served here: a plain AlertDialog with the title, description,
// icon and one positive button that calls the onPositive callback. The header colour, overlay and animations are
// accepted and not drawn. A MaterialDialog is not built, so the callback gets null as its dialog.
package com.github.javiersantos.materialstyleddialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {

    public static class Builder {
        private final AlertDialog.Builder dialog;
        private MaterialDialog.SingleButtonCallback onPositive;

        public Builder(Context context) {
            dialog = new AlertDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            dialog.setTitle(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            dialog.setMessage(descriptionRes);
            return this;
        }

        public Builder setIcon(int iconRes) {
            dialog.setIcon(iconRes);
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            return this;
        }

        public Builder withDarkerOverlay(boolean darkerOverlay) {
            return this;
        }

        public Builder withIconAnimation(boolean iconAnimation) {
            return this;
        }

        public Builder withDialogAnimation(boolean dialogAnimation) {
            return this;
        }

        public Builder setPositiveText(int textRes) {
            dialog.setPositiveButton(textRes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (onPositive != null) {
                        onPositive.onClick(null, DialogAction.POSITIVE);
                    }
                }
            });
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public AlertDialog show() {
            return dialog.show();
        }
    }
}
