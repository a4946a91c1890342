package com.michaelflisar.adsandbuy.checkout;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.swissarmy.logging.L;

import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.Sku;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

// Stands in for the Google Play billing of the adsandbuy library (CheckoutManager over Solovyev checkout). There is no
// store here: the inventory loads empty, so every product is unpaid, and a purchase can't be made. Only a test's own
// call (markBoughtByTest) marks a product bought.
public class CheckoutManager
{
    private static final CheckoutManager INSTANCE = new CheckoutManager();

    private final Set<String> mBought = new HashSet<>();
    private boolean mLoaded = false;

    public static CheckoutManager getInstance()
    {
        return INSTANCE;
    }

    public void onCreate(Activity activity)
    {
        loadInventory();
    }

    public void onStartService(Service service)
    {
        loadInventory();
    }

    // no purchase flow is ever started, so no result of one can arrive
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    // nothing to release: no store connection is opened
    public void onDestroy()
    {
    }

    public void onDestroyService()
    {
    }

    public boolean wereBoughtProductsLoaded()
    {
        return mLoaded;
    }

    public boolean checkIfSkuIsBought(String sku, Context context)
    {
        return mBought.contains(sku);
    }

    public void buyItem(String sku)
    {
        L.d(this, "no store available, " + sku + " stays unpaid");
    }

    public void markBoughtByTest(String sku)
    {
        mBought.add(sku);
        BusProvider.getInstance().post(new CheckoutProductPurchasedEvent(sku));
    }

    private void loadInventory()
    {
        mLoaded = true;
        BusProvider.getInstance().post(new CheckoutStateChangedEvent(new ArrayList<Sku>(), new ArrayList<Purchase>()));
    }
}
