/*
 * Supplies the Stripe SDK with customer ephemeral keys by calling the createCustomerKey cloud
 * function. The request carries the API version the SDK asks for, the current city's country code
 * and the current user's uid, all read from AppDataSingleton. On failure the listener's
 * onKeyUpdateFailure is called with code 0 and the exception message. On success the returned map
 * is turned into JSON and passed to onKeyUpdate.
 */
package com.fenlator.celebreak.PickUp;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.fenlator.celebreak.AppDataSingleton;
import com.stripe.android.EphemeralKeyProvider;
import com.stripe.android.EphemeralKeyUpdateListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class StripeEphemeralKeyProvider implements EphemeralKeyProvider {


    @Override
    public void createEphemeralKey(String apiVersion, final EphemeralKeyUpdateListener keyUpdateListener) {
        // Needs a current user in the app data; the uid is read synchronously before the request
        // is built.
        String userID = AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser().getUid();


        Map<String, String> data = new HashMap<String, String>();
        data.put("api_version", apiVersion);
        // The country code comes from the currently selected city, so the key request follows that
        // city's country.
        data.put("country", AppDataSingleton.getAppData().getCity().getCountry().getCode());
        data.put("userWhoAddedID", userID);



        FirebaseFunctions.getInstance().getHttpsCallable("createCustomerKey")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(Task<HttpsCallableResult> task) throws Exception {
                        if (!task.isSuccessful()) {
                            // 0 is passed as the failure code, so only the message carries detail.
                            keyUpdateListener.onKeyUpdateFailure(0, task.getException().getLocalizedMessage());
                            return "result";
                        }
                        HttpsCallableResult result = task.getResult();
                        Log.d("TAG", "then: " + result);
                        // The callable's data is cast to HashMap and logged, including its object
                        // entry, before it is turned into JSON.
                        HashMap resultData = (HashMap) result.getData();
                        Log.d("TAG", "then: object" + resultData.get("object"));

                        // The listener receives the returned key object as JSON.
                        keyUpdateListener.onKeyUpdate(new JSONObject(resultData).toString());

                        return "result";
                    }
                });
    }
}
