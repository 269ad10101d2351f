/*
 * Looks up a city's promotion with a single read of other/promotions/cities/<cityName> and hands
 * the result to a CompletionHandlerPromotion. Only a node whose type is onePromoCode and that has
 * a promotionCode yields a OneTimePromotion. A missing node, any other type, a value of the wrong
 * shape or a cancelled read all deliver null.
 */
package com.fenlator.celebreak;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

public class FirPromotion {


    public static void getPromotion(String cityName, final CompletionHandlerPromotion savedHandler) {
        C.database
                .child("other/promotions/cities/" + cityName)
                .addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            HashMap<String, String> promotionHashMap = (HashMap<String, String>) dataSnapshot.getValue();
                            OneTimePromotion promotion = null;
                            if (promotionHashMap != null) {
                                String typeOfPromotion = promotionHashMap.get("type");
                                String promotionCode = promotionHashMap.get("promotionCode");
                                // Checking both values for null first lets a partly filled node
                                // fall through to null instead of throwing.
                                if ((typeOfPromotion != null) && typeOfPromotion.equals("onePromoCode") && (promotionCode != null)) {
                                    promotion = new OneTimePromotion(promotionCode);
                                }
                            }
                            savedHandler.handle(promotion);
                        } catch (ClassCastException e) {
                            savedHandler.handle(null);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        savedHandler.handle(null);
                    }
                });
    }
}
