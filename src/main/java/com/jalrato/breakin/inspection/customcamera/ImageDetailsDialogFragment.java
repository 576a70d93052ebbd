/*
 * Builds a simple details dialog from the three strings passed to newInstance.
 */
package com.jalrato.breakin.inspection.customcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Shows a previewed file's size in bytes and its last-modified date and time.
 */
public class ImageDetailsDialogFragment extends DialogFragment {

    /**
     * The values go into the arguments Bundle, so they survive the fragment being recreated. They
     * are shown as given, with " bytes" appended to the size.
     */
    public static ImageDetailsDialogFragment newInstance(String size, String date, String time) {
        ImageDetailsDialogFragment fragment = new ImageDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putString("size", size);
        args.putString("date", date);
        args.putString("time", time);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // There is only an OK button, and it closes the dialog without a callback.
        return new AlertDialog.Builder(getActivity()).setTitle("Details")
                .setMessage("Size: " + args.getString("size") + " bytes\nDate: " + args.getString("date") + "\nTime: " + args.getString("time"))
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
