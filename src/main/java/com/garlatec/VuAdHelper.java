/*
 * Connects native game code to the Google Mobile Ads SDK and the User Messaging Platform consent
 * flow through one shared instance. The host calls initialize with its Activity first, which binds
 * consent information and creates empty per-unit maps. showConsentForm then refreshes consent and,
 * once ads may be requested, starts SDK initialization, whose completion registers a rewarded
 * unit. Preload and show requests look up a unit id in these maps and hand off to an inner wrapper
 * that loads and shows ads on the UI thread. Results go back to native code through the static
 * native callbacks, and a unit missing from the maps is reported as a failure at once.
 */
package com.garlatec;

import a1.b2.c3;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.libraries.ads.mobile.sdk.MobileAds;
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback;
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest;
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus;
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd;
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback;
import com.google.android.libraries.ads.mobile.sdk.rewarded.OnUserEarnedRewardListener;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardItem;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd;
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VuAdHelper {
  /**
   * Gates only logDebug; logInfo, logWarning and logError write regardless of this flag.
   */
  private static final        boolean   mDebugLog                    = true;
  private static final        String    mDebugTag                    = "Ad";
  /**
   * Created eagerly at class load, so getInstance does not return null, but the instance is not
   * usable until initialize has set the activity and maps.
   */
  private static              VuAdHelper smInstance                   = new VuAdHelper();

  private Activity                      mActivity                    = null;

  private ConsentInformation            mConsentInformation          = null;
  /**
   * Flipped by the first initializeMobileAdsSdk call so that repeated consent callbacks start the
   * SDK at most once per process.
   */
  private final AtomicBoolean           mIsMobileAdsInitializeCalled = new AtomicBoolean(false);

  /**
   * Keyed by ad unit id; a unit absent from its map makes preload report false and show report its
   * fallback callback straight away.
   */
  private HashMap<String, VuInterstitial> mInterstitial              = null;
  private HashMap<String, VuRewarded>     mRewarded                  = null;

  // *******************
  // * Implementation  *
  // *******************

  public boolean canShowPrivacyOptions() {
    // Reads the consent state held by mConsentInformation, so initialize must have run first; the
    // answer reflects the most recent consent info update.
    return (mConsentInformation.getPrivacyOptionsRequirementStatus() ==
      ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    );
  }

  /**
   * Must run before any other instance method, since they all dereference mActivity,
   * mConsentInformation or the maps. Calling it again replaces both maps and drops any registered
   * units.
   */
  public void initialize(Activity activity) {
    logDebug("initialize()");

    mActivity           = activity;
    mConsentInformation = UserMessagingPlatform.getConsentInformation(mActivity);

    mInterstitial       = new HashMap<>();
    mRewarded           = new HashMap<>();
  }

  public void initializeMobileAdsSdk() {
    logDebug("initializeMobileAdsSdk()");

    // getAndSet returns the old value atomically, so only the first caller on any thread sees
    // false and proceeds. For example, showConsentForm can reach here twice, from its tail and
    // from its form callback; the second call logs a warning and returns.
    if (mIsMobileAdsInitializeCalled.getAndSet(true)) {
      logWarning("already initialized!");
      return;
    }

    // Initialize the Google Mobile Ads SDK on a background thread.
    new Thread(() -> {
      // Runs on a new thread so SDK start-up does not block the caller; an exception thrown
      // synchronously by initialize is printed and not rethrown.
      try {
        InitializationConfig initializationConfig =
          new InitializationConfig.Builder(
            "ca-app-pub-0000000000000000~0000000000"
          ).build();

        // The completion lambda logs every adapter's status and then registers the rewarded unit,
        // so requests for that unit report failure or unavailability until initialization has
        // completed.
        MobileAds.initialize(mActivity, initializationConfig, initializationStatus -> {
          logDebug("onInitializationComplete()");

          Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

          for (String adapterClass: statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);

            // The pattern is filled with three arguments in order: adapter class name, status
            // description and latency.
            logDebug(
              String.format(
                c3.d4( 1107),
                adapterClass,
                status.getDescription(),
                status.getLatency()
              )
            );
          }

          // Register the rewarded ad unit.
          mRewarded.put("ca-app-pub-0000000000000000/0000000000", new VuRewarded());
        });
      }
      catch (Exception e) { e.printStackTrace(); }
    }).start();
  }

  /**
   * Debug text goes to info level under the shared tag, and only while mDebugLog is set.
   */
  void logDebug(String text) {
    if (mDebugLog) {
      Log.i(mDebugTag, text);
    }
  }

  void logError(String text) {
    Log.e(mDebugTag, "Ad helper error: " + text);
  }

  void logInfo(String text) { Log.i(mDebugTag, text); }

  /**
    * <p>Log a warning.
    *
    * @param text  warning message
    */
  void logWarning(String text) {
    Log.w(mDebugTag, "Ad helper warning: " + text);
  }

  /**
    * <p>Returns this object's singleton instance.
    *
    * @return singleton instance
    */
  public static VuAdHelper getInstance() { return smInstance; }

  /**
   * Declared native, so implementations must be registered with the JVM before any of these fires,
   * or the call throws UnsatisfiedLinkError.
   */
  public static native void nativeOnInterstitialCompleted();
  /**
   * Receives true when a load succeeds, and false when loading fails or the unit id is not
   * registered.
   */
  public static native void nativeOnPreloadFinished(boolean loaded);
  public static native void nativeOnRewardDeclined();
  public static native void nativeOnRewardGranted();
  public static native void nativeOnRewardUnavailable();

  /**
   * The result normally arrives later through nativeOnPreloadFinished; an unregistered unit
   * instead reports false synchronously on the calling thread.
   */
  public void preloadInterstitialAd(String unitId) {
    logDebug("preloadInterstitialAd(" + unitId + ")");

    if (mInterstitial.containsKey(unitId)) { mInterstitial.get(unitId).preloadAd(unitId); }
    else                                   { nativeOnPreloadFinished(false);              }
  }

  public void preloadRewardedAd(String unitId) {
    logDebug("preloadRewardedAd(" + unitId + ")");

    if (mRewarded.containsKey(unitId)) { mRewarded.get(unitId).preloadAd(unitId); }
    else                               { nativeOnPreloadFinished(false);          }
  }

  /**
   * Clears stored consent state, so the next showConsentForm asks the user again.
   */
  public void resetConsent() {
    mConsentInformation.reset();
  }

  /**
   * Starts an asynchronous consent info update and also checks the current state at once, so the
   * SDK may start from either path.
   */
  public void showConsentForm(boolean isUnderAge) {
    logDebug(String.format("showConsentForm(isUnderAge = %s)", isUnderAge ? "true" : "false"));

    ConsentRequestParameters params = new ConsentRequestParameters.Builder()
      .setTagForUnderAgeOfConsent(isUnderAge)
      .build();

    // The success lambda loads and shows the form only if one is required, then starts the SDK
    // once canRequestAds is true; the failure lambda only logs the error code and message.
    mConsentInformation.requestConsentInfoUpdate(mActivity, params,
      () -> {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
          mActivity,
          loadAndShowError -> {
            if (loadAndShowError != null) {
              logWarning(
                String.format(
                  "%s: %s",
                  loadAndShowError.getErrorCode(),
                  loadAndShowError.getMessage()
                )
              );
            }
            if (mConsentInformation.canRequestAds()) {
              // Consent can be used to request ads.
              initializeMobileAdsSdk();
            }
          }
        );
      },
      requestConsentError -> {
        logWarning(
          String.format(
            "%s: %s",
            requestConsentError.getErrorCode(),
            requestConsentError.getMessage()
          )
        );
      }
    );

    // Checked immediately as well, so consent stored from an earlier session lets the SDK start
    // without waiting for the update; the atomic flag turns the possible second start into a
    // logged no-op.
    if (mConsentInformation.canRequestAds()) {
      // Consent can be used to request ads.
      initializeMobileAdsSdk();
    }
  }

  /**
   * An unregistered unit reports completion right away, so native code resumes as if the ad had
   * been shown.
   */
  public void showInterstitialAd(String unitId) {
    logDebug("showInterstitialAd(" + unitId + ")");

    if (mInterstitial.containsKey(unitId)) { mInterstitial.get(unitId).showAd(); }
    else                                   { nativeOnInterstitialCompleted();    }
  }

  /**
   * Form errors are only logged; native code is given no callback either way.
   */
  public void showPrivacyOptions() {
    UserMessagingPlatform.showPrivacyOptionsForm(
      mActivity,
      formError -> {
        if (formError != null) {
          logWarning(
            String.format(
              "%s: %s",
              formError.getErrorCode(),
              formError.getMessage()
            )
          );
        }
      }
    );
  }

  /**
   * An unregistered unit maps to nativeOnRewardUnavailable, not to a declined reward.
   */
  public void showRewardedAd(String unitId) {
    logDebug("showRewarded(" + unitId + ")");

    if (mRewarded.containsKey(unitId)) { mRewarded.get(unitId).showAd(); }
    else                               { nativeOnRewardUnavailable();    }
  }

  // *******************
  // * Utility Classes *
  // *******************

  private class VuInterstitial {
    /**
     * Holds the loaded ad between preload and show; it is cleared on load failure and after
     * dismissal or a failed show, so each successful load serves one show.
     */
    public InterstitialAd mAd = null;

    public void preloadAd(String unitId) {
      // The load is started on the UI thread; both callbacks update mAd before telling native code
      // the outcome.
      mActivity.runOnUiThread(
        new Runnable(){
          @Override
          public void run() {
            try {
              InterstitialAd.load(
                new AdRequest.Builder(unitId).build(),
                new AdLoadCallback<InterstitialAd>() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError e) {
                    logDebug("InterstitialAd.onAdFailedToLoad()");
                    logDebug(e.getMessage());

                    mAd = null;

                    nativeOnPreloadFinished(false);
                  }

                  @Override
                  public void onAdLoaded(InterstitialAd ad) {
                    logDebug("InterstitialAd.onAdLoaded()");

                    mAd = ad;

                    nativeOnPreloadFinished(true);
                  }
                }
              );
            }
            catch (Exception e) { e.printStackTrace(); }
          }
        }
      );
    }

    /**
     * Without a loaded ad, completion is reported at once, so native code receives the same
     * callback whether or not an ad appeared.
     */
    public void showAd() {
      if (mAd != null) {
        mActivity.runOnUiThread(
          new Runnable(){
            @Override
            public void run() {
              try {
                // The event callback is attached before show so dismissal and show failure are
                // both caught for this presentation.
                mAd.setAdEventCallback(
                  new InterstitialAdEventCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                      logDebug("InterstitialAd.onAdDismissedFullScreenContent()");

                      nativeOnInterstitialCompleted();

                      mAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(FullScreenContentError e) {
                      logDebug("InterstitialAd.onAdFailedToShowFullScreenContent()");
                      logDebug(e.getMessage());

                      nativeOnInterstitialCompleted();

                      mAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                      logDebug("InterstitialAd.onAdShowedFullScreenContent()");
                    }
                  }
                );

                // Immersive mode is applied only from API 29 upward; on API 28, for example, the
                // ad shows without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { mAd.setImmersiveMode(true); }

                mAd.show(mActivity);
              }
              catch (Exception e) { e.printStackTrace(); }
            }
          }
        );
      }
      else {
        nativeOnInterstitialCompleted();
      }
    }
  }

  /**
   * Wraps one rewarded unit and turns the reward listener and dismissal events into a single
   * granted, declined or unavailable result for native code.
   */
  private class VuRewarded {
    public RewardedAd mAd           = null;
    /**
     * Set by the reward listener during a show and read after dismissal to choose between granted
     * and declined.
     */
    public boolean    mEarnedReward = false;

    /**
     * Mirrors the interstitial preload: the load runs on the UI thread, and its callbacks set mAd
     * before reporting the outcome.
     */
    public void preloadAd(String unitId) {
      mActivity.runOnUiThread(
        new Runnable(){
          @Override
          public void run() {
            try {
              RewardedAd.load(
                new AdRequest.Builder(unitId).build(),
                new AdLoadCallback<RewardedAd>() {
                  @Override
                  public void onAdFailedToLoad(LoadAdError e) {
                    logDebug("RewardedAd.onAdFailedToLoad()");
                    logDebug(e.getMessage());

                    mAd = null;

                    nativeOnPreloadFinished(false);
                  }

                  @Override
                  public void onAdLoaded(RewardedAd ad) {
                    logDebug("RewardedAd.onAdLoaded()");

                    mAd = ad;

                    nativeOnPreloadFinished(true);
                  }
                }
              );
            }
            catch (Exception e) { e.printStackTrace(); }
          }
        }
      );
    }

    public void showAd() {
      if (mAd != null) {
        mActivity.runOnUiThread(
          new Runnable(){
            @Override
            public void run() {
              try {
                mAd.setAdEventCallback(
                  new RewardedAdEventCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                      logDebug("RewardedAd.onAdDismissedFullScreenContent()");

                      mAd = null;

                      // The choice is posted 50 ms later on the main looper instead of being made
                      // here, so it reads mEarnedReward only after any callbacks already queued
                      // ahead of it have run.
                      new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                          @Override
                          public void run() {
                            if (mEarnedReward) {
                              logDebug("RewardedAd.nativeOnRewardGranted()");
                              nativeOnRewardGranted();
                            }
                            else                                                 {
                              logDebug("RewardedAd.nativeOnRewardDeclined()");
                              nativeOnRewardDeclined();
                            }
                          }
                        },
                        50
                      );
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(FullScreenContentError e){
                      logDebug("RewardedAd.onAdFailedToShowFullScreenContent()");
                      logDebug(e.getMessage());

                      // A failed show maps to unavailable rather than declined, since the user
                      // never saw the ad.
                      nativeOnRewardUnavailable();

                      mAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                      logDebug("RewardedAd.onAdShowedFullScreenContent()");
                    }
                  }
                );

                // Reset before every show so an earlier reward does not carry over; after a
                // granted show, a next show closed without a reward yields declined.
                mEarnedReward = false;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { mAd.setImmersiveMode(true); }

                mAd.show(
                  mActivity,
                  new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                      logDebug("RewardedAd.onUserEarnedReward()");

                      mEarnedReward = true;
                    }
                  }
                );
              }
              catch (Exception e) { e.printStackTrace(); }
            }
          }
        );
      }
      else {
        // No loaded ad, either because none was preloaded or because the last one was already
        // used, so the reward is reported unavailable.
        nativeOnRewardUnavailable();
      }
    }
  }
}
