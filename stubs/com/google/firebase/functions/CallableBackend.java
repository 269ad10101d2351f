/*
 * Part of the Firebase callable functions stand-in (firebase-functions is not served): the
 * backend's work, done on the database stand-in. Answers are HashMaps with "status" "true" or
 * "false" (then with "errorMessage"); numbers in answers are Integers. Stripe's billing
 * (createPayment, createCustomerKey, card payment) is not available. The server's database
 * trigger on chat messages is here too; the database stand-in runs it.
 */
package com.google.firebase.functions;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallableBackend {

    private CallableBackend() {
    }

    static Object run(String name, Object data) throws Exception {
        Map<?, ?> request = data instanceof Map ? (Map<?, ?>) data : new HashMap<String, Object>();
        if ("addPlayersToGame".equals(name) || "addPlayers".equals(name)) {
            return addPlayers(request);
        }
        if ("removePlayers".equals(name)) {
            return removePlayers(request);
        }
        if ("checkPromoCode".equals(name)) {
            return checkPromoCode(request);
        }
        if ("createPayment".equals(name) || "createCustomerKey".equals(name)) {
            throw new Exception(name + " is Stripe's billing and is not available.");
        }
        throw new Exception("There is no callable function named " + name + ".");
    }

    /**
     * Request: userWhoAddedID, gameID, cityID, currency, gamePaymentMethod, players
     * ({id: {pnam, url}}), promoCodeData (null or checkPromoCode's request), wantsToBeOrganizer.
     */
    private static HashMap<String, Object> addPlayers(Map<?, ?> request) {
        String userID = string(request, "userWhoAddedID");
        String gameID = string(request, "gameID");
        String cityID = string(request, "cityID");
        String currency = string(request, "currency");
        String method = string(request, "gamePaymentMethod");
        Map<?, ?> players = map(request.get("players"));
        Map<?, ?> promoCodeData = map(request.get("promoCodeData"));

        String gamePath = "cities/" + cityID + "/pickUp/gamesDetailed/" + gameID + "/gameData";
        Map<?, ?> game = gameID == null || cityID == null ? null : map(FirebaseDatabase.valueAt(gamePath));
        if (game == null) {
            return failure("This game no longer exists.");
        }
        if (Boolean.TRUE.equals(game.get("can"))) {
            return failure("This game has been cancelled.");
        }
        if (userID == null || players == null || players.isEmpty()) {
            return failure("There are no players to add.");
        }
        Map<?, ?> team1 = map(game.get("pla1"));
        Map<?, ?> team2 = map(game.get("pla2"));
        int size1 = team1 == null ? 0 : team1.size();
        int size2 = team2 == null ? 0 : team2.size();
        for (Object playerID : players.keySet()) {
            if ((team1 != null && team1.containsKey(playerID)) || (team2 != null && team2.containsKey(playerID))) {
                return failure("A player is already in this game.");
            }
        }
        if (game.get("max") instanceof Number && size1 + size2 + players.size() > number(game.get("max"))) {
            return failure("There are not enough free spots in this game.");
        }

        Integer promoCost = null;
        if (promoCodeData != null) {
            HashMap<String, Object> promoAnswer = checkPromoCode(promoCodeData);
            if (!"true".equals(promoAnswer.get("status"))) {
                return promoAnswer;
            }
            promoCost = (Integer) promoAnswer.get("newCostOfGame");
        }

        if ("payByStripe".equals(method)) {
            return failure("Online payment is not available. Please pay at the pitch or with your balance.");
        } else if ("payByBalance".equals(method)) {
            long cost = number(game.get("cost"));
            long total = promoCost == null ? cost * players.size() : promoCost + cost * (players.size() - 1);
            String balancePath = "users/betterUsersDetailed/" + userID + "/payment/"
                    + ("EUR".equals(currency) ? "balance" : "balances/" + currency);
            long balance = number(FirebaseDatabase.valueAt(balancePath));
            if (balance < total) {
                return failure("Your balance is too low to pay for this game.");
            }
            if (total > 0) {
                set(balancePath, balance - total);
            }
        } else if (!"payAtPitch".equals(method)) {
            return failure("This payment method is not known.");
        }

        Boolean organizer = Boolean.TRUE.equals(request.get("wantsToBeOrganizer"));
        for (Map.Entry<?, ?> entry : players.entrySet()) {
            String team = size1 <= size2 ? "pla1" : "pla2";
            if (size1 <= size2) {
                size1++;
            } else {
                size2++;
            }
            HashMap<String, Object> player = new HashMap<>();
            Map<?, ?> details = map(entry.getValue());
            if (details != null && details.get("pnam") != null) {
                player.put("pnam", details.get("pnam"));
            }
            if (details != null && details.get("url") != null) {
                player.put("url", details.get("url"));
            }
            player.put("organizer", organizer);
            set(gamePath + "/" + team + "/" + entry.getKey(), player);
        }
        set("users/usersDetailed/" + userID + "/gam/" + gameID, true);
        if (promoCodeData != null) {
            set("other/promotions/cities/" + string(promoCodeData, "cityID") + "/usedBy/"
                    + string(promoCodeData, "phoneID"), true);
        }

        HashMap<String, Object> answer = success();
        answer.put("amountToSpendOnStripe", 0);
        return answer;
    }

    /**
     * Request: gameID, cityID, isAppUser, playersToRemove (a list of ids).
     */
    private static HashMap<String, Object> removePlayers(Map<?, ?> request) {
        String gameID = string(request, "gameID");
        String cityID = string(request, "cityID");
        String gamePath = "cities/" + cityID + "/pickUp/gamesDetailed/" + gameID + "/gameData";
        if (gameID == null || cityID == null || map(FirebaseDatabase.valueAt(gamePath)) == null) {
            return failure("This game no longer exists.");
        }
        if (!(request.get("playersToRemove") instanceof List)) {
            return failure("There are no players to remove.");
        }
        boolean isAppUser = Boolean.TRUE.equals(request.get("isAppUser"));
        for (Object playerID : (List<?>) request.get("playersToRemove")) {
            FirebaseDatabase.getInstance().getReference(gamePath + "/pla1/" + playerID).removeValue();
            FirebaseDatabase.getInstance().getReference(gamePath + "/pla2/" + playerID).removeValue();
            if (isAppUser) {
                FirebaseDatabase.getInstance().getReference("users/usersDetailed/" + playerID + "/gam/" + gameID).removeValue();
            }
        }
        return success();
    }

    /**
     * Request: promoCode, cityID, phoneID (gameID, locationID, dateOfGameString, userID are not
     * needed). Answer: message and newCostOfGame when valid.
     */
    private static HashMap<String, Object> checkPromoCode(Map<?, ?> request) {
        String promoCode = string(request, "promoCode");
        String cityID = string(request, "cityID");
        String phoneID = string(request, "phoneID");
        Map<?, ?> promotion = cityID == null ? null : map(FirebaseDatabase.valueAt("other/promotions/cities/" + cityID));
        if (promotion == null || !"onePromoCode".equals(promotion.get("type"))
                || promoCode == null || !promoCode.equals(promotion.get("promotionCode"))) {
            return failure("This promo code is not valid.");
        }
        Map<?, ?> usedBy = map(promotion.get("usedBy"));
        if (phoneID == null || (usedBy != null && Boolean.TRUE.equals(usedBy.get(phoneID)))) {
            return failure("This promo code has already been used on this phone.");
        }
        HashMap<String, Object> answer = success();
        answer.put("message", "Promo code added.");
        answer.put("newCostOfGame", (int) number(promotion.get("newCostOfGame")));
        return answer;
    }

    /**
     * The server's trigger on a message written at other/chats/chatList/<chatID>/mess/<key>: one
     * that carries otherUserID (unm, usi, otherUserID, otherUserName) in a chat with no users yet
     * puts both users, with their names and pictures, in the chat's users node, and the chat in
     * both users' chats.
     */
    public static void chatMessageWritten(String chatID, Map<?, ?> message) {
        String userID = string(message, "usi");
        String otherUserID = string(message, "otherUserID");
        if (userID == null || otherUserID == null
                || FirebaseDatabase.valueAt("other/chats/chatList/" + chatID + "/users") != null) {
            return;
        }
        Map<String, Object> update = new HashMap<>();
        update.put("other/chats/chatList/" + chatID + "/users/" + userID, chatUser(userID, string(message, "unm")));
        update.put("other/chats/chatList/" + chatID + "/users/" + otherUserID, chatUser(otherUserID, string(message, "otherUserName")));
        update.put("users/usersDetailed/" + userID + "/chats/" + chatID, true);
        update.put("users/usersDetailed/" + otherUserID + "/chats/" + chatID, true);
        FirebaseDatabase.getInstance().getReference().updateChildren(update);
    }

    private static HashMap<String, Object> chatUser(String userID, String userName) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("userName", userName);
        user.put("pho", FirebaseDatabase.valueAt("users/usersDetailed/" + userID + "/pho"));
        return user;
    }

    private static HashMap<String, Object> success() {
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("status", "true");
        return answer;
    }

    private static HashMap<String, Object> failure(String errorMessage) {
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("status", "false");
        answer.put("errorMessage", errorMessage);
        return answer;
    }

    private static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static String string(Map<?, ?> map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : null;
    }

    private static Map<?, ?> map(Object value) {
        return value instanceof Map ? (Map<?, ?>) value : null;
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
