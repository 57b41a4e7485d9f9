/*
 * Builds a one-button error dialog with a fixed title and OK button. The message comes from
 * message(), which subclasses override to reuse the same dialog for other errors.
 */
package com.quametro.onegame.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.quametro.onegame.R;

/** Tells the user that the tips server could not be reached. */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Package-private, so subclasses in this package can swap the message.
     */
    int message() {
        return R.string.error_message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_title)
                .setMessage(message())
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
