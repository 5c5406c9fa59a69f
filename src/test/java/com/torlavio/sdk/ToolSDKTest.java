/*
 * Checks ToolSDK's install and uninstall requests and what ApkUtils returns, reading each started
 * activity from the shadow application's queue.
 */
package com.torlavio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToolSDKTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ToolSDK tool = new ToolSDK();

	@Test
	public void installApkOpensInstallerOnlyForExistingFile() throws Exception {
		File apk = new File(app.getFilesDir(), "game.apk");
		assertTrue(apk.createNewFile());
		// For an existing file the installer is opened through a content URI that maps the files
		// directory to files/, with the package-archive type and read access granted to the
		// receiver.
		tool.installApk(apk.getPath());
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("content://com.lanmera.mar.HeroTower.fileProvider/files/game.apk", intent.getData().toString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		// Comparing the whole flag set means no other flag may be added.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());

		tool.installApk(new File(app.getFilesDir(), "missing.apk").getPath());
		// A missing file must start nothing; the earlier read already took the first intent off
		// the queue.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unloadApkOpensUninstallOnlyForInstalledPackage() {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.other.game";
		// Registering the package makes the package manager report it as installed, which is the
		// case where the delete screen is expected.
		shadowOf(app.getPackageManager()).installPackage(game);
		tool.unloadApk("com.other.game");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:com.other.game", intent.getDataString());

		tool.unloadApk("com.absent.game");
		// An unknown name and an empty name both start nothing.
		tool.unloadApk("");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void everyMethodIsSupported() {
		assertTrue(tool.isSupportMethod("anyMethod"));
	}

	@Test
	public void pmInstallAndUninstallReturnItsOutput() throws Exception {
		File apk = File.createTempFile("game", ".apk");
		// install returns its output text, here "Success" plus a newline, and a missing file gives
		// output starting with "Failure".
		assertEquals("Success\n", ApkUtils.install(apk.getPath()));
		assertTrue(ApkUtils.install(apk.getPath() + ".missing").startsWith("Failure"));
		assertEquals("Success\n", ApkUtils.uninstall("com.other.game"));
	}
}
