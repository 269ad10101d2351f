/*
 * Shows one conversation with another user: the message list, a text box with a send button, and
 * an action-bar title and back button. Lifecycle order matters. onCreate reads the other user and
 * chat ID from the arguments and starts the message listener, onViewCreated builds the adapter and
 * input, onStart sets up the action bar, and onResume rebuilds the list. Each incoming message is
 * stored in messages; once the adapter exists, the whole list is re-sorted and redrawn, and
 * messages are marked seen while the fragment is showing. A layout listener hides the bottom
 * navigation and back button while the keyboard covers much of the screen.
 */
package com.fenlator.celebreak.Messaging;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.ChildEventListener;
import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.ChatMessageData;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;
import com.fenlator.celebreak.FragmentHelper;
import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.PickUp.CurrentUserDataCache;
import com.fenlator.celebreak.PickUp.FirebaseConnectionChecker;
import com.fenlator.celebreak.PickUp.MessagesCustomAdapter;
import com.fenlator.celebreak.Profile.ProfileFragment;
import com.fenlator.celebreak.R;
import com.fenlator.celebreak.TabBarFrag;

import java.util.ArrayList;

public class ChatFragment extends Fragment implements TabBarFrag {

    /**
     * Replaced in onCreate by the ID passed in the arguments.
     */
    private String messagesFirebaseID = "other/chats/chatList/e1dw2dsfsdf3qwweqweewer132";
    private View view;
    private Button backButton;
    private EditText messageInputText;
    ListView list;
    private MessagesCustomAdapter messagesAdapter;
    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();

    /**
     * Every message received since onCreate; the adapter is rebuilt from this list on each update.
     */
    private ArrayList<MessageToShowAndUse> messages = new ArrayList<>();

    private ChatUser otherUserInChat;

    private ChildEventListener messagesListener;

    /**
     * True between onResume and onPause. Seen marks are written only then, so messages arriving
     * while paused stay unseen until the next onResume.
     */
    boolean fragmentShowing = false;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private ConstraintLayout contentView;

    @Override
    public void fragmentLeft() {
        // Undoes what the fragment added to the shared action bar and stops the keyboard check.
        // Both exits, back and opening a profile, call this first.
        FragmentHelper.removeActionBarButtons(ChatFragment.this);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Passes the chat in arguments, so it is still there if the system recreates the fragment.
     * initiateView needs otherUserInChat to be non-null.
     */
    public static ChatFragment newInstance(ChatMessageData chatMessageData) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("userName", chatMessageData.getOtherUserInChat().getUserName());
        args.putString("userID", chatMessageData.getOtherUserInChat().getUserID());
        args.putString("userPicture", chatMessageData.getOtherUserInChat().getUserPicture());
        args.putString("messagesFirebaseID", chatMessageData.getMessagesFirebaseID());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        // contentView is the root whose visible frame the keyboard check measures.
        contentView = view.findViewById(R.id.activity_root);
        return view;
    }

    @Override
    public void onPause() {
        fragmentShowing = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        fragmentShowing = true;
        // The adapter exists by now, because onViewCreated precedes onResume. The rebuild also
        // shows messages received while paused and marks them seen.
        updateMessages();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        otherUserInChat = new ChatUser(args.getString("userName"), args.getString("userID"), args.getString("userPicture"));
        messagesFirebaseID = args.getString("messagesFirebaseID");
        // Starts the listener in onCreate. Its callbacks call updateMessages, which uses
        // messagesAdapter, and that is only set in onViewCreated. A callback arriving before the
        // view exists only keeps the message, and onResume lists it.
        initiateMessages();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Removes messagesListener from the chat's mess child so its callbacks stop after destroy.
        C.database.child(messagesFirebaseID).child("mess").removeEventListener(messagesListener);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Runs on each start, reapplying the title and back button to the shared action bar.
        initiateView();
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpMessages();
    }

    private void initiateMessages() {

        // The listener is added on each create and removed in onDestroy.
        messages.clear();

        // The returned listener is kept so onDestroy can remove it.
        messagesListener = FirMessagesRead.observeMessages(messagesFirebaseID, new CompletionHandlerMessageToShowAndUse() {
            @Override
            public void handle(MessageToShowAndUse messageData) {
                if (messageData == null) {
                    return;
                }
                messages.add(messageData);
                // Before onViewCreated the adapter is null, so the message is only stored and
                // shown by the onResume rebuild.
                if (messagesAdapter != null) {
                    updateMessages();
                }
            }
        });
    }

    private void setUpMessages() {

        // Tapping a sender in a message row opens that user's profile through showProfileFragment.
        messagesAdapter = new MessagesCustomAdapter(getActivity(), new CompletionHandlerString() {
            @Override
            public void handle(String userID) {
                showProfileFragment(userID);
            }
        });
        list = view.findViewById(R.id.messageListView);
        list.setAdapter(messagesAdapter);

        messageInputText = view.findViewById(R.id.messageInputText);
        Button sendB = view.findViewById(R.id.sendButton);
        sendB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSendPressed();
            }
        });

        // Fires on every layout pass, including when the keyboard opens or closes.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleLayoutChanging(contentView);
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Rebuilds the whole list rather than appending: clear the adapter, sort messages by date,
     * then re-add every row. With three stored messages and one new arrival, all four rows are
     * re-added in date order.
     */
    private void updateMessages() {
        messagesAdapter.clear();

        MessagesHelperFunctions.sortMessagesByDate(messages);

        for (MessageToShowAndUse message : messages) {
            messagesAdapter.addMessageItem(message, currentUserDataCache.getCurrentUser());
            // Skipped while paused, so only messages shown on screen get marked as seen.
            if (fragmentShowing && otherUserInChat != null) {
                setCurrentUsersHasSeenMessage(currentUserDataCache.getCurrentUser(), message);
            }
            scrollListViewToBottom();
        }
    }

    private void scrollListViewToBottom() {
        // Posted so the selection runs after the ListView has taken in the new rows and sees the
        // final count.
        list.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                list.setSelection(messagesAdapter.getCount() - 1);
            }
        });
    }

    private void setCurrentUsersHasSeenMessage(AppUser currentUser , MessageToShowAndUse message) {
        if (currentUser != null) {
            boolean currentUserHasSeenMessage = false;
            // Checks the seen list first, so each rebuild doesn't rewrite marks already stored.
            for (String userIDThatHasSeenMessage : message.getUsersWhoHaveSeenMessage()) {
                if(userIDThatHasSeenMessage.equals(currentUser.getUid())) {
                    currentUserHasSeenMessage = true;
                }
            }
            if (!currentUserHasSeenMessage) {
                FirChatWrite.setChatUsersHasSeenMessage(messagesFirebaseID, currentUser.getUid(), message.getId());
            }
        }
    }

    private void initiateView() {

        // Expects an AppCompatActivity whose action bar has a custom view holding the title text,
        // back button and settings button.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        ActionBar actionBar = activity.getSupportActionBar();
        TextView titleTextView = actionBar.getCustomView().findViewById(R.id.mytext);
        // Needs otherUserInChat, which onCreate sets before onStart runs.
        titleTextView.setText(otherUserInChat.getUserName());
        titleTextView.setTextSize(22f);

        backButton = actionBar.getCustomView().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.back);

        Button settingsButton = actionBar.getCustomView().findViewById(R.id.settingsButton);
        settingsButton.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void onBackPressed() {
        fragmentLeft();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.popBackStack();
    }

    private void handleLayoutChanging(ConstraintLayout contentView) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r); //r will be populated with the coordinates of your view that area still visible.
        // heightDiff is the part of the root hidden below the visible frame, mostly taken by the
        // soft keyboard.
        int heightDiff = contentView.getRootView().getHeight() - r.bottom;

        // Layout passes can arrive after the fragment is detached, when getActivity is null.
        if (getActivity() != null) {
            BottomNavigationView navigation = getActivity().findViewById(R.id.bottom_navigation);

            int screenHeight = contentView.getRootView().getHeight();

            // More than 15% hidden counts as the keyboard being open. For example, a 2000 px root
            // with a visible bottom of 1200 gives 800 > 300, so navigation and back are hidden and
            // the list scrolls to the latest message.
            if(heightDiff > screenHeight * 0.15) {
                navigation.setVisibility(View.INVISIBLE);
                scrollListViewToBottom();
                backButton.setVisibility(View.INVISIBLE);
            } else {
                navigation.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showProfileFragment(String userID) {
        // User IDs containing any of these three substrings don't open a profile.
        if (
            (!userID.contains("FAKE12")) &&
            (!userID.contains("FRIEND")) &&
            (!userID.contains("organiser"))
        ) {
            fragmentLeft();
            Fragment fragment = ProfileFragment.newInstance(userID);
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, fragment, "profile")
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void onSendPressed() {
        // Stops before reading the input when the checker refuses.
        if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
            return;
        }
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        String messageText = messageInputText.getText().toString();
        // Empty input sends nothing and leaves the keyboard open.
        if (messageText.length() > 0)
        {
            // Falls back to "NoUserName" when the first name is null.
            String currentUserName = currentUser.getFirstName() != null ? currentUser.getFirstName() : "NoUserName";
            MessageToSend messageToSend = new MessageToSend(currentUserName, messageText, currentUser.getUid(), otherUserInChat);
            // The sent message reaches the list only through the listener started in onCreate, not
            // here.
            FirMessagesWrite.write(messagesFirebaseID, messageToSend);
            messageInputText.setText("");
            // Hides the soft keyboard after sending; with nothing focused there is no window token
            // to use.
            View focusedView = getActivity().getCurrentFocus();
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }

    }

}
