/*
 * Fills an ImageView from a string that is either one of a fixed set of names for images bundled
 * with the app, or a URL loaded through Picasso. The view is cleared first, then the named-image
 * lookup runs, and Picasso is used only when the lookup finds no match.
 */
package com.fenlator.celebreak;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class DownloadImageTask {
    public static void setURLAsImageView(Context context, ImageView imageView, String urlString) {
        // A null view is tolerated by doing nothing.
        if (imageView == null) {
            return;
        }
        // Clearing first stops an earlier image from staying visible while Picasso fetches the new
        // one, which matters when a view is reused.
        imageView.setImageDrawable(null);

        if (!ifUrlIsNamedImageSetImageView(context, urlString, imageView)) {
            Picasso.with(context).load(urlString).into(imageView);
        }
    }

    /**
     * Sets the drawable and returns true when urlString exactly matches one of the known names.
     * Any other value, including a real URL, returns false and leaves the view empty for Picasso.
     * The match is case-sensitive, so a capitalised name falls through to Picasso as a URL.
     */
    private static Boolean ifUrlIsNamedImageSetImageView(Context context, String urlString, ImageView imageView) {
        Boolean returnBool = true;
        switch (urlString) {
            case "zidane":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.zidane));
                break;
            case "robertocarlos":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.robertocarlos));
                break;
            case "pirlo":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.pirlo));
                break;
            case "bendtner":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.bendtner));
                break;
            case "totti":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.totti));
                break;
            case "lahm":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.lahm));
                break;
            case "citymadrid":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.citymadrid));
                break;
            case "cityfrankfurt":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.cityfrankfurt));
                break;
            case "cityhamburg":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.cityhamburg));
                break;
            case "citymalaga":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.citymalaga));
                break;
            case "citybarcelona":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.citybarcelona));
                break;
            case "cityberlin":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.cityberlin));
                break;
            case "citylosangeles":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.citylosangeles));
                break;
            case "citymunich":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.citymunich));
                break;
            default:
                returnBool = false;
        }
        return returnBool;
    }
}
