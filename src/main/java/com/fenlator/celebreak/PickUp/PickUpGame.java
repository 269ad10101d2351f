/*
 * Holds one pick-up game: its ID, start and kick-off dates, pitch ID, both team rosters,
 * cancellation and privacy flags, and display and payment data. The constructor parses both date
 * strings and replaces null rosters with empty lists, so the methods that walk both teams can
 * iterate them directly. Player counts, fake-player counts, membership and organiser lookups are
 * all derived from the two rosters. No setter exists apart from adding a spot-free notification
 * ID.
 */
package com.fenlator.celebreak.PickUp;

import com.fenlator.celebreak.DateFunctions;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PickUpGame {
    private String gameID;
    private GamePaymentInfo gamePaymentInfo;
    private String description, locationID, type;
    private ArrayList<PlayerEntryInGame> team1Players, team2Players;
    private int numberOfMaxPlayers;
    /**
     * Read through getCancelled and unboxed by the visibility filters, so any game those filters
     * see needs a value here.
     */
    private Boolean cancelled;
    private Date date;
    private Date kickOffDate;
    private JoinGameData joinGameData;
    private Boolean spotFreeNotificationsEnabled;
    private Boolean spotFreeNotificationsWaitingListFull;
    /**
     * Stored exactly as passed in, unlike the rosters, so adding to it or searching it needs a
     * non-null list.
     */
    private ArrayList<String> spotFreeNotificationsPlayerIDs;
    private ButtonData buttonData;
    private String groupID;
    private URL shareButtonURL;
    private Boolean isFakePlayersEnabled;
    private Boolean canAddPromoCode;
    private String cancelledDescription;
    private Boolean isPrivate;


    public void addSpotFreeNotificationsPlayerID(String playerID) {
        this.spotFreeNotificationsPlayerIDs.add(playerID);
    }

    public ButtonData getButtonData() {
        return buttonData;
    }

    public String getGameID() {
        return gameID;
    }

    public Date getDate() {
        return date;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getType() {
        return type;
    }

    public Boolean getCancelled() {
        return cancelled;
    }

    public ArrayList<PlayerEntryInGame> getTeam1Players() {
        return team1Players;
    }

    public ArrayList<PlayerEntryInGame> getTeam2Players() {
        return team2Players;
    }

    /**
     * Returns a new list with team 1 players first, then team 2; changing it leaves the rosters
     * untouched, though the player objects are shared.
     */
    public ArrayList<PlayerEntryInGame> getAllPlayers() {
        ArrayList<PlayerEntryInGame> allPlayers = new ArrayList<>();
        allPlayers.addAll(team1Players);
        allPlayers.addAll(team2Players);
        return allPlayers;

    }

    public int getNumberOfMaxPlayers() {
        return numberOfMaxPlayers;
    }

    public GamePaymentInfo getGamePaymentInfo() {
        return gamePaymentInfo;
    }

    public String getDescription() {
        return description;
    }

    public JoinGameData getJoinGameData() {
        return joinGameData;
    }

    public Boolean getSpotFreeNotificationsEnabled() {
        return spotFreeNotificationsEnabled;
    }
    public Boolean getSpotFreeNotificationsWaitingListFull() { return spotFreeNotificationsWaitingListFull; }

    public int getNumberOfCurrentPlayers() {
        return getNumberOfCurrentTeam1Players() + getNumberOfCurrentTeam2Players();
    }

    /**
     * Example: three team-1 players, one with an ID starting "FAKE", and two team-2 players give 5
     * - 1 = 4 real players.
     */
    public int getNumberOfRealPlayers() {
        return getNumberOfCurrentPlayers() - getNumberOfFakePlayers();
    }

    private int getNumberOfFakePlayers() {
        return getNumberOfFakePlayersIn(team1Players) + getNumberOfFakePlayersIn(team2Players);
    }

    public String getGroupID() {
        return groupID;
    }

    /**
     * Counts IDs whose first four characters are exactly "FAKE", case-sensitive; each ID must be
     * non-null and at least four characters long, because substring(0,4) throws on shorter ones.
     */
    private int getNumberOfFakePlayersIn(ArrayList<PlayerEntryInGame> teamPlayers) {
        int numberOfFakePlayers = 0;
        for (int i = 0; i < teamPlayers.size(); i++) {
            String playersID =  teamPlayers.get(i).getId();
            String theBeginningOfID = playersID.substring(0,4);
            if (theBeginningOfID.equals("FAKE")) {
                numberOfFakePlayers+=1;
            }
        }
        return numberOfFakePlayers;

    }

    private int getNumberOfCurrentTeam1Players() {
        if (team1Players == null) {
            return 0;
        } else {
            return team1Players.size();
        }
    }

    private int getNumberOfCurrentTeam2Players() {
        if (team2Players == null) {
            return 0;
        } else {
            return team2Players.size();
        }
    }

    /**
     * Team 1 is searched before team 2, and the first player whose organiser flag is true is
     * returned; a null flag counts as not organiser, and null is returned when nobody is flagged.
     */
    public PlayerEntryInGame organizer() {
        //It could be on team 1 or 2. Lets check in both.

        for (PlayerEntryInGame player : team1Players) {
            if (player.getOrganiser() == null) {
                continue;
            }
            if (player.getOrganiser()) {
                return player;
            }
        }

        for (PlayerEntryInGame player : team2Players) {
            if (player.getOrganiser() == null) {
                continue;
            }
            if (player.getOrganiser()) {
                return player;
            }
        }

        return null;
    }

    /**
     * True only when the count equals the maximum exactly, e.g. 10 players with a maximum of 10.
     */
    boolean getIsFull() {
        return numberOfMaxPlayers == getNumberOfCurrentPlayers();
    }

    boolean getTeam1isEmpty() {
        return getNumberOfCurrentTeam1Players()==0;
    }
    boolean getTeam2isEmpty() {
        return getNumberOfCurrentTeam2Players()==0;
    }

    public String getDateString() {
        // Locale.US keeps the digits ASCII; the result is eight digits, year then month then day,
        // in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String dateString = format.format(date);
        return dateString;
    }

    /**
     * numberOfMaxPlayers is unboxed on assignment, so it must not be null.
     */
    public PickUpGame(String id, GamePaymentInfo gamePaymentInfo, String dateStr, String locationID, String type,
                      ArrayList<PlayerEntryInGame> team1Players, ArrayList<PlayerEntryInGame> team2Players, Integer numberOfMaxPlayers,
                      Boolean cancelled, String description, JoinGameData joinGameData,
                      Boolean spotFreeNotificationsEnabled, Boolean spotFreeNotificationsWaitingListFull, ArrayList<String> spotFreeNotificationsPlayerIDs,
                      ButtonData buttonDataInput,
                      String groupID, Boolean isFakePlayersEnabled,
                      URL shareButtonURL, Boolean canAddPromoCode, String kickOffDateString, String cancelledDescription, Boolean isPrivate) {

        this.gameID = id;
        this.gamePaymentInfo = gamePaymentInfo;
        this.description = description;
        this.locationID = locationID;
        this.type = type;

        // Null rosters become empty lists so that the count, membership and organiser lookups can
        // loop without null checks.
        if (team1Players == null) {this.team1Players = new ArrayList<>();} else {this.team1Players = team1Players;}
        if (team2Players == null) {this.team2Players = new ArrayList<>();} else {this.team2Players = team2Players;}
        this.numberOfMaxPlayers = numberOfMaxPlayers;
        this.cancelled = cancelled;
        this.date = DateFunctions.getDateFromString(dateStr);
        this.joinGameData = joinGameData;
        this.spotFreeNotificationsEnabled = spotFreeNotificationsEnabled;
        this.spotFreeNotificationsWaitingListFull = spotFreeNotificationsWaitingListFull;
        this.buttonData = buttonDataInput;
        this.spotFreeNotificationsPlayerIDs = spotFreeNotificationsPlayerIDs;
        this.groupID = groupID;
        this.isFakePlayersEnabled = isFakePlayersEnabled;
        this.shareButtonURL = shareButtonURL;
        this.canAddPromoCode = canAddPromoCode;
        this.kickOffDate = DateFunctions.getDateFromString(kickOffDateString);
        this.cancelledDescription = cancelledDescription;
        this.isPrivate = isPrivate;
    }

    /**
     * Searches team 1 and then team 2 for an exact, case-sensitive ID match. Each player's ID must
     * be non-null because equals is called on it, while a null argument simply yields false.
     */
    public boolean hasMemberWith(String ID) {
        for (PlayerEntryInGame player : team1Players) {
            String playerID = player.getId();
            if (playerID.equals(ID)) {
                return true;
            }
        }
        for (PlayerEntryInGame player : team2Players) {
            String playerID = player.getId();
            if (playerID.equals(ID)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPlayerWaitingForSpotFreeNotificationWith(String playerEntryInGameID) {
        for (String spotFreePlayerID : spotFreeNotificationsPlayerIDs) {
            if (spotFreePlayerID.equals(playerEntryInGameID)) {
                return true;
            }
        }
        return false;
    }

    public Boolean getFakePlayersEnabled() {
        return this.isFakePlayersEnabled;
    }

    public URL getShareButtonURL() {
        return shareButtonURL;
    }

    public Boolean getCanAddPromoCode() {
        return canAddPromoCode;
    }

    public Date getKickOffDate() {
        return kickOffDate;
    }

    public String getCancelledDescription() {
        return cancelledDescription;
    }

    /**
     * Unboxes isPrivate, so a game built with a null privacy flag throws here.
     */
    public boolean getIsPrivate() {
        return isPrivate;
    }

    /**
     * Checks membership of one fixed player ID, using the same roster search as hasMemberWith.
     */
    public boolean containsGameOrganiser() {
        return this.hasMemberWith("organiserID12345");
    }
}
