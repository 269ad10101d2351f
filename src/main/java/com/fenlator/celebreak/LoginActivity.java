/*
 * Runs the login screen, which swaps among four full-screen layouts (login options, email form,
 * loading bar and a final marketing question) so that one is shown at a time. Facebook login goes
 * through the SDK's LoginButton, whose result arrives via onActivityResult, becomes a Firebase
 * credential, and then branches on whether the Firebase uid is already saved: known users go
 * straight to MainActivity, while new users have their Graph profile written into the current user
 * cache before the marketing question. Email login hands the typed fields to EmailLoginController;
 * a sign-in success opens MainActivity and a sign-up success shows the marketing question.
 * Confirming the marketing answer stores it, with an optional telephone number, and opens
 * MainActivity. The handlers rely on the views and cache fields that onCreate fills in, in order.
 */
package com.fenlator.celebreak;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerBooleanAndString;
import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.PickUp.CurrentUserDataCache;
import com.fenlator.celebreak.PickUp.EmailLoginController;
import com.fenlator.celebreak.PickUp.FirUserWrite;
import com.fenlator.celebreak.PickUp.UserRole;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    public String TAG = "LoginActivity";

    // Variables from app data
    private CurrentUserDataCache currentUserDataCache;
    /**
     * Currency of the current city, read once in onCreate; it is given to each new AppUser built
     * from Facebook and to each EmailLoginController.
     */
    private String currency;

    // Views
    private View marketingReviewView;
    /**
     * These top-level layouts are switched by the setViewTo methods, each of which first hides all
     * four through setAllViewsToGone.
     */
    private ConstraintLayout emailLoginLayout;
    private ConstraintLayout loginOptionsLayout;
    private ConstraintLayout loadingBarLayout;

    // Marketing Review View
    private Button googleButton;
    private Button facebookAdButton;
    private Button facebookGroupButton;
    private Button flyerOrPosterButton;
    private Button friendButton;
    private Button otherButton;
    private Button meetupButton;
    private Button instagramButton;
    private Button confirmButton;
    private EditText telephoneNumber;
    /**
     * Answer picked on the marketing question; it starts at NONE, is replaced by each press of a
     * marketing button, and is saved by onConfirmPressed.
     */
    private MarketingButtonType marketingButtonTypeSelected = MarketingButtonType.NONE;

    /**
     * False shows the sign-up form (name and new-password fields) and true the sign-in form; it
     * also decides which fields isSignInUpButtonAllowed checks and which controller call the
     * submit button makes.
     */
    private boolean userWantsToSignIn = false;

    /**
     * Shared by the telephone, password and last-name fields: when any of them loses focus, the
     * soft keyboard is closed for that field's window.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus) {
                hideKeyboard(v);
            }
        }
    };

    // Facebook Variables
    private FirebaseAuth mAuth;
    /**
     * Receives the Facebook login result, but only because onActivityResult forwards each activity
     * result to it.
     */
    private CallbackManager mCallbackManager;

    // Email Login Layout
    private Button signUpButton;
    private EditText email;
    private EditText password;
    private EditText newPassword;
    private EditText firstName;
    private TextView firstNameTitle;
    private EditText lastName;
    private TextView lastNameTitle;
    private View signInUnderline;
    private View signUpUnderline;

    // Email Signing Up Variables
    private boolean emailLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppData appData = AppDataSingleton.getAppData();
        // If no app data exists, onCreate stops before setContentView, so the screen gets no
        // layout and none of the handlers below are set up.
        if (appData == null) {
            return;
        }

        currentUserDataCache = appData.getCurrentUserDataCache();
        currency = AppDataSingleton.getAppData().getCity().getCurrency();

        // The layout must be set before any findViewById call in the set-up methods that follow.
        setContentView(R.layout.activity_login);

        // Assigned before the Facebook button is set up because the Facebook success path signs in
        // to Firebase through it.
        mAuth = FirebaseAuth.getInstance();
        setUpFacebookLoginButton();

        setTitle("");

        initialiseMainViews();

        // Must follow initialiseMainViews, which fills the layout fields this call hides and
        // shows; login options is the first layout the user sees.
        setViewToLoginOptions();

        setUpMarketingReview();
        setUpEmailLoginView();
    }

    private void initialiseMainViews() {
        marketingReviewView = findViewById(R.id.marketingReviewLayout);
        emailLoginLayout = findViewById(R.id.emailLoginLayout);
        loginOptionsLayout = findViewById(R.id.loginOptionsLayout);
        loadingBarLayout = findViewById(R.id.loadingBarLayout);
    }

    private void setViewToMarketingReview() {
        setAllViewsToGone();
        marketingReviewView.setVisibility(View.VISIBLE);
    }

    private void setViewToLoadingBarLayout() {
        setAllViewsToGone();
        loadingBarLayout.setVisibility(View.VISIBLE);
    }

    private void setViewToLoginOptions() {
        setAllViewsToGone();
        loginOptionsLayout.setVisibility(View.VISIBLE);
    }

    private void setViewToEmailLogin() {
        setAllViewsToGone();
        emailLoginLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all four layouts; each setViewTo method calls this first so exactly one layout ends up
     * visible.
     */
    private void setAllViewsToGone() {
        marketingReviewView.setVisibility(View.GONE);
        emailLoginLayout.setVisibility(View.GONE);
        loginOptionsLayout.setVisibility(View.GONE);
        loadingBarLayout.setVisibility(View.GONE);
    }

    private void setUpFacebookLoginButton() {
        // The SDK is fully initialised before the callback manager is created and the callback
        // registered on the button.
        FacebookSdk.fullyInitialize();
        mCallbackManager = CallbackManager.Factory.create();

        LoginButton loginButton = findViewById(R.id.login_button);

        // Asks Facebook for the user's email and public profile, which the Graph request in
        // handleFirstLoginToApp later reads.
        loginButton.setPermissions("email", "public_profile");
        // Tapping the button swaps to the loading bar while Facebook login runs; cancel or error
        // swaps back to login options, and success continues to Firebase.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewToLoadingBarLayout();
            }
        });
        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleFacebookAccessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        setViewToLoginOptions();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        setViewToLoginOptions();
                    }
                });
    }

    private void setUpMarketingReview() {
        confirmButton = findViewById(R.id.confirmButton);
        // The confirm button starts disabled with no background and is only enabled once a
        // marketing button is pressed.
        confirmButton.setBackground(null);
        confirmButton.setEnabled(false);

        googleButton = findViewById(R.id.googleButton);
        facebookAdButton = findViewById(R.id.facebookAdButton);
        facebookGroupButton = findViewById(R.id.facebookGroupButton);
        flyerOrPosterButton = findViewById(R.id.flyerOrPosterButton);
        friendButton = findViewById(R.id.friendButton);
        otherButton = findViewById(R.id.otherButton);
        meetupButton = findViewById(R.id.meetupButton);
        instagramButton =  findViewById(R.id.instagramButton);
        TextView title = findViewById(R.id.title);
        TextView description = findViewById(R.id.description);

        this.friendButton.setText(R.string.AFriend);
        this.facebookAdButton.setText(R.string.facebook_ad);
        this.facebookGroupButton.setText(R.string.facebook_group);
        this.flyerOrPosterButton.setText(R.string.flyer_or_poster);
        this.otherButton.setText(R.string.other);

        title.setText(R.string.finalStep);
        description.setText(R.string.howdidyoufindcelebreak);

        TextView telephoneQuestion = findViewById(R.id.telephoneQuestion);
        telephoneNumber = findViewById(R.id.telephoneNumber);
        telephoneQuestion.setText(R.string.telephone_number);

        // Closes the keyboard once the telephone field loses focus.
        telephoneNumber.setOnFocusChangeListener(this.onFocusChangeListener);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.GOOGLE);
            }
        });

        facebookAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.FACEBOOK_AD);
            }
        });

        facebookGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.FACEBOOK_GROUP);
            }
        });

        flyerOrPosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.FLYER_OR_POSTER);
            }
        });

        friendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.FRIEND);
            }
        });

        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.OTHER);
            }
        });

        meetupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.MEETUP);
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePressOnMarketingButton(MarketingButtonType.INSTAGRAM);
            }
        });
    }

    /**
     * Enables confirm, records the choice, resets all eight buttons to the Mercury colour and then
     * greys only the chosen one. For example, pressing Google then Friend leaves Google back in
     * Mercury and Friend grey; a type with no case here, such as NONE, leaves all eight in
     * Mercury.
     */
    private void handlePressOnMarketingButton(MarketingButtonType marketingButtonType) {
        confirmButton.setEnabled(true);
        this.marketingButtonTypeSelected = marketingButtonType;

        googleButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));
        facebookAdButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));
        facebookGroupButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));
        flyerOrPosterButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));
        friendButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));
        otherButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));
        instagramButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));
        meetupButton.setBackgroundColor(getResources().getColor(R.color.colorMercury));

        switch (marketingButtonType) {
            case GOOGLE:
                googleButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case FACEBOOK_AD:
                facebookAdButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case FRIEND:
                friendButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case FACEBOOK_GROUP:
                facebookGroupButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case FLYER_OR_POSTER:
                flyerOrPosterButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case OTHER:
                otherButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case MEETUP:
                meetupButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            case INSTAGRAM:
                instagramButton.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                break;
            default: break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding here is what delivers the Facebook login result to the callback registered in
        // setUpFacebookLoginButton; without it onSuccess, onCancel and onError never run.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void handleFacebookAccessToken(final AccessToken token) {

        // The Facebook token string becomes a Firebase credential; the completion listener is
        // scoped to this activity, so the Tasks API removes it when the activity stops.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            handleFirebaseLoginUnsuccessful();
                            return;
                        }
                        handleFirebaseLoginSuccessful(token);
                    }
                });
    }

    private void handleFirebaseLoginSuccessful(final AccessToken token) {
        // If Firebase reports success but has no current user, the app's process is ended.
        final FirebaseUser user = mAuth.getCurrentUser();

        if (user == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        }

        // Whether the uid is already saved decides the branch: a saved uid is a returning user, an
        // unsaved one is set up from Facebook's profile data.
        FirLoginRead.isUidSaved(user.getUid(), new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean isUidSaved) {
                if (isUidSaved) {
                    handleNotFirstLoginToApp();
                }
                else {
                    handleFirstLoginToApp(token, user);
                }
            }
        });
    }

    private void handleFirstLoginToApp(AccessToken token, final FirebaseUser user) {
        // Asks the Graph API for the signed-in Facebook user's profile; the callback builds the
        // new app user from that response together with the Firebase user.
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        handleFacebookGraphResponse(object, user);
                    }
                });

        Bundle parameters = new Bundle();
        // Of these fields, only id, first_name, last_name, email, locale and timezone are read by
        // the code below.
        parameters.putString("fields", "id,cover,name,first_name,last_name,locale,timezone,email,picture.width(640)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void handleNotFirstLoginToApp() {
        // The cache refresh is started but its result is ignored, and MainActivity is opened
        // straight away without waiting for it.
        this.currentUserDataCache.updateCurrentUserFromFirebase(new CompletionHandlerBoolean() {
            @Override
            public void handle(Boolean success) {

            }
        });

        goToMainActivity();
    }

    private void handleFirebaseLoginUnsuccessful() {
        // Clears the Facebook login, logs the failure, then ends the app's process.
        LoginManager.getInstance().logOut();
        Log.i(TAG, "onComplete: Problem!");

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void handleFacebookGraphResponse(JSONObject object, FirebaseUser user) {
        // optString yields an empty string when id is absent; the id builds the 640 by 640 Graph
        // picture address used as the profile picture.
        String id = object.optString("id");

        String facebookProfilePictureURL = "https://graph.facebook.com/" + id + "/picture?width=640&height=640";

        // The new user is built from the Firebase uid and display name, the picture address and
        // the city currency, with two empty lists; the other arguments are fixed values.
        AppUser appUser = new AppUser(
                user.getUid(),
                user.getDisplayName(),
                facebookProfilePictureURL,
                null,
                "",
                "",
                "",
                "noDeviceID",
                UserRole.NONE,
                "",
                "",
                false,
                currency,
                new ArrayList<>(),
                new ArrayList<>()
        );

        // Made current first; the writes below all go through getCurrentUsersDataCache on this
        // same cache.
        currentUserDataCache.makeCurrentUser(appUser);

        // The Firebase photo address is stored as the Facebook profile picture, separately from
        // the Graph address given to the constructor.
        currentUserDataCache.getCurrentUsersDataCache().addFacebookProfilePictureTo(user.getPhotoUrl().toString());

        FirUserWrite firUserWrite = new FirUserWrite(user.getUid());

        // ANDROID_ID identifies this device to the app and is stored under this uid through
        // FirUserWrite.
        String deviceID = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        firUserWrite.addPhoneID(deviceID);

        if (object != null) {
            writeFacebookObjectToFirebase(object);
        }

        // New Facebook users finish on the marketing question; returning ones never see it.
        setViewToMarketingReview();
    }

    private void writeFacebookObjectToFirebase(JSONObject object) {
        // optString turns each absent field into an empty string, so missing Facebook data is
        // stored as empty text rather than skipped.
        String firstName = object.optString("first_name");
        String email = object.optString("email");
        String lastName = object.optString("last_name");
        String locale = object.optString("locale");
        String timezone = object.optString("timezone");
        // One timestamp is used for both the account-created and last-active values, so a new
        // account starts with them equal.
        String date = DateFunctions.getCurrentDateAndTimeString();

        currentUserDataCache.getCurrentUsersDataCache().addEmailTo(email);

        currentUserDataCache.getCurrentUsersDataCache().addAccountCreatedTo(date);

        currentUserDataCache.getCurrentUsersDataCache().addAppVersionTo("2.3.2");

        currentUserDataCache.getCurrentUsersDataCache().addFirstNameTo(firstName);

        currentUserDataCache.getCurrentUsersDataCache().addLastNameTo(lastName);

        currentUserDataCache.getCurrentUsersDataCache().addTimeZoneTo(timezone);

        currentUserDataCache.getCurrentUsersDataCache().addLocaleTo(locale);

        currentUserDataCache.getCurrentUsersDataCache().addAccountLastActiveTo(date);
    }

    public void onConfirmPressed(View view) {
        // Made invisible so it cannot be tapped again; an invisible view receives no clicks.
        confirmButton.setVisibility(View.INVISIBLE);
        String telephoneNumberString = telephoneNumber.getText().toString();

        if (telephoneNumberString != null) {
            // Only numbers longer than two characters are saved: "12" is dropped, "123" is stored.
            if (telephoneNumberString.length() > 2) {
                this.currentUserDataCache
                        .getCurrentUsersDataCache()
                        .addTelephoneNumberTo(telephoneNumberString);
            }
        }

        // Saves the name of the chosen answer; confirm is enabled only after a marketing button is
        // pressed.
        this.currentUserDataCache
                .getCurrentUsersDataCache()
                .addMarketingReviewTo(marketingButtonTypeSelected.name);

        goToMainActivity();
    }

    private void goToMainActivity() {
        // Starts MainActivity on top; this activity is not finished here.
        Intent mainActivity = new Intent(this, MainActivity.class);
        startActivity(mainActivity);
    }

    private void setUpEmailLoginView() {
        // initialiseEmailLoginView must run before the watchers, mode switches and view update,
        // all of which use its fields; the first updateEmailSignUpView shows sign-up mode because
        // userWantsToSignIn starts false.
        setUpEmailButton();
        initialiseEmailLoginView();
        setUpShowSignInUpButtonIfAllowed();
        setUpSwitchBetweenSignInOptions();
        updateEmailSignUpView();
        setUpHidingKeyboard();

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSignUpButtonPressed();
            }
        });
    }

    private void setUpHidingKeyboard() {
        // Only password and lastName close the keyboard on focus loss here; the other email fields
        // do not.
        password.setOnFocusChangeListener(onFocusChangeListener);
        lastName.setOnFocusChangeListener(onFocusChangeListener);
    }

    // Sign Up/In Functions
    private void onSignUpButtonPressed() {
        // Loading is shown before the request so the form is hidden while the controller works;
        // handleSignInUpReturning clears it on failure and on sign-up success.
        emailLoading = true;
        updateEmailSignUpView();

        // A new controller is made for each press.
        EmailLoginController emailLoginController = new EmailLoginController(
                currentUserDataCache,
                this,
                currency);

        // Email and names are trimmed and names capitalized; passwords are taken exactly as typed,
        // so leading or trailing spaces stay part of them.
        String emailString =  email.getText().toString().trim();
        String passwordString = password.getText().toString();
        String newPasswordString = newPassword.getText().toString();
        String firstNameString = capitalizeString(firstName.getText().toString().trim());
        String lastNameString =  capitalizeString(lastName.getText().toString().trim());

        if (userWantsToSignIn) {
            // Sign-in uses the password field and sign-up the newPassword field; both callbacks
            // pass userWantsToSignIn as it stands when the controller calls back.
            emailLoginController.signIn(emailString, passwordString, new CompletionHandlerBooleanAndString() {
                @Override
                public void handle(Boolean success, String message) {
                    handleSignInUpReturning(success, message, userWantsToSignIn);
                }
            });
        }
        else {
            emailLoginController.signUp(emailString, newPasswordString, firstNameString, lastNameString, new CompletionHandlerBooleanAndString() {
                @Override
                public void handle(Boolean success, String message) {
                    handleSignInUpReturning(success, message, userWantsToSignIn);
                }
            });
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as typed: "smith" becomes "Smith",
     * "mcDonald" becomes "McDonald". Null and one-character strings come back unchanged, so "a"
     * stays lower case.
     */
    private String capitalizeString(String string) {
        if (string == null) {
            return string;
        }
        if (string.length() < 2) {
            return string;
        }

        String capitalizedString = string.substring(0, 1).toUpperCase() + string.substring(1);

        return capitalizedString;
    }

    private void handleSignInUpReturning(Boolean success, String message, Boolean userSignIn) {
        // On sign-in success MainActivity opens with emailLoading still true; on sign-up success
        // loading is cleared and the marketing question follows.
        if (success) {
            if (userSignIn) {
                goToMainActivity();
            }
            else {
                emailLoading = false;
                updateEmailSignUpView();
                setViewToMarketingReview();
            }
        }
        else {
            emailLoading = false;
            updateEmailSignUpView();
            // A null message from the controller falls back to the generic problem text as the
            // alert title.
            String alertTitle = message;
            if (alertTitle == null) {
                alertTitle = getString(R.string.problem_signing_in_or_up);
            }

            AlertDialogCreator.makeAlertDialog(
                    this,
                    alertTitle,
                    getString(R.string.okay),
                    null);
            updateEmailSignUpView();
        }
    }

    private void initialiseEmailLoginView() {
        signUpButton = findViewById(R.id.signUpButton);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        newPassword = findViewById(R.id.newPassword);
        firstName = findViewById(R.id.firstName);
        lastName = findViewById(R.id.lastName);
        firstNameTitle = findViewById(R.id.firstNameTitle);
        lastNameTitle = findViewById(R.id.lastNameTitle);
        signInUnderline = findViewById(R.id.signInUnderline);
        signUpUnderline = findViewById(R.id.signUpUnderline);
    }

    private void setUpShowSignInUpButtonIfAllowed() {
        // One watcher serves all five fields, so a change in any of them re-checks whether the
        // submit button may show.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                checkAndShowSignInOrUpButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };

        email.addTextChangedListener(textWatcher);
        password.addTextChangedListener(textWatcher);
        newPassword.addTextChangedListener(textWatcher);
        firstName.addTextChangedListener(textWatcher);
        lastName.addTextChangedListener(textWatcher);
    }

    /**
     * The submit button shows only while the current mode's required fields are filled; otherwise
     * it is removed from the layout.
     */
    private void checkAndShowSignInOrUpButton() {
        if (isSignInUpButtonAllowed()) {
            signUpButton.setVisibility(View.VISIBLE);
        }
        else {
            signUpButton.setVisibility(View.GONE);
        }
    }

    /**
     * Every required field must hold at least two characters. Email is always required; sign-in
     * adds password, while sign-up adds new password, first and last name. For example, sign-up
     * with email "ab", new password "xy" and first name "J" fails on the one-character first name.
     */
    private boolean isSignInUpButtonAllowed() {
        Editable emailStringEditable = email.getText();
        Editable passwordStringEditable = password.getText();
        Editable newPasswordStringEditable = newPassword.getText();
        Editable firstNameStringEditable = firstName.getText();
        Editable lastNameStringEditable = lastName.getText();

        if (emailStringEditable == null || emailStringEditable.length() < 2) {
            return false;
        }

        if (userWantsToSignIn) {
            if (passwordStringEditable == null || passwordStringEditable.length() < 2) {
                return false;
            }
        }
        else {
            if (newPasswordStringEditable == null || newPasswordStringEditable.length() < 2) {
                return false;
            }
            if (firstNameStringEditable == null || firstNameStringEditable.length() < 2) {
                return false;
            }
            if (lastNameStringEditable == null || lastNameStringEditable.length() < 2) {
                return false;
            }
        }

        return true;
    }

    private void setUpSwitchBetweenSignInOptions() {
        Button signInButton = findViewById(R.id.signInShowingButton);
        // This local signUpButton is the sign-up tab, and within this method it hides the field of
        // the same name that holds the submit button.
        Button signUpButton = findViewById(R.id.signUpShowingButton);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode redraws the fields and re-checks whether the submit button may show.
                userWantsToSignIn = true;
                updateEmailSignUpView();
                checkAndShowSignInOrUpButton();
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userWantsToSignIn = false;
                updateEmailSignUpView();
                checkAndShowSignInOrUpButton();
            }
        });
    }

    private void setUpEmailButton() {
        Button emailButton = findViewById(R.id.emailButton);

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the email form in whichever mode userWantsToSignIn last held.
                setViewToEmailLogin();
            }
        });
    }

    private void updateEmailSignUpView() {
        // Redraws both the loading state and the sign-in or sign-up fields; the submit button's
        // visibility is left to checkAndShowSignInOrUpButton.
        updateShowLoading();
        updateShowSignInOrSignUp();
    }

    private void updateShowSignInOrSignUp() {
        if (userWantsToSignIn) {
            password.setVisibility(View.VISIBLE);
            newPassword.setVisibility(View.GONE);
            firstName.setVisibility(View.GONE);
            lastName.setVisibility(View.GONE);
            firstNameTitle.setVisibility(View.GONE);
            lastNameTitle.setVisibility(View.GONE);

            // The same submit button is relabelled for each mode, and the underline marks the
            // active tab.
            signUpButton.setText(getString(R.string.sign_in));

            signInUnderline.setVisibility(View.VISIBLE);
            signUpUnderline.setVisibility(View.INVISIBLE);
        }
        else {
            password.setVisibility(View.GONE);
            newPassword.setVisibility(View.VISIBLE);
            firstName.setVisibility(View.VISIBLE);
            lastName.setVisibility(View.VISIBLE);
            firstNameTitle.setVisibility(View.VISIBLE);
            lastNameTitle.setVisibility(View.VISIBLE);
            signUpButton.setText(getString(R.string.sign_up));
            signInUnderline.setVisibility(View.INVISIBLE);
            signUpUnderline.setVisibility(View.VISIBLE);
        }
    }

    private void updateShowLoading() {
        // Both views are looked up on each call rather than held in fields.
        View mainLinearLayout = findViewById(R.id.emailLinearLayout);
        View nextLayout = findViewById(R.id.emailLoadingBarLayout);

        // While loading, the form is made invisible, keeping its space, and the email loading bar
        // shown; otherwise the reverse.
        if (emailLoading) {
            mainLinearLayout.setVisibility(View.INVISIBLE);
            nextLayout.setVisibility(View.VISIBLE);
        }
        else {
            mainLinearLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        // Flag 0 hides the keyboard however it was opened.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
