/*
 * Adds players to a pickup game, or removes one player from it, by calling Firebase callable
 * functions, then refreshes the cached game before reporting success. Both public paths build a
 * map payload and go through makeHTTPCallWith. That method checks connectivity, reads the
 * function's "status" reply and passes (success, error message, Stripe amount) to a
 * CompletionHandlerBooleanStringInteger. A successful add is also logged as a purchase through the
 * Facebook AppEventsLogger before the caller's handler runs.
 */
package com.fenlator.celebreak.PickUp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.celebreak.Cities.City;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.IsConnected;
import com.fenlator.celebreak.Player;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

class GameAddingController {
    private PickUpDataCache pickUpDataCache;

    GameAddingController(PickUpDataCache pickUpDataCache) {
        this.pickUpDataCache = pickUpDataCache;
    }

    /**
     * Players are keyed by UID, so two players with the same UID collapse into one entry, with the
     * later one kept; each entry carries "pnam" and "url".
     */
    private HashMap<String, HashMap<String, String>> makePlayerArrayHttpSendable(ArrayList<Player> players){
        HashMap<String, HashMap<String, String>> playersArray = new HashMap();
        for (Player player : players){
            HashMap<String, String> playerDetailsDictionary = new HashMap(0);
            playerDetailsDictionary.put("pnam", player.getName());
            playerDetailsDictionary.put("url", player.getPhotoString());
            playersArray.put(player.getUid(), playerDetailsDictionary);
        }
        return playersArray;
    }

    /**
     * When offline, the handler gets (false, null, null) at once and no call is made. Otherwise a
     * reply with no "status" gives (false, null, null), and any status other than the string
     * "true" gives false with the server's "errorMessage". A status of "true" refreshes gameID in
     * the cache, and only then does the handler get true and "amountToSpendOnStripe".
     */
    private void makeHTTPCallWith(String functionName, String gameID, HashMap<String, Object> data, CompletionHandlerBooleanStringInteger savedHandler) {
        if (IsConnected.isConnected == false){
            savedHandler.handle(false, null, null);
            return;
        }

        mFunctions = FirebaseFunctions.getInstance();
        mFunctions.getHttpsCallable(functionName)
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure; a failed call
                        // counts as failure with no message.
                        if (task.isSuccessful() == false){
                            savedHandler.handle(false, null, null);
                            return "result";
                        }

                        // The function's data must be a JSON object; any other shape throws inside
                        // this continuation, and no handler call follows.
                        HashMap<String, Object> result = (HashMap<String, Object>) task.getResult().getData();
                        if (result.containsKey("status") == false){
                            savedHandler.handle(false, null, null);
                            return "result";
                        }

                        if (((String)result.get("status")).equals("true") == false){
                            String errorMessage = (String)result.get("errorMessage");
                            savedHandler.handle(false, errorMessage, null);
                            return "result";
                        }

                        // The amount is null when the reply omits it. It is passed on only from
                        // the updateFor callback, so callers read the refreshed game from
                        // PickUpDataCache.
                        final Integer amountToSpendOnStripe = (Integer)result.get("amountToSpendOnStripe");
                        pickUpDataCache.updateFor(gameID, new CompletionHandlerGame() {
                            @Override
                            public void handle(PickUpGame game) {
                                savedHandler.handle(true, null, amountToSpendOnStripe);
                            }
                        });

                        return "result";
                    }
                });
    }

    private FirebaseFunctions mFunctions;

    /**
     * Callers must pass a non-null city, game and payment method, since all three are dereferenced
     * while building the payload.
     */
    void tryToAddPlayersToTeam(boolean asOrganiser,
                               final ArrayList<Player> players,
                               final PickUpGame game,
                               final City city,
                               String userID,
                               final GamePaymentMethod gamePaymentMethod,
                               Charge chargeTaken,
                               String phoneID,
                               String promoCode,
                               boolean wantsToBeOrganizer,
                               Integer currentBalance,
                               final Context context,
                               final CompletionHandlerBooleanStringInteger savedHandler){

        HashMap<String, HashMap<String, String>> playersArray = makePlayerArrayHttpSendable(players);

        Log.d("PHONEID", "PHONEID: " + phoneID );
        HashMap<String, String> promoCodeDictionary = null;
        // Promo data is built only when both a promo code and a phone ID are present; otherwise
        // "promoCodeData" is still put into the payload with a null value.
        if (promoCode != null && phoneID != null) {
            promoCodeDictionary = new HashMap<>();
            promoCodeDictionary.put("promoCode", promoCode);
            promoCodeDictionary.put("cityID", city.getName());
            promoCodeDictionary.put("gameID", game.getGameID());
            promoCodeDictionary.put("locationID", game.getLocationID());
            promoCodeDictionary.put("dateOfGameString", DateFunctions.getDateAndTimeStringFrom(game.getDate()));
            promoCodeDictionary.put("phoneID", phoneID);
            promoCodeDictionary.put("userID", userID);

        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("userWhoAddedID", userID);
        data.put("gameID", game.getGameID());
        data.put("gamePaymentMethod", gamePaymentMethod.identifier);
        data.put("players", playersArray);
        data.put("cityID", city.getName());
        data.put("currency", city.getCurrency());
        data.put("country", city.getCountry().getCode());
        data.put("promoCodeData", promoCodeDictionary);
        data.put("wantsToBeOrganizer", wantsToBeOrganizer);
        // The Stripe charge and source IDs are attached only for Stripe payments that already have
        // a charge.
        if ((gamePaymentMethod == GamePaymentMethod.payByStripe) &&
                (chargeTaken != null)){
            data.put("chargeID", chargeTaken.getId());
            data.put("sourceID", chargeTaken.getSource());
        }

        String functionName;
        // Organisers call "addPlayersToGame" and everyone else calls "addPlayers"; both receive
        // the same payload.
        if (asOrganiser){
            functionName = "addPlayersToGame";
        } else {
            functionName = "addPlayers";
        }

        final Context savedContext = context;
        final Integer savedBalance = currentBalance;
        // Wraps the caller's handler so a successful add is logged before the caller hears of it,
        // while failures pass straight through.
        makeHTTPCallWith(functionName, game.getGameID(), data, new CompletionHandlerBooleanStringInteger() {
            @Override
            public void handle(Boolean success, String message, Integer amountPaid) {
                if (success) {
                    logPurchase(gamePaymentMethod, game, city, players, savedBalance, savedContext);
                }
                savedHandler.handle(success, message, amountPaid);
            }
        });
    }

    /**
     * Logs only the amount paid by card. For Stripe it is the player count times the per-player
     * cost minus the current balance, and for other methods it is 0; the result is divided by 100.
     * Example: 3 players at cost 400 with a balance of 200 gives 1200 − 200 = 1000, logged as
     * 10.0. The city's currency must be a code that Currency.getInstance accepts, or it throws
     * IllegalArgumentException.
     */
    private void logPurchase(GamePaymentMethod gamePaymentMethod, PickUpGame game, City city, ArrayList<Player> playersAdded, Integer currentBalance, Context context){
        int paidByStripe = 0;
        if (gamePaymentMethod == GamePaymentMethod.payByStripe)
        {
            paidByStripe = playersAdded.size() * game.getGamePaymentInfo().getCost().intValue();
            if (currentBalance != null){
                paidByStripe -= currentBalance.intValue();
            }
        }
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        BigDecimal d = BigDecimal.valueOf((double)paidByStripe/100);
        Bundle params = new Bundle();
        logger.logPurchase(d, Currency.getInstance(city.getCurrency()), params);
    }

    /**
     * Removes exactly one player by UID, and "isAppUser" tells the function whether that player is
     * an AppUser instance. The caller's handler is passed directly, so no purchase is logged, but
     * a success still refreshes the cached game.
     */
    void tryToRemovePlayerFrom(Player player, String gameID, City city, final CompletionHandlerBooleanStringInteger savedHandler) {

        boolean isAppUser = (player instanceof AppUser);
        ArrayList<String> playersToRemove = new ArrayList(1);
        playersToRemove.add(player.getUid());

        HashMap<String, Object> data = new HashMap();
        data.put("gameID", gameID);
        data.put("isAppUser", isAppUser);
        data.put("playersToRemove", playersToRemove);
        data.put("cityID", city.getName());
        data.put("currency", city.getCurrency());

        String functionName = "removePlayers";
        makeHTTPCallWith(functionName, gameID, data, savedHandler);

    }
}
