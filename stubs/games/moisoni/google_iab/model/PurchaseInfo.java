package games.moisoni.google_iab.model;

/**
 * Stand-in for the google_iab billing library, which no registry here serves; billing is not rebuilt.
 */
public class PurchaseInfo {
    private final String mProduct;
    private final String mOriginalJson;
    private final String mSignature;
    private final String mPurchaseToken;

    public PurchaseInfo(String product, String originalJson, String signature, String purchaseToken) {
        mProduct = product;
        mOriginalJson = originalJson;
        mSignature = signature;
        mPurchaseToken = purchaseToken;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
