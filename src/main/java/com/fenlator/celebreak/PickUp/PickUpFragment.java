/*
 * Shows the pick-up games for the chosen city in a list and switches between every visible game
 * and only the user's own games. On each resume it rebuilds the action bar and refreshes the list,
 * and it listens for the local "gamesPitchesUpdated" broadcast until pause. Each refresh filters
 * the shared games cache through PickUpFragHelper into gamesInTableView, then refills the adapter
 * with a date header followed by that day's game rows. Row clicks are mapped back to games by
 * replaying the same layout. Rating dialog results send a review for the game under review.
 */
package com.fenlator.celebreak.PickUp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.BackButton;
import com.fenlator.celebreak.Cities.PickCityActivity;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.FragmentHelper;
import com.fenlator.celebreak.LoginActivity;
import com.fenlator.celebreak.MainActivity;
import com.fenlator.celebreak.NameableFragment;
import com.fenlator.celebreak.R;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;

public class PickUpFragment extends NameableFragment implements AdapterView.OnItemClickListener, BackButton, RatingDialogListener {

    private Button loginButton;
    private ActionBar actionBar;
    private LinearLayout myGamesButtonView, allGamesButtonView;
    private Button myGamesButton, allGamesButton, citiesButton;

    private ListView list;
    private PickUpCustomAdapter pickUpCustomAdapter;
    String TAG = "pickUpFrag";
    /**
     * Day groups currently listed, in display order; onItemClick relies on this matching the rows
     * showGames added, so replace it only together with a call to makeGames.
     */
    private ArrayList<ArrayList<PickUpGame>> gamesInTableView = new ArrayList<>();
    /**
     * True while the My Games tab is selected; it picks the data source in updateView and the
     * empty-list message in showNoGames.
     */
    private Boolean myGamesPressed = false;
    private PickUpDataCache pickUpDataCache = AppDataSingleton.getAppData().getPickUpDataCache();

    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
    private AppData appData = AppDataSingleton.getAppData();
    private TextView noGamesMessage;
    private ConstraintLayout linlaHeaderProgress;

    // sending review stuff
    String gameBeingReviewedID;


    public static PickUpFragment newInstance() {

        return new PickUpFragment();
    }

    /**
     * Sends the user to the device home screen instead of leaving this fragment, which puts the
     * app in the background.
     */
    public void goBack() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pick_up, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // The action bar's custom back button is reused as the cities button; loadView sets its
        // text and click handler.
        citiesButton = (Button) actionBar.getCustomView().findViewById(R.id.backButton);

        linlaHeaderProgress = (ConstraintLayout) view.findViewById(R.id.linlaHeaderProgress);
        noGamesMessage = (TextView)view.findViewById(R.id.noGamesMessage);

        // The adapter holds the pickup cache and is refilled by makeGames on each refresh instead
        // of being recreated.
        pickUpCustomAdapter = new PickUpCustomAdapter(getActivity(), pickUpDataCache);

        list = (ListView) view.findViewById(R.id.listView);
        list.setAdapter(pickUpCustomAdapter);
        list.setOnItemClickListener(this);

        allGamesButtonView = (LinearLayout) view.findViewById(R.id.allGamesBtnView);
        myGamesButtonView = (LinearLayout) view.findViewById(R.id.myGamesBtnView);
        allGamesButton = (Button) view.findViewById(R.id.AllGamesButton);
        myGamesButton = (Button) view.findViewById(R.id.MyGamesButton);

        configureLoginButton(view);
    }

    public void onResume() {
        super.onResume();
        // The buttons are wired before the list is refreshed, and the receiver is registered last;
        // onPause undoes the registration.
        loadView();

        updateView();
        registerForBroadcast();
    }

    private void loadView() {
        FragmentHelper.removeActionBarButtons(this);

        allGamesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAllGamesPressed();
            }
        });

        myGamesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMyGamesPressed();
            }
        });

        citiesButton.setText(R.string.cities);
        citiesButton.setVisibility(View.VISIBLE);
        citiesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView myImageViewText = (TextView) actionBar.getCustomView().findViewById(R.id.mytext);
        // The title shows the currently chosen city, so coming back from the city picker updates
        // it on resume.
        myImageViewText.setText(appData.getCity().getDisplayResourceName());
        myImageViewText.setTextSize(24);
    }

    private void configureLoginButton(View view) {
        loginButton = (Button) view.findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The same button signs out a signed-in user and opens the login screen for a
                // signed-out one.
                if (currentUserDataCache.getCurrentUser() != null) {
                    currentUserDataCache.setCurrentUserToNullAndSignOutOfEverywhere();
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    private void onBackPressed() {
        Intent intent = new Intent(getActivity(), PickCityActivity.class);
        startActivity(intent);
    }

    public void onPause() {
        super.onPause();
        // Undoes the registration made in onResume, so no broadcast refreshes the view while it is
        // paused.
        FragmentHelper.removeActionBarButtons(this);
        unregisterForBroadcast();
    }

    private void makeGames() {

        // Every refresh starts from an empty adapter and a hidden login button; only showNoGames
        // can show the button again.
        pickUpCustomAdapter.clear();
        loginButton.setVisibility(View.GONE);
        // Loading takes priority: while the cache is still loading, the spinner shows even if
        // gamesInTableView is empty.
        if (pickUpDataCache.getDataLoading()) {
            showLoading();
        } else if (gamesInTableView.isEmpty()) {
            showNoGames();
        } else {
            showGames();
        }

    }

    private void showGames() {
        linlaHeaderProgress.setVisibility(View.INVISIBLE);
        noGamesMessage.setVisibility(View.INVISIBLE);
        list.setVisibility(View.VISIBLE);

        for (int i = 0; i < gamesInTableView.size(); i++) {
            // Each day list is non-empty, so its first game supplies the header date, whose first
            // letter is then upper-cased, e.g. "monday" becomes "Monday".
            String dayText = DateFunctions.getDayText(gamesInTableView.get(i).get(0).getDate(), getContext());
            dayText = dayText.substring(0, 1).toUpperCase() + dayText.substring(1);
            pickUpCustomAdapter.addDate(dayText);

            for (int x = 0; x < gamesInTableView.get(i).size(); x++) {
                PickUpGame pickUpGame = gamesInTableView.get(i).get(x);
                AppUser currentUser = currentUserDataCache.getCurrentUser();
                // The user's photo is attached only to games they play in; every other row gets a
                // null image URL.
                String imageURL = null;
                Boolean isUserInGame = false;
                if (currentUser != null) {
                    isUserInGame = pickUpGame.hasMemberWith(currentUser.getUid());
                    if (isUserInGame) {
                        imageURL = currentUser.getPhotoString();
                    }
                }
                // Games whose pitch is missing from the cache get no row, and onItemClick skips
                // them the same way so the positions stay aligned.
                Pitch pitch = pickUpDataCache.getPitches().get(pickUpGame.getLocationID());
                if (pitch != null) {
                    PickUpGameData gameData = new PickUpGameData(pickUpGame, imageURL, pitch);
                    pickUpCustomAdapter.addGame(gameData);
                }
            }
        }
    }

    private void showNoGames() {
        String message = "";
        // The All Games tab shows the no-games-this-week text. On My Games the message depends on
        // sign-in, and only the signed-out case shows the login button.
        if (!myGamesPressed) {
            message = getString(R.string.no_games_this_week);
        } else {
            AppUser user = currentUserDataCache.getCurrentUser();
            if (user != null) {
                message = getString(R.string.no_upcoming_games);
            } else {
                message = getString(R.string.not_logged_in_message);
                loginButton.setVisibility(View.VISIBLE);
            }
        }
        linlaHeaderProgress.setVisibility(View.INVISIBLE);
        noGamesMessage.setText(message);
        noGamesMessage.setVisibility(View.VISIBLE);
        list.setVisibility(View.INVISIBLE);
    }

    private void showLoading() {
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        noGamesMessage.setVisibility(View.INVISIBLE);
        list.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Replays the row layout of showGames: each day adds one header position, then one
        // position per game with a cached pitch. With two days of two and one games, positions 0
        // and 3 are headers and 1, 2 and 4 are games; a header position matches no game, so
        // clicking it does nothing.
        int count = 0;
        for (int i = 0; i < gamesInTableView.size(); i++) {
            // For each day
            count += 1;
            for (int x = 0; x < gamesInTableView.get(i).size(); x++) {
                // For each game; one whose pitch is not in the cache has no row, as in showGames
                if (pickUpDataCache.getPitches().get(gamesInTableView.get(i).get(x).getLocationID()) == null) {
                    continue;
                }
                if (count == position) {
                    PickUpGame clickedGame = gamesInTableView.get(i).get(x);
                    ((MainActivity)getActivity()).goToGameID(clickedGame.getGameID());
                }
                count += 1;
            }
        }
    }

    private void onMyGamesPressed() {
        myGamesPressed = true;
        updateView();
    }

    private void onAllGamesPressed() {
        myGamesPressed = false;
        updateView();
    }

    /**
     * Any local broadcast with the action registered in registerForBroadcast rebuilds the list
     * from the current cache.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };

    private void unregisterForBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void registerForBroadcast() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("gamesPitchesUpdated"));
    }

    private void updateView() {

        // A new review controller is created on each refresh and given this fragment before the
        // list is rebuilt.
        GameReviewController gameReviewController = new GameReviewController(appData);
        gameReviewController.showReviewsIfPossible(this);

        // The last argument is true when All Games is the active tab.
        ButtonHelper.configureButtons(getContext(), allGamesButton, myGamesButton, allGamesButtonView, myGamesButtonView, !myGamesPressed);
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        // The adapter gets the current user on each refresh, so a sign-in or sign-out shows up
        // without recreating it.
        pickUpCustomAdapter.setCurrentUser(currentUser);
        if (myGamesPressed) {
            showMyGames();
        } else {
            showAllGames();
        }

    }

    private void showAllGames() {
        gamesInTableView.clear();
        ArrayList<ArrayList<PickUpGame>> games = pickUpDataCache.getPickUpGames();
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        // The helper returns a new list, so gamesInTableView is replaced instead of being filled
        // in place.
        gamesInTableView = PickUpFragHelper.getAllowedGames(games, currentUser);
        makeGames();
    }

    private void showMyGames() {
        AppUser currentUser = currentUserDataCache.getCurrentUser();
        if (currentUser != null) {
            gamesInTableView = PickUpFragHelper.getMyGamesFrom(pickUpDataCache.getPickUpGames(), currentUser);
            makeGames();
        } else {
            // With no signed-in user the list is emptied, so makeGames shows the not-logged-in
            // message unless the cache is still loading.
            gamesInTableView.clear();
            makeGames();
        }
    }

    @Override
    public void onPositiveButtonClicked(int rating, String comment) {


        // Nothing is sent unless a game ID is set for review; the review carries the comment and
        // the star rating.
        if (gameBeingReviewedID != null) {
            FirGameReviewController gameReviewRater = new FirGameReviewController(gameBeingReviewedID, appData);
            gameReviewRater.sendReview(comment, rating, -1.0);
            if (rating == 5) {
                //If they left 5 stars, lets make it easy to send it to the playstore also.
                AppRaterController.makeSendToPlayStorePopUp(this);
            }

        }
    }

    /**
     * Negative and neutral answers to the rating dialog send nothing.
     */
    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }
}
