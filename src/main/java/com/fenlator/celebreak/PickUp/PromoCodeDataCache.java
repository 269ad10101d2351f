/*
 * Checks a promo code for a game by calling the checkPromoCode cloud function and reports the
 * outcome to the handler as a PromoCodeData. A success carries the code, message and new cost, and
 * a failure carries only an error message. A missing phone ID or no connection ends the check
 * early with an error and makes no network call. Otherwise the handler runs inside the task
 * continuation, so the result arrives asynchronously after the method has returned.
 */
package com.fenlator.celebreak.PickUp;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.celebreak.DateFunctions;
import com.fenlator.celebreak.IsConnected;

import java.util.HashMap;
import java.util.Map;

class PromoCodeDataCache {
    /**
     * A static field that is reassigned with FirebaseFunctions.getInstance() on each call; it
     * holds no per-request state.
     */
    private static FirebaseFunctions functions;

    public static void sendPromoCodeToCheck(String promoCode, PickUpGame game, String cityID, String userID, String phoneID, CompletionHandlerPromoCodeData savedHandler) {

        // Without a phone ID no request is sent, and the handler gets a generic error.
        if(phoneID == null) {
            savedHandler.handle(new PromoCodeData(null, null, null, "There was an error checking this promocode"));
            return;
        }

        // IsConnected.isConnected is read as a static flag; when it is false the check ends the
        // same way as a missing phone ID.
        if(!IsConnected.isConnected) {
            savedHandler.handle(new PromoCodeData(null, null, null, "There was an error checking this promocode"));
            return;
        }

        // Every request value is a string; the game's date goes through
        // DateFunctions.getDateAndTimeStringFrom, so the server receives text rather than a Date.
        Map<String, String> data = new HashMap<String, String>();
        data.put("promoCode", promoCode );
        data.put("cityID", cityID );
        data.put("gameID", game.getGameID());
        data.put("locationID", game.getLocationID() );
        data.put("dateOfGameString", DateFunctions.getDateAndTimeStringFrom(game.getDate()));
        data.put("phoneID", phoneID);
        data.put("userID", userID);


        functions = FirebaseFunctions.getInstance();


        // continueWith runs the block when the callable finishes; its String return value is not
        // used by this method, and only the handler calls carry the result.
        functions.getHttpsCallable("checkPromoCode")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(Task<HttpsCallableResult> task) {
                        // A failed call, such as a network or server error, is a generic error.
                        if (!task.isSuccessful()) {
                            savedHandler.handle(new PromoCodeData(null, null, null, "There was an error checking this promo code"));
                            return "result";
                        }
                        // The response data is cast to HashMap, and the status key decides the
                        // outcome; a missing status is treated as a generic error.
                        HashMap result = (HashMap) task.getResult().getData();
                        if(result.containsKey("status")){
                            String isSuccessful =  (String) result.get("status");
                            String errorMessage  = (String) result.get("errorMessage");
                            String message  = (String) result.get("message");
                            // newCostOfGame is cast to Integer, so it must arrive as an Integer
                            // value.
                            Integer newCost  = (Integer) result.get("newCostOfGame");

                            // status is compared with the string "true", not a Boolean; for
                            // example, status "false" with an errorMessage passes on only that
                            // message.
                            if(isSuccessful.equals("true")) {
                                savedHandler.handle(new PromoCodeData(promoCode, message, newCost, null));
                            } else {
                                savedHandler.handle(new PromoCodeData(null, null, null, errorMessage));
                            }

                        } else {
                            savedHandler.handle(new PromoCodeData(null, null, null, "There was an error checking this promo code"));
                        }

                        return "result";
                    }
                });
    }
}
