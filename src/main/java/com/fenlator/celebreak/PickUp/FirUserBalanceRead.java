/*
 * Watches one user's stored balance in a single currency. The constructor fixes the database path,
 * and observeUserBalance attaches a lasting listener that reports each new value through the
 * handler.
 */
package com.fenlator.celebreak.PickUp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.celebreak.C;
import com.fenlator.celebreak.CompletionHandlers.CompletionHandlerInt;

class FirUserBalanceRead {
    String userID;
    ValueEventListener valueEventListener;
    DatabaseReference balanceReference;

    FirUserBalanceRead(String uid, String currency) {
        this.userID = uid;
        String balanceCurrency = "balances/" + currency;
        // EUR reads payment/balance, and any other currency, such as "GBP", reads
        // payment/balances/GBP.
        if (currency.equals("EUR")) {
            balanceCurrency = "balance";
        }
        balanceReference = C.database.child("users/betterUsersDetailed/" + uid + "/payment/" + balanceCurrency);
    }

    void observeUserBalance(final CompletionHandlerInt savedHandler) {
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing balance is skipped without calling the handler.
                if (dataSnapshot.getValue() == null) {
                    return;
                }
                try {
                    Long balance = (Long) dataSnapshot.getValue();
                    // intValue keeps only the low 32 bits, so values outside the int range wrap
                    // around.
                    savedHandler.handle(balance.intValue());
                } catch (ClassCastException e) {
                    // A non-integer value, such as a Double, is reported as 0.
                    savedHandler.handle(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        balanceReference.addValueEventListener(valueEventListener);
    }
}
