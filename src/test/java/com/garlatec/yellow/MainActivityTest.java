/*
 * Checks the activity that AppTest starts: it reaches RESUMED with AppTheme and a FrameLayout as
 * its content, the helpers are set up, and the first engine call at start-up asks
 * VuSignInHelper.isInitialized().
 */
package com.garlatec.yellow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;

import com.garlatec.AppTest;
import com.garlatec.VuSysHelper;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void startsWithLayoutThemeAndHelpers() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		assertEquals(R.style.AppTheme, (int) shadowOf(activity).callGetThemeResId());
		assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
		assertEquals("1.0", VuSysHelper.getInstance().getVersion());
		assertEquals("VuSignInHelper.isInitialized()", engine().get(0));
	}
}
