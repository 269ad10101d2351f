/*
 * Runs the screen where a user joins a pick-up game, either alone or with friends picked from a
 * dialog, and pays at the pitch, from their balance or online through Stripe. Most screen state is
 * held in fields: players to add, the payment type, loading flags, promo code data, the saved
 * Stripe source and the chosen card. Each action that changes these ends in
 * updateViewAfterDataChange, which clears the JoinGameAdapter and rebuilds every row from the
 * fields. Joining goes through GameAddingController. A card payment without a saved source may
 * need a second step: the createPayment cloud function returns a string that Stripe confirms
 * against the chosen card. The fragment must come from newInstance, because onCreate and
 * onCreateView skip all setup when appData is null.
 */
package com.fenlator.celebreak.PickUp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.celebreak.AlertDialogCreator;
import com.fenlator.celebreak.AppData;
import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.Cities.Country;
import com.fenlator.celebreak.CompletionHandlerAddFriend;
import com.fenlator.celebreak.CompletionHandlerAlert;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.HelperFunctions;
import com.fenlator.celebreak.Player;
import com.fenlator.celebreak.R;
import com.fenlator.celebreak.TabBarFrag;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.CustomerSession;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.PaymentSession;
import com.stripe.android.PaymentSessionConfig;
import com.stripe.android.PaymentSessionData;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.Source;
import com.stripe.android.model.SourceParams;
import com.stripe.android.model.StripeIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Its dependencies are written straight into fields by newInstance rather than passed in an
 * arguments bundle, so an instance the system rebuilds has them all null. It serves LinkDelegate
 * through goToLink and TabBarFrag through fragmentLeft.
 */
public class JoinGameFragment extends Fragment implements LinkDelegate, TabBarFrag {

    /**
     * Root of the inflated layout; the keyboard listener is registered on its view tree observer.
     */
    private View view;

    private CurrentUserDataCache currentUserDataCache;
    private AppData appData;
    private GameAddingController gameAddingController;

    private JoinGameAdapter joinGameAdapter;

    private PickUpGame game;
    private Country country;
    private Pitch pitch;

    private ActionBar actionBar;
    private Button backButton;

    /**
     * Which payment choices the screen offers; when it is both, a switch row is drawn so the user
     * can move between them.
     */
    private GamePaymentOption paymentTypesToShow = GamePaymentOption.justOnline;
    /**
     * Which payment section is drawn: the pay-at-pitch cell, or the balance or Stripe cell.
     */
    private PaymentTypeSelected paymentTypeToShow = PaymentTypeSelected.payOnline;
    /**
     * True from the moment a pay button is pressed until the server answers; the pay cells receive
     * it to show progress.
     */
    private Boolean paymentLoading = false;
    /**
     * Mirrors PaymentSession's communicating state; it is combined with addSepaLoading into the
     * Stripe cell's source-loading flag.
     */
    private Boolean addCardLoading = false;
    /**
     * Set while a SEPA source is created, attached or fetched; cleared by the handler in
     * updateCurrentSepaSource.
     */
    private Boolean addSepaLoading = false;
    /**
     * Promo data null means no code is applied; the second argument is true only while
     * addPromoCodePressed waits for the server check.
     */
    private PromoCodeCellData promoCodeCellData = new PromoCodeCellData(null, false);

    /**
     * Saved Stripe source, kept only if its type is one the game allows; when set, a Stripe
     * payment is sent as a Charge against it and not as a payment intent.
     */
    private StripeSource currentUserSource;
    /**
     * Card picked through PaymentSession; confirmPayment uses its id to confirm the payment
     * intent.
     */
    private PaymentMethod paymentMethod;
    private Boolean addSelf;

    /**
     * Players submitted by makePayment; it starts with the current user when addSelf is true, and
     * friends are appended by the add-friend dialog.
     */
    private ArrayList<PlayerJoiningGame> playersToAdd = new ArrayList<>();

    /**
     * Kept in a field so fragmentLeft can unregister the same instance that initiateView
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    /**
     * Public so callers outside can reach it; onActivityResult hands it every result.
     */
    public PaymentSession paymentSession;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "onActivityResult: frag");

        // Every activity result is passed to the payment session so it can pick up a payment
        // method chosen on the selection screen started by changePaymentMethodPressed. A fragment
        // rebuilt by the system has no payment session.
        if (paymentSession != null) {
            paymentSession.handlePaymentData(requestCode, resultCode, data);
        }
    }

    /**
     * Fills fields directly with no bundle. GameAddingController is built over the pick-up data
     * cache from appData.
     */
    public static JoinGameFragment newInstance(AppData appData, PickUpGame game, Boolean addSelf, Pitch pitch) {
        JoinGameFragment fragment = new JoinGameFragment();
        fragment.currentUserDataCache = appData.getCurrentUserDataCache();
        fragment.game = game;
        fragment.appData = appData;
        fragment.gameAddingController = new GameAddingController(appData.getPickUpDataCache());
        fragment.addSelf = addSelf;
        fragment.pitch = pitch;
        return fragment;
    }

    @Override
    public void fragmentLeft() {
        // Stops the keyboard watcher once the tab is left, so handleLayoutChanging no longer
        // changes the bottom navigation or back button.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment rebuilt by the system has no appData (see newInstance); it shows the bare
        // layout and sets up no payment session.
        if (appData == null) {
            return;
        }
        // The Stripe customer session is set up before the PaymentSession is built, and the
        // PaymentSession is bound to this fragment so its selection results return through
        // onActivityResult.
        country = appData.getCity().getCountry();
        CustomerSession.initCustomerSession(
                getContext(),
                new StripeEphemeralKeyProvider());

        paymentSession = new PaymentSession(this, createPaymentSessionConfig());
        paymentSession.init(createPaymentSessionListener());


        // Players and payment types are set up only when the user, game and addSelf flag are all
        // known; if not, the defaults from the field initialisers stay.
        if (currentUserDataCache != null && currentUserDataCache.getCurrentUser() != null && addSelf != null && game != null) {
            AppUser currentUser = currentUserDataCache.getCurrentUser();
            // When addSelf is true the user is added with a flag from isAdminOrOrganiser. When it
            // is false the list starts empty and the add-friend dialog opens at once.
            if (addSelf) {
                PlayerJoiningGame playerToAdd = new PlayerJoiningGame(currentUser, currentUser.isAdminOrOrganiser());
                playersToAdd.add(playerToAdd);
            } else {
                presentAddFriendDialog();
            }

            // The default section follows the offered choices: pay-at-game only when the game
            // allows just the pitch, otherwise online.
            paymentTypesToShow = getPaymentTypesToShow(currentUser);
            if (paymentTypesToShow == GamePaymentOption.justAtPitch) {
                paymentTypeToShow = PaymentTypeSelected.payAtGame;
            } else {
                paymentTypeToShow = PaymentTypeSelected.payOnline;
            }
        }
    }

    /**
     * Admins always get both options. An organiser or free player who is not yet in the game also
     * gets both, but once in the game gets the game's own option. Every other user gets the game's
     * option.
     */
    private GamePaymentOption getPaymentTypesToShow(AppUser currentUser) {
        boolean userIsAdmin = currentUser.getUserRole().equals(UserRole.ADMIN);
        boolean userAlreadyInGame = game.hasMemberWith(currentUser.getUid());
        boolean userIsOrganiserOrFreePlayer = currentUser.isOrganiserOrFreePLayer();


        boolean showBoth = userIsAdmin || (userIsOrganiserOrFreePlayer && !userAlreadyInGame);
        if (showBoth) {
            return GamePaymentOption.both;
        }

        return game.getGamePaymentInfo().getPaymentOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is always inflated; without appData it is returned empty, with no adapter or
        // listeners.
        view = inflater.inflate(R.layout.fragment_join_game, container, false);
        if (appData == null) {
            return view;
        }
        initiateView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Leaves the screen by popping this fragment off the activity's back stack.
     */
    private void onBackPressed() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Takes over the shared action bar's custom view: it sets the title, shows the back button and
     * hides settings. It must run before the layout listener is added, because
     * handleLayoutChanging toggles backButton.
     */
    private void configureNavBarButtons() {
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        Button settingsButton;

        TextView tv = actionBar.getCustomView().findViewById(R.id.mytext);
        tv.setText(R.string.join_game_top);
        tv.setTextSize(22);

        backButton = actionBar.getCustomView().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.back);


        settingsButton = actionBar.getCustomView().findViewById(R.id.settingsButton);
        settingsButton.setVisibility(View.INVISIBLE);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initiateView() {
        configureNavBarButtons();
        ListView joinGameListView = view.findViewById(R.id.joinGameListView);

        // Fires on each layout pass, so every keyboard show or hide re-runs handleLayoutChanging.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                handleLayoutChanging(view);
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);


        // Callbacks the adapter's cells invoke; each one updates a field and then redraws through
        // updateViewAfterDataChange.
        final CompletionHandlerJoinGame joinGameDataCompletionHandler = new CompletionHandlerJoinGame() {
            @Override
            public void displayChangedTo(PaymentTypeSelected paymentTypeSelected) {
                paymentTypeToShow = paymentTypeSelected;
                updateViewAfterDataChange();
            }

            @Override
            public void payAtPitchPressed() {
                // Each server-bound action first asks FirebaseConnectionChecker and returns
                // without changes if interactions are not allowed.
                if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    return;
                }

                // The loading state is drawn before the request starts so the pay cell shows
                // progress right away.
                paymentLoading = true;
                updateViewAfterDataChange();

                CompletionHandlerBooleanStringInteger completionHandler = new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String error, Integer insecureTotalCost) {
                        paymentLoading = false;
                        handlePaymentResponse(success, error);
                    }
                };
                makePayment(completionHandler, GamePaymentMethod.payAtPitch, null);
            }

            @Override
            public void payByStripePressed() {
                if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    return;
                }

                paymentLoading = true;
                updateViewAfterDataChange();

                // With a saved source, a Charge is built whose idempotency key is the current date
                // and time plus 20 random characters, so each press sends a fresh key. With no
                // source, charge stays null and the payment-intent path is used.
                Charge charge = null;
                if (currentUserSource != null) {
                    String idempotencyKey = DateFunctions.getCurrentDateAndTimeString() + HelperFunctions.getRandomString(20);
                    charge = new Charge(idempotencyKey, currentUserSource.getSourceID());
                }

                final boolean usePaymentIntents = charge == null;
                CompletionHandlerBooleanStringInteger completionHandler = new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String error, Integer insecureTotalCost) {
                        paymentLoading = false;
                        if (success) {
                            // After a successful add, a payment-intent flow whose returned cost is
                            // above 50 goes on to confirmPayment; for example a cost of 1000 is
                            // confirmed through Stripe. A cost of 50 or less, a null cost, or the
                            // Charge path ends here with the joined dialog.
                            if (insecureTotalCost != null && insecureTotalCost > 50 && usePaymentIntents) {
                                confirmPayment(insecureTotalCost);
                            } else {
                                handlePaymentResponse(success, error);
                            }
                        } else {
                            handlePaymentResponse(success, error);
                        }
                    }
                };

                makePayment(completionHandler, GamePaymentMethod.payByStripe, charge);
            }

            @Override
            public void payByBalancePressed() {
                if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    return;
                }

                paymentLoading = true;
                updateViewAfterDataChange();

                CompletionHandlerBooleanStringInteger completionHandler = new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String error, Integer insecureTotalCost) {
                        paymentLoading = false;
                        handlePaymentResponse(success, error);
                    }
                };

                makePayment(completionHandler, GamePaymentMethod.payByBalance, null);
            }

            @Override
            public void changePaymentMethodPressed() {
                if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    return;
                }

                // Opens Stripe's selection screen; the chosen card returns through
                // onActivityResult, then handlePaymentData, then onPaymentSessionDataChanged.
                paymentSession.presentPaymentMethodSelection(null);
            }

            @Override
            public void removeCardPressed() {
                if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    return;
                }

                // The local source is cleared before the server removal is sent, and nothing waits
                // for that call to finish.
                currentUserSource = null;
                FirStripe.removeSourceFromCustomer(currentUserDataCache.getCurrentUser().getUid(), country);
                updateViewAfterDataChange();
            }

            @Override
            public void addFriendPressed() {
                presentAddFriendDialog();
            }

            @Override
            public void removeFriendPressed(String uid) {
                // Removes only the first player with that uid; the break right after the removal
                // ends the loop before the changed list is iterated again.
                for (Player player : playersToAdd) {
                    if (player.getUid().equals(uid)) {
                        playersToAdd.remove(player);
                        break;
                    }
                }
                updateViewAfterDataChange();
            }

            @Override
            public void addSepaPressed() {
                makeSepaPopUpMenu();
            }

            @Override
            public void addPromoCodePressed(String promoCode) {
                if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    return;
                }

                // Keeps any promo data already applied but marks the cell as loading while the
                // check runs.
                promoCodeCellData = new PromoCodeCellData(promoCodeCellData.getPromoCodeData(), true);
                updateViewAfterDataChange();

                String userId = currentUserDataCache.getCurrentUser().getUid();

                if (userId == null) {
                    return;
                }

                // The device's ANDROID_ID is sent with the user, game and city for the server-side
                // promo check.
                String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
                PromoCodeDataCache.sendPromoCodeToCheck(promoCode, game, appData.getCity().getName(), userId, androidId, new CompletionHandlerPromoCodeData() {
                    @Override
                    public void handle(PromoCodeData promoCodeData) {
                        if (promoCodeData != null) {
                            if (promoCodeData.getPromoCode() != null) {
                                // When the server sends no cost, the current total is used; when
                                // it sends no message, the default added text is used. The error
                                // field is stored as null.
                                Integer cost = promoCodeData.getCost();
                                if (cost == null) {
                                    cost = getTotalCost();
                                }

                                String message = promoCodeData.getMessage();
                                if (message == null) {
                                    message = getString(R.string.promoCodeAdded);
                                }

                                PromoCodeData newData = new PromoCodeData(promoCodeData.getPromoCode(), message, cost, null);
                                promoCodeCellData = new PromoCodeCellData(newData, false);
                            } else {
                                // error adding promo code

                                promoCodeCellData = new PromoCodeCellData(null, false);
                                // A reply without a code is a rejection; the applied promo is
                                // cleared and the server's error message is shown.
                                String errorMessage = promoCodeData.getErrorMessage();


                                AlertDialogCreator.makeJustPositiveAlertDialog(getContext(), errorMessage, getString(R.string.okay));
                            }
                        } else {
                            // error adding promo code

                            promoCodeCellData = new PromoCodeCellData(null, false);
                            AlertDialogCreator.makeJustPositiveAlertDialog(getContext(), "There was a Problem Adding the Promo Code", getString(R.string.okay));
                        }


                        updateViewAfterDataChange();
                    }
                });

                // Hides the keyboard left open by the promo code text field after the check is
                // sent.
                View view = getActivity().getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };

        // The adapter must exist before updateCurrentSepaSource runs, because that method redraws
        // through joinGameAdapter straight away and so produces the first list.
        joinGameAdapter = new JoinGameAdapter(getActivity(), joinGameDataCompletionHandler, this, appData.getCity().getCurrencySymbol(), game.getGamePaymentInfo());
        joinGameListView.setAdapter(joinGameAdapter);

        updateCurrentSepaSource();
    }


    private PaymentSession.PaymentSessionListener createPaymentSessionListener() {
        return new PaymentSession.PaymentSessionListener() {
            @Override
            public void onCommunicatingStateChanged(boolean isCommunicating) {
                // True while PaymentSession talks to Stripe; the Stripe cell shows it as source
                // loading.
                addCardLoading = isCommunicating;
                updateViewAfterDataChange();
            }

            @Override
            public void onError(int i, @NonNull String s) {
                Log.d("TAG", "onError: "+ s);
            }

            @Override
            public void onPaymentSessionDataChanged(@NonNull PaymentSessionData paymentSessionData) {
                // Each session update replaces the chosen card, which may now be null, and
                // redraws.
                paymentMethod = paymentSessionData.getPaymentMethod();
                updateViewAfterDataChange();
            }
        };
    }

    private PaymentSessionConfig createPaymentSessionConfig() {
        // Limits selection to cards, with no shipping step and no Google Pay.
        return new PaymentSessionConfig.Builder()
                .setPaymentMethodTypes(
                        Arrays.asList(
                                PaymentMethod.Type.Card
                        ))
                .setShippingMethodsRequired(false)
                .setShouldShowGooglePay(false)
                .build();
    }


    //  pay online menu

    private void makePayment(final CompletionHandlerBooleanStringInteger completionHandler, final GamePaymentMethod paymentMethod, Charge charge) {
        // Local list of plain Player objects, unwrapped from PlayerJoiningGame; it hides the field
        // of the same name.
        ArrayList<Player> playersToAdd = new ArrayList<>();
        for (PlayerJoiningGame playerJoiningGame : this.playersToAdd) {
            playersToAdd.add(playerJoiningGame.getPlayer());
        }

        String promoCode = null;
        // A promo code is sent with online payments, by balance or card, whose total it sets;
        // pay-at-pitch requests always go without one.
        if (promoCodeCellData.getPromoCodeData() != null && !paymentMethod.equals(GamePaymentMethod.payAtPitch)) {
            promoCode = promoCodeCellData.getPromoCodeData().getPromoCode();
        }

        String androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The same rule as payByStripePressed: no charge means the payment-intent path.
        boolean usePaymentIntents = charge == null;

        AppUser currentUser = currentUserDataCache.getCurrentUser();
        // Passes the user's current balance and the chosen method; the controller calls
        // completionHandler with success, an error and a cost.
        gameAddingController.tryToAddPlayersToTeam(usePaymentIntents, playersToAdd, game, appData.getCity(), currentUser.getUid(), paymentMethod, charge, androidId, promoCode, false, currentUser.getBalance(), getContext(), completionHandler);
    }

    /**
     * Asks the createPayment cloud function for a payment intent covering cost, then confirms it
     * with the chosen card through Stripe. The outcome arrives later as a Stripe payment result,
     * which onActivityResultDo turns into a dialog. Any exception here shows the generic failure
     * dialog: a failed call, a reply that is not a String, a null publishable key, or a null
     * paymentMethod when no card was chosen.
     */
    private void confirmPayment(Integer cost) {

        City city = appData.getCity();

        // Players are sent as a map from uid to the word player, not as a list.
        HashMap<String, String> arrayToPass = makePlayersJoiningArrayHttpSendable(playersToAdd);

        Map<String, Object> data = new HashMap<>();
        data.put("gameID", game.getGameID());
        data.put("playerIDs", arrayToPass);
        data.put("amount", cost);
        data.put("country", city.getCountry().getCode());
        data.put("cityID", city.getName());
        data.put("currency", city.getCurrency());
        data.put("userWhoAddedID", currentUserDataCache.getCurrentUser().getUid());

        FirebaseFunctions.getInstance()
                .getHttpsCallable("createPayment")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {

                        try {
                            HttpsCallableResult result = task.getResult();
                            Log.d("TAG", "then: " + result);
                            // The returned string is passed to Stripe as the client secret in
                            // createWithPaymentMethodId.
                            String paymentIntent = (String) result.getData();
                            Stripe stripe = new Stripe(getContext(), Objects.requireNonNull(city.getCountry().getCountryPublishableKey()));
                            stripe.confirmPayment(getActivity(), ConfirmPaymentIntentParams.createWithPaymentMethodId(paymentMethod.id, paymentIntent));

                            // Tells PaymentSession the flow is finished once the confirmation has
                            // been launched.
                            paymentSession.onCompleted();
                        } catch (Exception e)
                        {
                            handlePaymentResponse(false, null);
                        }

                        // The continuation's return value is not read anywhere in this chain.
                        return "result";
                    }
                });
    }

    /**
     * Hands an activity result to Stripe's onPaymentResult and turns the confirmed intent into the
     * joined dialog or the failure dialog.
     */
    public void onActivityResultDo(int requestCode, int resultCode, @Nullable Intent data) {
        City city = appData.getCity();

        Stripe stripe = new Stripe(getContext(), Objects.requireNonNull(city.getCountry().getCountryPublishableKey()));
        stripe.onPaymentResult(requestCode, data, new ApiResultCallback<PaymentIntentResult>() {
            @Override
            public void onSuccess(PaymentIntentResult paymentIntentResult) {
                Log.d("TAG", "onSuccess: " + paymentIntentResult);
                PaymentIntent paymentIntent = paymentIntentResult.getIntent();
                StripeIntent.Status status = paymentIntent.getStatus();
                Log.d("TAG", "onSuccess: " + status);
                Log.d("TAG", "onSuccess: " + status.equals(StripeIntent.Status.Succeeded));

                // Ensure Intent status is succeeded.
                Log.d("TAG", "onSuccess: " + status);
                // Only Succeeded counts as success; any other status gives a null error, so the
                // default problem message is shown.
                boolean paymentSucceeded = status.equals(StripeIntent.Status.Succeeded);
                paymentIntent.getLastPaymentError();
                handlePaymentResponse(paymentSucceeded, null);
            }

            @Override
            public void onError(@NonNull Exception e) {
                Log.d("TAG", "onError: " + e.getLocalizedMessage());
                handlePaymentResponse(false, e.getLocalizedMessage());
            }
        });
    }

    /**
     * Example: players with uids a and b become {a: player, b: player}; a uid that appears twice
     * collapses into one entry.
     */
    private HashMap<String, String> makePlayersJoiningArrayHttpSendable(ArrayList<PlayerJoiningGame> players) {

        HashMap<String, String> arrayToPass = new HashMap<>();
        for (Player player : players) {
            arrayToPass.put(player.getUid(), "player");
        }
        return arrayToPass;
    }

    // pop up menu for pre pay

    private void makeSepaPopUpMenu() {
        // Builds the SEPA form from name, IBAN and email fields, with a non-cancelable dialog.
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.add_sepa_pop_up, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());

        dialogBuilder.setView(dialogView);
        EditText nameTextField = dialogView.findViewById(R.id.name);
        EditText ibanTextField = dialogView.findViewById(R.id.iban);
        EditText emailTextField = dialogView.findViewById(R.id.email);

        dialogBuilder.setCancelable(false)
                .setPositiveButton(R.string.okay, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The positive button gets its own listener after show, so invalid input leaves
                // the dialog open; the builder's default handler would close it on any tap.
                Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String name = nameTextField.getText().toString();
                        String iban = ibanTextField.getText().toString();
                        String email = emailTextField.getText().toString();

                        // Names of three characters or fewer are rejected: Ann fails and Anna
                        // passes. IBAN and email are only checked to be non-empty.
                        if (name.isEmpty()) {
                            makeToast(getString(R.string.name_is_too_short));
                        } else if (name.length() <= 3) {
                            makeToast(getString(R.string.name_is_too_short));
                        } else if (iban.isEmpty()) {
                            makeToast(getString(R.string.iban_too_short));
                        } else if (email.isEmpty()) {
                            makeToast(getString(R.string.email_too_short));
                        } else {
                            addSepaDirectDebitSource(name, iban, email);
                            alertDialog.dismiss();
                        }
                    }
                });
            }
        });

        alertDialog.show();
    }

    private void makeToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }


    private void handleLayoutChanging(View contentView) {
        Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        contentView.getWindowVisibleDisplayFrame(r);

        // Keyboard height is the root height minus the bottom of the visible frame. For a 2000 px
        // root with r.bottom of 1200, 800 is over the 300 px threshold, so the bar hides; with
        // r.bottom of 1950 the 50 px gap keeps it shown.
        int screenHeight = contentView.getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;

        // The listener can fire while the fragment has no activity, and then nothing is changed.
        if (getActivity() != null) {
            BottomNavigationView navView = getActivity().findViewById(R.id.bottom_navigation);
            //keyboard is up
            if (keypadHeight > screenHeight * 0.15) {
                navView.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
            } else {
                navView.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On success the joined dialog closes the screen from either button. On failure it shows the
     * given error or a default message, then redraws so the cleared loading flag takes effect.
     */
    private void handlePaymentResponse(Boolean success, String error) {
        if (success) {
            if (getActivity() == null) {
                return;
            }

            AlertDialogCreator.makeAlertDialogWithCompletion(getActivity(), getString(R.string.you_have_joined), getString(R.string.okay), null, new CompletionHandlerAlert() {
                @Override
                public void onPositiveButtonPressed() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                @Override
                public void onNegativeButtonPressed() {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } else {
            if (getActivity() == null) {
                return;
            }

            if (error == null) {
                error = getString(R.string.problem_adding_to_game);
            }

            AlertDialogCreator.makeAlertDialog(getActivity(), error, getString(R.string.okay), null);
            updateViewAfterDataChange();
        }
    }

    /**
     * A friend picked in the dialog is added with a true flag and the list is redrawn. Cancelling
     * hides the keyboard 500 ms later through a Handler.
     */
    private void presentAddFriendDialog() {
        if (getActivity() == null) {
            return;
        }

        CompletionHandlerAddFriend completionHandler = new CompletionHandlerAddFriend() {
            @Override
            public void handleAddFriend(Player insecurePlayerJoined) {
                PlayerJoiningGame playerToAdd = new PlayerJoiningGame(insecurePlayerJoined, true);
                playersToAdd.add(playerToAdd);
                updateViewAfterDataChange();
            }

            @Override
            public void handleCancel() {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard(getActivity());
                    }
                }, 500);
            }
        };

        AlertDialogCreator.makeAlertDialogForAddFriend(getActivity(), appData.getCurrentUserDataCache().getCurrentUser(), completionHandler);
    }

    /**
     * Hides the soft keyboard for whichever view in the activity has focus; if nothing has focus,
     * nothing happens.
     */
    private static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Example: with 10 max players, 7 current and 2 being added, one place is left, so the button
     * shows, unless the user is an organiser or free player in a just-online game, or a promo code
     * is applied. With 3 being added no place is left and the button is hidden.
     */
    private Boolean shouldShowAddFriendButton(ArrayList<PlayerJoiningGame> playersToAdd) {
        Boolean showAddFriendForOrganiser = false;

        AppUser currentUser = currentUserDataCache.getCurrentUser();
        if (currentUser != null) {
            if (currentUser.getUserRole() == UserRole.ORGANISER || currentUser.getUserRole() == UserRole.FREE_PLAYER) {
                if (game.getGamePaymentInfo().getPaymentOption() == GamePaymentOption.justOnline) {
                    showAddFriendForOrganiser = true;
                }
            }
        }

        Boolean spaceLeft = game.getNumberOfMaxPlayers() - game.getNumberOfCurrentPlayers() - playersToAdd.size() >= 1;
        Boolean promoCodeNotApplied = promoCodeCellData.getPromoCodeData() == null;
        return (spaceLeft && !showAddFriendForOrganiser) && promoCodeNotApplied;
    }

    /**
     * Rebuilds every row in order: players title, players, add-friend button, pitch rules, payment
     * title, switch, promo cell, then one payment cell. It needs joinGameAdapter and pitch to be
     * set.
     */
    private void updateViewAfterDataChange() {
        joinGameAdapter.clear();


        joinGameAdapter.addTitleLabel(getString(R.string.players_to_join));
        for (PlayerJoiningGame playerJoiningGame : playersToAdd) {
            joinGameAdapter.addPlayer(playerJoiningGame);
        }

        if (shouldShowAddFriendButton(playersToAdd)) {
            joinGameAdapter.addAddFriendButton();
        }

        if (pitch.getRules() != null) {
            joinGameAdapter.addRules(pitch.getRules());
        }

        joinGameAdapter.addTitleLabel(getString(R.string.payment));
        if (paymentTypesToShow == GamePaymentOption.both) {
            if (paymentTypeToShow == PaymentTypeSelected.payAtGame) {
                joinGameAdapter.addSwitch(false);
            } else {
                joinGameAdapter.addSwitch(true);
            }
        }

        // The promo cell appears only for an online payment where the only player is the current
        // user and the game allows promo codes.
        if (paymentTypeToShow != PaymentTypeSelected.payAtGame && playersToAdd.size() == 1 && playersToAdd.get(0).getUid().equals(currentUserDataCache.getCurrentUser().getUid())) {
            if (game.getCanAddPromoCode()) {
                joinGameAdapter.addPromoCodeCell(promoCodeCellData);
            }
        }

        if (paymentTypeToShow == PaymentTypeSelected.payAtGame) {
            PayAtPitchData payAtPitchData = new PayAtPitchData(game.getJoinGameData().payAtPitchMessage, paymentLoading);
            joinGameAdapter.addPayAtPitch(payAtPitchData);
        } else {
            int totalCost = getTotalCost();

            Integer userBalance = currentUserDataCache.getCurrentUser().getBalance();
            // Example: with a balance of 1500 and a total of 1000, the balance cell shows 500
            // remaining; with a balance of 500, the Stripe cell is shown. A total of 0 always uses
            // the balance cell, and a null balance then counts as 0.
            if ((userBalance != null && userBalance != 0 && userBalance >= totalCost) || totalCost == 0) {
                if (userBalance == null) {
                    userBalance = 0;
                }

                int balanceRemaining = userBalance - totalCost;

                PayByBalanceData payByBalanceData = new PayByBalanceData(userBalance, totalCost, balanceRemaining, paymentLoading);
                joinGameAdapter.addPayByBalance(payByBalanceData);
            } else {
                Boolean loadingSource = addCardLoading || addSepaLoading;
                PayByStripeData payByStripeData = new PayByStripeData(totalCost, currentUserSource, paymentLoading, loadingSource, game.getButtonData(), paymentMethod, playersToAdd, game.getGamePaymentInfo().getSourcesAllowed());
                joinGameAdapter.addPayByStripe(payByStripeData);
            }
        }
    }

    /**
     * A promo cost replaces the whole total; otherwise the total is the per-player cost times the
     * number of players, so 800 for 3 players gives 2400.
     */
    private int getTotalCost() {
        if (promoCodeCellData != null && promoCodeCellData.getPromoCodeData() != null && promoCodeCellData.getPromoCodeData().getCost() != null) {
            return promoCodeCellData.getPromoCodeData().getCost();
        }
        return game.getGamePaymentInfo().getCost() * playersToAdd.size();
    }

    // adds to customer on stripe

    public void addSourceToCustomer(Source source) {
        addSepaLoading = true;
        updateViewAfterDataChange();

        String sourceID = source.getId();
        final StripeSourceType stripeSourceType = StripeSourceType.valueOf(source.getType());

        CompletionHandlerStripeResult addSourceToCustomerCompletionHandler = new CompletionHandlerStripeResult() {
            @Override
            public void handleStripeResult(StripeResult stripeResult) {

                // do a new search to get payment methods
                updateCurrentSepaSource();

                if (stripeResult.wasSuccessful) {
                    if (getActivity() == null) {
                        return;
                    }
                    AlertDialogCreator.makeAlertDialogWithCompletion(getActivity(), getString(R.string.congrats) + " " + stripeSourceType.getDisplayableSourceName() + " " + getString(R.string.was_added), getString(R.string.okay), null, new CompletionHandlerAlert() {
                        @Override
                        public void onPositiveButtonPressed() {
                            // do nothing here
                        }

                        @Override
                        public void onNegativeButtonPressed() {
                            // do nothing here
                        }
                    });
                } else {
                    // The server's error message, when present, replaces the built default.
                    String errorMessage = getString(R.string.there_was_a_problem) + stripeSourceType.getDisplayableSourceName() + ".";

                    if (stripeResult.errorMessage != null) {
                        errorMessage = stripeResult.errorMessage;
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    AlertDialogCreator.makeAlertDialog(getActivity(), errorMessage, getString(R.string.okay), null);
                }
            }
        };

        FirStripe.addSourceToCustomer(sourceID, currentUserDataCache.getCurrentUser().getUid(), addSourceToCustomerCompletionHandler, country);
    }

    /**
     * Fetches the user's current source for the country; a source whose type the game does not
     * allow is treated as none, and the loading flag is cleared after the reply.
     */
    private void updateCurrentSepaSource() {
        addSepaLoading = true;
        updateViewAfterDataChange();

        CompletionHandlerSource completionHandlerSource = new CompletionHandlerSource() {
            @Override
            public void handleSource(StripeSource source) {
                if (source != null && game.getGamePaymentInfo().getSourcesAllowed().contains(source.getStripeSourceType())) {
                    currentUserSource = source;
                } else {
                    currentUserSource = null;
                }

                addSepaLoading = false;
                updateViewAfterDataChange();
            }
        };
        FirStripe.getCurrentSource(currentUserDataCache.getCurrentUser().getUid(), completionHandlerSource, country);
    }

    @Override
    public void goToLink(String linkName) {
        // Opens the link with ACTION_VIEW in whichever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(linkName));
        getActivity().startActivity(intent);
    }

    /**
     * Saves the email through the current user's data cache when a uid exists, then creates a SEPA
     * debit source from just the name and IBAN. On success it hands the source to
     * addSourceToCustomer; on error it shows the message and clears the loading flag.
     */
    void addSepaDirectDebitSource(String name, String IBAN, String email) {
        addSepaLoading = true;
        updateViewAfterDataChange();

        if (currentUserDataCache.getCurrentUser().getUid() != null) {
            currentUserDataCache.getCurrentUsersDataCache().addEmailTo(email);
        }

        SourceParams sepaSourceParams = SourceParams.createSepaDebitParams(name, IBAN, null, null, null, null, null);
        Stripe stripe = new Stripe(getActivity(), country.getCountryPublishableKey());
        stripe.createSource(
                sepaSourceParams,
                new ApiResultCallback<Source>() {
                    @Override
                    public void onSuccess(@NonNull Source result) {
                        addSourceToCustomer(result);
                    }

                    @Override
                    public void onError(@NonNull Exception e) {
                        if (getActivity() == null) {
                            return;
                        }

                        AlertDialogCreator.makeAlertDialog(getActivity(), e.getMessage(), getString(R.string.okay), null);
                        addSepaLoading = false;
                        updateViewAfterDataChange();
                    }
                }
        );
    }
}
