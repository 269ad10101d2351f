/*
 * Hosts the app's bottom-tab screens and sends notification extras and dynamic links to a game or
 * chat screen. onCreate reads the saved city and reloads shared data. checkForMessage then uses a
 * stored version notice and a server check to decide whether, and when, setUpView builds the tabs.
 * selectFragment swaps tab fragments into R.id.activity_main and pushes a game or chat fragment on
 * top when one is asked for. While resumed, the activity copies the database connection state into
 * IsConnected.isConnected, and bottomNavigationView stays null until the view is built.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.Cities.CityGenerator;
import com.fenlator.celebreak.Cities.PickCityActivity;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandler;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBuildVersion;
import com.fenlator.celebreak.Messaging.ChatFragment;
import com.fenlator.celebreak.Messaging.ChatUser;
import com.fenlator.celebreak.Messaging.InboxFragment;
import com.fenlator.celebreak.PickUp.GameFragment;
import com.fenlator.celebreak.PickUp.JoinGameFragment;
import com.fenlator.celebreak.PickUp.MessageGenerator;
import com.fenlator.celebreak.PickUp.PickUpFragment;
import com.fenlator.celebreak.Profile.ProfileFragment;
import com.fenlator.celebreak.Profile.SettingsFragment;
import com.stripe.android.PaymentConfiguration;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    /**
     * Bundle key under which onSaveInstanceState stores selectedIndex, so a recreated activity
     * reopens the same tab.
     */
    private static final String SELECTED_ITEM = "arg_selected_item";
    private BottomNavigationView bottomNavigationView;
    /**
     * Index in the bottom menu of the tab last shown; selectFragment sets it and checks the menu
     * item at that index.
     */
    private int selectedIndex = 0;
    /**
     * Holds the listener added in the last onResume, so onPause can remove that same instance.
     */
    private ValueEventListener connectionListener;
    // Set when the build is allowed while the activity is stopped; the view is built on resume.
    private CompletionHandler setUpOnResume;

    private static final String TAG = "Main Activity";
    private static final int REQUEST_CODE_SELECT_SOURCE = 55;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate; a null city means none has been picked yet, which leads to
        // the city picker below instead of the tab view.
        City currentCity = CityGenerator.getCurrentCity(this);

        if(currentCity != null){
            // Starts a reload of shared app data for the city and configures the Stripe payment
            // SDK with the publishable key of the city's country.
            AppDataSingleton.reloadApp(LocalBroadcastManager.getInstance(this), currentCity, MyApplication.userUpdateInfo);
            PaymentConfiguration.init(
                    this,
                    currentCity.getCountry().getCountryPublishableKey()
            );
        }

        Log.d(TAG,"onCreate: ");
        Intent intent = getIntent();
        final Bundle finalSavedInstanceState = savedInstanceState;
        Bundle extras = intent.getExtras();

        ChatMessageData chatMessageData = null;
        String gameIDToGoTo = null;

        if (extras != null) {
            Log.d(TAG,"extras: "+intent.getExtras().toString());

            // Logs every extra; Bundle.getString yields null for extras that are not strings.
            for(String key : intent.getExtras().keySet()){
                Log.d(TAG,"abcdKey: "+key+" Value: "+intent.getExtras().getString(key));
            }

            String gameID = intent.getStringExtra("gameID");
            String otherUserID = intent.getStringExtra("otherUserID");
            String otherUserName = intent.getStringExtra("otherUserName");
            String otherUserPicture = intent.getStringExtra("otherUserPicture");
            String chatID = intent.getStringExtra("chatID");

            // A chat target is built only when user ID, user name and chat ID are all present; the
            // picture may be null. For chatID "abc" the path is "other/chats/chatList/abc".
            if(otherUserID != null && otherUserName != null && chatID != null){
                ChatUser chatUser = new ChatUser(otherUserName,otherUserID,otherUserPicture);
                String chatPath = "other/chats/" + "chatList/"+chatID;
                chatMessageData = new ChatMessageData(chatUser,chatPath);
            }

            // Kept even when null, which means no game screen is opened.
            gameIDToGoTo = gameID;
        }

        super.onCreate(savedInstanceState);

        // With no city the picker is started and this activity builds no content view, so
        // bottomNavigationView stays null.
        if (currentCity == null) {
            Intent goToCitySelectorIntent = new Intent(MainActivity.this, PickCityActivity.class);
            startActivity(goToCitySelectorIntent);
        } else {

            final String finalGameIDToGoTo = gameIDToGoTo;
            final ChatMessageData finalChatMessageDataToGoTo = chatMessageData;
            // The view is built through checkForMessage, which may run this handler at once,
            // later, or never, depending on the version check.
            checkForMessage(new CompletionHandler() {
                @Override
                public void handle() {
                    setUpView(finalSavedInstanceState,finalGameIDToGoTo,finalChatMessageDataToGoTo);
                }
            });
        }

        // Asks Firebase Dynamic Links for a link in the launch intent; the listeners are bound to
        // this activity and stop with it.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                        Log.w(TAG, "getDynamicLink:Worked");

                        // The data is null when the intent carries no dynamic link.
                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.w(TAG, deepLink.toString());
                            handleDynamicLink(deepLink);
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });

    }

    private void handleDynamicLink(Uri deepLink){

        // bottomNavigationView is null until setUpView has run, for example while the version
        // check is pending or when no city is set; the link is then not followed.
        if(deepLink == null || bottomNavigationView == null){
            return;
        }

        // Uses the first menu item; selectFragment reads gameID only when that item is the pick-up
        // tab. A link without a gameID parameter just opens that tab.
        MenuItem menuItemToGoTo = bottomNavigationView.getMenu().getItem(0);

        String gameID = deepLink.getQueryParameter("gameID");

        Log.w(TAG, "getDynamicLink:gameID"+gameID);

        selectFragment(menuItemToGoTo,gameID,null);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Added on every resume and removed in onPause.
        setUpFirebaseConnectionObserver();
        // Runs a view build that checkForMessage put off while fragment state was saved, then
        // clears it so it runs only once.
        if (setUpOnResume != null) {
            setUpOnResume.handle();
            setUpOnResume = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the listener stored by the last onResume, so at most one is active at a time.
        FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(connectionListener);
    }

    private void setUpFirebaseConnectionObserver(){
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectionListener = connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                // The result goes into the static flag IsConnected.isConnected, which other code
                // can read.
                if (connected) {
                    IsConnected.isConnected = true;
                    System.out.println("connected");
                } else {
                    IsConnected.isConnected = false;
                    System.out.println("not connected");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Restored by setUpViewNormally when the view is built again.
        outState.putInt(SELECTED_ITEM, selectedIndex);
        super.onSaveInstanceState(outState);
    }

    private void setUpView(Bundle savedInstanceState, String IDWeWantToGoTo, ChatMessageData chatMessageData){
        Log.d(TAG, "set up view");
        setUpViewNormally(savedInstanceState,IDWeWantToGoTo,chatMessageData);
    }

    private void setUpViewWithOneFragment(){
        setContentView(R.layout.activity_main);
        ProfileFragment newFragment = new ProfileFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, newFragment).addToBackStack(null).commit();

    }

    private void setUpViewNormally(Bundle savedInstanceState,String IDWeWantToGoTo,ChatMessageData chatMessageData){

        MenuItem selectedItem;
        setContentView(R.layout.activity_main);
        // From here on handleDynamicLink stops returning early and selectFragment can use the
        // menu.
        bottomNavigationView = findViewById(R.id.bottom_navigation);



        // Tab taps switch fragments with no game or chat target; returning true lets the tapped
        // item show as selected.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                selectFragment(item,null,null);
                return true;
            }
        });

        // Clearing before inflating keeps the menu free of duplicate items if the view is built
        // again.
        setToNormalMenu();

        if (savedInstanceState != null) {
            // Restores the tab shown before recreation, or 0 if the key is absent.
            selectedIndex = savedInstanceState.getInt(SELECTED_ITEM, 0);
            selectedItem = bottomNavigationView.getMenu().getItem(selectedIndex);
        } else {
            selectedItem = bottomNavigationView.getMenu().getItem(0);
        }

        // A chat from a notification opens menu item 1, the index selectFragment gives the inbox,
        // overriding any restored tab.
        if(chatMessageData != null){
            selectFragment(bottomNavigationView.getMenu().getItem(1),IDWeWantToGoTo,chatMessageData);
        }
        else {
            selectFragment(selectedItem,IDWeWantToGoTo,chatMessageData);
        }

        // The custom layout supplies the title and back-button views that fragments look up;
        // fragment commits above are asynchronous, so their views are created after this runs.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
    }

    private void setToNormalMenu(){
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu);
    }

    /**
     * Runs savedCompletionHandler, which builds the view, according to the stored version notice.
     * With a stored notice, the wrong-version screen opens first and the view is built only if the
     * server check now allows this build. Without one, the view is built at once and the screen
     * opens only if the check later refuses. Each outcome stores the notice, or null when allowed,
     * for the next launch.
     */
    private void checkForMessage(final CompletionHandler savedCompletionHandler) {
        MessageGenerator messageGenerator = new MessageGenerator(this);
        String message = messageGenerator.getMessage();

        if (message != null) {
            // Shown before the check, so a build refused last time stays blocked until the server
            // allows it.
            loadWrongVersionActivity(message);

            FirLoginRead.isBuildVersionAllowed(new CompletionHandlerBuildVersion() {
                @Override
                public void onNotAllowed(String message) {
                    MessageGenerator messageGenerator = new MessageGenerator(getApplicationContext());
                    // On a refusal the wrong-version screen stays up and the view is never built.
                    messageGenerator.saveMessage(message);
                }

                @Override
                public void onAllowed() {
                    MessageGenerator messageGenerator = new MessageGenerator(getApplicationContext());
                    messageGenerator.saveMessage(null);
                    // Behind the wrong-version screen the activity is stopped and can commit no
                    // fragments, so the view is built when it is resumed.
                    if (getSupportFragmentManager().isStateSaved()) {
                        setUpOnResume = savedCompletionHandler;
                    } else {
                        savedCompletionHandler.handle();
                    }
                }
            });

        } else {
            FirLoginRead.isBuildVersionAllowed(new CompletionHandlerBuildVersion() {
                @Override
                public void onNotAllowed(String message) {
                    MessageGenerator messageGenerator = new MessageGenerator(getApplicationContext());
                    messageGenerator.saveMessage(message);

                    loadWrongVersionActivity(message);
                }

                @Override
                public void onAllowed() {
                    MessageGenerator messageGenerator = new MessageGenerator(getApplicationContext());
                    messageGenerator.saveMessage(null);
                }
            });
            // Runs without waiting for the check, so a normal launch is not delayed.
            savedCompletionHandler.handle();
        }
    }

    /**
     * Tells a visible TabBarFrag it is being left, then shows the tab for item. IDWeWantToGoTo
     * opens a game over the pick-up tab and chatMessageData opens a chat over the inbox tab; each
     * is ignored for the other tabs.
     */
    private void selectFragment(MenuItem item,String IDWeWantToGoTo,ChatMessageData chatMessageData) {
        Fragment frag = getVisibleFragment();
        if(frag instanceof TabBarFrag){
            TabBarFrag t = (TabBarFrag) frag;
            t.fragmentLeft();
        }

        switch (item.getItemId()) {

            case R.id.menu_inbox:
                InboxFragment inboxFragment = InboxFragment.newInstance();
                checkForFragment(inboxFragment,getString(R.string.InboxFragmentTag));
                if(chatMessageData != null){
                    goToChat(chatMessageData);
                }
                selectedIndex = 1;

                break;
            case R.id.menu_pickUp:

                PickUpFragment pickUpFragment = PickUpFragment.newInstance();
                checkForFragment(pickUpFragment,getString(R.string.PickUpFragmentTag));
                selectedIndex = 0;

                if (IDWeWantToGoTo != null) {
                    goToGameID(IDWeWantToGoTo);
                }

                break;
            case R.id.menu_user:
                SettingsFragment profileFragment = SettingsFragment.newInstance();
                checkForFragment(profileFragment, getString(R.string.UserFragmentTag));
                // The user tab's index depends on menu size: 2 when the menu has 3 items,
                // otherwise 1.
                if (bottomNavigationView.getMenu().size() == 3) {
                    selectedIndex = 2;
                } else {
                    selectedIndex = 1;
                }
                break;
        }
        // Checks the item at selectedIndex rather than item itself; an item that matches no case
        // leaves the previous index and its item checked.
        MenuItem menuItem = bottomNavigationView.getMenu().getItem(selectedIndex);
        menuItem.setChecked(true);

        // The title comes from the requested item even when a different item ends up checked.
        updateToolbarText(item.getTitle());

    }

    /**
     * Opens a game screen above the current fragment, passing the ID under "gameID", with a
     * back-stack entry so it can be popped.
     */
    public void goToGameID(String IDWeWantToGoTo){
        GameFragment gameFragment = new GameFragment();

        Bundle bundle = new Bundle();

        bundle.putString("gameID",IDWeWantToGoTo);

        gameFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, gameFragment, "game").addToBackStack(null).commit();
    }

    /**
     * Opens a chat screen tagged "chat" above the current fragment, with a back-stack entry so it
     * can be popped.
     */
    public void goToChat(ChatMessageData chatMessageData){
        ChatFragment chatFragment = ChatFragment.newInstance(chatMessageData);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, chatFragment, "chat").addToBackStack(null).commit();
    }

    /**
     * Reuses a fragment already registered under fragmentTag, with no back-stack entry. Otherwise
     * it shows the new instance and records a back-stack entry, so only a tab's first showing adds
     * to the stack.
     */
    private void checkForFragment(Fragment fragmentToSaveAndExchange, String fragmentTag){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if(fragment != null){
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, fragment, fragmentTag).commit();
        }
        else {
            getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, fragmentToSaveAndExchange, fragmentTag).addToBackStack(fragmentToSaveAndExchange.getTag() + "backstack").commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Results reach the visible fragment only if it is a JoinGameFragment; when none is
            // visible or it has another type, the exception is caught and only logged.
            JoinGameFragment activeFragment = (JoinGameFragment) getVisibleFragment();
            activeFragment.onActivityResultDo(requestCode, resultCode, data);
        }
        catch(Exception e){
            Log.d(TAG, "onActivityResult: "+e.getLocalizedMessage());
        }
    }



    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) return null;
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getVisibleFragment();

        // Back presses are handed to a visible BackButton fragment and are otherwise ignored,
        // since super is not called.
        if(fragment instanceof BackButton){
            BackButton backButtonFrag = (BackButton) fragment;
            backButtonFrag.goBack();
        }
    }

    private void updateToolbarText(CharSequence title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Opens WrongVersionActivity with the notice under a key taken from string resources.
     */
    private void loadWrongVersionActivity(String noticeForLastUpdate) {
        Intent intent = new Intent(getApplicationContext(), WrongVersionActivity.class);
        // To pass any data to next activity
        intent.putExtra(getResources().getString(R.string.wrongVersionString), noticeForLastUpdate);
        // start next activity
        startActivity(intent);
    }
}
