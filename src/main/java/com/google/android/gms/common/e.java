/*
 * Wraps a given Dialog in a support-library DialogFragment: factory a stores the dialog and an
 * optional cancel listener, onCreateDialog returns that dialog, and onCancel forwards
 * cancellations to the listener.
 */
package com.google.android.gms.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class e extends android.support.v4.app.DialogFragment {

    private Dialog aj = null;
    private DialogInterface.OnCancelListener ak = null;

    public e() {
    }

    public static e a(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
        e fragment_dialog = new e();
        Dialog dialog_NonNull = java.util.Objects.requireNonNull(dialog, "Cannot display null dialog");
        // Any listeners already on the dialog are cleared; cancellation reaches ak through the
        // fragment's onCancel instead.
        dialog_NonNull.setOnCancelListener(null);
        dialog_NonNull.setOnDismissListener(null);
        fragment_dialog.aj = dialog_NonNull;
        if (cancelListener != null) {
            fragment_dialog.ak = cancelListener;
        }
        return fragment_dialog;
    }

    @Override
    public void show(android.support.v4.app.FragmentManager fm, String tag) {
        super.show(fm, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment made with the public constructor has no dialog, so it stops showing as a
        // dialog.
        if (this.aj == null) {
            super.setShowsDialog(false);
        }
        return this.aj;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.ak != null) {
            this.ak.onCancel(dialog);
        }
    }
}
