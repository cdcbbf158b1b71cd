/*
 * Connects the game's native code to an in-app billing library through one shared instance.
 * onCreate stores the activity and creates empty consumable and non-consumable id lists, and the
 * add methods fill them. initialize then builds the connector on the UI thread and hands it those
 * lists. startPurchase starts a purchase on a new thread. The listener's callbacks pass prices,
 * purchase tokens, receipts and owned items back through the native methods. The order onCreate,
 * then the add calls, then initialize must hold, because each step uses what the one before it
 * set.
 */
package com.garlatec;

import android.util.Log;

import com.garlatec.yellow.MainActivity;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.listener.BillingEventListener;
import games.moisoni.google_iab.model.BillingResponse;
import games.moisoni.google_iab.model.ProductInfo;
import games.moisoni.google_iab.model.PurchaseInfo;
import games.moisoni.google_iab.type.ProductType;

import java.util.ArrayList;
import java.util.List;

public class VuBillingHelper
{
	public static VuBillingHelper getInstance()
	{
		return smInstance;
	}

	public void onCreate(MainActivity activity)
	{
		logDebug("VuBillingHelper.onCreate()");
		mActivity = activity;
		// The lists exist only after this runs, so calling addConsumableId or addNonConsumableId
		// before onCreate throws a NullPointerException.
		mConsumableIds = new ArrayList<String>();
		mNonConsumableIds = new ArrayList<String>();
	}

	public void onDestroy()
	{
		logDebug("VuBillingHelper.onDestroy()");
        if (mBillingConnector != null)
        {
        	mBillingConnector.release();
        	mBillingConnector = null;
        }
	}

	public void addConsumableId(String itemId)
	{
		// Duplicate ids are skipped, so each id appears once in the list handed to the connector.
		if (!mConsumableIds.contains(itemId))
		{
			mConsumableIds.add(itemId);
		}
	}

	public void addNonConsumableId(String itemId)
	{
		if (!mNonConsumableIds.contains(itemId))
		{
			mNonConsumableIds.add(itemId);
		}
	}

	public void initialize()
	{
		logDebug("VuBillingHelper.initialize()");
		mActivity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					mBillingConnector = new BillingConnector(mActivity, getPublicKey(), mActivity.getLifecycle());
					mBillingConnector.setBillingEventListener(mBillingEventListener);
					mBillingConnector.setConsumableIds(mConsumableIds);
					mBillingConnector.setNonConsumableIds(mNonConsumableIds);
					// With automatic acknowledge and consume, the library's success callbacks
					// onPurchaseAcknowledged and onPurchaseConsumed are where verifyPurchase is
					// reached.
					mBillingConnector.autoAcknowledge();
					mBillingConnector.autoConsume();
					mBillingConnector.connect();
				}
				catch(Throwable ex)
				{
					Log.e("Billing", "initialize()", ex);
				}
			}
		});
	}

	public void startPurchase(String itemId)
	{
		logDebug("startPurchase() itemId: " + itemId);
		new Thread(new Runnable() { public void run() {
			// This is the only place the flag is set. From the first purchase attempt on,
			// onBillingError shows a message and ends the flow; before that, errors are only
			// logged.
			mShowMessages = true;
			// The connector is null before initialize, after a failed initialize, or after
			// onDestroy. In that case, or while it is not ready, the native side gets a failure
			// message and an IAP_ERROR result right away.
			if (mBillingConnector != null && mBillingConnector.isReady())
			{
				mBillingConnector.purchase(mActivity, itemId);
			}
			else
			{
				showMessage("BillingUnavailable");
				finishPurchaseFlow("IAP_ERROR");
			}
		} }).start();
	}

	/**
	 * mDebugLog is a false constant, so debug and info output is off, while warnings and errors
	 * are always written.
	 */
	void logDebug(String message) { if (mDebugLog) Log.d(mDebugTag, message); }
	void logInfo(String message) { if (mDebugLog) { Log.i(mDebugTag, message); } }
	void logWarning(String message) { Log.w(mDebugTag, "In-app billing warning: " + message); }
	void logError(String message) { Log.e(mDebugTag, "In-app billing error: " + message); }

	public static native void setTransactionId(String id);
	public static native void setItemPrice(String productId, String localizedPrice, String currencyCode, double price);
	public static native void verifyPurchase(String productId, String receipt, String signature, String id); 
	public static native boolean isConsumable(String sku);
	public static native void addOwnedItem(String sku);
	public static native String getPublicKey();
	public static native void showMessage(String message);
	public static native void finishPurchaseFlow(String resultCode);

	private static final String mDebugTag = "Billing";
	private static final boolean mDebugLog = false;
	private static VuBillingHelper smInstance = new VuBillingHelper();

	private MainActivity mActivity;
	private BillingConnector mBillingConnector;
	private List<String> mConsumableIds;
	private List<String> mNonConsumableIds;
	private boolean mShowMessages = false;

	BillingEventListener mBillingEventListener = new BillingEventListener()
	{
		@Override
		public void onBillingError(BillingConnector billingConnector, BillingResponse response)
		{
			logError("onBillingError()" +
					" Error type: " + response.getErrorType() +
					" Response code: " + response.getResponseCode() +
					" Message: " + response.getDebugMessage());
			if (mShowMessages)
			{
				String message = "Error";
				String resultCode = "IAP_ERROR";
				// Example: USER_CANCELED gives "UserCanceled" with IAP_CANCELED. Consume or
				// acknowledge errors and warnings give "Deferred" with IAP_DEFERRED. Any type not
				// listed keeps "Error" with IAP_ERROR.
				switch (response.getErrorType())
				{
					case BILLING_UNAVAILABLE:		message = "BillingUnavailable";		break;
					case ITEM_UNAVAILABLE:			message = "ItemUnavailable";		break;
					case SERVICE_UNAVAILABLE:		message = "ServiceUnavailable";		break;
					case DEVELOPER_ERROR:			message = "DeveloperError";			break;
					case ITEM_ALREADY_OWNED:		message = "AlreadyOwned";			break;
					case ITEM_NOT_OWNED:			message = "NotOwned";				break;
					case USER_CANCELED:				message = "UserCanceled";			resultCode = "IAP_CANCELED"; break;
					case CONSUME_ERROR: case CONSUME_WARNING:
					case ACKNOWLEDGE_ERROR: case ACKNOWLEDGE_WARNING:
													message = "Deferred";				resultCode = "IAP_DEFERRED"; break;
					default:														resultCode = "IAP_ERROR"; break;
				}
				showMessage(message);
				finishPurchaseFlow(resultCode);
			}
		}

		// Product query failures are ignored, so an item whose query fails simply gets no
		// setItemPrice call.
		@Override
		public void onProductQueryError(String productId, BillingResponse response)
		{
		}

		@Override
		public void onProductsFetched(List<ProductInfo> productInfoList)
		{
			logDebug("onProductsFetched()");
			for (ProductInfo productInfo : productInfoList)
			{
				String productId = productInfo.getProduct();
				String localizedPrice = productInfo.getOneTimePurchaseOfferFormattedPrice();
				String currencyCode = productInfo.getOneTimePurchaseOfferPriceCurrencyCode();
				double priceMicros = productInfo.getOneTimePurchaseOfferPriceAmountMicros();
				// Prices arrive in micros. For example, 990000 micros times 1e-6 gives 0.99 in the
				// native price.
				setItemPrice(productId, localizedPrice, currencyCode, priceMicros * 1e-6);
			}
		}

		@Override
		public void onProductsPurchased(List<PurchaseInfo> purchaseInfoList)
		{
			logDebug("onProductsPurchased()");
			for (PurchaseInfo purchaseInfo : purchaseInfoList)
			{
				logDebug("TransactionId = " + purchaseInfo.getPurchaseToken());
				// Each purchase token is forwarded as the transaction id, in list order.
				setTransactionId(purchaseInfo.getPurchaseToken());
			}
		}

		@Override
		public void onPurchaseAcknowledged(PurchaseInfo purchaseInfo)
		{
			logDebug("onPurchaseAcknowledged() " + purchaseInfo.getProduct());
			String productId = purchaseInfo.getProduct();
			String receipt = purchaseInfo.getOriginalJson();
			String signature = purchaseInfo.getSignature();
			String transactionId = purchaseInfo.getPurchaseToken();
			// The same four fields are forwarded for consumed purchases below, so both paths
			// verify through one native call.
			verifyPurchase(productId, receipt, signature, transactionId);
		}

		@Override
		public void onPurchaseConsumed(PurchaseInfo purchaseInfo)
		{
			logDebug("onPurchaseConsumed() " + purchaseInfo.getProduct());
			String productId = purchaseInfo.getProduct();
			String receipt = purchaseInfo.getOriginalJson();
			String signature = purchaseInfo.getSignature();
			String transactionId = purchaseInfo.getPurchaseToken();
			verifyPurchase(productId, receipt, signature, transactionId);
		}

		@Override
		public void onPurchasedProductsFetched(ProductType productType, List<PurchaseInfo> purchaseInfoList)
		{
			logDebug("onPurchasedProductsFetched()");
			// Work runs on a new thread, and only products that the native isConsumable reports as
			// non-consumable are recorded as owned.
			new Thread(new Runnable() { public void run() {
				for (PurchaseInfo purchaseInfo : purchaseInfoList)
				{
					if (!isConsumable(purchaseInfo.getProduct()))
					{
						logDebug("Fetched non-consumable " + purchaseInfo.getProduct());
						addOwnedItem(purchaseInfo.getProduct());
					}
				}
			} }).start();
		}
	};
}
