/*
 * Tests VuBillingHelper against a billing connector whose products, owned purchases and purchase
 * outcome the tests set through static fields, which are reset after each test. The results come
 * from the engine call log: messages shown, purchase-flow results, prices, verifications and owned
 * items.
 */
package com.garlatec;

import static org.junit.Assert.assertEquals;

import games.moisoni.google_iab.BillingConnector;
import games.moisoni.google_iab.model.BillingResponse;
import games.moisoni.google_iab.model.ProductInfo;
import games.moisoni.google_iab.model.PurchaseInfo;
import games.moisoni.google_iab.type.ErrorType;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class BillingTest extends AppTest {
	/**
	 * Holds the purchase error the connector starts with, so the store can be put back after tests
	 * that replace it.
	 */
	private static final BillingResponse UNPAID = BillingConnector.sPurchaseError;

	@After
	public void emptyTheStore() {
		BillingConnector.PRODUCTS.clear();
		BillingConnector.OWNED.clear();
		BillingConnector.sPurchase = null;
		BillingConnector.sPurchaseError = UNPAID;
	}

	private void connect() {
		VuBillingHelper billing = VuBillingHelper.getInstance();
		billing.addConsumableId("coins");
		// The second add of the same id must not reach the connector a second time.
		billing.addConsumableId("coins");
		billing.addNonConsumableId("noads");
		billing.initialize();
	}

	/** Starts a purchase and waits for its flow to finish with resultCode. */
	private void purchase(String itemId, String resultCode) throws InterruptedException {
		// The count is taken first so the assertion below proves that exactly one flow ended for
		// this purchase.
		int finished = engine("VuBillingHelper.finishPurchaseFlow").size();
		VuBillingHelper.getInstance().startPurchase(itemId);
		awaitEngine("VuBillingHelper.finishPurchaseFlow(" + resultCode + ")");
		assertEquals(finished + 1, engine("VuBillingHelper.finishPurchaseFlow").size());
	}

	@Test
	public void connectorGetsBothIdListsAndIsReleasedOnceOnDestroy() {
		connect();
		controller.pause().stop().destroy();
		// The activity's destroy has already released the connector, so this second call must log
		// nothing more.
		VuBillingHelper.getInstance().onDestroy();
		assertEquals(Arrays.asList("connect [coins] [noads]", "release"), log("BillingConnector"));
	}

	@Test
	public void unpaidPurchaseEndsWithAnError() throws Exception {
		connect();
		purchase("coins", "IAP_ERROR");
		assertEquals(Arrays.asList("VuBillingHelper.showMessage(BillingUnavailable)",
				"VuBillingHelper.finishPurchaseFlow(IAP_ERROR)"), engine("VuBillingHelper.").subList(1, 3));
	}

	@Test
	public void purchaseErrorsMapToMessagesAndResults() throws Exception {
		// Before connect, a purchase ends with IAP_ERROR and the BillingUnavailable message.
		purchase("coins", "IAP_ERROR");
		connect();
		// Each error type maps to a result: USER_CANCELED gives IAP_CANCELED with UserCanceled,
		// and CONSUME_ERROR gives IAP_DEFERRED with Deferred.
		BillingConnector.sPurchaseError = new BillingResponse(ErrorType.USER_CANCELED, "canceled", 1);
		purchase("coins", "IAP_CANCELED");
		BillingConnector.sPurchaseError = new BillingResponse(ErrorType.CONSUME_ERROR, "not consumed", 6);
		purchase("coins", "IAP_DEFERRED");
		assertEquals(Arrays.asList("VuBillingHelper.showMessage(BillingUnavailable)",
				"VuBillingHelper.showMessage(UserCanceled)", "VuBillingHelper.showMessage(Deferred)"),
				engine("VuBillingHelper.showMessage"));
	}

	@Test
	public void billingErrorBeforeAnyPurchaseShowsNothing() {
		connect();
		// An error that arrives with no purchase under way shows no message.
		VuBillingHelper.getInstance().mBillingEventListener.onBillingError(null, UNPAID);
		assertEquals(0, engine("VuBillingHelper.showMessage").size());
	}

	@Test
	public void pricesAndOwnedItemsReachTheEngine() throws Exception {
		// The price is in micros: 1990000 / 1000000 = 1.99, which setItemPrice receives next to
		// the display price.
		BillingConnector.PRODUCTS.add(new ProductInfo("coins", "$1.99", "USD", 1990000));
		BillingConnector.OWNED.add(new PurchaseInfo("coins", "{\"productId\":\"coins\"}", "sig-c", "token-c"));
		BillingConnector.OWNED.add(new PurchaseInfo("noads", "{\"productId\":\"noads\"}", "sig-n", "token-n"));
		connect();
		// The test waits for the last owned item; the owned consumable goes to verifyPurchase and
		// the owned non-consumable goes to addOwnedItem.
		awaitEngine("VuBillingHelper.addOwnedItem(noads)");
		assertEquals(Arrays.asList("VuBillingHelper.setItemPrice(coins, $1.99, USD, 1.99)"), engine("VuBillingHelper.set"));
		assertEquals(Arrays.asList("VuBillingHelper.verifyPurchase(coins, {\"productId\":\"coins\"}, sig-c, token-c)"),
				engine("VuBillingHelper.verifyPurchase"));
		assertEquals(Arrays.asList("VuBillingHelper.addOwnedItem(noads)"), engine("VuBillingHelper.addOwnedItem"));
	}

	@Test
	public void purchaseThatGoesThroughIsVerified() throws Exception {
		BillingConnector.sPurchase = new PurchaseInfo("noads", "{\"productId\":\"noads\"}", "sig", "token");
		connect();
		VuBillingHelper.getInstance().startPurchase("noads");
		awaitEngine("VuBillingHelper.verifyPurchase(noads, {\"productId\":\"noads\"}, sig, token)");
		// The transaction id, which is the purchase token, is set before the purchase is verified.
		assertEquals(Arrays.asList("VuBillingHelper.setTransactionId(token)",
				"VuBillingHelper.verifyPurchase(noads, {\"productId\":\"noads\"}, sig, token)"),
				engine("VuBillingHelper.").subList(1, 3));
	}
}
