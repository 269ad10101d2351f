/*
 * Marks one button in a row of two or three as selected. The selected button has black text and a
 * visible layout, and every other button has grey text and an invisible layout; all buttons are
 * bold. The Boolean flags are unboxed, so they must not be null.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.fenlator.celebreak.R;

public class ButtonHelper {
    /**
     * For two buttons, oneIsPositive picks which button is selected and the other is always shown
     * as unselected.
     */
    public static void configureButtons (Context context, Button one, Button two, LinearLayout oneLayout, LinearLayout twoLayout, Boolean oneIsPositive) {
        if (oneIsPositive) {
            setButtonPositive(context, one, oneLayout);
            setButtonNegative(context, two, twoLayout);
        } else {
            setButtonNegative(context, one, oneLayout);
            setButtonPositive(context, two, twoLayout);
        }
    }

    /**
     * The flags are checked in order: oneIsPositive wins even if twoIsPositive is also true, and
     * when both are false the third button is selected.
     */
    public static void configureButtons (Context context, Button one, Button two, Button three, LinearLayout oneLayout, LinearLayout twoLayout, LinearLayout threeLayout, Boolean oneIsPositive, Boolean twoIsPositive) {
        if (oneIsPositive) {
            setButtonPositive(context, one, oneLayout);
            setButtonNegative(context, two, twoLayout);
            setButtonNegative(context, three, threeLayout);
        } else if (twoIsPositive) {
            setButtonNegative(context, one, oneLayout);
            setButtonPositive(context, two, twoLayout);
            setButtonNegative(context, three, threeLayout);
        } else {
            setButtonNegative(context, one, oneLayout);
            setButtonNegative(context, two, twoLayout);
            setButtonPositive(context, three, threeLayout);
        }
    }

    private static void setButtonPositive(Context context, Button button, LinearLayout buttonLayout) {
        button.setTypeface(Typeface.DEFAULT_BOLD);
        // The layout behind a selected button is shown, so its marker appears under the label.
        buttonLayout.setVisibility(View.VISIBLE);
        button.setTextColor(ContextCompat.getColorStateList(context, R.color.colorBlack));
    }

    private static void setButtonNegative(Context context, Button button, LinearLayout buttonLayout) {
        button.setTypeface(Typeface.DEFAULT_BOLD);
        // INVISIBLE rather than GONE keeps the hidden layout's space, so the row does not shift
        // when the selection changes.
        buttonLayout.setVisibility(View.INVISIBLE);
        button.setTextColor(ContextCompat.getColorStateList(context, R.color.colorPaletteGrey));
    }
}
