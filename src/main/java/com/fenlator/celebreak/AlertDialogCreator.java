/*
 * Builds and shows Android alert dialogs through static helpers, so a caller needs only a context,
 * some text and optional callbacks. Each helper configures an AlertDialog.Builder, then creates
 * and shows the dialog at once, so it must run on the UI thread with a context that can host a
 * dialog. The simple variants only close the dialog. The completion variants pass button presses
 * to a CompletionHandlerAlert. The add-friend variant reads a name from an embedded text field and
 * hands a new Player to a CompletionHandlerAddFriend.
 */
package com.fenlator.celebreak;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.PickUp.FriendFromWhere;

public class AlertDialogCreator {

    /**
     * Shows a message with a positive button, plus a negative one when negativeButton is non-null.
     * Both buttons only cancel the dialog, so the caller never learns which one was pressed.
     */
    public static void makeAlertDialog(Context context, String message, String positiveButton, String negativeButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // Being cancelable, the dialog also closes on a back press or a touch outside it.
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Behaves like makeAlertDialog with a null negative button: one button that only closes the
     * dialog.
     */
    public static void makeJustPositiveAlertDialog(Context context, String message, String positiveButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Titled dialog that reports the choice: the positive button calls onPositiveButtonPressed,
     * and the negative button, present only when negativeButton is non-null, calls
     * onNegativeButtonPressed. Because the dialog is cancelable, closing it with back or an
     * outside tap calls neither handler.
     */
    public static void makeAlertDialogWithCompletion(Context context, String title, String message, String positiveButton, String negativeButton, final CompletionHandlerAlert  savedHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // savedHandler must be non-null whenever a button can be pressed, because it is
                // called without a check.
                savedHandler.onPositiveButtonPressed();
                dialog.cancel();
            }
        });
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    savedHandler.onNegativeButtonPressed();
                    dialog.cancel();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Overload without a title; its buttons and callbacks work the same as in the titled version
     * above.
     */
    public static void makeAlertDialogWithCompletion(Context context, String message, String positiveButton, String negativeButton, final CompletionHandlerAlert savedHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                savedHandler.onPositiveButtonPressed();
                dialog.cancel();
            }
        });
        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    savedHandler.onNegativeButtonPressed();
                    dialog.cancel();
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks for a friend's name and builds a Player for currentUser from it. Add passes that Player
     * to handleAddFriend and Cancel calls handleCancel, while back or an outside tap calls
     * neither.
     */
    public static void makeAlertDialogForAddFriend(Activity activity, final AppUser currentUser, final  CompletionHandlerAddFriend savedHandler) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true);
        final EditText edittext = new EditText(activity);
        edittext.setHint(R.string.friends_name);
        // Sets the base person-name input type; the capitalisation flag is ORed in further down,
        // so both settings apply.
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        builder.setTitle(R.string.add_friend_title);
        edittext.setMaxLines(1);
        builder.setView(edittext);
        edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // A final holder object lets the click listener read where at click time; it starts as NON
        // and nothing here changes it.
        final FriendFromWhere friendFromWhere = new FriendFromWhere();
        friendFromWhere.where = WhereFriendCameFrom.NON;
        // Every branch returns false, so each key event, Enter included, falls through to the
        // EditText's normal handling.
        edittext.setOnKeyListener(new View.OnKeyListener()
        {
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    return false;
                }
                else if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    event.getKeyCode();
                    return false;
                }
                return false;
            }
        });

        // Resolved once here, while the activity is at hand, for use inside the click listener.
        final String sFriendLabel = activity.getString(R.string.s_friend);
        builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String playersName = edittext.getText().toString();
                // An empty field falls back to the user's first name followed by the s_friend
                // string. If the first name is also empty, the Player is built with an empty name.
                if (playersName.equals("") && (!currentUser.getFirstName().equals(""))) {
                    playersName = currentUser.getFirstName() + sFriendLabel;
                }
                Player friendToAdd = new Player(currentUser, friendFromWhere.where, playersName);
                savedHandler.handleAddFriend(friendToAdd);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                savedHandler.handleCancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
