// Stand-in for Tenjin's TenjinSDK (com.tenjin.android): one instance that keeps its key, each named event and each transaction's product in memory.
package com.tenjin.android;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * connect does nothing here, unlike Tenjin, whose connect reports the app's session to its
 * servers.
 */
public class TenjinSDK {
    private static TenjinSDK instance;

    public final String apiKey;
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final List<Transaction> transactions = new CopyOnWriteArrayList<>();

    private TenjinSDK(String apiKey) {
        this.apiKey = apiKey;
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK(apiKey);
        }
        return instance;
    }

    public void connect() {
    }

    public void eventWithName(String name) {
        events.add(name);
    }

    public void transaction(String productId, String currencyCode, int quantity, double unitPrice, String purchaseData, String dataSignature) {
        transactions.add(new Transaction(productId));
    }

    public static final class Transaction {
        public final String productId;

        Transaction(String productId) {
            this.productId = productId;
        }
    }
}
