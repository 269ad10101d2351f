/*
 * Stores and returns one message in SavedPreferences. The key is the text of the
 * wrongVersionMessage string resource, which follows the current locale, so a message saved under
 * one locale's text is not found under another's.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;

import com.fenlator.celebreak.R;
import com.fenlator.celebreak.SavedPreferences;

public class MessageGenerator {
    private Context context;
    private String key;

    public MessageGenerator(Context context) {
        this.context = context;
        key = this.context.getString(R.string.wrongVersionMessage);
    }

    public String getMessage(){
        SavedPreferences savedPreferences = new SavedPreferences();
        String message = savedPreferences.getStringFromKey(context, key);
        return message;
    }

    public void saveMessage(String message){
        SavedPreferences savedPreferences = new SavedPreferences();
        savedPreferences.saveString(context, key, message);
    }
}
