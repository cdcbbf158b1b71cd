/*
 * Tests the Play Games helpers over the GooglePlayServicesClient, AppStateClient and DataBuffer
 * stubs, whose connect succeeds at once unless sConnectFails is set. Sign-in results are held back
 * until gameInitialize, so signIn calls startSignIn and then gameInitialize. Each test reads the
 * engine calls AppTest recorded, either filtered by prefix or with the first entry cut off; that
 * entry is the VuSignInHelper.isInitialized() call made at start-up. nextScreen reads the Play
 * Games screen that was started for a result.
 */
package com.garlatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlayGamesTest extends AppTest {

	/**
	 * sConnectFails is static, so without this reset it would stay set for the tests that run
	 * after this one.
	 */
	@After
	public void connectAgain() {
		GooglePlayServicesClient.sConnectFails = false;
	}

	private void signIn() {
		VuSignInHelper.getInstance().startSignIn();
		VuSignInHelper.getInstance().gameInitialize();
	}

	private String nextScreen() {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// Fails the test if the screen was started with any request code other than RC_UNUSED.
		assertEquals(VuSignInHelper.RC_UNUSED, started.requestCode);
		return started.intent.getAction();
	}

	@Test
	public void signInIsReportedOnceTheGameIsInitialized() {
		VuSignInHelper.getInstance().startSignIn();
		assertEquals(0, engine("VuSignInHelper.onSign").size());
		VuSignInHelper.getInstance().gameInitialize();
		VuSignInHelper.getInstance().startSignOut();
		assertEquals(Arrays.asList("VuSignInHelper.onSignIn(local, Local Player)", "VuSignInHelper.onSignOut()"),
				engine("VuSignInHelper.onSign"));
	}

	@Test
	public void failedSignInIsReportedAsSignOutOnceTheGameIsInitialized() {
		GooglePlayServicesClient.sConnectFails = true;
		signIn();
		assertEquals(0, engine("VuSignInHelper.onSign").size());
		// Neither the failed connect nor gameInitialize reported anything; only this sign-in,
		// started after initialization, is reported, and it comes out as onSignOut.
		VuSignInHelper.getInstance().startSignIn();
		assertEquals(Arrays.asList("VuSignInHelper.onSignOut()"), engine("VuSignInHelper.onSign"));
	}

	@Test
	public void dashboardOpensAndSigningOutThereSignsOut() {
		signIn();
		VuSignInHelper.getInstance().showDashboard();
		assertEquals("com.google.android.gms.games.SHOW_SETTINGS", nextScreen());
		// Returning RESULT_RECONNECT_REQUIRED from the settings screen is what signs the player
		// out.
		shadowOf(activity).receiveResult(new Intent("com.google.android.gms.games.SHOW_SETTINGS"),
				GameHelper.RESULT_RECONNECT_REQUIRED, null);
		assertEquals("VuSignInHelper.onSignOut()", engine().get(engine().size() - 1));
	}

	@Test
	public void signedInPlayerIsSignedInAgainAfterTheActivityRestarts() {
		signIn();
		// While the activity is stopped the unlock answers false. Start and resume sign the player
		// in again, reported a second time, and the next unlock succeeds.
		controller.pause().stop();
		VuAchievementHelper.getInstance().unlockAchievement("a");
		controller.start().resume();
		VuAchievementHelper.getInstance().unlockAchievement("a");
		assertEquals(Arrays.asList("VuSignInHelper.onSignIn(local, Local Player)", "VuAchievementHelper.onUnlockResult(false)",
				"VuSignInHelper.onSignIn(local, Local Player)", "VuAchievementHelper.onUnlockResult(true)"),
				engine().subList(1, engine().size()));
	}

	@Test
	public void achievementsUnlockRefreshAndShow() {
		signIn();
		VuAchievementHelper achievements = VuAchievementHelper.getInstance();
		achievements.unlockAchievement("a");
		// Unlocking the same achievement twice succeeds both times. The refresh then reports a
		// with true and closes with onRefreshAchievementsDone.
		achievements.unlockAchievement("a");
		achievements.refreshAchievements();
		achievements.showAchievements();
		assertEquals(Arrays.asList("VuAchievementHelper.onUnlockResult(true)", "VuAchievementHelper.onUnlockResult(true)",
				"VuAchievementHelper.onRefreshAchievementResult(a, true)", "VuAchievementHelper.onRefreshAchievementsDone()"),
				engine("VuAchievementHelper."));
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", nextScreen());
	}

	@Test
	public void leaderboardScoresComeBackInRankOrder() {
		signIn();
		VuLeaderboardHelper leaderboards = VuLeaderboardHelper.getInstance();
		leaderboards.submitScore("board", 100);
		leaderboards.submitScore("board", 300);
		// Asking for 2 rows gives both scores ranked 300 then 100, framed by Begin and End. The
		// request for 5 rows is expected to be reported only as onGetScoresFailure.
		leaderboards.getScores("board", 2);
		leaderboards.getScores("board", 5);
		leaderboards.showLeaderboards();
		assertEquals(Arrays.asList("VuLeaderboardHelper.onSubmitResult(true)", "VuLeaderboardHelper.onSubmitResult(true)",
				"VuLeaderboardHelper.onGetScoresSuccessBegin()",
				"VuLeaderboardHelper.onGetScoresSuccessAddRow(1, 300, Local Player)",
				"VuLeaderboardHelper.onGetScoresSuccessAddRow(2, 100, Local Player)",
				"VuLeaderboardHelper.onGetScoresSuccessEnd()", "VuLeaderboardHelper.onGetScoresFailure()"),
				engine("VuLeaderboardHelper."));
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", nextScreen());
	}

	@Test
	public void cloudSaveLoadsBackAndConflictsTakeTheServerCopy() {
		signIn();
		VuCloudDataHelper cloud = VuCloudDataHelper.getInstance();
		// The first load, before any save, meets an empty slot: the stub answers status 2002,
		// reported as STATE_KEY_NOT_FOUND with no data. Later data is printed as hex, so {1, 2, 3}
		// shows as 010203.
		cloud.startCloudLoad();
		cloud.startCloudSave(new byte[] {1, 2, 3});
		cloud.startCloudLoad();
		// Resolving the conflict keeps the server's {9}. The stub stores it and answers as a load,
		// giving the third result, and the next load still reads 09.
		cloud.onStateConflict(0, "v2", new byte[] {1, 2, 3}, new byte[] {9});
		cloud.startCloudLoad();
		assertEquals(Arrays.asList("VuCloudDataHelper.onLoadResult(STATE_KEY_NOT_FOUND, )",
				"VuCloudDataHelper.onLoadResult(OK, 010203)", "VuCloudDataHelper.onLoadResult(OK, 09)",
				"VuCloudDataHelper.onLoadResult(OK, 09)"), engine("VuCloudDataHelper."));
	}

	@Test
	public void signedOutRequestsFailAtOnce() {
		// Signed out, each request is answered at once with a failure, while the two show calls
		// report nothing and start no screen.
		VuAchievementHelper.getInstance().unlockAchievement("a");
		VuAchievementHelper.getInstance().showAchievements();
		VuLeaderboardHelper.getInstance().submitScore("board", 1);
		VuLeaderboardHelper.getInstance().getScores("board", 0);
		VuLeaderboardHelper.getInstance().showLeaderboards();
		VuCloudDataHelper.getInstance().startCloudLoad();
		assertEquals(Arrays.asList("VuAchievementHelper.onUnlockResult(false)", "VuLeaderboardHelper.onSubmitResult(false)",
				"VuLeaderboardHelper.onGetScoresFailure()", "VuCloudDataHelper.onLoadResult(NOT_CONNECTED, )"),
				engine().subList(1, engine().size()));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
