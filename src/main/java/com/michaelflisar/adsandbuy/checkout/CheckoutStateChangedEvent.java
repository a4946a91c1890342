/*
 * Plain event object pairing a list of SKUs with a list of purchases.
 */
package com.michaelflisar.adsandbuy.checkout;

import java.util.List;

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

public class CheckoutStateChangedEvent {
    public List<Sku> skus;
    public List<Purchase> purchases;

    /**
     * Keeps both list references as passed, so later changes to those lists show here.
     */
    public CheckoutStateChangedEvent(List<Sku> skus, List<Purchase> purchases) {
        this.skus = skus;
        this.purchases = purchases;
    }
}
