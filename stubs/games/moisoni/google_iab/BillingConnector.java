package games.moisoni.google_iab;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import games.moisoni.google_iab.listener.BillingEventListener;
import games.moisoni.google_iab.model.BillingResponse;
import games.moisoni.google_iab.model.ProductInfo;
import games.moisoni.google_iab.model.PurchaseInfo;
import games.moisoni.google_iab.type.ErrorType;
import games.moisoni.google_iab.type.ProductType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the google_iab billing library, which no registry here serves; billing is not rebuilt.
 * It answers unpaid: connecting makes it ready and reports the products and owned purchases that
 * the store holds (none, unless a test's own call adds some), and a purchase ends in the billing
 * error sPurchaseError. Only a test's own call sets sPurchase, a purchase that goes through; a
 * purchase that goes through or is owned is then consumed or acknowledged, as the connector was
 * told. It logs connecting and releasing under the tag "BillingConnector".
 */
public class BillingConnector {
    public static final List<ProductInfo> PRODUCTS = new ArrayList<>();
    public static final List<PurchaseInfo> OWNED = new ArrayList<>();
    public static PurchaseInfo sPurchase = null;
    public static BillingResponse sPurchaseError =
            new BillingResponse(ErrorType.BILLING_UNAVAILABLE, "Billing is not available here", 3);

    private static final String TAG = "BillingConnector";

    private BillingEventListener mListener;
    private List<String> mConsumableIds = new ArrayList<>();
    private List<String> mNonConsumableIds = new ArrayList<>();
    private boolean mAutoAcknowledge = false;
    private boolean mAutoConsume = false;
    private boolean mReady = false;

    public BillingConnector(Context context, String base64Key, Lifecycle lifecycle) {
    }

    public void setBillingEventListener(BillingEventListener listener) {
        mListener = listener;
    }

    public void setConsumableIds(List<String> consumableIds) {
        mConsumableIds = consumableIds;
    }

    public void setNonConsumableIds(List<String> nonConsumableIds) {
        mNonConsumableIds = nonConsumableIds;
    }

    public void autoAcknowledge() {
        mAutoAcknowledge = true;
    }

    public void autoConsume() {
        mAutoConsume = true;
    }

    /**
     * Answers before returning from the static lists; the real connector reaches Google Play
     * asynchronously and reports later.
     */
    public void connect() {
        Log.i(TAG, "connect " + mConsumableIds + " " + mNonConsumableIds);
        mReady = true;
        mListener.onProductsFetched(new ArrayList<>(PRODUCTS));
        // Owned consumables are consumed; the rest stay owned.
        List<PurchaseInfo> owned = new ArrayList<>();
        for (PurchaseInfo purchase : OWNED) {
            if (mConsumableIds.contains(purchase.getProduct())) {
                settle(purchase);
            } else {
                owned.add(purchase);
            }
        }
        mListener.onPurchasedProductsFetched(ProductType.INAPP, owned);
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * No purchase screen appears; the real connector opens the Google Play purchase flow for the
     * product.
     */
    public void purchase(Activity activity, String productId) {
        if (sPurchase != null && sPurchase.getProduct().equals(productId)) {
            mListener.onProductsPurchased(Collections.singletonList(sPurchase));
            settle(sPurchase);
        } else {
            mListener.onBillingError(this, sPurchaseError);
        }
    }

    /**
     * Only clears the ready flag; the real connector also ends its Google Play Billing connection.
     */
    public void release() {
        Log.i(TAG, "release");
        mReady = false;
    }

    private void settle(PurchaseInfo purchase) {
        if (mConsumableIds.contains(purchase.getProduct())) {
            if (mAutoConsume) {
                mListener.onPurchaseConsumed(purchase);
            }
        } else if (mAutoAcknowledge) {
            mListener.onPurchaseAcknowledged(purchase);
        }
    }
}
