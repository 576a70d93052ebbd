/*
 * A single-choice dialog opened with a camera mode. It preselects the stored level for that mode
 * and reports each tap to the host activity.
 */
package com.jalrato.breakin.inspection.customcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.PreferenceStore;

/**
 * Lets the user pick the picture or video size: 0 largest, 1 middle, 2 smallest. The choice goes
 * to the host activity, which must be a ResolutionListener.
 */
public class ResolutionDialogFragment extends DialogFragment {

    public interface ResolutionListener {
        void onResolutionSelected(int which);
    }

    public static ResolutionDialogFragment newInstance(String cameraMode) {
        ResolutionDialogFragment fragment = new ResolutionDialogFragment();
        Bundle args = new Bundle();
        args.putString("cameraMode", cameraMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For example, mode "Video" reads videoResolutionMode and titles the dialog "Video
        // Resolution"; any other mode reads pictureResolutionMode.
        String mode = getArguments().getString("cameraMode");
        // Medium stays selected if the preference read throws.
        int checked = 1;
        try {
            checked = (int) EvidensApplication.prefs.getValue("Video".equals(mode) ? "videoResolutionMode" : "pictureResolutionMode", PreferenceStore.INT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(getActivity()).setTitle(mode + " Resolution")
                .setSingleChoiceItems(new String[]{"High", "Medium", "Low"}, checked, (dialog, which) -> {
                    ((ResolutionListener) getActivity()).onResolutionSelected(which);
                    dialog.dismiss();
                }).create();
    }
}
