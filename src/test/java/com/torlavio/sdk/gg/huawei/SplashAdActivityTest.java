/*
 * Checks when SplashAdActivity opens the game: after the splash timeout, after an ad is dismissed
 * or fails, at once without an ad id or in multi-window mode, on coming back after a stop, and
 * after the first-run agreement and permission answers. Agreement and splash count live in shared
 * preferences and the splash id in the package's meta-data, so tests set them before launching.
 * gamesOpened drains the started-activity queue, so each call counts only launches since the
 * previous call.
 */
package com.torlavio.sdk.gg.huawei;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.hms.ads.splash.SplashView;
import com.lanmera.mar.HeroTower.R;
import com.torlavio.sdk.MarMainActivity;
import com.torlavio.sdk.gg.huawei.api.SharedInfoService;
import com.torlavio.sdk.utils.StoreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<SplashAdActivity> launch() {
        ActivityController<SplashAdActivity> controller = Robolectric.buildActivity(SplashAdActivity.class).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    private void agreed() {
        SharedInfoService.getInstance(app).setIsAgreeProtocl(true);
    }

    private void setSplashId(String id) {
        // Edits the meta-data HuaWeiAdCtrl reads through getApplicationInfo, so it must happen
        // before launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("HW_SPLASH_ID", id);
    }

    private SplashView splashView(ActivityController<SplashAdActivity> controller) {
        return controller.get().findViewById(R.id.mar_hw_gg_splash_view);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int gamesOpened() {
        int n = 0;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Only intents aimed at MarMainActivity count; other started activities are drained
            // but ignored.
            n += new ComponentName(app, MarMainActivity.class).equals(i.getComponent()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstSplashLoadsFirstIdAndLeavesAfterConfiguredTimeout() {
        agreed();
        setSplashId("a;b");
        ActivityController<SplashAdActivity> controller = launch();
        // With "a;b" the first id, "a", is the one loaded on the first splash.
        assertEquals("a", splashView(controller).adId);
        idle(450);
        assertEquals(0, gamesOpened());
        idle(50);
        // Closed at 450 ms but open at 500 ms, so the first splash leaves on the configured
        // timeout, finishes itself and records one splash shown.
        assertEquals(1, gamesOpened());
        assertTrue(controller.get().isFinishing());
        assertEquals(1, StoreUtils.getLong(app, "MARSDKAdControl.numSplashFlag", 0));
    }

    @Test
    public void laterSplashWaitsTenSeconds() {
        agreed();
        // A stored count of 1 marks an earlier splash, so the fixed wait applies: closed at 9 950
        // ms, open at 10 000 ms.
        StoreUtils.putlong(app, "MARSDKAdControl.numSplashFlag", 1);
        launch();
        idle(9950);
        assertEquals(0, gamesOpened());
        idle(50);
        assertEquals(1, gamesOpened());
    }

    @Test
    public void failedOrDismissedAdOpensGameOnce() {
        agreed();
        SplashView.SplashAdLoadListener failed = splashView(launch()).listener;
        failed.onAdFailedToLoad(3);
        // A failure followed by a dismissal, then the full timeout, still opens the game only
        // once.
        failed.onAdDismissed();
        idle(10000);
        assertEquals(1, gamesOpened());

        SplashView.SplashAdLoadListener dismissed = splashView(launch()).listener;
        dismissed.onAdLoaded();
        // A loaded ad waits for its dismissal before the game opens.
        assertEquals(0, gamesOpened());
        dismissed.onAdDismissed();
        assertEquals(1, gamesOpened());
    }

    @Test
    public void noAdIdOrMultiWindowOpensGameAtOnce() {
        agreed();
        ActivityController<SplashAdActivity> multiWindow = Robolectric.buildActivity(SplashAdActivity.class);
        // Multi-window mode is set before setup because the game must already be opened by the end
        // of setup.
        shadowOf(multiWindow.get()).setInMultiWindowMode(true);
        multiWindow.setup();
        assertEquals(1, gamesOpened());

        // An empty splash id also opens the game during launch, with no wait.
        setSplashId("");
        launch();
        assertEquals(1, gamesOpened());
    }

    @Test
    public void stopCancelsTimeoutAndComingBackOpensGame() {
        agreed();
        ActivityController<SplashAdActivity> controller = launch();
        controller.pause().stop();
        // After stop the timeout no longer fires; restart then opens the game at once.
        idle(10000);
        assertEquals(0, gamesOpened());
        controller.restart();
        assertEquals(1, gamesOpened());
    }

    @Test
    public void firstRunAsksAgreementAndPermissionsThenOpensGame() {
        // Each row is one permission answer: both granted, one denied, and an empty result, which
        // MARPermission reports as cancelled; every row must still open the game exactly once.
        int[][] answers = {{PERMISSION_GRANTED, PERMISSION_GRANTED}, {PERMISSION_DENIED, PERMISSION_GRANTED}, {}};
        for (int[] answer : answers) {
            SharedInfoService.getInstance(app).setIsAgreeProtocl(false);
            ActivityController<SplashAdActivity> controller = launch();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            assertTrue(message.contains("设备") && message.contains("存储"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Runs the work the click posted to the main looper before the checks.
            idle(0);
            assertTrue(SharedInfoService.getInstance(app).getIsAgreeProtocl());
            PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            assertArrayEquals(new String[]{READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

            // Unlike a plain stop, a restart while the permission answer is pending must not open
            // the game, even after 10 s.
            controller.pause().stop().restart();
            idle(10000);
            assertEquals(0, gamesOpened());
            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
            assertEquals(1, gamesOpened());
        }

        // Clears the last dialog so the null check sees only the returning launch, where the
        // stored agreement skips the dialog and goes straight to loading the ad.
        ShadowAlertDialog.reset();
        ActivityController<SplashAdActivity> returning = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(splashView(returning).listener);
    }
}
