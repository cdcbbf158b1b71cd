package games.moisoni.google_iab.model;

/**
 * Stand-in for the google_iab billing library, which no registry here serves; billing is not rebuilt.
 */
public class ProductInfo {
    private final String mProduct;
    private final String mFormattedPrice;
    private final String mCurrencyCode;
    private final long mPriceAmountMicros;

    public ProductInfo(String product, String formattedPrice, String currencyCode, long priceAmountMicros) {
        mProduct = product;
        mFormattedPrice = formattedPrice;
        mCurrencyCode = currencyCode;
        mPriceAmountMicros = priceAmountMicros;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getOneTimePurchaseOfferFormattedPrice() {
        return mFormattedPrice;
    }

    public String getOneTimePurchaseOfferPriceCurrencyCode() {
        return mCurrencyCode;
    }

    public long getOneTimePurchaseOfferPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
