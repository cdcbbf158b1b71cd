/*
 * Makes no assertions; it only drives the start-up path the tests check and leaves the outcome in
 * the printed log.
 */
package com.garlatec.yellow;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.garlatec.VuSignInHelper;
import com.garlatec.VuSysHelper;
import com.pelmevex.android.service.PelmeVexService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, its host here, and prints the log: MainActivity through
 * create, start and resume, then PelmeVexService with a request for an ad page. The engine's
 * calls show under the tag "Engine". Run it with: mvn -B -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		// Without mounted external storage the service reports an error and stops its proxy, as
		// PelmeVexServiceTest shows, so this is set before the service starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VuSignInHelper.getInstance().enableDebugLog(true, "SignIn");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("MainActivity " + activity.getLifecycle().getCurrentState()
				+ ", version " + VuSysHelper.getInstance().getVersion());

		// The ad page is a temporary local file passed as a file URI, so no server has to run.
		File page = File.createTempFile("example-ad", ".html");
		Files.writeString(page.toPath(), "<html id=\"example\">\n</html>");
		Intent request = new Intent(activity, PelmeVexService.class)
				.putExtra("url", page.toURI().toString()).putExtra("adunit", "example");
		// The service is created and then handed the request, with flags 0 and start id 1.
		Robolectric.buildService(PelmeVexService.class, request).create().startCommand(0, 1);
		// The ad's page is fetched off the main thread; its controller hears of it on the main one.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
