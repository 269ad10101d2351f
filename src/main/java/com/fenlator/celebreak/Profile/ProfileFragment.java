/*
 * Shows another user's profile, looked up by ID through UsersDataCache. The screen is in one of
 * three states: loading, no profile, or the profile with name, game count, photo and message
 * button. The fields user and profileLoading are written by the asynchronous lookup callback and
 * read by updateView. onResume also calls updateView, so returning to the fragment shows the
 * current state. The message button is visible only when isMessagingAllowed passes. Pressing it
 * opens a ChatFragment whose chat path is built from both user IDs in sorted order. setUpView
 * shows and wires the action bar back button. Before leaving by back or chat, fragmentLeft removes
 * the action bar buttons.
 */
package com.fenlator.celebreak.Profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.ChatMessageData;
import com.fenlator.celebreak.CompletionHandlerUser;
import com.fenlator.celebreak.DownloadImageTask;
import com.fenlator.celebreak.FragmentHelper;
import com.fenlator.celebreak.Messaging.ChatFragment;
import com.fenlator.celebreak.Messaging.ChatUser;
import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.R;
import com.fenlator.celebreak.TabBarFrag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class ProfileFragment extends Fragment implements TabBarFrag  {
    private View view;
    private TextView name;
    private TextView gamesPlayed;
    private ImageView picture;
    private Button messageButton;
    private View loadingView;
    private View noProfileView;
    private TextView noProfileText;
    private View profileView;
    /**
     * Null until the lookup callback runs, and stays null when no user was found; both updateView
     * and messageSomeonePressed check it.
     */
    private AppUser user;
    /**
     * True from the start of the lookup until its callback; while true, updateView shows only the
     * loading view.
     */
    private boolean profileLoading = false;
    private ActionBar actionBar;
    private Button backButton;
    /**
     * Read from the arguments in onCreateView and passed to the lookup in setUpView.
     */
    private String userID;

    /**
     * userID is passed in arguments, so it is still there if the system recreates the fragment.
     */
    public static ProfileFragment newInstance(String userID) {
        ProfileFragment myFragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString("userID", userID);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onResume(){
        super.onResume();
        updateView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The "userID" key must match the one put in by newInstance; getArguments() is only set
        // when the fragment was made that way.
        userID = getArguments().getString("userID");
        view = inflater.inflate(R.layout.fragment_profile, container, false);

        loadingView = view.findViewById(R.id.loadingView);
        noProfileView = view.findViewById(R.id.noProfileView);
        profileView = view.findViewById(R.id.profileView);

        noProfileText = (TextView)view.findViewById(R.id.noProfileText);
        noProfileText.setText(R.string.no_profile_text);

        name = (TextView)view.findViewById(R.id.name);
        gamesPlayed = (TextView)view.findViewById(R.id.gamesPlayed);
        picture = (ImageView)view.findViewById(R.id.picture);

        messageButton = (Button)view.findViewById(R.id.messageButton);
        messageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                messageSomeonePressed();
            }
        });

        // Needs the host activity to be an AppCompatActivity whose action bar has a custom view
        // containing backButton and mytext.
        actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        backButton = actionBar.getCustomView().findViewById(R.id.backButton);

        setUpView();

        return view;
    }

    private void setUpView(){
        // Set before the lookup starts, so a callback that runs at once still leaves the flag
        // false afterwards instead of being overwritten.
        profileLoading = true;
        UsersDataCache.getUserWith(userID, new CompletionHandlerUser() {
            @Override
            public void handle(AppUser result) {
                // A null result ends up in the no-profile view. A fragment already left shows
                // nothing.
                user = result;
                profileLoading = false;
                // isAdded stops the callback from touching views after the fragment has been
                // removed.
                if (isAdded()) {
                    updateView();
                }
            }
        });
        configureBackButton();
    }

    private void updateView(){
        // Loading takes priority, then a found user, then the no-profile view.
        if (profileLoading){
            showLoadingView();
        }
        else {
            if (user != null){
                showProfileView(user);
            }
            else{
                showNoProfileView();
            }
        }
    }

    private void showLoadingView(){
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    private void showNoProfileView(){
        hideAllViews();
        noProfileView.setVisibility(View.VISIBLE);
    }

    private void showProfileView(AppUser user){
        hideAllViews();
        profileView.setVisibility(View.VISIBLE);

        // The action bar title shows the profile user's name at text size 22 while this profile is
        // on screen.
        TextView nameText = (TextView)this.actionBar.getCustomView().findViewById(R.id.mytext);
        nameText.setText(user.getName());
        nameText.setTextSize(22);

        this.name.setText(user.getName());
        // Counts every entry in the user's game ID map, past and upcoming alike.
        int gamesPlayed = user.getGameIDs().size();
        String gamesPlayedText = getString(R.string.games_played_text) + " " + gamesPlayed;
        this.gamesPlayed.setText(gamesPlayedText);
        DownloadImageTask.setURLAsImageView(getContext(), this.picture, user.getPhotoString());

        boolean messagingAllowed = isMessagingAllowed(user);
        // The label is set even when the button is hidden, so it is ready if the button shows.
        String messageButtonText = getString(R.string.messageButtonText) + " " + user.getFirstName();
        messageButton.setText(messageButtonText);
        if (messagingAllowed){
            messageButton.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            messageButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns false when either user is null or both have the same uid. Otherwise it returns true
     * if either user is an admin or organiser, or if the two share at least one game.
     */
    private boolean isMessagingAllowed(AppUser userOfProfile){

        AppUser currentUser = AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser();
        if ((currentUser == null) || (userOfProfile == null)){
            return false;
        }

        if (userOfProfile.getUid().equals(currentUser.getUid())){
            return false;
        }

        return ((userOfProfile.isAdminOrOrganiser()) || (currentUser.isAdminOrOrganiser()) || haveUsersPlayedTogether(userOfProfile, currentUser));
    }

    /**
     * Compares only the keys of the two game ID maps with a nested loop and stops at the first
     * match; for example, {"a","b"} and {"c","b"} return true on "b", while empty maps return
     * false.
     */
    private boolean haveUsersPlayedTogether(AppUser user1, AppUser user2){

        Set<String> user1GameIDs = user1.getGameIDs().keySet();
        Set<String> user2GameIDs = user2.getGameIDs().keySet();
        for (String userGameID1: user1GameIDs){
            for (String userGameID2: user2GameIDs){
                if (userGameID1.equals(userGameID2)){
                    return true;
                }
            }
        }
        return false;
    }

    private void configureBackButton(){
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setText(R.string.back);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void onBackPressed()
    {
        // The action bar buttons are removed before popping, so the previous fragment starts
        // without this profile's back button setup.
        fragmentLeft();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void hideAllViews(){
        loadingView.setVisibility(View.GONE);
        noProfileView.setVisibility(View.GONE);
        profileView.setVisibility(View.GONE);
    }

    private void messageSomeonePressed(){

        // Does nothing while the profile is still loading or was not found.
        if (user == null){
            return;
        }

        AppUser currentUser = AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser();

        // A signed-out viewer cannot open a chat.
        if (currentUser == null){
            return;
        }

        ChatUser userMessaging = new ChatUser(user.getName(), user.getUid(), user.getPhotoString());

        // Sorting the IDs gives both users the same chat ID
        ArrayList<String> userIDs  = new ArrayList<String>();
        userIDs.add(userMessaging.getUserID());
        userIDs.add(currentUser.getUid());
        // The two IDs are sorted case-insensitively. For example, "b2" and "A1" become "A1","b2",
        // giving the chatID "CHATA1b2" whichever user starts the chat.
        Collections.sort(userIDs, String.CASE_INSENSITIVE_ORDER);

        String chatID = "CHAT" + userIDs.get(0) + userIDs.get(1);
        String chatPath = "other/chats/chatList/" + chatID;
        ChatFragment chatFragment = ChatFragment.newInstance(new ChatMessageData(userMessaging, chatPath));

        // The action bar buttons are cleared before the chat fragment replaces this one.
        fragmentLeft();
        // addToBackStack lets Back return from the chat to this profile.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main, chatFragment, "chat")
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void fragmentLeft(){
        FragmentHelper.removeActionBarButtons(this);
    }
}
