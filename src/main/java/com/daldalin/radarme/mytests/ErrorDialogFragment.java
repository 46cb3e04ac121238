/*
 * Wraps a ready-made Dialog in a support DialogFragment so the fragment manager shows it.
 * setDialog must be called before show, because onCreateDialog just returns the stored dialog.
 */
package com.daldalin.radarme.mytests;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {
    private Dialog dialog = null;

    public ErrorDialogFragment() {
        super();
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }
}
