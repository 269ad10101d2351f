/*
 * Reads the settingsLinks node under other/savedLinks from the database once and turns its
 * children into SettingLinkInfo objects for one city. Each child gives a section number, a name
 * and a URL in the device language, and a cities map. A child is kept only when its cities map has
 * cityKey as a key. The handler runs later from the single-value listener, after getSettingsLinks
 * has returned. It gets null on a cancelled read, a missing node or a cast failure, and otherwise
 * gets the list, which can be empty.
 */
package com.fenlator.celebreak.Profile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.HelperFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class FirSettingsRead {

    public static void getSettingsLinks(String cityKey, final CompletionHandlerSettingLinkInfo savedHandler) {

        ValueEventListener eventListener = new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // The language code is read once per callback and used to pick both the name and
                // the URL entry of every link.
                String languageCode = HelperFunctions.getLanguageCode();

                try{
                    // If the node is not a map, the cast throws ClassCastException, which the
                    // catch below turns into a null result.
                    HashMap<String, Object> hmAllCityInfo = (HashMap<String, Object>) snapshot.getValue();
                    if (hmAllCityInfo == null)
                    {
                        savedHandler.handle(null);
                        return;
                    }

                    ArrayList<SettingLinkInfo> settingLinkInfos = new ArrayList<SettingLinkInfo>();

                    for (Object linkInfo : hmAllCityInfo.values())
                    {

                        HashMap<String, Object> hmAllInfo = (HashMap<String, Object>) linkInfo;

                        // The database client gives whole numbers as Long, so the value is unboxed
                        // to long and then narrowed to int.
                        int section = (int)(long)hmAllInfo.get("section");
                        HashMap<String, Object> hmNames = (HashMap<String, Object>) hmAllInfo.get("name");
                        // If there is no entry for the language code, the name is null and the
                        // link is still built with it.
                        String name = (String) hmNames.get(languageCode);
                        HashMap<String, Object> hmURLs = (HashMap<String, Object>) hmAllInfo.get("links");
                        String url = (String) hmURLs.get(languageCode);
                        HashMap<String, Object> cities = (HashMap<String, Object>) hmAllInfo.get("cities");

                        SettingLinkInfo settingLinkInfo = new SettingLinkInfo(name, url, section);

                        // Only the presence of the key counts and its value is ignored; for
                        // example, cities {"c1": true} kept with cityKey "c1", dropped with "c2".
                        if (cities.containsKey(cityKey)) {
                            settingLinkInfos.add(settingLinkInfo);
                        }
                    }
                    // When no child matches the city, this passes an empty list, not null.
                    savedHandler.handle(settingLinkInfos);
                }
                catch(ClassCastException e){
                    savedHandler.handle(null);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                savedHandler.handle(null);
            }
        };

        // addListenerForSingleValueEvent fires at most once, so later changes to the node are not
        // delivered to this handler.
        C.database.child("other").child("savedLinks").child("settingsLinks").addListenerForSingleValueEvent(eventListener);
    }
}
