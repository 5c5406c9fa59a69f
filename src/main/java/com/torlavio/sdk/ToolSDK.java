/*
 * Implements ITool by forwarding to ApkUtils with the context from MARSDK.getInstance(), and
 * reports every method name as supported.
 */
package com.torlavio.sdk;

public class ToolSDK implements ITool {
	@Override
	public void installApk(String apkpath) {
		ApkUtils.installApk(MARSDK.getInstance().getContext(), apkpath);
	}

	@Override
	public void unloadApk(String pkgName) {
		ApkUtils.unloadApk(MARSDK.getInstance().getContext(), pkgName);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}


}
