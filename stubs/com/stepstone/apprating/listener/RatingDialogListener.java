// Stand-in for the app-rating library's RatingDialogListener (not served; rating dialog).
// Implemented by the target fragment of AppRatingDialog, which reports the button pressed.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    void onPositiveButtonClicked(int rate, String comment);

    /**
     * Never called here.
     */
    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
