package games.moisoni.google_iab.listener;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.model.BillingResponse;
import games.moisoni.google_iab.model.ProductInfo;
import games.moisoni.google_iab.model.PurchaseInfo;
import games.moisoni.google_iab.type.ProductType;

import java.util.List;

/**
 * Stand-in for the google_iab billing library, which no registry here serves; billing is not rebuilt.
 */
public interface BillingEventListener {
    void onProductsFetched(List<ProductInfo> productInfoList);

    void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchaseInfoList);

    void onProductsPurchased(List<PurchaseInfo> purchaseInfoList);

    void onPurchaseAcknowledged(PurchaseInfo purchaseInfo);

    void onPurchaseConsumed(PurchaseInfo purchaseInfo);

    void onBillingError(BillingConnector billingConnector, BillingResponse response);

    void onProductQueryError(String productId, BillingResponse response);
}
