package com.fenlator.celebreak;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the system share sheet for a piece of text.
 */
public class ShareableController {

    public static void share(String text, Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        // createChooser shows the picker every time, even when the user has set a default app.
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.shareChooserTitle)));
    }
}
