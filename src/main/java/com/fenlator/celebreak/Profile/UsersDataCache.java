/*
 * Keeps AppUser records in a static map keyed by uid and serves lookups from it, fetching a
 * missing user through FirUserRead for the current city. On a miss, updateUser stores the result
 * before its callback re-reads the map.
 */
package com.fenlator.celebreak.Profile;

import com.fenlator.celebreak.AppDataSingleton;
import com.fenlator.celebreak.CompletionHandlerUser;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandler;
import com.fenlator.celebreak.PickUp.AppUser;
import com.fenlator.celebreak.PickUp.FirUserRead;

import java.util.HashMap;

public class UsersDataCache {


    public static HashMap<String, AppUser> users = new HashMap<>();



    public static void getUserWith(final String savedUserID, final CompletionHandlerUser savedHandler){
        if (users.containsKey(savedUserID)) {
            savedHandler.handle(users.get(savedUserID));
        } else {
            UsersDataCache.updateUser(savedUserID, new CompletionHandler(){
                @Override
                public void handle() {
                    // Gets null when the read returned no user or a user whose uid differs from
                    // savedUserID.
                    savedHandler.handle(users.get(savedUserID));
                }
            });
        }
    }

    private static void updateUser(String userId, final CompletionHandler savedHandler) {
        new FirUserRead(AppDataSingleton.getAppData().getCity(), userId).getUser(new CompletionHandlerUser() {
            @Override
            public void handle(final AppUser appUser) {
                if(appUser != null){
                    // Keyed by the returned uid, not the requested id.
                    users.put(appUser.getUid(), appUser);
                }
                savedHandler.handle();

            }
        });

    }

}
