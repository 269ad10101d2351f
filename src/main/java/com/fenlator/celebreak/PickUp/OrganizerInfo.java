/*
 * Holds the five optional texts a pitch provides for organisers; OrganizerFragment shows a section
 * only for each text that is not null.
 */
package com.fenlator.celebreak.PickUp;

class OrganizerInfo {
    private String values;
    private String organizerAdditionalInfo;
    private String organizerTipOfTheWeek;
    private String organizerTipOfTheWeek2;
    private String organizerBestPractises;

    /**
     * All five arguments are Strings, so the compiler cannot catch swapped positions; additional
     * info comes second, before the two tips.
     */
    OrganizerInfo(String values, String organizerAdditionalInfo, String organizerTipOfTheWeek, String organizerTipOfTheWeek2, String organizerBestPractises) {
        this.values = values;
        this.organizerAdditionalInfo = organizerAdditionalInfo;
        this.organizerTipOfTheWeek = organizerTipOfTheWeek;
        this.organizerTipOfTheWeek2 = organizerTipOfTheWeek2;
        this.organizerBestPractises = organizerBestPractises;
    }

    public String getValues() {
        return values;
    }

    public String getOrganizerAdditionalInfo() {
        return organizerAdditionalInfo;
    }

    public String getOrganizerTipOfTheWeek() {
        return organizerTipOfTheWeek;
    }

    public String getOrganizerTipOfTheWeek2() {
        return organizerTipOfTheWeek2;
    }

    public String getOrganizerBestPractises() {
        return organizerBestPractises;
    }
}
