/*
 * Holds the fixed description of one playing location: map coordinates, address and address link,
 * field name, organiser details, info and rules text, game info sections and photo references. All
 * values are set once through the package-private constructor and read back through getters, with
 * no setters.
 */
package com.fenlator.celebreak.PickUp;

import java.util.ArrayList;

public class Pitch {
    private String locationID;
    /**
     * Latitude and longitude are boxed Doubles, so a null passed in is stored and returned as
     * null; no range check is made here.
     */
    private Double latitude;
    private Double longitude;
    private String addressURL;
    private String address;
    private String fieldName;
    private OrganizerInfo organizerInfo;
    private String info;
    private String rules;
    private String name;
    /**
     * The lists passed to the constructor are stored as given and returned by the getters, so any
     * change a caller makes to them is seen through this Pitch.
     */
    private ArrayList<GameInfoSection> gameInfo;
    private ArrayList<String> photos;

    /**
     * The argument order differs from the field order: name comes second, right after locationID.
     */
    Pitch(String locationID, String name, Double latitude, Double longitude, String addressURL, String address, String fieldName, OrganizerInfo organizerInfo, String info, String rules, ArrayList<GameInfoSection>gameInfo, ArrayList<String> photos) {
        this.locationID = locationID;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.addressURL = addressURL;
        this.address = address;
        this.fieldName = fieldName;
        this.organizerInfo = organizerInfo;
        this.info = info;
        this.rules = rules;
        this.gameInfo = gameInfo;
        this.photos = photos;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getLocationID() {
        return locationID;
    }

    public String getName() {
        return name;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getAddressURL() {
        return addressURL;
    }

    public String getAddress() {
        return address;
    }

    public String getFieldName() {
        return fieldName;
    }

    public OrganizerInfo getOrganizerInfo() {
        return organizerInfo;
    }

    public String getInfo() {
        return info;
    }

    public String getRules() {
        return rules;
    }

    public ArrayList<GameInfoSection> getGameInfo() {
        return gameInfo;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }
}
