/*
 * Holds one settings link: its display name, its URL and the section number that decides which
 * settings group lists it; nothing can change the values after construction.
 */
package com.fenlator.celebreak.Profile;

public class SettingLinkInfo {

    private String name;
    private String url;
    private int section;

    /**
     * Package-private constructor, used when links are read from the database.
     */
    SettingLinkInfo(String name, String url, int section) {
        this.name = name;
        this.url = url;
        this.section = section;
    }

    public int getSection(){
        return section;
    }

    public String getUrl(){
        return url;
    }

    public String getName(){
        return name;
    }
}
