package com.torlavio.sdk;

/**
 * Tool calls that the game's code makes through the SDK.
 */
public interface ITool {
	/**
	 * Takes the path of an .apk file on the device.
	 */
	void installApk(String apkpath);

	void unloadApk(String pkgName);

	boolean isSupportMethod(String methodName);
}
