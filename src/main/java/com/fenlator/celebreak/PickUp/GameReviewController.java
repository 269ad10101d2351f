/*
 * Shows a post-game review dialog for the first game waiting in the current user's review list and
 * sends the answers through FirGameReviewController. The current user is captured once in the
 * constructor, so a controller built before sign-in never shows anything. showReviewsIfPossible
 * opens the monitor dialog. When the user presses OK, it sends the comment and both ratings and
 * then removes the game from the user's list.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.R;
import com.stepstone.apprating.AppRatingDialog;

import java.util.ArrayList;

class GameReviewController {
    AppData appData;
    AppUser currentUser;

    public GameReviewController(AppData appData) {
        this.appData = appData;
        currentUser = appData.getCurrentUserDataCache().getCurrentUser();
    }

    /**
     * Returns without showing anything when there is no user or nothing to review. Each call shows
     * only the first GameToReview, in the order FirUserRead filled the list, and a PickUpFragment
     * host also records that game's ID in gameBeingReviewedID.
     */
    public void showReviewsIfPossible(Fragment fragment){
        if (currentUser == null){
            return;
        }
        ArrayList<GameToReview> gameToReviews = currentUser.getGamesToReview();

        if (gameToReviews.size() == 0){
            return;
        }

        GameToReview gameToReview = gameToReviews.get(0);

        makeMonitorReviewPopUp(gameToReview, fragment);
        if (fragment instanceof PickUpFragment) {
            ((PickUpFragment) fragment).gameBeingReviewedID = gameToReview.getGameID();
        }
    }

    /**
     * Star-rating dialog with five stars and a default of four, created with the fragment as its
     * target and request code 0. The review entry is removed right after show(), before any rating
     * is submitted.
     */
    private void makeReviewPopUp(GameToReview gameToReview, Fragment fragment){

        Context context = fragment.getContext();
        String text = getDescriptionFromGameReview(gameToReview, context);

        final FirGameReviewController firGameReviewController = new FirGameReviewController(gameToReview.getGameID(), appData);

        new AppRatingDialog.Builder()
                .setPositiveButtonText(context.getString(R.string.submit))
                .setNumberOfStars(5)
                .setDefaultRating(4)
                .setTitle(text)
                .setDescription(context.getString(R.string.please_select_stars))
                .setStarColor(R.color.starColor)
                .setNoteDescriptionTextColor(R.color.noteDescriptionTextColor)
                .setTitleTextColor(R.color.titleTextColor)
                .setDescriptionTextColor(R.color.descriptionTextColor)
                .setCommentTextColor(R.color.commentTextColor)
                .setCommentBackgroundColor(R.color.colorLightLightGrey)
                .setHint(context.getString(R.string.please_write_your_comment))
                .setHintTextColor(R.color.hintTextColor)
                .create(fragment.getActivity())
                .setTargetFragment(fragment,0)
                .show();

        firGameReviewController.removeGameReviewFromUser();
    }

    /**
     * Removal happens only in the OK handler, so closing the dialog any other way leaves the game
     * waiting for review.
     */
    private void makeMonitorReviewPopUp(final GameToReview gameToReview, Fragment fragment){
        String text = getDescriptionFromGameReview(gameToReview, fragment.getContext());
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());
        View dialogView = inflater.inflate(R.layout.monitor_review, null, false);
        final EditText atmosphereComments = (EditText) dialogView.findViewById(R.id.atmosphereComments);
        final RatingBar organiserRating = (RatingBar) dialogView.findViewById(R.id.organiserRating);
        final RatingBar experienceRating = (RatingBar) dialogView.findViewById(R.id.experienceRating);

        TextView title = (TextView) dialogView.findViewById(R.id.textView2);
        title.setText(text);

        dialogBuilder.setView(dialogView);

        dialogBuilder.setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FirGameReviewController firebase = new FirGameReviewController(gameToReview.getGameID(), appData);
                firebase.sendReview(atmosphereComments.getText().toString(), experienceRating.getRating(), organiserRating.getRating());
                firebase.removeGameReviewFromUser();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Builds "<how_was_your_game> <day text> <at> <location>?" from string resources, with the day
     * text coming from DateFunctions.getOnDayText for the game's date.
     */
    private String getDescriptionFromGameReview(GameToReview gameToReview, Context context){

        String dayAndTime = DateFunctions.getOnDayText(gameToReview.getDate(), context);

        String text = context.getString(R.string.how_was_your_game) + " "+ dayAndTime +" " + context.getString(R.string.at) +  " " +
                gameToReview.getLocationName() + "?";

        return text;
    }
}
