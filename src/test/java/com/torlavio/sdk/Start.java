/*
 * Each launch call starts the launcher activity, then steps the main looper in 100 ms slices,
 * agreeing to any shown dialog and granting the first permission request, until the game activity
 * starts or 20 s of looper time pass. Both launches run on one application, so the second one sees
 * the agreement and permissions stored by the first.
 */
package com.torlavio.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The app's start here, with Robolectric as its Android host: launches the app as the launcher
 * does, answers as a user would (agree, grant) until the game opens, then launches it again as a
 * returning user. Run by the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launchTwice() throws Exception {
		ShadowLog.stream = System.out;
		launch("first launch");
		launch("returning user");
	}

	private void launch(String who) throws Exception {
		// The launcher intent names the activity the manifest marks as the app's entry.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("== " + who + ": " + launcher.getComponent().getClassName());
		Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the window visible, as a real start
		// does.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launcher).setup();
		controller.windowFocusChanged(true);
		ComponentName game = new ComponentName(app, MarMainActivity.class);
		boolean answered = false;
		for (int waited = 0; waited < 20000; waited += 100) {
			// Drains every started activity on each pass, so an intent for some other activity
			// never hides the one for the game.
			for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
				if (game.equals(started.getComponent())) {
					System.out.println("== opened " + game.getClassName() + " after " + waited + " ms");
					return;
				}
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// isShowing skips a dialog already dismissed by an earlier click, which still stays
			// the latest dialog.
			if (dialog != null && dialog.isShowing()) {
				CharSequence text = ((TextView) dialog.findViewById(android.R.id.message)).getText();
				System.out.println("== dialog: " + text.toString().replace('\n', ' ') + "; user agrees");
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
			PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
			// The shadow keeps returning the last request, so the flag makes sure it is answered
			// only once per launch.
			if (request != null && !answered) {
				answered = true;
				System.out.println("== permissions asked: " + Arrays.toString(request.requestedPermissions) + "; user grants");
				shadowOf(app).grantPermissions(request.requestedPermissions);
				int[] granted = new int[request.requestedPermissions.length];
				Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
				// Granting in the shadow alone does not move the app on; the activity also needs
				// the result callback.
				controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
			}
			// Advances looper time, so the 20 000 ms bound counts simulated time, not wall time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		throw new AssertionError(game.getClassName() + " not opened");
	}
}
