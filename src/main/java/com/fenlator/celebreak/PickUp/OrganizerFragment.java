/*
 * Screen for a user joining a pick-up game as organiser. It lists the pitch's organiser
 * information through OrganizerAdapter and lets the user join from the agreement row at the
 * bottom. newInstance copies the game, its pitch, the data caches and a GameAddingController into
 * the fragment, and onCreateView builds the list once the view exists. updateViewAfterDataChange
 * rebuilds the list from scratch whenever buttonLoading changes, so the switch row shows a loading
 * view while a join request is in flight. The join result reaches handlePaymentResponse, which
 * either confirms and leaves the screen or resets the row and shows an error.
 */
package com.fenlator.celebreak.PickUp;

import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenlator.celebreak.AlertDialogCreator;
import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.CompletionHandlerAlert;
import com.fenlator.celebreak.Player;
import com.fenlator.celebreak.R;

import java.util.ArrayList;

public class OrganizerFragment extends Fragment {

    // MARK: - Private Properties
    private ActionBar actionBar;
    private Pitch pitch;
    private PickUpGame game;
    private CurrentUserDataCache currentUserDataCache;
    private AppData appData;
    private GameAddingController gameAddingController;
    private Button backButton;
    private View view;

    private OrganizerAdapter organizerAdapter;

    /**
     * True from the join tap until a failed response. It is read each time the switch row is
     * rebuilt, and stays true after a successful join while the confirmation dialog is up.
     */
    private boolean buttonLoading = false;

    public static OrganizerFragment newInstance(AppData appData, PickUpGame game) {
        OrganizerFragment fragment = new OrganizerFragment();

        // If either argument is null, the fragment is returned with no game or pitch, and
        // updateViewAfterDataChange then leaves the list empty.
        if ((appData != null) && (game != null)) {
            fragment.game = game;
            PickUpDataCache pickUpDataCache = appData.getPickUpDataCache();
            // The pitch is looked up by the game's location ID and is null if the cache has no
            // such entry.
            fragment.pitch = pickUpDataCache.getPitches().get(game.getLocationID());
            fragment.gameAddingController = new GameAddingController(pickUpDataCache);
            fragment.appData = appData;
            fragment.currentUserDataCache = appData.getCurrentUserDataCache();
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_organizer, container, false);
        initiateView();
        return view;
    }

    private void initiateView() {
        configureNavBarButtons();
        ListView listView = (ListView) view.findViewById(R.id.organizerListView);

        // Called by the adapter's join button. It marks the row as loading first so progress shows
        // before the request starts. It then submits the current user, as a one-element player
        // list, together with the device's Android ID to tryToAddPlayersToTeam.
        CompletionHandlerOrganizer completionHandlerOrganizer = new CompletionHandlerOrganizer() {
            @Override
            public void joinGameAsOrganizerButtonPressed() {
                buttonLoading = true;
                updateViewAfterDataChange();
                String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

                AppUser currentUser = currentUserDataCache.getCurrentUser();
                ArrayList<Player> currentUserArray = new ArrayList<>();
                currentUserArray.add(currentUser);
                gameAddingController.tryToAddPlayersToTeam(true, currentUserArray, game, appData.getCity(), currentUser.getUid(), GamePaymentMethod.payAtPitch, null, androidId, null, true, currentUser.getBalance(), getContext(), new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean didAddPlayerToTeam, String errorMessage, Integer adminFee) {
                        handlePaymentResponse(didAddPlayerToTeam, errorMessage);
                    }
                });
            }
        };

        organizerAdapter = new OrganizerAdapter(getContext(), completionHandlerOrganizer);
        listView.setAdapter(organizerAdapter);
        // Fills the list once the adapter exists; with a game and pitch set, calling
        // updateViewAfterDataChange before this point would fail on the null adapter.
        updateViewAfterDataChange();
    }

    private void handlePaymentResponse(Boolean didAddPlayerToTeam, String errorMessage) {
        // Both branches check getActivity because the response can arrive after the fragment has
        // been detached, when no dialog can be shown.
        if (didAddPlayerToTeam) {
            if (getActivity() == null) {
                return;
            }

            // Either dialog button pops this screen off the back stack.
            CompletionHandlerAlert completionHandlerAlert = new CompletionHandlerAlert() {
                @Override
                public void onPositiveButtonPressed() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                @Override
                public void onNegativeButtonPressed() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            };

            String message = getString(R.string.you_have_joined);
            String okay = getString(R.string.okay);

            AlertDialogCreator.makeAlertDialogWithCompletion(getActivity(), message, okay, null, completionHandlerAlert);
        } else {
            // Resetting the flag and rebuilding brings back the switch and button so the user can
            // try again; this runs even when the activity is already gone.
            buttonLoading = false;
            updateViewAfterDataChange();

            if (getActivity() == null) {
                return;
            }

            String messageText;
            // Falls back to a generic message when the response carries no error text.
            if (errorMessage == null) {
                messageText = getString(R.string.problem_adding_to_game);
            } else {
                messageText = errorMessage;
            }

            String okay = getString(R.string.okay);

            AlertDialogCreator.makeAlertDialog(getActivity(), messageText, okay, null);
        }
    }

    // MARK: - Nav Bar
    private void configureNavBarButtons() {

        // Requires the host to be an AppCompatActivity whose support action bar has a custom view
        // containing mytext, backButton and settingsButton.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        TextView textView = (TextView)actionBar.getCustomView().findViewById(R.id.mytext);
        textView.setText(R.string.join_game_top);
        textView.setTextSize(22);

        backButton = (Button)actionBar.getCustomView().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.back);

        Button settingsButton = (Button)actionBar.getCustomView().findViewById(R.id.settingsButton);
        settingsButton.setVisibility(View.INVISIBLE);

        View.OnClickListener backButtonAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };

        backButton.setOnClickListener(backButtonAction);
    }

    private void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void updateViewAfterDataChange() {

        // Returns before clearing, so any rows already in the list stay as they are.
        if ((pitch == null) || (game == null)) {
            return;
        }

        // Clears before checking organizerInfo, so a pitch without organiser info ends with an
        // empty list.
        organizerAdapter.clear();
        OrganizerInfo organizerInfo = pitch.getOrganizerInfo();

        if (organizerInfo == null) {
            return;
        }

        String values = organizerInfo.getValues();
        String organizerTipOfTheWeek1 = organizerInfo.getOrganizerTipOfTheWeek();
        String organizerTipOfTheWeek2 = organizerInfo.getOrganizerTipOfTheWeek2();
        String organizerBestPractises = organizerInfo.getOrganizerBestPractises();
        String organizerAdditionalInfo = organizerInfo.getOrganizerAdditionalInfo();

        // Rows are added in display order: the main title, then a title and body for each text
        // that is present, then the switch row last. Example: with only values and best practices
        // set, rows 0 to 4 are main title, title, expandable, title, expandable.
        organizerAdapter.addMainTitleLabel("Organise Game");

        if (values != null) {
            organizerAdapter.addTitleLabel("CeleBreak Values");
            organizerAdapter.addExpandableLabel(values);
        }

        if (organizerTipOfTheWeek1 != null) {
            organizerAdapter.addTitleLabel("Tip of the Week 1");
            organizerAdapter.addLabel(organizerTipOfTheWeek1);
        }

        if (organizerTipOfTheWeek2 != null) {
            organizerAdapter.addTitleLabel("Tip of the Week 2");
            organizerAdapter.addLabel(organizerTipOfTheWeek2);
        }

        if (organizerBestPractises != null) {
            organizerAdapter.addTitleLabel("Organiser Golden Rules");
            organizerAdapter.addExpandableLabel(organizerBestPractises);
        }

        // The join controls appear only when additional info exists, and that text becomes the
        // row's label.
        if (organizerAdditionalInfo != null) {
            SwitchAndButtonCellData data = new SwitchAndButtonCellData(organizerAdditionalInfo, buttonLoading);
            organizerAdapter.addSwitchAndButtonCell(data);
        }
    }
}
