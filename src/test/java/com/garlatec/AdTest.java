/*
 * Tests VuAdHelper's consent flow and its rewarded and interstitial ads, reading the outcomes from
 * the engine call log. Static flags on FullScreenAd make loading, showing or rewarding fail, and
 * they are cleared after every test. Each ad test gives consent first, because the ads SDK starts
 * only after consent and registers units on its own thread.
 */
package com.garlatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.libraries.ads.mobile.sdk.common.FullScreenAd;
import com.google.android.ump.UserMessagingPlatform;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class AdTest extends AppTest {
	private static final String UNIT = "ca-app-pub-0000000000000000/0000000000";

	@After
	public void adsWorkAgain() {
		FullScreenAd.sFailLoad = false;
		FullScreenAd.sFailShow = false;
		FullScreenAd.sNoReward = false;
	}

	/** Gives consent and waits for the ads SDK, which starts on its own thread. */
	private void consent() throws InterruptedException {
		VuAdHelper.getInstance().showConsentForm(false);
		// Polls for at most five seconds; a timeout is not reported here and shows up later as
		// failing assertions.
		long end = System.currentTimeMillis() + 5000;
		while (!log("Ad").contains("onInitializationComplete()") && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// The unit is registered right after that line.
		Thread.sleep(100);
	}

	/** Shows the rewarded ad and lets the 50 ms until the outcome pass. */
	private void showRewarded(String unit) {
		VuAdHelper.getInstance().showRewardedAd(unit);
		// Moves the main looper's clock forward and runs what was posted within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void consentStartsTheSdkOnceAndCanBeReset() throws Exception {
		VuAdHelper ads = VuAdHelper.getInstance();
		assertFalse(ads.canShowPrivacyOptions());
		consent();
		// There is exactly one completion line even though "already initialized" was logged, so
		// the second start of the SDK did not initialize it again.
		assertEquals(1, log("Ad").stream().filter(line -> line.equals("onInitializationComplete()")).count());
		assertTrue(log("Ad").contains("Ad helper warning: already initialized!"));
		assertTrue(ads.canShowPrivacyOptions());
		ads.showPrivacyOptions();
		ads.resetConsent();
		assertFalse(ads.canShowPrivacyOptions());
		assertFalse(UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
		// There is still only one warning: resetting consent and showing privacy options log none.
		assertEquals(1, log("Ad").stream().filter(line -> line.startsWith("Ad helper warning")).count());

		ads.showConsentForm(true);
		// The flag passed to showConsentForm reaches each consent request, in order.
		assertEquals(Arrays.asList("requestConsentInfoUpdate(tagForUnderAgeOfConsent = false)",
				"requestConsentInfoUpdate(tagForUnderAgeOfConsent = true)"), log("UMP"));
	}

	@Test
	public void rewardedAdIsGrantedFiftyMillisecondsAfterDismissal() throws Exception {
		consent();
		VuAdHelper.getInstance().preloadRewardedAd(UNIT);
		VuAdHelper.getInstance().showRewardedAd(UNIT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(49));
		// At 49 ms the reward has not yet been granted; one more millisecond grants it.
		assertFalse(engine().contains("VuAdHelper.nativeOnRewardGranted()"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// The preloaded ad was used up, so showing again without preloading reports the reward as
		// unavailable.
		showRewarded(UNIT);
		assertEquals(Arrays.asList("VuAdHelper.nativeOnPreloadFinished(true)", "VuAdHelper.nativeOnRewardGranted()",
				"VuAdHelper.nativeOnRewardUnavailable()"), engine("VuAdHelper."));
	}

	@Test
	public void rewardedAdOutcomesWhenSomethingIsMissing() throws Exception {
		consent();
		VuAdHelper ads = VuAdHelper.getInstance();
		FullScreenAd.sNoReward = true;
		ads.preloadRewardedAd(UNIT);
		showRewarded(UNIT);
		// The flags stay set as the test goes on, so each step adds one failure to those before
		// it.
		FullScreenAd.sFailShow = true;
		ads.preloadRewardedAd(UNIT);
		showRewarded(UNIT);
		FullScreenAd.sFailLoad = true;
		ads.preloadRewardedAd(UNIT);
		showRewarded(UNIT);
		// A unit that was never registered fails to preload, just as a failed load does.
		ads.preloadRewardedAd("unknown");
		showRewarded("unknown");
		assertEquals(Arrays.asList("VuAdHelper.nativeOnPreloadFinished(true)", "VuAdHelper.nativeOnRewardDeclined()",
				"VuAdHelper.nativeOnPreloadFinished(true)", "VuAdHelper.nativeOnRewardUnavailable()",
				"VuAdHelper.nativeOnPreloadFinished(false)", "VuAdHelper.nativeOnRewardUnavailable()",
				"VuAdHelper.nativeOnPreloadFinished(false)", "VuAdHelper.nativeOnRewardUnavailable()"),
				engine("VuAdHelper."));
	}

	@Test
	public void interstitialWithNoRegisteredUnitCompletesAtOnce() throws Exception {
		consent();
		VuAdHelper.getInstance().preloadInterstitialAd("x");
		// No looper time passes here, so the completion comes straight from showInterstitialAd.
		VuAdHelper.getInstance().showInterstitialAd("x");
		assertEquals(Arrays.asList("VuAdHelper.nativeOnPreloadFinished(false)", "VuAdHelper.nativeOnInterstitialCompleted()"),
				engine("VuAdHelper."));
	}
}
