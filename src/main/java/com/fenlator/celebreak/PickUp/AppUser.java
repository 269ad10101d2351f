/*
 * A Player extended with account data: role, device and app-version details, joined game IDs,
 * games to review, chat IDs and a currency balance. The constructor fills in defaults and starts a
 * FirUserBalanceRead subscription whose handler writes the balance into this object. Four role
 * predicates group the UserRole values for permission checks.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerInt;
import com.fenlator.celebreak.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AppUser extends Player {

    /**
     * Set only by the balance handler started in the constructor, so it stays null until that
     * handler has run.
     */
    private Integer balance;
    private Map<String, Boolean> gameIDs;
    private String versionOfAndroid;
    private String deviceType;
    private Boolean pushNotifsEnabled;
    private String androidAppVersionDownloaded;
    private String firstName;
    private String iOSAppVersion;
    private String deviceID;
    private UserRole userRole;
    private ArrayList<GameToReview> gamesToReview;
    private ArrayList<String> chatIDs;

    public Map<String, Boolean> getGameIDs() { return gameIDs; }

    public String getAndroidAppVersionDownloaded() { return androidAppVersionDownloaded; }

    public String getDeviceID() { return deviceID; }

    public UserRole getUserRole() { return userRole; }

    public String getFirstName() { return firstName; }

    public String getVersionOfAndroid() { return versionOfAndroid; }

    public String getDeviceType() { return deviceType; }

    public Boolean getPushNotifsEnabled() { return pushNotifsEnabled; }

    public Integer getBalance() { return balance; }

    public ArrayList<GameToReview> getGamesToReview() { return gamesToReview; }

    public ArrayList<String> getChatIDs() { return chatIDs; }

    public AppUser(String userID,
                   String name,
                   String photoString,
                   Map<String, Boolean> gameIDs,
                   String androidAppVersionDownloaded,
                   String iOSAppVersion,
                   String firstName,
                   String deviceID,
                   UserRole userRole,
                   String versionOfAndroid,
                   String deviceType,
                   Boolean pushNotifsEnabled,
                   String currency,
                   ArrayList<GameToReview> gamesToReview,
                   ArrayList<String> chatIDs) {
        super(userID, name, photoString);
        this.versionOfAndroid = versionOfAndroid;
        this.deviceType = deviceType;
        this.pushNotifsEnabled = pushNotifsEnabled;
        this.chatIDs = chatIDs;
        // Only gameIDs is replaced with an empty map when null; gamesToReview and chatIDs are
        // stored as given and may be null.
        if (gameIDs == null) {
            this.gameIDs = new HashMap<>();
        } else {
            this.gameIDs = gameIDs;
        }
        this.firstName = firstName;
        // A missing or empty first name is derived from the full name, split on single spaces. For
        // example, "Ana Lopez" gives "Ana". " Bob" gives "" because the leading space makes the
        // first part empty. An all-space name splits into zero parts, and the else branch stores
        // "".
        if (this.firstName == null || this.firstName.equals("")) {
            String[] splitName = name.split(" ");
            if (splitName.length > 0) {
                this.firstName = splitName[0];
            } else {
                this.firstName = "";
            }
        }
        this.versionOfAndroid = versionOfAndroid;
        this.androidAppVersionDownloaded = androidAppVersionDownloaded;
        this.iOSAppVersion = iOSAppVersion;
        this.deviceID = deviceID;
        this.userRole = userRole;
        this.gamesToReview = gamesToReview;

        // The currency is used only to choose which balance to read; it is not stored on the user.
        FirUserBalanceRead balanceRead = new FirUserBalanceRead(userID, currency);
        balanceRead.observeUserBalance(new CompletionHandlerInt() {
            public void handle(int balance) {
                // The qualified name is needed because the handler's parameter has the same name
                // as the field.
                AppUser.this.balance = balance;
            }
        });
    }

    /**
     * Each role predicate calls equals on userRole, so it needs a non-null role.
     */
    public boolean isAdminOrOrganiser() {
        return userRole.equals(UserRole.ADMIN)
                || userRole.equals(UserRole.ORGANISER);
    }

    public boolean isAdmin() {
        return userRole.equals(UserRole.ADMIN);
    }

    /**
     * Differs from isOrganiserOrFreePLayer only by also accepting ADMIN.
     */
    public boolean isAdminOrganiserOrFreePLayer() {
        return userRole.equals(UserRole.ADMIN)
                || userRole.equals(UserRole.ORGANISER)
                || userRole.equals(UserRole.FREE_PLAYER);
    }

    public boolean isOrganiserOrFreePLayer() {
        return userRole.equals(UserRole.ORGANISER)
                || userRole.equals(UserRole.FREE_PLAYER);
    }

    public String getiOSAppVersion() {
        return iOSAppVersion;
    }
}
