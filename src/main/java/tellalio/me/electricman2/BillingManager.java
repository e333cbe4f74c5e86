/*
 * Answers whether one in-app product is owned. A stored true in the "purchases" preferences
 * answers at once; otherwise the Play Billing client is connected if needed and the owned in-app
 * purchases are queried. Each successful online answer is written back under the product id before
 * the callback gets it, so a true short-circuits later checks until removePurchaseToPreferences
 * clears it. Depending on the branch taken, the callback runs right away or later from the billing
 * client.
 */
package tellalio.me.electricman2;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Tells whether the in-app product is bought, through Google Play Billing, and keeps the last answer in
 * SharedPreferences so that a stored bought answer needs no trip online.
 */
public class BillingManager {

    public interface PurchaseStatusCallback {
        void onPurchaseStatusChecked(boolean isPurchased);
    }

    private final String productId;
    private final SharedPreferences preferences;
    private final BillingClient billingClient;

    public BillingManager(Context context, String productId) {
        this.productId = productId;
        preferences = context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
        // Nothing here starts a purchase flow, so purchase updates have nothing to do.
        billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> {})
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    public void checkPurchaseStatusOnlineIfNecessary(PurchaseStatusCallback callback) {
        // Only a stored true skips the network. A stored false or a missing key both read as false
        // and fall through to an online check.
        if (preferences.getBoolean(productId, false)) {
            callback.onPurchaseStatusChecked(true);
        } else if (billingClient.isReady()) {
            queryPurchases(callback);
        } else {
            // When not connected, the query waits for setup to finish. A failed setup answers
            // false and leaves the stored value untouched.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        queryPurchases(callback);
                    } else {
                        callback.onPurchaseStatusChecked(false);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    private void queryPurchases(PurchaseStatusCallback callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            // A failed query answers false without writing preferences, so the next check tries
            // online again.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onPurchaseStatusChecked(false);
                return;
            }
            boolean isPurchased = false;
            // Any entry in the PURCHASED state that lists productId makes the answer true, and
            // pending entries don't count. For example, one pending entry and one purchased entry
            // for the product give true.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && purchase.getProducts().contains(productId)) {
                    isPurchased = true;
                }
            }
            // Storing false is the same as the missing-key default, so only a stored true changes
            // what the next check does.
            preferences.edit().putBoolean(productId, isPurchased).apply();
            callback.onPurchaseStatusChecked(isPurchased);
        });
    }

    /**
     * Forgets the stored answer, so the next check has to go online.
     */
    public void removePurchaseToPreferences() {
        preferences.edit().remove(productId).apply();
    }
}
