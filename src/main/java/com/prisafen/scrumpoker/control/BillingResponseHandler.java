package com.prisafen.scrumpoker.control;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.prisafen.scrumpoker.event.IABProductDetailListEvent;
import com.prisafen.scrumpoker.event.IABPurchasedItemsEvent;
import com.prisafen.scrumpoker.helper.StorageHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

/**
 * One handler for three callback kinds. owner must be an InAppBillingManager for the billing
 * responses and an OnlineRoomManager$14 for onComplete, or the cast throws.
 */
public final class BillingResponseHandler implements PurchasesResponseListener, ProductDetailsResponseListener, OnCompleteListener {

  public final Object owner;

  public BillingResponseHandler(Object owner) {
    this.owner = owner;
  }

  @Override
  public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
    InAppBillingManager inAppBillingManager = (InAppBillingManager) owner;

    ArrayList<String> iabPIIdList = new ArrayList<>();
    for (Purchase purchase : list) {
      // A missing purchaseState counts as purchased.
      int purchaseState = purchase.c.optInt("purchaseState", Purchase.PurchaseState.PURCHASED);
      // A raw purchase state of 4 marks a pending purchase.
      if (purchaseState == 4) {
        continue;
      }

      ArrayList<String> productIds = new ArrayList<>();
      // The "productIds" array wins over a single "productId". A purchase with neither adds no
      // ids, and duplicates are kept.
      if (purchase.c.has("productIds")) {
        JSONArray jsonArray = purchase.c.optJSONArray("productIds");
        if (jsonArray != null) {
          for (int i = 0; i < jsonArray.length(); i++) {
            productIds.add(jsonArray.optString(i));
          }
        }
      } else if (purchase.c.has("productId")) {
        productIds.add(purchase.c.optString("productId"));
      }
      iabPIIdList.addAll(productIds);
    }

    // Replaces the list and persists it under one lock. An id absent from this response is
    // dropped: stored [a, b] plus a response holding only a gives [a].
    synchronized (inAppBillingManager.purchasedItems) {
      inAppBillingManager.purchasedItems.clear();
      inAppBillingManager.purchasedItems.addAll(iabPIIdList);
      StorageHelper.saveIABPurchasedItemIds(inAppBillingManager.context,
              inAppBillingManager.purchasedItems);
    }

    IABPurchasedItemsEvent event = new IABPurchasedItemsEvent(inAppBillingManager.purchasedItems);
    // The event is delivered through the manager's handler, not on the billing callback thread.
    inAppBillingManager.handler.post(new EventPoster(event, 1));
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, ArrayList<ProductDetails> list) {
    InAppBillingManager inAppBillingManager = (InAppBillingManager) owner;

    for (ProductDetails productDetails : list) {
      // Entries with an existing key are overwritten. The event gets a copied snapshot of every
      // cached entry, including those from earlier responses.
      inAppBillingManager.productDetailsCache.put(productDetails.c, productDetails);
    }

    Collection<ProductDetails> values = inAppBillingManager.productDetailsCache.values();
    IABProductDetailListEvent event = new IABProductDetailListEvent(new ArrayList<>(values));
    inAppBillingManager.handler.post(new EventPoster(event, 1));
  }

  @Override
  public void onComplete(Task task) {
    OnlineRoomManager$14 onlineRoomCallback = (OnlineRoomManager$14) owner;
    // Stores null for the owner's token whatever the task outcome, since the task is never
    // inspected.
    StorageHelper.saveApiToken(onlineRoomCallback.outer.token, null);
  }
}
