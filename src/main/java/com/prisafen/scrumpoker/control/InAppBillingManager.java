/*
 * Connects to the Play billing client for one in-app product and tracks its cached product details
 * and the ids of bought products. The constructor builds the client, then on a background executor
 * restores the saved ids and starts the connection. A successful setup queries product details and
 * then purchases, and BillingResponseHandler answers both, filling productDetailsCache and
 * purchasedItems. launchPurchaseFlow needs those details first. Purchases delivered by an update
 * are acknowledged, and each successful acknowledgement queries purchases again so the saved ids
 * keep up.
 */
package com.prisafen.scrumpoker.control;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.domain.analytics.Key;
import com.prisafen.scrumpoker.domain.analytics.Value;
import com.prisafen.scrumpoker.event.IABBuyIntentEvent;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.thread.DefaultExecutorSupplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class InAppBillingManager extends BaseManager {

    public final BillingClient billingClient;
    /**
     * Kept for BillingResponseHandler, which saves the purchased ids with it.
     */
    public final Context context;
    /**
     * Also the lock for each clear-and-refill of this list, here and in BillingResponseHandler; a
     * product id may appear more than once.
     */
    public final ArrayList<String> purchasedItems;
    /**
     * Maps product id to details from product detail responses; launchPurchaseFlow can only buy an
     * id that is present here.
     */
    public final HashMap<String, ProductDetails> productDetailsCache;
    /**
     * Holds the same listener the client was built with; assigning a new one here does not change
     * what the client calls.
     */
    public PurchasesUpdatedListener purchasesListener;

    public InAppBillingManager(Context context) {
        super();

        // App.instance must already exist when this constructor runs.
        DefaultExecutorSupplier executorSupplier = App.instance.executorSupplier;
        productDetailsCache = new HashMap<>();
        purchasedItems = new ArrayList<>();
        // Acknowledges every purchase delivered with an update.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            // Any other response code, and a null purchase list, leave the update unhandled.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    InAppBillingManager manager = InAppBillingManager.this;
                    String purchaseToken = purchase.getPurchaseToken();
                    // build() throws when the token is null.
                    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
                    manager.billingClient.acknowledgePurchase(params, new AcknowledgeCallback(manager));
                }
            }
        };
        this.context = context;
        purchasesListener = purchasesUpdatedListener;
        billingClient = BillingClient.newBuilder(this.context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();

        // Saved ids are restored before the connection starts, so purchasedItems holds the last
        // known purchases until the purchase query replaces them.
        executorSupplier.backgroundExecutor.execute(() -> {
            synchronized (purchasedItems) {
                ArrayList<String> iabPIIdList = StorageHelper.getIABPurchasedItemIds(this.context);
                purchasedItems.clear();
                purchasedItems.addAll(iabPIIdList);
            }

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // Queries run only after a successful setup; on any other code the cache stays
                    // empty and purchasedItems keeps the restored ids.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready.
                        queryProductDetails();
                        queryPurchases();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        });
    }

    /**
     * Requests details for the single in-app product "remove_advertisements"; the answer lands in
     * productDetailsCache through BillingResponseHandler.
     */
    private void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId("remove_advertisements")
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        if (productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // Gathers the zzb() values other than "play_pass_subs"; with the one INAPP product here
        // the set holds one value, so neither check throws.
        HashSet<String> productTypes = new HashSet<>();
        for (QueryProductDetailsParams.Product product : productList) {
            if (!"play_pass_subs".equals(product.zzb())) {
                productTypes.add(product.zzb());
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        QueryProductDetailsParams queryProductDetailsParams = paramsBuilder.setProductList(productList).build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new BillingResponseHandler(this));
    }

    /**
     * Replaces purchasedItems with the in-app products currently owned, via
     * BillingResponseHandler; called after setup and after each successful acknowledgement.
     */
    public final void queryPurchases() {
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                new BillingResponseHandler(this));
    }

    /**
     * Starts the purchase of a product whose details have arrived; without them nothing starts.
     * The outcome is posted as an IABBuyIntentEvent.
     */
    public final void launchPurchaseFlow(Activity activity, String productId) {
        ProductDetails productDetails = productDetailsCache.get(productId);
        if (productDetails == null) {
            // The miss is logged with the detail-error value before returning.
            AnalyticsManager.logSelectContent(Key.IAB_PURCHASE_REQUEST, Value.IAB_ERROR_SKU_DETAIL);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(List.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()))
                .build();
        // The launch result is posted whatever its response code; the bought purchase itself
        // arrives later through the update listener.
        BillingResult result = billingClient.launchBillingFlow(activity, params);
        getMainHandler().post(new DeferredTask(new IABBuyIntentEvent(result, productId), 1));
    }

    /**
     * Refreshes the purchases once a delivered purchase is acknowledged.
     */
    static final class AcknowledgeCallback implements AcknowledgePurchaseResponseListener {
        final InAppBillingManager manager;

        AcknowledgeCallback(InAppBillingManager manager) {
            this.manager = manager;
        }

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // A failed acknowledgement is only logged and does not query purchases again.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                AnalyticsManager.logSelectContent(Key.IAB_PURCHASE_REQUEST, Value.IAB_SUCCESS_PURCHASE);
                manager.queryPurchases();
            } else {
                AnalyticsManager.logSelectContent(Key.IAB_PURCHASE_REQUEST, Value.IAB_ERROR_PURCHASE_REQUEST);
            }
        }
    }
}
