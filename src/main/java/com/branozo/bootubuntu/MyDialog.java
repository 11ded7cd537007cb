/*
 * Shows a confirmation dialog built from the fragment_dialog layout. OK calls bootUbuntu on the
 * hosting activity, so the fragment must be attached to a MainActivity or the cast fails. Cancel
 * only dismisses.
 */
package com.branozo.bootubuntu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class MyDialog extends DialogFragment {

    public MyDialog() {
    }

    public MyDialog(MainActivity activity) {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setView(getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog, null))
                .setPositiveButton(R.string.ok, (dialog, which) -> ((MainActivity) getActivity()).bootUbuntu())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
