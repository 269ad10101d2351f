/*
 * Resets the shared action bar for a fragment by hiding its custom back and settings buttons and
 * detaching their click listeners.
 */
package com.fenlator.celebreak;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class FragmentHelper {

    private static final String TAG = "frag helper";

    /**
     * Requires the fragment to be attached to an AppCompatActivity whose support action bar has a
     * custom view; a button missing from that view is skipped. Clearing the listeners drops
     * handlers set by an earlier screen.
     */
    public static void removeActionBarButtons(Fragment fragment) {
        Activity currentActivity = fragment.getActivity();
        ActionBar bar = ((AppCompatActivity) currentActivity).getSupportActionBar();
        Button backButton = (Button) bar.getCustomView().findViewById(R.id.backButton);
        Button settingsButton = (Button) bar.getCustomView().findViewById(R.id.settingsButton);
        if (backButton != null) {
            backButton.setVisibility(View.INVISIBLE);
            backButton.setOnClickListener(null);
        }
        if (settingsButton != null) {
            Log.d(TAG, "removeActionBarButtons: removeremoving");
            settingsButton.setVisibility(View.INVISIBLE);
            settingsButton.setOnClickListener(null);
        }
    }
}
