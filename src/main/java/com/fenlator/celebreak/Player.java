/*
 * Describes a player by uid, name and photo. Friends added by another user get a synthetic uid
 * made of "FRIEND101", random filler and the adding user's uid, and getUserFriend parses that uid
 * back. The adding user's uid then goes into friendThatIsUserUid, which stays "" for ordinary
 * uids.
 */
package com.fenlator.celebreak;

import com.fenlator.celebreak.PickUp.AppUser;

public class Player {
    private String uid;
    private String name;
    private String photoString;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPhotoString() {
        return photoString;
    }

    /**
     * Stays empty unless the uid carries the friend prefix.
     */
    private String friendThatIsUserUid = "";


    public String getFriendThatIsUserUid() {
        return friendThatIsUserUid;
    }


    public Player(String inputUID, String inputName, String inputPhotoString) {
        uid = inputUID;
        name = inputName;
        photoString = inputPhotoString;
        if(getUserFriend(uid).hasUser){
            friendThatIsUserUid = getUserFriend(uid).uid;
        }
    }

    public Player(AppUser user, String nameFromTeller) {
        // The uid is the 9-character prefix, 30 random characters, then the user's uid, where
        // getUserFriend looks if getRandomString returns the length it is asked for. The default
        // name is "<user name>'s Friend".
        this("FRIEND101" + HelperFunctions.getRandomString(30) + user.getUid(),
                user.getName() + "'s Friend",
                HelperFunctions.getRandomFootballer());
        // An empty nameFromTeller keeps the default name; any other value, null included, replaces
        // it.
        if (!"".equals(nameFromTeller)) {
            name = nameFromTeller;
        }
    }

    public Player(AppUser user, WhereFriendCameFrom whereFriendCameFrom ,String nameFromTeller) {
        // The source's name() takes part of the 30 characters: a name 6 letters long leaves 24
        // random ones, keeping the prefix at 39 characters.
        this("FRIEND101" + whereFriendCameFrom.name() + HelperFunctions.getRandomString(30-whereFriendCameFrom.name().length()) + user.getUid(),
                user.getName() + "'s Friend",
                HelperFunctions.getRandomFootballer());
        if (!"".equals(nameFromTeller)) {
            name = nameFromTeller;
        }
    }


    /**
     * Splits a friend uid: the first 9 characters must be "FRIEND101", and everything after
     * character 39 is the owner's uid. For "FRIEND101" plus 30 filler characters plus "u42" it
     * returns "u42" with hasUser true. Strings shorter than 39, or with another prefix, give ""
     * and false; exactly 39 gives "" and true. uid must not be null.
     */
    static UserResult getUserFriend(String uid) {

        Boolean hasUser = false;
        int length = uid.length();

        if (length < 39) {
            return new UserResult("", hasUser);
        }

        String friendAndFriendIDCode = uid.substring(0, 9);
        String otherUid = uid.substring(39);

        if (friendAndFriendIDCode.equals("FRIEND101")) {
            hasUser = true;
            return new UserResult(otherUid, hasUser);
        } else {
            return new UserResult("", hasUser);
        }
    }
}
