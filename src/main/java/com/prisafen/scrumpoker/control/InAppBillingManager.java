package com.prisafen.scrumpoker.control;

import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.prisafen.scrumpoker.app.App;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.prisafen.scrumpoker.thread.DefaultExecutorSupplier;
import com.google.android.gms.internal.play_billing.zzai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Keeps purchasedItems, which starts from the stored ids and is then replaced by each purchase
 * query result. Product details are cached per product. All billing work starts on the background
 * executor.
 */
public class InAppBillingManager extends BaseManager {

    public final BillingClient billingClient;
    public final Context context;
    public final ArrayList<String> purchasedItems;
    public final HashMap<String, ProductDetails> productDetailsCache;
    public PurchasesUpdatedListener purchasesListener;

    public InAppBillingManager(Context context) {
        super();

        // App.instance must already be set when this manager is built.
        DefaultExecutorSupplier executorSupplier = App.instance.executorSupplier;
        productDetailsCache = new HashMap<>();
        purchasedItems = new ArrayList<>();
        // Acknowledges every purchase delivered with an update.
        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {
            // Non-OK results and a null purchase list are ignored, so nothing is acknowledged.
            if (billingResult.a == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    InAppBillingManager manager = InAppBillingManager.this;
                    JSONObject purchaseJson = purchase.c;
                    // Uses "token" when present and falls back to "purchaseToken".
                    String purchaseToken = purchaseJson.optString("token", purchaseJson.optString("purchaseToken"));
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
                    params.a = purchaseToken;
                    manager.billingClient.acknowledgePurchase(params, new AcknowledgeCallback(0, manager, purchaseToken));
                }
            }
        };
        this.context = context;
        BillingClient.Builder builder = new BillingClient.Builder(this.context);
        builder.c = purchasesUpdatedListener;
        builder.a = new PendingPurchasesParams();
        billingClient = builder.build();

        // The constructor returns before the stored ids load and before the connection starts.
        // Until then purchasedItems may still be empty.
        executorSupplier.backgroundExecutor.execute(() -> {
            // This lock is shared with BillingResponseHandler, which replaces the list with each
            // query result. Readers must hold it too.
            synchronized (purchasedItems) {
                ArrayList<String> iabPIIdList = StorageHelper.getIABPurchasedItemIds(this.context);
                purchasedItems.clear();
                purchasedItems.addAll(iabPIIdList);
            }

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.a == BillingClient.BillingResponseCode.OK) {
                        // The BillingClient is ready.
                        queryProductDetails();
                        // Both queries run only after an OK setup. On any other result, or on a
                        // disconnect, purchasedItems keeps the ids loaded from storage.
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
     * Asks for details of the single in-app product "remove_advertisements".
     * BillingResponseHandler receives the result.
     */
    private void queryProductDetails() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        QueryProductDetailsParams.Product.Builder productBuilder = new QueryProductDetailsParams.Product.Builder();
        productBuilder.a = "remove_advertisements";
        productBuilder.b = BillingClient.ProductType.INAPP;
        productList.add(new QueryProductDetailsParams.Product(productBuilder));
        QueryProductDetailsParams.Builder paramsBuilder = new QueryProductDetailsParams.Builder();
        // Neither check can fail with the one product above. If more products are added, the list
        // must stay non-empty and share one type.
        if (productList.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        HashSet<String> productTypes = new HashSet<>();
        for (QueryProductDetailsParams.Product product : productList) {
            // "play_pass_subs" products are left out of the same-type comparison.
            if (!"play_pass_subs".equals(product.b)) {
                productTypes.add(product.b);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        paramsBuilder.a = zzai.zzj(productList);
        QueryProductDetailsParams queryProductDetailsParams = new QueryProductDetailsParams(paramsBuilder);

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new BillingResponseHandler(this));
    }

    /**
     * May be called again to refresh. Each response replaces purchasedItems as a whole.
     */
    public final void queryPurchases() {
        QueryPurchasesParams.Builder builder = new QueryPurchasesParams.Builder();
        builder.a = BillingClient.ProductType.INAPP;
        billingClient.queryPurchasesAsync(
                new QueryPurchasesParams(builder), new BillingResponseHandler(this));
    }
}
