/*
 * Asks the user to rate the app on the Play Store, limited by a counter stored in SavedPreferences
 * under "numberOfPlayStoreReviewAttempts". Each prompt adds 1 to the counter, a positive answer
 * adds 10 more so the limit is passed at once, and the store page is opened through the market:
 * scheme with a web URL as fallback.
 */
package com.fenlator.celebreak.PickUp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.fenlator.celebreak.AlertDialogCreator;
import com.fenlator.celebreak.CompletionHandlerAlert;
import com.fenlator.celebreak.R;
import com.fenlator.celebreak.SavedPreferences;

class AppRaterController {
    public static void makeSendToPlayStorePopUp(Fragment fragment) {
        final Context context = fragment.getContext();

        // A prompt is allowed only while the stored count is below 3; the count is raised before
        // the dialog appears, so a count starting at 0 allows at most three prompts even if every
        // one is dismissed.
        if (phoneHasNotRequestedReviewMoreThanTwice(context)) {
            increaseRequestReviewBy1(context);
            AlertDialogCreator.makeAlertDialogWithCompletion(context, context.getString(R.string.rate_app_title), context.getString(R.string.rate_app_message), context.getString(R.string.rate_app_positive_button_message), context.getString(R.string.rate_app_negative_button_message),
                    new CompletionHandlerAlert() {
                        public void onPositiveButtonPressed() {
                            // For example, a count of 1 becomes 2 when the prompt is shown and 12
                            // after a positive answer, so no further prompt appears. A negative
                            // answer changes nothing.
                            increaseRequestReviewBy10(context);

                            rateApp(context);
                        }

                        public void onNegativeButtonPressed() {}
                    });
        }
    }

    private static boolean phoneHasNotRequestedReviewMoreThanTwice(Context context) {
        return SavedPreferences.getIntFromKey(context, "numberOfPlayStoreReviewAttempts") < 3;
    }

    private static void increaseRequestReviewBy1(Context context) {
        SavedPreferences.saveInt(context, "numberOfPlayStoreReviewAttempts", SavedPreferences.getIntFromKey(context, "numberOfPlayStoreReviewAttempts") + 1);
    }

    private static void increaseRequestReviewBy10(Context context) {
        SavedPreferences.saveInt(context, "numberOfPlayStoreReviewAttempts", SavedPreferences.getIntFromKey(context, "numberOfPlayStoreReviewAttempts") + 10);
    }

    private static void rateApp(Context context) {
        try {
            // The market: URI is handled by the store app; when no app handles it,
            // ActivityNotFoundException is thrown and the same page opens as a web URL instead.
            context.startActivity(rateIntentForUrl("market://details", context));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(rateIntentForUrl("https://play.google.com/store/apps/details", context));
        }
    }

    private static Intent rateIntentForUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.getPackageName())));
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it.
        // MULTIPLE_TASK together with NEW_DOCUMENT (API 21 and later) opens it in its own task;
        // older versions use CLEAR_WHEN_TASK_RESET instead.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }
}
