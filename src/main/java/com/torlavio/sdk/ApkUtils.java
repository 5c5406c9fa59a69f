/*
 * Installs and removes APK packages in two independent ways: by launching the system installer or
 * uninstaller screens through intents, or by running the pm shell command in a child process and
 * returning its text output. All methods are static and share no state. The intent-based methods
 * log exceptions and return nothing. The shell-based methods return null when an exception is
 * thrown.
 */
package com.torlavio.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

public class ApkUtils {
	/**
	 * 安装apk
	 */
	public static void  installApk(Context context, String apkpath)
	{
		try {
			File file = new File(apkpath);
			// A missing file is only logged, and no installer screen is launched.
			if(!file.exists())
			{
				Log.i("MARSDK", "安装apk不存在:"+apkpath);
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is needed because the caller may pass a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri contentUri = FileProvider.getUriForFile(context,context.getPackageName()+".fileProvider", file);
				intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
			} else {
				Uri uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			}

			context.startActivity(intent);

		}
		catch(Exception e)
		{
			Log.i("MARSDK", "安装apk异常"+e.toString());
		}
	}

	/**
	 * 卸载apk
	 * @param pkgName 要卸载的包名
	 */
	public static void  unloadApk(Context context, String pkgName)
	{
		try {
			// The uninstall screen is launched only when checkApp finds the package among the
			// installed packages.
			if(!checkApp(context, pkgName))
			{
				Log.i("MARSDK", "卸载apk,手机未安装该apk");
				return;
			}
			// ACTION_DELETE takes the target as a "package:" scheme URI.
			Uri packageURI = Uri.parse("package:"+pkgName);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,packageURI);
			uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(uninstallIntent);
		}
		catch(Exception e)
		{
			Log.i("MARSDK", "卸载apk异常"+e.toString());
		}
	}
	
	public static boolean checkApp(Context context, String pkgName)
	{
		// A null or empty name returns false without querying PackageManager.
		if (pkgName == null || pkgName.isEmpty()) 
		{ 
			return false;
		} 
		PackageManager packageManager = context.getPackageManager(); 
		List<PackageInfo> info = packageManager.getInstalledPackages(0);
		if (info == null || info.isEmpty())
		{
			return false;
		}
		for (int i = 0; i < info.size(); i++) 
		{
			if (pkgName.equals(info.get(i).packageName)) 
			{
				return true;
			} 
		} 
		return false;
	}


	public static String install(String apkAbsolutePath){
		// The -r flag replaces an existing install of the same package.
		String[] args = { "pm", "install", "-r", apkAbsolutePath };
		String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			{
				Process process = processBuilder.start();
				InputStream errIs = process.getErrorStream();
				int read = 0;
				// The whole of stderr is read before stdout, so the returned text is error output
				// followed by normal output.
				while ((read = errIs.read()) != -1) {
					data.write(read);
				}
				InputStream inIs = process.getInputStream();
				while ((read = inIs.read()) != -1) {
					data.write(read);
				}
				// Decoded with the platform default charset. The result is "" when the command
				// printed nothing, and null only when an exception was thrown.
				result = new String(data.toByteArray());
				process.waitFor();
				process.destroy();
			}

		} catch (Exception e) {
			Log.e("llx",e.toString());
			return null;
		}
		return result;
	}

	public static String uninstall(String szPackage){
		// The -k flag keeps the package's data and cache directories.
		String[] args = { "pm", "uninstall", "-k",szPackage };
		String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			{
				Process process = processBuilder.start();
				InputStream errIs = process.getErrorStream();
				int read = 0;
				while ((read = errIs.read()) != -1) {
					data.write(read);
				}
				InputStream inIs = process.getInputStream();
				while ((read = inIs.read()) != -1) {
					data.write(read);
				}
				result = new String(data.toByteArray());
				process.waitFor();
				process.destroy();
			}

		} catch (Exception e) {
			Log.e("llx",e.toString());
			return null;
		}
		return result;
	}

}
