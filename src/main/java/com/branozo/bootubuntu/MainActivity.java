/*
 * On start, opens one root shell through su and shows a dialog built with this activity;
 * bootUbuntu then pipes a fixed shell script into that shell's input, and onDestroy closes that
 * input. The shell process is kept in a static field, so all instances share it, and bootUbuntu
 * relies on onCreate having started it.
 */
package com.branozo.bootubuntu;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";
    /**
     * Stays null if starting su threw, in which case bootUbuntu shows an error toast instead of
     * writing.
     */
    private static Process suProcess = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            Log.d(TAG, "onCreate exec su");
            // Started before the dialog is shown, so the shell already exists when bootUbuntu
            // runs; each onCreate starts a new process and replaces the static reference.
            suProcess = Runtime.getRuntime().exec("su");
        } catch (IOException e) {
            e.printStackTrace();
        }
        showDialog();
    }

    void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DialogFragment newFragment = new MyDialog(this);
        Bundle args = new Bundle();
        args.putInt("num", 0);
        newFragment.setArguments(args);
        newFragment.show(ft, "dialog");
    }

    /**
     * Synchronized on this activity, so two calls on the same instance can't interleave their
     * commands in the shell's input.
     */
    synchronized void bootUbuntu() {
        // Writes a "boot-recovery" command into the misc partition, then reboots
        String cmd[] = {"busybox mount -o remount,rw /system/ \n",
                "(echo -n boot-recovery | busybox dd bs=16k seek=1 conv=sync; busybox dd if=/dev/zero bs=16k count=1) > /system/vendor/my_misc.img \n",
                "dd if=/system/vendor/my_misc.img of=/dev/block/mtd/by-name/misc \n",
                "rm /system/vendor/my_misc.img \n",
                "reboot \n"};
        if (suProcess == null) {
            Toast.makeText(getApplicationContext(), R.string.open_error, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            for(int i = 0; i < cmd.length; i++) {
                // Order matters: /system is remounted writable before the image is built there,
                // and the image is copied to misc before being removed.
                DataOutputStream dos = new DataOutputStream(suProcess.getOutputStream());
                dos.writeBytes(cmd[i]);
                dos.flush();
            }
        } catch (IOException e) {
            Log.d(TAG, "bootUbuntu");
            Toast.makeText(getApplicationContext(), R.string.open_error, Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (suProcess != null) {
            try {
                // Closing the shell's input signals end of input, letting it exit after any
                // commands already written.
                suProcess.getOutputStream().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
