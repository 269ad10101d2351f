/*
 * Immutable record of one user's review of one game: eight yes-or-no answers, four free-text
 * comments and two numeric ratings, along with the game and user IDs. Values are set once through
 * the package-private constructor and read back through getters. Nothing shown changes them
 * afterwards, and none are validated.
 */
package com.fenlator.celebreak.PickUp;

class MonitorReview {
    /**
     * Identify which game was reviewed and by whom; stored exactly as given, including null.
     */
    private String gameID;
    private String userID;

    private boolean greetingSwitch;
    private boolean fairTeamsSwitch;
    private boolean atmosphereSwitch;
    private boolean tenMinutesSwitch;
    private boolean ballSwitch;
    private boolean startTimeSwitch;
    private boolean bibsSwitch;
    private boolean musicSwitch;
    /**
     * Comment texts are stored as passed; empty or null values are not replaced with anything.
     */
    private String equipmentComments;
    private String aggresivePlayersComments;
    private String organiserImprovementsComments;
    private String atmosphereComments;
    /**
     * Boxed Doubles, so a rating may be null, and a caller unboxing it into a double must handle
     * that case first.
     */
    private Double organiserRating;
    private Double experienceRating;

    /**
     * Sixteen positional arguments, eight of them consecutive booleans and four consecutive
     * Strings, so a swapped argument still compiles. Callers must pass them in exactly this order,
     * which matches the field order above.
     */
    MonitorReview(String gameID, String userID, boolean greetingSwitch, boolean fairTeamsSwitch, boolean atmosphereSwitch, boolean tenMinutesSwitch, boolean ballSwitch, boolean startTimeSwitch, boolean bibsSwitch, boolean musicSwitch, String equipmentComments, String aggresivePlayersComments, String organiserImprovementsComments, String atmosphereComments, Double organiserRating, Double experienceRating) {
        this.gameID = gameID;
        this.userID = userID;

        this.greetingSwitch = greetingSwitch;
        this.fairTeamsSwitch = fairTeamsSwitch;
        this.atmosphereSwitch = atmosphereSwitch;
        this.tenMinutesSwitch = tenMinutesSwitch;
        this.ballSwitch = ballSwitch;
        this.startTimeSwitch = startTimeSwitch;
        this.bibsSwitch = bibsSwitch;
        this.musicSwitch = musicSwitch;
        this.equipmentComments = equipmentComments;
        this.aggresivePlayersComments = aggresivePlayersComments;
        this.organiserImprovementsComments = organiserImprovementsComments;
        this.atmosphereComments = atmosphereComments;
        this.organiserRating = organiserRating;
        this.experienceRating = experienceRating;
    }

    public String getUserID() {
        return userID;
    }

    public String getGameID() {
        return gameID;
    }

    public boolean isGreetingSwitch() {
        return greetingSwitch;
    }

    public boolean isFairTeamsSwitch() {
        return fairTeamsSwitch;
    }

    public boolean isAtmosphereSwitch() {
        return atmosphereSwitch;
    }

    public boolean isTenMinutesSwitch() {
        return tenMinutesSwitch;
    }

    public boolean isBallSwitch() {
        return ballSwitch;
    }

    public boolean isStartTimeSwitch() {
        return startTimeSwitch;
    }

    public boolean isBibsSwitch() {
        return bibsSwitch;
    }

    public boolean isMusicSwitch() {
        return musicSwitch;
    }

    public String getEquipmentComments() {
        return equipmentComments;
    }

    public String getAggresivePlayersComments() {
        return aggresivePlayersComments;
    }

    public String getOrganiserImprovementsComments() {
        return organiserImprovementsComments;
    }

    public String getAtmosphereComments() {
        return atmosphereComments;
    }

    public Double getOrganiserRating() {
        return organiserRating;
    }

    public Double getExperienceRating() {
        return experienceRating;
    }
}
