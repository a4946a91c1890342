/*
 * Event object carrying the SKU string of one purchased product.
 */
package com.michaelflisar.adsandbuy.checkout;

public class CheckoutProductPurchasedEvent {

    public String sku;

    public CheckoutProductPurchasedEvent(String sku) {
        this.sku = sku;
    }
}
