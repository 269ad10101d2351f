/*
 * Checks the rating dialog that MainActivity raises for an entry under the user's gamesToReview,
 * and what pressing OK writes to the database.
 */
package com.fenlator.celebreak;

import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game review dialog (job 20). */
public class ReviewTest extends SocialScenario {

    @Test
    public void aGameToReviewBringsUpTheDialogAndOkWritesTheReviewAndRemovesTheEntry() throws Exception {
        String me = signUp("review@example.com");
        // Yesterday at 19:00 at "park". Its first 14 characters form the dateString that the
        // dialog's question is built from.
        String game = day(-1) + "190000park";
        data("{\"users\": {\"usersDetailed\": {\"" + me + "\": {\"nam\": \"Mia Meyer\", \"pho\": \"https://example.com/mia.jpg\","
                + "\"gamesToReview\": {\"" + game + "\": {\"locationName\": \"Park Pitch\", \"dateString\": \"" + game.substring(0, 14) + "\"}}}}}}");
        chooseBerlin();
        // Starting MainActivity with the pending entry is enough to make the dialog show.
        main(null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String question = ((TextView) dialog.findViewById(R.id.textView2)).getText().toString();
        assertTrue(question, question.startsWith("How was your game on ") && question.endsWith(" at Park Pitch?"));
        ((RatingBar) dialog.findViewById(R.id.experienceRating)).setRating(4);
        ((RatingBar) dialog.findViewById(R.id.organiserRating)).setRating(5);
        ((EditText) dialog.findViewById(R.id.atmosphereComments)).setText("Great atmosphere");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The review is stored under the game's userReview/userReviews, keyed by my uid. The
        // ratings come back as Long values, so 4L and 5L are expected.
        Map<?, ?> review = (Map<?, ?>) FirebaseDatabase.valueAt("cities/berlin/pickUp/gamesDetailed/" + game + "/userReview/userReviews/" + me);
        assertEquals(4L, review.get("rating"));
        assertEquals(5L, review.get("organizerRating"));
        assertEquals("Great atmosphere", review.get("comment"));
        // After OK, the whole gamesToReview node is gone, because its only entry was removed.
        assertNull(FirebaseDatabase.valueAt("users/usersDetailed/" + me + "/gamesToReview"));
    }
}
