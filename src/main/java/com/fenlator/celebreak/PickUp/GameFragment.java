/*
 * Shows one pick-up game: its date, cost and players in two columns, the pitch with photos and a
 * map, a message thread, and the join, add-friend, remove and admin controls. onCreate looks the
 * game up in the shared PickUpDataCache by the "gameID" argument and starts observing its
 * messages. If the game is not cached yet, onResume registers for the local "gamesPitchesUpdated"
 * broadcast and shows a loading bar until the receiver finds the game. initiateView wires the
 * views for one build, and updateViewAfterDataChange then refreshes every data-dependent part from
 * the cached game; it runs again after each cache update or write. The fields game, location and
 * friendsOfUser are shared state read by those refresh steps, so updateGame and
 * updateFriendsOfUser run before the others.
 */
package com.fenlator.celebreak.PickUp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.BackButton;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerString;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.DownloadImageTask;
import com.fenlator.celebreak.FragmentHelper;
import com.fenlator.celebreak.HelperFunctions;
import com.fenlator.celebreak.LoginActivity;
import com.fenlator.celebreak.Messaging.CompletionHandlerMessageToShowAndUse;
import com.fenlator.celebreak.Messaging.FirMessagesRead;
import com.fenlator.celebreak.Messaging.FirMessagesWrite;
import com.fenlator.celebreak.Messaging.MessageToSend;
import com.fenlator.celebreak.Messaging.MessageToShow;
import com.fenlator.celebreak.Messaging.MessageToShowAndUse;
import com.fenlator.celebreak.NameableFragment;
import com.fenlator.celebreak.Player;
import com.fenlator.celebreak.Profile.ProfileFragment;
import com.fenlator.celebreak.R;
import com.fenlator.celebreak.ShareableController;
import com.fenlator.celebreak.TabBarFrag;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class GameFragment extends NameableFragment implements OnMapReadyCallback, BackButton, TabBarFrag {
    /**
     * Created in initiateGameFromGameID only once the game is found in the cache; the admin
     * buttons use it to cancel the game and to flip the NR flag.
     */
    private FirGameAdmin firGameAdmin;

    private Button removeButton;
    private Button spotFreeNotificationButton;
    private TextView spotFreeNotificationLabel;
    private View spotFreeNotificationView;

    private ListView list;
    private EditText messageInputText;
    /**
     * Null until the cache holds a game with gameID. Most configure and update methods dereference
     * it, so they are reached only through initiateView or updateViewAfterDataChange after it is
     * set.
     */
    private PickUpGame game;

    /**
     * Players the current user may remove from the game: every other member for an admin,
     * otherwise only entries owned by the user. It is refilled by updateFriendsOfUser and read by
     * the remove menu and by the join text, whose wording depends on its size.
     */
    private ArrayList<Player> friendsOfUser = new ArrayList<Player>();
    private String gameID;
    /**
     * Database path shared by the message reader and writer, so a message sent from this screen
     * comes back through the observer set up in initiateMessages.
     */
    private String messagesFirebaseID;
    private GameAddingController gameAddingController;
    private Button organiserButton;
    private View organiserButtonView;
    private ScrollView gameScrollView;

    /**
     * Gets one controller per game-info section each time updateGameInfo builds the section views.
     */
    private ArrayList<GameInfoViewController> gameInfoViewControllers = new ArrayList<GameInfoViewController>();

    //Remove Stuff
    private RemoveFriendListAdapter removeFriendAdapter;
    private TextView removeFriendText;
    private AlertDialog removeFriendDialog;
    private Button removeSelfButton;
    private ListView removeFriendListView;


    private Button backButton;
    private ActionBar actionBar;


    /**
     * The caches are read from AppDataSingleton when the fragment object is constructed, before
     * onCreate runs.
     */
    private PickUpDataCache pickUpDataCache = AppDataSingleton.getAppData().getPickUpDataCache();
    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
    private AppData appData = AppDataSingleton.getAppData();

    private ConstraintLayout contentView;
    /**
     * Kept so that the exact listener instance added in configureMessages can be removed later.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    private ConstraintLayout messagesLayout;
    private ConstraintLayout mapLayout;
    private SliderLayout gamePhotosSlider;
    private ConstraintLayout gamePhotosContainer;

    private Button addFriendButton;
    private Button joinButton;
    private TextView addFriendText;
    private TextView joinButtonText;

    /**
     * Pitch for this game, taken from the cache's pitch map by the game's location id in
     * initiateMainThings; the location, photo, map, title and share code all read it.
     */
    private Pitch location;

    private View view;
    private static final String TAG = "GameFragment";
    private MessagesCustomAdapter messagesAdapter;
    /**
     * Every message delivered since onCreate, in arrival order; updateMessages rebuilds the
     * adapter from this list.
     */
    private ArrayList<MessageToShow> messages = new ArrayList<MessageToShow>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initiateGameFromGameID stores gameID in the field, and initiateMessages
        // builds the message path from that field. The arguments must carry a "gameID" string.
        initiateGameFromGameID(getArguments().getString("gameID"));
        initiateMessages();
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // contentView is looked up in initiateActionBarButtons from this inflated view, and
        // configureMessages attaches its layout listener to it, so inflation and that lookup must
        // come before initiateView. When the game is not cached yet, the broadcast receiver builds
        // the view later.
        view = inflater.inflate(R.layout.fragment_game, container, false);
        initiateActionBarButtons();
        if (game != null) {
            initiateView();
        }

        return view;

    }

    @Override
    public void onStop() {
        // gamePhotosSlider is assigned only in initiateView, so it is still null if the fragment
        // stops while waiting for data.
        if (gamePhotosSlider != null) {
            gamePhotosSlider.stopAutoCycle();
        }
        super.onStop();
    }

    private void initiateActionBarButtons() {
        // The back and settings buttons live in the activity's action bar custom view, not in this
        // fragment's layout; the settings button acts as the remove button here.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        backButton = actionBar.getCustomView().findViewById(R.id.backButton);
        removeButton = actionBar.getCustomView().findViewById(R.id.settingsButton);

        contentView = view.findViewById(R.id.activity_root);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a game the screen waits on the broadcast with the loading bar shown. With a game
        // it refreshes at once from cached data, then again after the cache has reloaded this
        // game.
        if (game == null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                    new IntentFilter("gamesPitchesUpdated"));
            configureLoadingBar(View.VISIBLE);
        } else {
            updateViewAfterDataChange();
            pickUpDataCache.updateFor(game.getGameID(), new CompletionHandlerGame() {
                @Override
                public void handle(PickUpGame gameIn) {
                    updateViewAfterDataChange();
                }
            });
        }
    }

    /**
     * VISIBLE shows the loading layout and hides the main layout; any other value is applied to
     * the loading layout while the main layout is made visible.
     */
    private void configureLoadingBar(int visibility) {
        ConstraintLayout overallLayout = view.findViewById(R.id.overallLayout);
        ConstraintLayout loadingView = view.findViewById(R.id.loadingViewLayout);

        loadingView.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            overallLayout.setVisibility(View.GONE);
        } else {
            overallLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Action bar buttons are shared with other screens, so they are cleared whenever this
        // fragment pauses.
        FragmentHelper.removeActionBarButtons(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void goBack(){
        onBackPressed();
    }

    @Override
    public void fragmentLeft() {
        FragmentHelper.removeActionBarButtons(this);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Pops this fragment off the back stack after detaching its listener and action bar buttons.
     */
    private void onBackPressed() {
        fragmentLeft();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Rerun on every refresh and whenever the keyboard closes, because handleLayoutChanging hides
     * both action bar buttons while the keyboard is open.
     */
    private void configureNavBarButtons() {
        configureBackButton();
        configureRemoveButton();

    }

    private void configureBackButton() {
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.back);

        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void configureRemoveButton() {
        // Users who are not admins, including signed-out users, get no remove button on cancelled
        // games or games whose date has passed. For example, a member of a game that began an hour
        // ago sees the button hidden, while an admin still sees it.
        AppUser currentUser = currentUserDataCache.getCurrentUser();

        if (game.getCancelled() && (currentUser == null || !currentUser.getUserRole().equals(UserRole.ADMIN))) {
            removeButton.setVisibility(View.INVISIBLE);
            return;
        }

        if (game.getDate().before(new Date()) && (currentUser == null || !currentUser.getUserRole().equals(UserRole.ADMIN))) {
            removeButton.setVisibility(View.INVISIBLE);
            return;
        }

        // When a user is signed in, the button shows for game members and admins; with no user and
        // a current game, neither visibility nor listener is changed here.
        if (currentUser != null) {
            if (game.hasMemberWith(currentUser.getUid()) || currentUser.getUserRole().equals(UserRole.ADMIN)) {
                removeButton.setVisibility(View.VISIBLE);
            } else {
                removeButton.setVisibility(View.INVISIBLE);
            }

            removeButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showRemoveMenu();
                }
            });
        }
    }

    private void initiateMessages() {
        // For a city named A and game id g1 the path is cities/A/pickUp/gamesDetailed/g1.
        messagesFirebaseID = "cities/" + appData.getCity().getName() + "/pickUp/gamesDetailed/" + gameID;
        FirMessagesRead.observeMessages(messagesFirebaseID, new CompletionHandlerMessageToShowAndUse() {
            @Override
            public void handle(MessageToShowAndUse message) {
                // Messages are only ever appended to the list and never deduplicated, so this
                // observer is added once, from onCreate.
                messages.add(message);

                updateMessages();
            }
        });
    }

    private void updateMessages() {
        // The adapter exists only after configureMessages; messages that arrive earlier are only
        // stored and are shown on the first refresh after the view is built.
        if (messagesAdapter == null) {
            return;
        }
        // The whole adapter is rebuilt from the stored list on each call, passing the current user
        // with every message.
        messagesAdapter.clear();

        for (MessageToShow message : messages) {
            messagesAdapter.addMessageItem(message, currentUserDataCache.getCurrentUser());
        }
        scrollListViewToBottom();
    }

    private void scrollListViewToBottom() {
        // Posted so the selection is applied after the list has taken in the new items, which
        // moves it to the last message.
        list.post(new Runnable() {
            @Override
            public void run() {
                list.setSelection(messagesAdapter.getCount() - 1);
            }
        });
    }

    private void initiateGameFromGameID(String gameID) {
        this.gameID = gameID;

        // The cache holds games as a list of groups, each a list of games; every game in every
        // group is compared by id.
        for (int i = 0; i < pickUpDataCache.getPickUpGames().size(); i++) {
            for (int j = 0; j < pickUpDataCache.getPickUpGames().get(i).size(); j++) {
                PickUpGame currentGame = pickUpDataCache.getPickUpGames().get(i).get(j);
                if (gameID.equals(currentGame.getGameID())) {
                    this.game = currentGame;
                    this.firGameAdmin = appData.firGameAdminConstructor(this.game.getGameID());
                    this.gameAddingController = new GameAddingController(appData.getPickUpDataCache());
                    // break leaves only the inner loop, so later groups are still scanned. When no
                    // game matches, game, firGameAdmin and gameAddingController keep their earlier
                    // values, which are null on the first call from onCreate.
                    break;
                }
            }
        }
    }

    private void showRemoveMenu() {
        // A new dialog is built on every press. Its list, hint text and remove-self button are
        // stored in fields so updateRemoveMenu can refill them after each removal.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.alert_list_remove_friends, null, false);

        removeFriendListView = dialogView.findViewById(R.id.lvAlertList);
        removeFriendText = dialogView.findViewById(R.id.removeFriendText);
        removeSelfButton = dialogView.findViewById(R.id.removeSelf);
        final View removeSelfLoadingView = dialogView.findViewById(R.id.removeSelfLoadingView);

        // Fills the list from friendsOfUser and sets whether remove-self is enabled before any
        // click handler is attached.
        updateRemoveMenu();

        removeFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {

                final View loadingView = v.findViewById(R.id.removeFriendLoadingView);
                loadingView.setVisibility(View.VISIBLE);

                // The uid of the player to remove is read from the row view's tag; only that uid
                // is filled into the Player passed to the controller, with empty name and photo.
                String friendUid = (String)v.getTag();
                if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    loadingView.setVisibility(v.INVISIBLE);
                    return;
                }
                Player friend = new Player(friendUid,"", "");
                gameAddingController.tryToRemovePlayerFrom(friend, game.getGameID(), appData.getCity(), new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean result, String message, Integer messageID) {
                        // After the removal attempt, whatever its result, the loading spinner is
                        // hidden and both the game screen and the dialog list are rebuilt from the
                        // cache.
                        loadingView.setVisibility(v.INVISIBLE);
                        updateViewAfterDataChange();
                        updateRemoveMenu();
                    }
                });

            }
        });
        removeFriendListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        dialog.setView(dialogView);
        // The only dialog button is labelled cancel and just closes the dialog.
        dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        removeSelfLoadingView.setVisibility(View.INVISIBLE);
        // A signed-out user cannot remove themselves, so the button is disabled and gets no
        // listener.
        if (currentUserDataCache.getCurrentUser() == null) {
            removeSelfButton.setEnabled(false);
        } else {
            removeSelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is swapped for a spinner while the request runs and is restored
                    // on every exit path below.
                    removeSelfButton.setVisibility(View.INVISIBLE);
                    removeSelfLoadingView.setVisibility(View.VISIBLE);
                    dialog.setCancelable(true);

                    AppUser currentUser = currentUserDataCache.getCurrentUser();

                    if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUser)) {
                        removeSelfButton.setVisibility(v.VISIBLE);
                        removeSelfLoadingView.setVisibility(v.INVISIBLE);

                        return;
                    }

                    // The remove call is made only while the user is still a member; otherwise the
                    // button is simply restored.
                    if (game.hasMemberWith(currentUser.getUid())) {
                        gameAddingController.tryToRemovePlayerFrom(currentUser, game.getGameID(), appData.getCity(), new CompletionHandlerBooleanStringInteger() {
                            @Override
                            public void handle(Boolean result, String message, Integer messageID) {
                                removeSelfButton.setVisibility(v.VISIBLE);
                                removeSelfLoadingView.setVisibility(v.INVISIBLE);

                                updateViewAfterDataChange();
                                // removeFriendDialog is assigned when the dialog is shown below,
                                // so by the time this callback runs it refers to this dialog.
                                removeFriendDialog.dismiss();

                            }
                        });
                    } else {
                        removeSelfButton.setVisibility(v.VISIBLE);
                        removeSelfLoadingView.setVisibility(v.INVISIBLE);
                    }
                }
            });
        }
        removeFriendDialog = dialog.show();

    }

    private void updateRemoveMenu() {
        AppUser currentUser = currentUserDataCache.getCurrentUser();

        ArrayList<Player> playersWithNR = new ArrayList<Player>();
        // Players are copied for display rather than renamed in place: for an admin, ids starting
        // with "FAKE" get a new Player whose name is prefixed with "NR ", leaving friendsOfUser
        // unchanged.
        for (Player oldPlayer : friendsOfUser) {
            Player player = oldPlayer;
            if ((currentUser != null) && (currentUser.getUserRole() == UserRole.ADMIN) && (player.getUid().substring(0, 4).equals("FAKE"))) {
                player = new Player(player.getUid(), "NR " + player.getName(), player.getPhotoString());
            }
            playersWithNR.add(player);
        }
        removeFriendAdapter = new RemoveFriendListAdapter(playersWithNR,getActivity());
        removeFriendListView.setAdapter(removeFriendAdapter);

        // Remove-self is enabled only when the user is in the game and has no removable players
        // left. With two friend entries, the user must remove both before the button is enabled,
        // and the hint text shows until then.
        boolean userIsInGame = (game.hasMemberWith(currentUserDataCache.getCurrentUser().getUid()));
        if ((friendsOfUser.size() == 0) && userIsInGame) {
            removeSelfButton.setEnabled(true);
            removeFriendText.setVisibility(View.GONE);
        } else {
            removeSelfButton.setEnabled(false);
            removeFriendText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The three tab handlers each show exactly one of the game, messages and map panels; INVISIBLE
     * keeps the hidden panels' space in the layout.
     */
    private void onGamePressed() {
        gameScrollView.setVisibility(View.VISIBLE);
        messagesLayout.setVisibility(View.INVISIBLE);
        mapLayout.setVisibility(View.INVISIBLE);
    }
    private void onMessagesPressed() {
        gameScrollView.setVisibility(View.INVISIBLE);
        messagesLayout.setVisibility(View.VISIBLE);
        mapLayout.setVisibility(View.INVISIBLE);

    }
    private void onMapPressed() {
        gameScrollView.setVisibility(View.INVISIBLE);
        messagesLayout.setVisibility(View.INVISIBLE);
        mapLayout.setVisibility(View.VISIBLE);
    }

    private void initiateMainThings() {
        // Must run first in initiateView, since the title, location, map, photo and share code all
        // read location.
        location = pickUpDataCache.getPitches().get(game.getLocationID());

        messagesLayout = view.findViewById(R.id.messagesLayout);
        gameScrollView = view.findViewById(R.id.gameScrollView);
        gameScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        mapLayout = view.findViewById(R.id.mapLayout);
    }
    private void initiateView() {
        // Called from onCreateView when the game is already cached, or from the broadcast receiver
        // once it appears. The login view is hidden here, and updateJoinButtons decides its final
        // state on the next refresh.
        initiateMainThings();
        configureInfo();
        configureMap();
        configureNavigationButtons();
        configureTitle();
        configureMessages();
        configureLocation();
        configureJoinButtons();
        configureLoginView(View.GONE);
        configureSpotFreeNotificationButton();

        initiateGamePhotos();
    }

    private void initiateGamePhotos() {
        // Keeps the slider in a field so onStop can stop its auto cycling.
        gamePhotosSlider =  view.findViewById(R.id.gamePhotos);
        gamePhotosContainer = view.findViewById(R.id.gamePhotosContainer);
        showGamePhotosIfAllowed();
    }

    private void showGamePhotosIfAllowed() {
        // The photo container is hidden by default and shown only when the pitch has at least one
        // photo.
        gamePhotosContainer.setVisibility(View.GONE);

        if (location.getPhotos().size() > 0) {
            gamePhotosContainer.setVisibility(View.VISIBLE);
            updateGamePhotos();
        }
    }

    private void updateGamePhotos() {
        // Existing slides are removed first so a rebuild does not add each photo twice.
        gamePhotosSlider.removeAllSliders();

        for(String photoString : location.getPhotos()) {
            // Each photo string is used as the slide's image source and is also stored in the
            // slide's bundle under "extra".
            TextSliderView textSliderView = new TextSliderView(getContext());
            textSliderView
                    .image(photoString)
                    .setScaleType(BaseSliderView.ScaleType.Fit);

            //add your extra information
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra",photoString);

            gamePhotosSlider.addSlider(textSliderView);

        }
        gamePhotosSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        gamePhotosSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 4000 milliseconds before the slider moves on.
        gamePhotosSlider.setDuration(4000);
    }

    private void configureMap() {
        // The map is a child fragment in this layout; getMapAsync later calls onMapReady on this
        // fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFromGoogle);
        mapFragment.getMapAsync(this);
    }

    private void configureMessages() {
        // Tapping a message's sender opens that uid's profile, subject to the filters in
        // showProfileFragment.
        messagesAdapter = new MessagesCustomAdapter(getActivity(), new CompletionHandlerString() {
            @Override
            public void handle(String uid) {
                showProfileFragment(uid);
            }
        });
        list = view.findViewById(R.id.messageListView);
        list.setAdapter(messagesAdapter);
        messageInputText = (EditText) view.findViewById(R.id.messageInputText);

        Button sendButton = view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendPressed();
            }
        });

        // The listener is kept in a field so that fragmentLeft can remove this exact instance. One
        // added by an earlier run of initiateView is removed first.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        handleLayoutChanging(contentView);
                    }
                };
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Fills the date and cost lines and chooses one of three states for the game type label.
     */
    private void configureInfo() {
        String gameFullDate = DateFunctions.getReadableDateAndTime(game.getDate(), getContext());
        TextView date = (TextView) view.findViewById(R.id.date);
        date.setText(gameFullDate);
        date.setTextSize(18);

        TextView costText = (TextView) view.findViewById(R.id.cost);
        costText.setText(HelperFunctions.costWithComma(game.getGamePaymentInfo().getCost(), appData.getCity().getCurrencySymbol()));
        costText.setTextSize(18);

        TextView cancelledDescriptionText = (TextView) view.findViewById(R.id.cancelledDescription);
        cancelledDescriptionText.setVisibility(View.GONE);

        String gameTypeString = game.getDescription();
        TextView gameType = (TextView) view.findViewById(R.id.gameTypeInGameFrag);
        // No description on a live game hides the label. A cancelled game shows the cancelled text
        // in red whatever its description, greys the date and cost, and shows its cancellation
        // note if it has one. Otherwise the description is shown.
        if ((gameTypeString == null) && (game.getCancelled() == false)) {
            gameType.setVisibility(View.GONE);
        } else if (game.getCancelled()) {
            gameType.setText(R.string.game_cancelled);
            gameType.setTextSize(20);
            gameType.setTextColor(Color.RED);

            date.setTextColor(Color.LTGRAY);
            costText.setTextColor(Color.LTGRAY);

            String cancelledDescription = game.getCancelledDescription();
            if (cancelledDescription != null) {
                cancelledDescriptionText.setVisibility(View.VISIBLE);
                cancelledDescriptionText.setText(cancelledDescription);
            }

        } else {
            gameType.setText(gameTypeString);
            gameType.setTextSize(16);
        }
    }

    private void configureLocation() {
        TextView title =  view.findViewById(R.id.title);
        TextView address =  view.findViewById(R.id.address);
        TextView info = view.findViewById(R.id.info);
        Button addressButton = view.findViewById(R.id.addressButton);

        // A pitch without info text gets its info line hidden.
        String infoText = location.getInfo();
        info.setText(infoText);
        if (infoText == null) {
            info.setVisibility(View.GONE);
        }

        address.setText(location.getAddress());
        title.setText(location.getFieldName());

        // The address button gets a listener only when the pitch has an address URL; the URL is
        // opened with ACTION_VIEW, leaving the choice of app to the system.
        final String urlString = location.getAddressURL();
        if (urlString != null) {
            addressButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlString));
                    startActivity(intent);
                }
            });
        }
    }

    private void configureNavigationButtons() {
        final Button gameButton = view.findViewById(R.id.gameButton);
        final LinearLayout gameButtonView = view.findViewById(R.id.gameBtnView);

        final Button messagesButton =  view.findViewById(R.id.messagesButton);
        final LinearLayout messagesButtonView =  view.findViewById(R.id.messagesBtnView);

        final Button mapButton =  view.findViewById(R.id.mapButton);
        final LinearLayout mapButtonView =  view.findViewById(R.id.payAtPitchView);

        // The two booleans passed to ButtonHelper tell the tabs apart: true,false for game,
        // false,true for messages and false,false for map. The screen starts on the game tab.
        ButtonHelper.configureButtons(getContext(), gameButton,  messagesButton,  mapButton, gameButtonView, messagesButtonView, mapButtonView, true, false);

        onGamePressed();

        gameButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ButtonHelper.configureButtons(getContext(), gameButton,  messagesButton,  mapButton, gameButtonView, messagesButtonView, mapButtonView, true, false);
                onGamePressed();

            }
        });

        messagesButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ButtonHelper.configureButtons(getContext(), gameButton,  messagesButton,  mapButton, gameButtonView, messagesButtonView, mapButtonView, false, true);
                onMessagesPressed();
            }
        });

        mapButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ButtonHelper.configureButtons(getContext(), gameButton,  messagesButton,  mapButton, gameButtonView, messagesButtonView, mapButtonView, false, false);
                onMapPressed();
            }
        });
    }

    private void configureTitle() {
        // The screen title lives in the action bar custom view and shows the pitch name.
        TextView title = actionBar.getCustomView().findViewById(R.id.mytext);
        title.setText(location.getName());
        title.setTextSize(18);

    }

    private void handleLayoutChanging(ConstraintLayout rootLL) {
        Rect r = new Rect();
        // The visible frame shrinks when the soft keyboard opens, so its bottom edge is compared
        // with the full height of the root view.
        rootLL.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootLL.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;


        // The listener can fire after the fragment has left its activity; with no activity nothing
        // is changed.
        if (getActivity() != null) {
            BottomNavigationView bottomNavigationView =  getActivity().findViewById(R.id.bottom_navigation);
            LinearLayout buttonLayout = view.findViewById(R.id.buttonLayout);
            LinearLayout buttonViewLayout = view.findViewById(R.id.buttonViewLayout);
            // Example: with a root height of 2000 and a visible bottom of 1200, the keypad height
            // is 800, above the 300 threshold, so the keyboard counts as open; a bottom of 1900
            // gives 100 and counts as closed.
            if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                // keyboard is opened

                    bottomNavigationView.setVisibility(View.INVISIBLE);
                    buttonLayout.setVisibility(View.GONE);
                    buttonViewLayout.setVisibility(View.GONE);


                // While typing, the bottom navigation, tab buttons and action bar buttons are all
                // hidden to free space, and the message list is moved to its last item.
                backButton.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.INVISIBLE);

                scrollListViewToBottom();
            } else {
                // keyboard is closed
                    bottomNavigationView.setVisibility(View.VISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    buttonViewLayout.setVisibility(View.VISIBLE);

                    // On close, the action bar buttons are restored by the same visibility rules
                    // used in a refresh, not simply made visible.
                    configureNavBarButtons();
            }
        }
    }

    private ArrayList<Player> findGameMembersAllowedToBeDeleted(AppUser user) {
        // Admins may remove every player except themselves; other users only players entered on
        // their behalf, as found by findFriendsOf.
        if (user.getUserRole().equals(UserRole.ADMIN)) {
            return getAllPlayersInGameExceptSelf(user.getUid());
        } else {
            return findFriendsOf(user);
        }
    }

    private ArrayList<Player> getAllPlayersInGameExceptSelf(String uid) {
        ArrayList<Player> players = new ArrayList<Player>();

        ArrayList<PlayerEntryInGame> allPlayers = new ArrayList<PlayerEntryInGame>();
        // Both teams are merged so one pass covers every player; TextUtils.equals also treats two
        // null ids as equal.
        allPlayers.addAll(game.getTeam1Players());
        allPlayers.addAll(game.getTeam2Players());

        for (PlayerEntryInGame playerEntryInGame : allPlayers) {
            String playerID = playerEntryInGame.getId();

            if (!TextUtils.equals(playerID, uid)) {
                String name = playerEntryInGame.getName();
                String pictureURL = playerEntryInGame.getUrl();
                Player player = new Player(playerID, name, pictureURL);
                players.add(player);
            }
        }
        return players;
    }

    private void updateViewAfterDataChange() {
        // Cache callbacks can arrive after the fragment has left its activity; refreshing then is
        // skipped.
        if (getActivity() == null ) {
            return;
        }
        configureLoadingBar(View.GONE);
        // updateGame must run first so every later step reads the cache's current game object, and
        // updateFriendsOfUser must run before updateJoinButtons, which counts friendsOfUser.
        updateGame();
        updateFriendsOfUser();
        updateMessages();
        updateTeams();
        updateJoinButtons();
        configureShareGameButton();
        configureNavBarButtons();
        updateAdminSection();
        updateGameInfo();
    }

    private void updateAdminSection() {
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        // Organisers and admins get the admin area; loadAdminSection then shows its cancel and NR
        // controls only to admins.
        if (currentUser != null) {
            if ((currentUser.getUserRole().equals(UserRole.ORGANISER)) || (currentUser.getUserRole().equals(UserRole.ADMIN))) {
                loadAdminSection(currentUser);
            }
        }
    }

    private void updateFriendsOfUser() {
        // With no signed-in user, friendsOfUser keeps its previous contents.
        if (currentUserDataCache.getCurrentUser() != null) {
            friendsOfUser = findGameMembersAllowedToBeDeleted(currentUserDataCache.getCurrentUser());
        }
    }
    private void updateGame() {
        // Each cache group is checked by the date string of its first game, so only the group for
        // the game's own day is searched; the matching game replaces the field so later steps see
        // fresh data.
        for (int i = 0; i < pickUpDataCache.getPickUpGames().size(); i++) {
            String dateInCache = pickUpDataCache.getPickUpGames().get(i).get(0).getDateString();
            // Check to see if game in same day group
            if (dateInCache.equals(game.getDateString())) {
                for (int j = 0; j < pickUpDataCache.getPickUpGames().get(i).size(); j++) {
                    PickUpGame currentGame = pickUpDataCache.getPickUpGames().get(i).get(j);
                    if (currentGame.getGameID().equals(game.getGameID())) {
                        game = pickUpDataCache.getPickUpGames().get(i).get(j);
                    }
                }
            }
        }
    }
    private void configureShareGameButton() {
        ConstraintLayout shareButtonLayout = view.findViewById(R.id.shareGameLayout);
        LinearLayout shareButtonLine = view.findViewById(R.id.shareGameLine);
        Button shareGameButton = view.findViewById(R.id.shareGameButton);

        final URL sharableURL = game.getShareButtonURL();
        // Sharing is hidden when there is no share URL, no signed-in user, or the game is
        // cancelled.
        if (sharableURL == null || currentUserDataCache.getCurrentUser() == null || game.getCancelled()) {
            shareButtonLayout.setVisibility(View.GONE);
            shareButtonLine.setVisibility(View.GONE);
        } else {
            shareButtonLayout.setVisibility(View.VISIBLE);
            shareButtonLine.setVisibility(View.VISIBLE);
            shareGameButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    ShareableController.share(getShareTextForShareButton(game, sharableURL), getContext());
                }
            });
        }
    }

    private String getShareTextForShareButton(PickUpGame game, URL sharableURL) {
        String date = DateFunctions.getOnDayText(game.getDate(), getContext());
        String locationName = getLocationName(game);

        // Joins the localized phrases with the pitch name, the day text and the share URL into one
        // message.
        return (getString(R.string.want_to_play_football_in) + " " + locationName + " " + date + getString(R.string.spielen) + getString(R.string.join_the_game_in_celeBreak_app)
                + " " + sharableURL);
    }

    private String getLocationName(PickUpGame game) {
        // Returns the name of the pitch stored in location.
        return location.getName();
    }

    private void loadAdminSection(AppUser currentUser) {
        LinearLayout adminSectionLayout = view.findViewById(R.id.adminLayout);
        adminSectionLayout.setVisibility(View.VISIBLE);
        // Old admin views are removed before inflating a fresh admin layout, so repeated refreshes
        // do not stack copies.
        adminSectionLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout adminView = (ConstraintLayout) inflater.inflate(R.layout.admin_layout, null);
        adminSectionLayout.addView(adminView);

        LinearLayout adminSection =  adminView.findViewById(R.id.adminSection);
        if ((currentUser == null) || (currentUser.getUserRole() != UserRole.ADMIN)) {
            adminSection.setVisibility(View.GONE);
        } else {
            adminSection.setVisibility(View.VISIBLE);
            configureCancelButton(adminView);
            configureNRButton(adminView);

        }
    }

    private void configureNRButton(ConstraintLayout headerView) {
        Button nrButton =  headerView.findViewById(R.id.nrButton);

        TextView nrText =  headerView.findViewById(R.id.nrText);

        String onString = "On";
        String offString = "Off";

        // The label shows the current fake-players flag as "NR is Turned On" or "NR is Turned
        // Off".
        String nrString = "NR is Turned " + (game.getFakePlayersEnabled() ? onString : offString);
        nrText.setText(nrString);

        nrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Writes the inverted flag through firGameAdmin, then asks the cache to reload
                // this game and refreshes the screen.
                firGameAdmin.setNRTo(!game.getFakePlayersEnabled());
                updateGameAndReloadView();
            }
        });
    }

    private void configureCancelButton(ConstraintLayout headerView) {
        Button cancelGameButton = headerView.findViewById(R.id.cancelGameButton);
        // A cancelled game shows no cancel button; the dialog text warns that cancelling cannot be
        // undone and notifies everyone.
        if (!game.getCancelled()) {
            cancelGameButton.setVisibility(View.VISIBLE);

            cancelGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

                    dialog.setTitle("Are you sure?")
                            .setPositiveButton("CANCEL GAME", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // After the cancellation is written, the game is reloaded so
                                    // the cancelled state shows in the info section, join buttons
                                    // and share button.
                                    firGameAdmin.setGameToCancelled();
                                    updateGameAndReloadView();
                                }
                            })
                            .setNegativeButton("Don't Cancel", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Do nothing
                                }
                            }).setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("If you cancel this game, you can't change that decision and everyone gets a notification. (Even for games in the past)");

                    dialog.show();
                }
            });
        } else {
            cancelGameButton.setVisibility(View.GONE);
        }

    }

    private void updateGameAndReloadView() {
        // Asks the cache to reload just this game and rebuilds the screen from it when the reload
        // completes.
        pickUpDataCache.updateFor(game.getGameID(), new CompletionHandlerGame() {
            @Override
            public void handle(PickUpGame gameIn) {
                updateViewAfterDataChange();
            }
        });
    }

    private void updateTeams() {
        // Players are sorted, given their owners' images where they are friend entries, and then
        // laid out; the count line then reads, for example, "7 / 10 players".
        ArrayList<PlayerEntryInGame> playerEntriesInGame = game.getAllPlayers();
        ArrayList<PlayerEntryInGame> sortedPlayerEntriesInGame = sortPlayersInTeam(playerEntriesInGame);
        ArrayList<PlayerEntryInGame> playerEntriesInGameWithSecondURL = addSecondImageURLToPlayersInTeam(sortedPlayerEntriesInGame);

        loadPlayerViews(playerEntriesInGameWithSecondURL);

        int numberOfCurrentPlayers = game.getNumberOfCurrentPlayers();
        int maxNumberOfPlayers = game.getNumberOfMaxPlayers();
        TextView numberOfPlayersInGame = view.findViewById(R.id.numberOfPlayers);
        String playersString = " " + getString(R.string.players);
        numberOfPlayersInGame.setText(String.valueOf(numberOfCurrentPlayers) + " / " + String.valueOf(maxNumberOfPlayers) + playersString);
    }

    private ArrayList<PlayerEntryInGame> sortPlayersInTeam(ArrayList<PlayerEntryInGame> playerEntriesInGame) {
            // Sorts the list in place and returns the same list: organisers come before everyone
            // else, and within each group names are compared ignoring case, so "anna" comes before
            // "Ben".
            Collections.sort(playerEntriesInGame, new Comparator<PlayerEntryInGame>(){

            @Override
            public int compare(PlayerEntryInGame a, PlayerEntryInGame b)
            {
                    if (a.getOrganiser() && !b.getOrganiser()) {
                        return -1;
                    }
                    if (b.getOrganiser() && !a.getOrganiser()) {
                        return 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        return playerEntriesInGame;
    }

    private ArrayList<PlayerEntryInGame> addSecondImageURLToPlayersInTeam(ArrayList<PlayerEntryInGame> playerEntriesInGame) {
        for (PlayerEntryInGame playerEntryInGame1 : playerEntriesInGame) {
            String playerEntryID = playerEntryInGame1.getId();

            //If friend entry (i.e. not a friend visible to user)
            if (playerEntryID.length() > 39) {

                String prefix = playerEntryID.substring(0, 9);
                String idOfFriendUser = playerEntryID.substring(39, playerEntryID.length());

                //If friend of a user:
                if (prefix.equals("FRIEND101")) {
                    //Find  useruid
                    for (PlayerEntryInGame playerEntryAllowedToSeeUrl : playerEntriesInGame) {

                        if (playerEntryAllowedToSeeUrl.getId().equals(idOfFriendUser)) {
                            String imageURL = playerEntryAllowedToSeeUrl.getUrl();

                            playerEntryInGame1.setSecondImageUrl(imageURL);
                        }
                    }
                }
            }
        }
        return playerEntriesInGame;
    }

    private void loadPlayerViews(ArrayList<PlayerEntryInGame> playerEntriesInGame) {
        LinearLayout team1Layout = view.findViewById(R.id.team1Layout);
        LinearLayout team2Layout = view.findViewById(R.id.team2Layout);

        // Old rows are cleared before the activity check, so a detached fragment shows no stale
        // players.
        team1Layout.removeAllViews();
        team2Layout.removeAllViews();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        int counter = 0;
        for (PlayerEntryInGame playerEntry : playerEntriesInGame) {
            final String playerID = playerEntry.getId();
            String playerName = playerEntry.getName();
            String imageURL = playerEntry.getUrl();

            // Each player gets a freshly inflated row that is filled here and then added to one of
            // the two team columns.
            ConstraintLayout header = (ConstraintLayout) inflater.inflate(R.layout.player_view, null);

            final TextView playerNameTextView = header.findViewById(R.id.playerName);

            TextView organiserTextView = header.findViewById(R.id.organiser);
            organiserTextView.setVisibility(View.GONE);
            if ((playerEntry.getOrganiser() != null) && (playerEntry.getOrganiser())) {
                organiserTextView.setText(R.string.isOrganiser);
                organiserTextView.setVisibility(View.VISIBLE);
            }

            TextView playerNumberTextView = header.findViewById(R.id.playerNumber);

            AppUser currentUser = currentUserDataCache.getCurrentUser();
            // Only organisers and admins see player types; admins also see ids starting with
            // "FAKE" marked with "NR " on a light grey row.
            boolean canUserSeeTypes = false;
            if (currentUser != null) {
                if (currentUser.getUserRole().equals(UserRole.ORGANISER) || currentUser.getUserRole().equals(UserRole.ADMIN)) {
                    canUserSeeTypes = true;
                }
            }

            if (canUserSeeTypes) {
                if ((currentUser.getUserRole().equals(UserRole.ADMIN) && (playerID.substring(0, 4).equals("FAKE")))) {
                    playerName = "NR " + playerName;
                    header.setBackgroundColor(Color.LTGRAY);
                }

            final String finalPlayerName = playerName;
            // The player's type for this game is fetched per player; a non-empty result replaces
            // the row text with the name followed by the type in brackets.
            appData.playerStateDataCacheConstructor(playerID).getUserTypeForGame(new CompletionHandlerString() {
                @Override
                public void handle(String userTypeString) {
                    if (!userTypeString.equals("")) {
                        String updatedName = finalPlayerName + " (" + userTypeString + ")" ;
                        playerNameTextView.setText(updatedName);
                    }
                }
            });
            }

            playerNameTextView.setText(playerName);

            counter++;
            // The number shown is the player's position in the sorted list, starting at "1)".
            String counterString = counter + ")";
            playerNumberTextView.setText(counterString);

            CardView imageBorder = header.findViewById(R.id.roundedView);
            ImageView image = imageBorder.findViewById(R.id.playerImage);
            // The second image frame stays INVISIBLE rather than GONE when there is no owner
            // image, so rows keep the same layout.
            DownloadImageTask.setURLAsImageView(getActivity(), image, imageURL);


            Button playedButton = header.findViewById(R.id.playedButton);
            playedButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showProfileFragment(playerID);
                }
            });

            CardView secondImageBorder = header.findViewById(R.id.cardViewFriend);
            String secondImageURL = playerEntry.getSecondImageUrl();
            if (secondImageURL != null) {
                secondImageBorder.setVisibility(View.VISIBLE);
                ImageView secondImage = secondImageBorder.findViewById(R.id.friendImage);
                DownloadImageTask.setURLAsImageView(getActivity(), secondImage, secondImageURL);
            } else {
                secondImageBorder.setVisibility(View.INVISIBLE);
            }

            // Players alternate between columns by position: the first, third and fifth go to team
            // 1, the second and fourth to team 2, so the first organiser after sorting heads team
            // 1.
            if ((counter % 2) == 1) {
                team1Layout.addView(header);
            } else {
                team2Layout.addView(header);
            }
        }
    }

    private void configureLoginView(int visiblity) {
        // The same button signs the current user out when one exists, or opens LoginActivity when
        // nobody is signed in.
        view.findViewById(R.id.loginView).setVisibility(visiblity);
        Button loginButton = view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (currentUserDataCache.getCurrentUser() != null) {
                    currentUserDataCache.setCurrentUserToNullAndSignOutOfEverywhere();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });
    }


    private void configureJoinButtons() {
        // Sets up the join, add-friend and organiser controls; updateJoinButtons decides which of
        // them show.
        configureJoinButton();
        configureAddButton();
        configureOrganiserButton();
    }
    private void configureOrganiserButton() {
        organiserButton =  view.findViewById(R.id.organiserButton);
        organiserButtonView =  view.findViewById(R.id.organiserButtonLayout);

        organiserButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                showOrganizerFragment();
            }
        });

        // Hidden here; updateJoinButtons shows it only to admins or organisers who are not in the
        // game.
        organiserButtonView.setVisibility(View.GONE);
    }


    private void configureJoinButton() {
        joinButton = view.findViewById(R.id.joinButton);
        joinButtonText = view.findViewById(R.id.joinButtonText);

        joinButton.setText(getText(R.string.join_game));
        joinButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                // true asks the join screen to add the user themselves; the add-friend button
                // passes false.
                showJoinGameFragment(true);
            }
        });
    }

    private void configureAddButton() {
        addFriendButton = view.findViewById(R.id.addFriendButton);
        addFriendText = view.findViewById(R.id.addFriendsText);

        addFriendButton.setText(getText(R.string.plus));
        addFriendButton.setTextSize(24);
        addFriendButton.setTypeface(Typeface.DEFAULT_BOLD);

        addFriendButton.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view) {
                showJoinGameFragment(false);
            }
        });
    }

    private void configureSpotFreeNotificationButton() {
        spotFreeNotificationButton = view.findViewById(R.id.spotFreeNotificationButton);
        spotFreeNotificationLabel = view.findViewById(R.id.spotFreeNotificationLabel);
        spotFreeNotificationView = view.findViewById(R.id.spotFreeNotificationView);
        // Hidden until updateJoinButtons finds a full game with a waiting list.
        spotFreeNotificationView.setVisibility(View.INVISIBLE);

        spotFreeNotificationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Signed-out users and blocked connections do nothing.
                        if (currentUserDataCache.getCurrentUser() == null) {
                            return;
                        }
                        if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                            return;
                        }

                        // The uid is written to the database and also added to the local game, so
                        // the refresh shows the waiting label without waiting for the cache to
                        // reload.
                        FirGameWrite write = new FirGameWrite(appData.getCity().getName(), game.getGameID());
                        write.addSpotFreeNotificationPlayerID(currentUserDataCache.getCurrentUser().getUid());
                        game.addSpotFreeNotificationsPlayerID(currentUserDataCache.getCurrentUser().getUid());
                        updateViewAfterDataChange();
                    }
                });
    }

    private void updateJoinButtons() {
        AppUser currentUser = currentUserDataCache.getCurrentUser();

        // A signed-in user hides the login view, and the rest depends on whether they are already
        // in the game.
        if (currentUser != null) {
            configureLoginView(View.GONE);
            String uid = currentUser.getUid();

            if (game.hasMemberWith(uid)) {
                joinButton.setVisibility(View.INVISIBLE);
                joinButtonText.setVisibility(View.VISIBLE);

                // For admins this counts every other player, since friendsOfUser then holds all of
                // them. Example: three entries give "you plus 3", "friends" and "joined" on three
                // lines.
                int numberOfFriendsInGame = friendsOfUser.size();
                if (numberOfFriendsInGame == 0) {
                    joinButtonText.setText(R.string.you_joined);
                } else if (numberOfFriendsInGame == 1){
                    joinButtonText.setText(R.string.you_and_one_friend_joined);
                } else {
                    String friendCountText = getString(R.string.you_plus) + " " + numberOfFriendsInGame + "\n" + getString(R.string.friends) + "\n" + getString(R.string.joined);
                    joinButtonText.setText(friendCountText);
                }

                // Members cannot add friends to a full game; on a game whose date has passed, only
                // admins keep the add button.
                if (game.getIsFull()) {
                    addFriendText.setVisibility(View.VISIBLE);
                    addFriendText.setText(R.string.game_full);
                    addFriendButton.setVisibility(View.INVISIBLE);
                } else {
                    addFriendText.setVisibility(View.INVISIBLE);
                    addFriendButton.setVisibility(View.VISIBLE);

                    if (game.getDate().before(new Date()) && (!currentUser.getUserRole().equals(UserRole.ADMIN))) {
                        addFriendButton.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                addFriendText.setVisibility(View.GONE);
                addFriendButton.setVisibility(View.GONE);

                // A full game with the waiting list enabled replaces the join controls with the
                // waiting-list area, in one of three states: already waiting, waiting list full,
                // or a button to join the waiting list.
                if (game.getIsFull()) {
                    if (game.getSpotFreeNotificationsEnabled()) {
                        joinButton.setVisibility(View.INVISIBLE);
                        joinButtonText.setVisibility(View.INVISIBLE);

                        if (game.hasPlayerWaitingForSpotFreeNotificationWith(uid)) {
                            spotFreeNotificationView.setVisibility(View.VISIBLE);
                            spotFreeNotificationButton.setVisibility(View.GONE);
                            spotFreeNotificationLabel.setText(R.string.you_will_receive_a_notification);
                        } else if (game.getSpotFreeNotificationsWaitingListFull()) {
                            spotFreeNotificationView.setVisibility(View.VISIBLE);
                            spotFreeNotificationButton.setVisibility(View.GONE);
                            spotFreeNotificationLabel.setText(R.string.game_and_waiting_list_full);

                        } else {
                            spotFreeNotificationView.setVisibility(View.VISIBLE);
                            spotFreeNotificationButton.setVisibility(View.VISIBLE);
                            spotFreeNotificationLabel.setText(R.string.game_full);
                        }
                    } else {
                        joinButtonText.setVisibility(View.VISIBLE);
                        joinButtonText.setText(R.string.game_full);
                        joinButton.setVisibility(View.INVISIBLE);
                    }

                    // On a full game the organiser button shows only when the game contains an
                    // organiser entry; on an open game it shows to every admin or organiser.
                    if (currentUser.isAdminOrOrganiser() && game.containsGameOrganiser()) {
                        organiserButtonView.setVisibility(View.VISIBLE);
                    }
                } else {
                    joinButtonText.setVisibility(View.INVISIBLE);
                    joinButton.setVisibility(View.VISIBLE);

                    if (currentUser.isAdminOrOrganiser()) {
                        organiserButtonView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Signed-out users see "game full" on a full game, or the login view otherwise, and
            // never the join or add buttons.
            if (game.getIsFull()) {
                joinButtonText.setVisibility(View.VISIBLE);
                joinButtonText.setText(getString(R.string.game_full));
            } else {
                joinButtonText.setVisibility(View.GONE);
                configureLoginView(View.VISIBLE);
            }
            joinButton.setVisibility(View.INVISIBLE);
            addFriendText.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
        }
        // A cancelled game hides the join and add buttons whatever was decided above.
        if (game.getCancelled()) {
            joinButton.setVisibility(View.INVISIBLE);
            addFriendButton.setVisibility(View.INVISIBLE);
        }
    }

    private ArrayList<Player> findFriendsOf(AppUser currentUser) {
        // Local list shadowing the field; the caller assigns the result to the field.
        ArrayList<Player> friendsOfUser = new ArrayList<Player>();

        ArrayList<PlayerEntryInGame> allPlayers = new ArrayList<PlayerEntryInGame>();
        allPlayers.addAll(game.getTeam1Players());
        allPlayers.addAll(game.getTeam2Players());

        for (PlayerEntryInGame playerEntryInGame : allPlayers) {
            String idOfPlayer = playerEntryInGame.getId();

            String name = playerEntryInGame.getName();
            String pictureURL = playerEntryInGame.getUrl();
            Player player = new Player(idOfPlayer, name, pictureURL);

            // A player counts as the user's friend when getFriendThatIsUserUid for its entry
            // equals the user's uid.
            String uidOfFriendsOwner = player.getFriendThatIsUserUid();

            String userUid = currentUser.getUid();

            if (uidOfFriendsOwner.equals(userUid)) {
                friendsOfUser.add(player);
            }
        }
        return friendsOfUser;
    }

    private void showProfileFragment(String profileUid) {
        // Ids containing "FAKE12", "FRIEND" or "organiser" open no profile, so taps on those rows
        // and messages do nothing.
        if (profileUid.contains("FAKE12") || profileUid.contains("FRIEND") || profileUid.contains("organiser")) {
            return;
        }
        // Detaches the listener and action bar buttons before the fragment is replaced, as every
        // navigation here does.
        fragmentLeft();

        Fragment profileFrag = ProfileFragment.newInstance(profileUid);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main, profileFrag, "profile")
                .addToBackStack(null)
                .commit();

    }

    private void showJoinGameFragment(Boolean addSelf) {
        if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
            return;
        }
        // Nothing opens once the current players reach the maximum, e.g. 10 of 10.
        if (game.getNumberOfMaxPlayers() <= game.getNumberOfCurrentPlayers()) {
            return;
        }
        fragmentLeft();


        Fragment joinGameFrag = JoinGameFragment.newInstance(appData, game, addSelf, location);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main, joinGameFrag, "joinGame")
                .addToBackStack(null)
                .commit();
    }

    private void showOrganizerFragment() {
        if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
            return;
        }
        fragmentLeft();

        // Replaces this screen with the organiser screen for this game, added to the back stack
        // like the other transitions.
        Fragment organizerFrag = OrganizerFragment.newInstance(appData, game);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main, organizerFrag, "joinGame")
                .addToBackStack(null)
                .commit();
    }

    private void onSendPressed() {
        if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
            return;
        }
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        String messageText = messageInputText.getText().toString();
        // Empty input is ignored; a user without a first name sends as "NoUserName".
        if (messageText.length() > 0) {

            String firstName = currentUser.getFirstName();
            if (firstName == null) {
                firstName = "NoUserName";
            }
            MessageToSend message = new MessageToSend(firstName, messageText, currentUser.getUid(), null);

            // The sent message is not added to the list here; it shows once the observer set up in
            // initiateMessages delivers it.
            FirMessagesWrite.write(messagesFirebaseID, message);
            messageInputText.setText("");

            // The keyboard is hidden after sending, which also brings back the bars hidden by
            // handleLayoutChanging.
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
    @Override
    public void onMapReady(GoogleMap map) {
        // Shows the pitch on a hybrid map at zoom 16, north up, tilted 45 degrees, with a marker
        // whose info window opens with the pitch name.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        LatLng pitchLocation = new LatLng(location.getLatitude(), location.getLongitude());
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.builder().target(pitchLocation).zoom(16).bearing(0).tilt(45).build()));

        Marker marker = map.addMarker(new MarkerOptions().position(pitchLocation).title(location.getName()));
        marker.showInfoWindow();
    }


    // new broadcast receiver
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cache has been updated, so the game lookup and view are built again; the
            // messages are already observed from onCreate. While the cache still has no such game,
            // the loading bar stays.
            initiateGameFromGameID(gameID);
            if (game == null) {
                return;
            }
            initiateView();
            updateViewAfterDataChange(); // Setup views
        }
    };

    private void updateGameInfo() {
        LinearLayout gameInfoViewsLayout = view.findViewById(R.id.gameInfoLayout);
        // Old section views are removed first so each refresh shows one set of sections.
        gameInfoViewsLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without a pitch there are no sections to show.
        if (location == null) return;

        ArrayList<GameInfoSection> gameInfo = location.getGameInfo();

        for (int i = 0; i < gameInfo.size(); i++) {
            GameInfoSection gameInfoSection = gameInfo.get(i);

            ConstraintLayout gameInfoViewFromLayout = (ConstraintLayout) inflater.inflate(R.layout.game_info_section, null);

            // Each section is inflated into its own view and handed to a GameInfoViewController
            // with its data before being added to the layout.
            GameInfoViewController gameInfoViewController = new GameInfoViewController(gameInfoViewFromLayout, gameInfoSection, getContext());

            gameInfoViewControllers.add(gameInfoViewController);
            gameInfoViewsLayout.addView(gameInfoViewFromLayout);
        }
    }
}
