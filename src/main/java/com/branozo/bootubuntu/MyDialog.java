package com.branozo.bootubuntu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class MyDialog extends DialogFragment {

    private final MainActivity activity;

    public MyDialog(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity)
                .setView(activity.getLayoutInflater().inflate(R.layout.fragment_dialog, null))
                .setPositiveButton(R.string.ok, (dialog, which) -> activity.bootUbuntu())
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
