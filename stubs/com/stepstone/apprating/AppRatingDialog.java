// Stand-in for the app-rating library's AppRatingDialog (not served; rating dialog).
// show() opens a plain android.app.AlertDialog built in code: the title, the description, a
// RatingBar with the number of stars and default rating, a comment EditText with the hint, and a
// positive button with its text. Pressing it calls onPositiveButtonClicked(rate, comment) on the
// target fragment if it is a RatingDialogListener. The colour setters are accepted and ignored:
// the dialog keeps the theme's colours.
package com.stepstone.apprating;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.stepstone.apprating.listener.RatingDialogListener;

public class AppRatingDialog {

    private final FragmentActivity activity;
    private final Builder builder;
    private Fragment targetFragment;

    private AppRatingDialog(FragmentActivity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    /**
     * The request code is ignored here; the library hands it on with the target fragment, while
     * this stub keeps only the fragment, for the positive button's callback.
     */
    public AppRatingDialog setTargetFragment(Fragment fragment, int requestCode) {
        this.targetFragment = fragment;
        return this;
    }

    public void show() {
        int padding = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, 0);

        if (builder.description != null) {
            TextView description = new TextView(activity);
            description.setText(builder.description);
            layout.addView(description);
        }

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(builder.numberOfStars);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(builder.defaultRating);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final EditText comment = new EditText(activity);
        if (builder.hint != null) {
            comment.setHint(builder.hint);
        }
        layout.addView(comment);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setView(layout);
        // Only a positive button is ever added, and only when its text was set, so this stub never
        // calls the listener's negative or neutral methods, which the library calls from its other
        // buttons.
        if (builder.positiveButtonText != null) {
            dialogBuilder.setPositiveButton(builder.positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (targetFragment instanceof RatingDialogListener) {
                        ((RatingDialogListener) targetFragment).onPositiveButtonClicked(
                                (int) ratingBar.getRating(), comment.getText().toString());
                    }
                }
            });
        }
        dialogBuilder.show();
    }

    public static class Builder {

        private String title;
        private String description;
        private String hint;
        private String positiveButtonText;
        private int numberOfStars = 5;
        private int defaultRating;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setPositiveButtonText(String positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNumberOfStars(int numberOfStars) {
            this.numberOfStars = numberOfStars;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public Builder setStarColor(int colorResId) {
            return this;
        }

        public Builder setNoteDescriptionTextColor(int colorResId) {
            return this;
        }

        public Builder setTitleTextColor(int colorResId) {
            return this;
        }

        public Builder setDescriptionTextColor(int colorResId) {
            return this;
        }

        public Builder setCommentTextColor(int colorResId) {
            return this;
        }

        public Builder setCommentBackgroundColor(int colorResId) {
            return this;
        }

        public Builder setHintTextColor(int colorResId) {
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
