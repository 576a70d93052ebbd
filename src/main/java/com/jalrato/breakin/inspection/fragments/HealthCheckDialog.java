/*
 * Shows a health-check dialog that starts a ConnectionStatusTask and, once it reports finished,
 * hides the progress bar and fills an internet row and a location row with text and icons picked
 * from flags on the LookupStatus instance. onCreate fetches that instance and sets up a reusable
 * view list. onCreateView inflates and binds the layout, starts the task and wires each row to a
 * system settings screen. onResume sizes the window, and onDestroyView cancels the task. The
 * dialog cannot be cancelled until the finished callback runs, though the close icon dismisses it
 * at any time.
 */
package com.jalrato.breakin.inspection.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.drawing.LookupStatus;
import com.jalrato.breakin.inspection.helper.ConnectionStatusTask;

import java.util.ArrayList;
import java.util.List;

public class HealthCheckDialog extends DialogFragment {
    View rootView;
    /**
     * Its flags are read only inside the finished callback, after the task has completed.
     */
    LookupStatus networkStatus;
    /**
     * Set in onCreate to VISIBLE and GONE; GONE also removes a view from layout, so the hidden
     * progress bar takes up no space.
     */
    int visibleVisibility, hiddenVisibility;
    TextView titleText;
    View lineView;
    LinearLayout internetLayout, locationLayout;
    ImageView internetIcon;
    ImageView locationIcon;
    TextView internetPrimaryText, internetSecondaryText, locationPrimaryText, locationSecondaryText;
    ProgressBar progressBar;
    ImageView closeButton;
    ConnectionStatusTask task;
    /**
     * Scratch list reused by the callback: first it holds only the progress bar, to hide it, then
     * it is cleared and refilled with the seven result views, to show them.
     */
    List<View> hiddenViews;

    /**
     * Looks up the result widgets in the inflated layout; it runs before the task starts and
     * before the row listeners are set, because both write to these fields. The title and close
     * icon are bound separately in onCreateView.
     */
    private void bindViews(View rootView) {
        lineView = rootView.findViewById(R.id.view_Line1);
        internetLayout = (LinearLayout)rootView.findViewById(R.id.layout_Internet);
        locationLayout = (LinearLayout)rootView.findViewById(R.id.layout_Location);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar_healthCheck);
        internetIcon = (ImageView) rootView.findViewById(R.id.imageView_internet);
        locationIcon = (ImageView) rootView.findViewById(R.id.imageView_location);
        internetPrimaryText = (TextView) rootView.findViewById(R.id.textView_internet_primary);
        internetSecondaryText  = (TextView) rootView.findViewById(R.id.textView_internet_secondary);
        locationPrimaryText = (TextView) rootView.findViewById(R.id.textView_locationPrimary);
        locationSecondaryText = (TextView) rootView.findViewById(R.id.textView_locationSecondary);
    }


    /**
     * Applies one visibility value to each view in the list; an empty list changes nothing.
     */
    private void setViewsVisibility(List<View> views, int visibility) {
        for(View v : views) {
            v.setVisibility(visibility);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        networkStatus = LookupStatus.getInstance();
        // Created once and cleared before each use in the callback.
        hiddenViews = new ArrayList<>();
        visibleVisibility = View.VISIBLE;
        hiddenVisibility = View.GONE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_healthcheck, container);
        bindViews(rootView);
        // Blocks back-press and outside-touch dismissal while the check runs; the finished
        // callback turns it back on through the fragment's setCancelable.
        getDialog().setCancelable(false);
        getDialog().getWindow().requestFeature(1);
        titleText = (TextView) rootView.findViewById(R.id.textView_healthTitle);
        closeButton = (ImageView)rootView.findViewById(R.id.imageView_healthClose);
        titleText.setText("Health Check");
        // Dismisses the dialog directly, so it works even while the dialog is non-cancelable and
        // the task is still running; onDestroyView then cancels the task.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });

        ConnectionStatusTask.OnFinishedListener taskFinishedListener = new ConnectionStatusTask.OnFinishedListener() {
            @Override
            public void onFinished() {

                // The progress bar is hidden whatever the outcome of the check.
                hiddenViews.clear();
                hiddenViews.add(progressBar);
                setViewsVisibility(hiddenViews, hiddenVisibility);

                // isMatched is checked first and wins over the other flags: it shows the Wi-Fi
                // text with getCount() appended as a Mbps figure, so a count of 12 adds " 12
                // Mbps". Otherwise an unverified state shows the error text, and a verified one
                // shows the data-connection text followed by getMessage().
                if(networkStatus.isMatched()) {
                    internetPrimaryText.setText(getActivity().getResources().getString(R.string.wificonnection_enabled_primary));
                    internetSecondaryText.setText(getActivity().getResources().getString(R.string.wificonnection_enabled_secondary) + " " + networkStatus.getCount() + " Mbps");
                    internetIcon.setImageResource(R.drawable.success);
                } else if(!networkStatus.isVerified()) {
                    internetPrimaryText.setText(getActivity().getResources().getString(R.string.internet_error_primary));
                    internetSecondaryText.setText(getActivity().getResources().getString(R.string.internet_error_secondary));
                    internetIcon.setImageResource(R.drawable.error);
                } else {
                    internetPrimaryText.setText(getActivity().getResources().getString(R.string.dataconnection_enabled_primary));
                    internetSecondaryText.setText(getActivity().getResources().getString(R.string.dataconnection_enabled_secondary) + " " + networkStatus.getMessage());
                    internetIcon.setImageResource(R.drawable.success);
                }


                // Location is checked in order: isBlocked shows the GPS text with a success icon,
                // else isRegistered shows the network text with a warning icon, else the error
                // text and icon are shown.
                if(networkStatus.isBlocked()) {
                    locationPrimaryText.setText(getActivity().getResources().getString(R.string.location_gps_primary));
                    locationSecondaryText.setText(getActivity().getResources().getString(R.string.location_gps_secondary));
                    locationIcon.setImageResource(R.drawable.success);

                } else if(networkStatus.isRegistered()) {
                    locationPrimaryText.setText(getActivity().getResources().getString(R.string.location_network_primary));
                    locationSecondaryText.setText(getActivity().getResources().getString(R.string.location_network_secondary));
                    locationIcon.setImageResource(R.drawable.warning);
                } else {
                    locationPrimaryText.setText(getActivity().getResources().getString(R.string.location_error_primary));
                    locationSecondaryText.setText(getActivity().getResources().getString(R.string.location_error_secondary));
                    locationIcon.setImageResource(R.drawable.error);
                }
                // The texts, divider and icons are made visible only after both rows have been
                // filled in.
                hiddenViews.clear();
                hiddenViews.add(internetPrimaryText);
                hiddenViews.add(internetSecondaryText);
                hiddenViews.add(lineView);
                hiddenViews.add(locationPrimaryText);
                hiddenViews.add(locationSecondaryText);
                hiddenViews.add(internetIcon);
                hiddenViews.add(locationIcon);
                setViewsVisibility(hiddenViews, visibleVisibility);
                // Back-press and outside touches can close the dialog from now on, once the
                // results are on screen.
                setCancelable(true);
            }
        };
        // The task receives the hosting activity and reports back through the listener above. It
        // is started only after every view is bound, because the callback writes to them.
        task = new ConnectionStatusTask(getActivity(), taskFinishedListener);
        task.execute();


        // Tapping the internet row opens the system settings screen; FLAG_ACTIVITY_NEW_TASK starts
        // it in its own task.
        internetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialogIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialogIntent);
            }
        });

        // Tapping the location row opens the location source settings screen, also in a new task.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent locationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(locationIntent);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // measure(0, 0) passes unspecified width and height specs, so the decor view reports the
        // height its content wants. The window is then set to that height and to the full screen
        // width in pixels.
        rootView.getRootView().measure(0, 0);
        int height = rootView.getRootView().getMeasuredHeight();
        int width = getResources().getDisplayMetrics().widthPixels;

        getDialog().getWindow().setLayout(width, height);
    }

    @Override
    public void onDestroyView() {
        // A check still running when the dialog closes reports to no screen.
        task.cancel(true);
        super.onDestroyView();
    }
}
