/*
 * Turns the billing client's query results into the manager's state and events. Purchase results
 * replace the manager's purchased id list, which is also saved. Product details are merged into
 * its details cache. Each response then posts an event through the manager's getMainHandler(),
 * wrapped in a DeferredTask.
 */
package com.prisafen.scrumpoker.control;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.prisafen.scrumpoker.event.IABProductDetailListEvent;
import com.prisafen.scrumpoker.event.IABPurchasedItemsEvent;
import com.prisafen.scrumpoker.helper.StorageHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One handler for both billing response kinds. owner must be an InAppBillingManager, or the cast
 * throws.
 */
public final class BillingResponseHandler implements PurchasesResponseListener, ProductDetailsResponseListener {

  public final Object owner;

  public BillingResponseHandler(Object owner) {
    this.owner = owner;
  }

  @Override
  public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
    InAppBillingManager inAppBillingManager = (InAppBillingManager) owner;

    // Collects the products of every non-pending purchase in list order, and an id bought in two
    // purchases appears twice.
    ArrayList<String> iabPIIdList = new ArrayList<>();
    for (Purchase purchase : list) {
      // A missing purchaseState counts as purchased; a raw state of 4 is a pending purchase.
      if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
        continue;
      }

      iabPIIdList.addAll(purchase.getProducts());
    }

    // The clear, refill and save run under the same lock the manager's constructor takes when
    // restoring saved ids, so the restore and this replace cannot interleave.
    synchronized (inAppBillingManager.purchasedItems) {
      inAppBillingManager.purchasedItems.clear();
      inAppBillingManager.purchasedItems.addAll(iabPIIdList);
      StorageHelper.saveIABPurchasedItemIds(inAppBillingManager.context,
              inAppBillingManager.purchasedItems);
    }

    // Posted after the lock is released.
    IABPurchasedItemsEvent event = new IABPurchasedItemsEvent(inAppBillingManager.purchasedItems);
    inAppBillingManager.getMainHandler().post(new DeferredTask(event, 1));
  }

  @Override
  public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
    InAppBillingManager inAppBillingManager = (InAppBillingManager) owner;

    // Entries are only added or overwritten by product id and never removed, so the event lists
    // every product seen so far; an empty response reposts the current cache.
    for (ProductDetails productDetails : list) {
      inAppBillingManager.productDetailsCache.put(productDetails.getProductId(), productDetails);
    }

    Collection<ProductDetails> values = inAppBillingManager.productDetailsCache.values();
    // The values are copied into a new list, so later puts into the cache do not change the list
    // this event carries.
    IABProductDetailListEvent event = new IABProductDetailListEvent(new ArrayList<>(values));
    inAppBillingManager.getMainHandler().post(new DeferredTask(event, 1));
  }
}
