/*
 * Launch screen that either shows a splash ad or runs a privacy and permission flow, and then
 * hands off to the game's main activity. onCreate checks a stored agreement flag. If the flag is
 * set, loadAd shows the ad. If not, showProtocol shows a dialog and then requests runtime
 * permissions, so the first launch shows no ad at all. Every exit path ends in jump(): ad failure,
 * dismissal, the timeout message, multi-window mode, a missing ad id, and each permission outcome.
 * jump() is guarded by hasPaused, which jump and onStop set and onRestart clears. The ad view is
 * paused, resumed and destroyed along with the activity.
 */
package com.torlavio.sdk.gg.huawei;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.huawei.openalliance.ad.inter.HiAd;
import com.torlavio.sdk.gg.huawei.api.SharedInfoService;
import com.torlavio.sdk.permission.IPermissionResultListener;
import com.torlavio.sdk.permission.IProtocolListener;
import com.torlavio.sdk.permission.MARPermission;
import com.torlavio.sdk.permission.MARPermissionDialog;
import com.torlavio.sdk.permission.MARPermissionInfo;
import com.torlavio.sdk.utils.ResourceHelper;
import com.torlavio.sdk.utils.StoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a Huawei splash ad, then opens com.torlavio.sdk.MarMainActivity exactly once, whether the ad
 * fails, is dismissed, or times out.
 */
public class SplashAdActivity extends Activity {
    private static final String TAG = "MARSDK-HUAWEI";
    /**
     * Request code passed to MARPermission and handed back to it through
     * onRequestPermissionsResult.
     */
    private static final int CODE_PERMISSION_HWAD = 20200515;
    private static final int MSG_AD_TIMEOUT = 1001;  //广告超时消息，超时还没有回调ad事件，则跳转
    /**
     * Static, so the value lives beyond one instance, but loadAd reassigns it on every call before
     * it is used.
     */
    private static int AD_TIMEOUT = 10000;

    SplashView splashAdView;
    /**
     * Read from StoreUtils in loadAd. A value of 0 means no splash has been counted yet since
     * install.
     */
    long numSplashStart = 0;  //安装后开屏启动次数

    /**
     * The handler only jumps when the activity has window focus. Without focus the message is
     * dropped with no retry, so the hand-off is left to the ad callbacks or to onRestart.
     */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (hasWindowFocus()) {
                Log.d(TAG, "huawei splash timeoutHandle out");
                jump();
            }
            return false;
        }
    });

    /**
     * Passed to splashAdView.load so the ad is requested for the same orientation the activity
     * asks for.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private boolean hasPaused = false; //是否已经暂停或已跳转

    //以下为隐私政策对话框相关
    private List<MARPermissionInfo> permissions = new ArrayList<>();
    /**
     * True from showProtocol until one of the permission callbacks runs. onRestart reads it so
     * that coming back mid-flow does not jump early.
     */
    private boolean isRequesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HuaWeiAdCtrl.Inst().hideStatusLan(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }


        //初始化华为广告
        HuaWeiAdCtrl.Inst().initHwAd();

        // The agreement flag is written in showProtocol's onAgreed callback.
        if (SharedInfoService.getInstance(this).getIsAgreeProtocl()) {
            loadAd();
        } else {
            showProtocol();
        }
    }


    /**
     * 加载华为开屏广告，失败、关闭或超时后跳转到游戏主页面
     */
    private void loadAd() {
        Log.d(TAG, "huawei splash loadAd");

        setContentView(ResourceHelper.getIdentifier(this,"R.layout.mar_huawei_gg_splash_layout"));
        // In multi-window mode the ad is skipped entirely.
        if (isMultiWin()) {
            jump();
            return;
        }


        HiAd.getInstance(this).enableUserInfo(true);

        String ori = HuaWeiAdCtrl.Inst().getSplashOrientation();
        Log.e(TAG,"splash ori: "+ ori);
        // Only "landscape", in any letter case, selects landscape. Any other value, including
        // null, falls back to portrait.
        if ("landscape".equalsIgnoreCase(ori)) {
            Log.e(TAG,"SCREEN_ORIENTATION_LANDSCAPE");
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            Log.e(TAG,"SCREEN_ORIENTATION_PORTRAIT");
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        String adId = HuaWeiAdCtrl.Inst().getSplashId();
        if (TextUtils.isEmpty(adId)) {
            jump();
            return;
        }
        // Several ids may be joined with ';', but only the first is used: "a;b" loads "a". An id
        // of ";" splits to an empty array and jumps.
        String[] codeIDs = adId.split(";");
        if (codeIDs.length <= 0) {
            jump();
            return;
        }

        Log.d(TAG, "huawei splash ad id:" + codeIDs[0]);

        // The view, logo and resource ids are looked up by name through ResourceHelper rather than
        // through compiled R constants.
        splashAdView = findViewById(ResourceHelper.getIdentifier(this,"R.id.mar_hw_gg_splash_view"));
        splashAdView.setSloganResId(ResourceHelper.getIdentifier(this,"R.drawable.default_slogan"));
        splashAdView.setAudioFocusType(1);
        splashAdView.setLogo(findViewById(ResourceHelper.getIdentifier(this,"R.id.mar_hwgg_splash_logo")));
        splashAdView.setLogoResId(ResourceHelper.getIdentifier(this,"R.drawable.mar_huawei_app_logo"));
        splashAdView.setMediaNameResId(ResourceHelper.getIdentifier(this,"R.string.mar_hw_gg_app_name"));

        // 设置开屏广告的展示事件回调接口
        splashAdView.setAdDisplayListener(new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClick() {
            }
        });


        // A failure or a dismissal jumps, while success only logs and waits for dismissal or the
        // timeout.
        splashAdView.load(codeIDs[0], orientation, new AdParam.Builder().build(), new SplashView.SplashAdLoadListener() {
            // 请求失败回调
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e(TAG, "huawei splash ad failed." + "code:" + i);
                jump();
            }

            // 请求成功回调
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG, "huawei splash ad load success");
            }

            // 开屏广告消失回调
            @Override
            public void onAdDismissed() {
                super.onAdDismissed();
                Log.d(TAG, "huawei splash ad load dismiss");
                jump();
            }
        });

        //首次启动使用配置的超时时间，之后使用默认超时时间
        numSplashStart = StoreUtils.getLong(this,"MARSDKAdControl.numSplashFlag", numSplashStart);
        if (numSplashStart <= 0) {
            if (HuaWeiAdCtrl.Inst().getSplashTimeout() == 0)
                AD_TIMEOUT = 500;
            else
                AD_TIMEOUT = HuaWeiAdCtrl.Inst().getSplashTimeout();

            addNumSplashFlag();
        } else {
            AD_TIMEOUT = 10000;
        }
        Log.d(TAG, "AD_TIMEOUT: " + AD_TIMEOUT);
        // Clears any earlier pending message so that only one timeout is queued.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    /**
     * 记录开屏启动次数
     *
     */
    public void addNumSplashFlag() {
        numSplashStart += 1;
        // The count is persisted at once, so the first-run timeout applies even if the app is
        // killed before the ad finishes.
        StoreUtils.putlong(this,"MARSDKAdControl.numSplashFlag", numSplashStart);
    }

    /**
     * 跳转到主页面
     */
    private void jump() {
        // 广告只能跳转一次
        if (!hasPaused) {
            // Set before starting the next screen, so a later callback, such as the timeout firing
            // after a dismissal, cannot start it twice.
            hasPaused = true;
            Log.d(TAG, "huawei splash ad jump into application");
            startGameActivity();
            // Runs even if startGameActivity failed to find the target class, so the splash closes
            // either way.
            finish();
        }
    }
    private void startGameActivity() {
        try {
            // The target activity is resolved by class name at runtime. If it is not found, the
            // exception is printed and nothing is started.
            Intent intent = new Intent(SplashAdActivity.this, Class.forName("com.torlavio.sdk.MarMainActivity"));
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Switching into multi-window mode after creation also ends the splash.
        if (isMultiWin()) {
            jump();
        }
    }

    @Override
    protected void onStop() {
        // Cancels the pending timeout and marks the activity as jumped, so callbacks that arrive
        // while it is stopped do not navigate.
        timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return to the activity the guard is cleared, and it jumps straight away unless the
        // permission flow is still active, which skips the rest of the ad.
        hasPaused = false;

        // 如果没有在请求权限
        if (!isRequesting) {
            jump();
        }
    }

    /**
     * 是否处于多窗口模式（API 24及以上）
     */
    @TargetApi(Build.VERSION_CODES.N)
    private boolean isMultiWin() {
        // isInMultiWindowMode exists only from API 24. The SDK check short-circuits so it is never
        // called on older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && SplashAdActivity.this.isInMultiWindowMode();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // 权限相关
    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化需要向用户请求的权限，显示在文字描述列表中
     */
    private void initPermissionsNeedToRequest() {
        // Each entry pairs a permission with the labels shown in the dialog's list. The list is
        // appended to, and it is filled once per showProtocol call.
        permissions.add(new MARPermissionInfo(Manifest.permission.READ_PHONE_STATE, "设备", "PHONE"));
        permissions.add(new MARPermissionInfo(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", "STORAGE"));
    }

    /**
     * 弹出隐私政策，请用户同意
     */
    private void showProtocol() {
        // 正在请求
        isRequesting = true;
        // 初始化MarPermissionInfo列表
        initPermissionsNeedToRequest();
        // The dialog gets the same orientation string as the ad and registers only an agreement
        // callback.
        MARPermissionDialog.showDialog(SplashAdActivity.this, true,"", "null", HuaWeiAdCtrl.Inst().getSplashOrientation(), permissions, new IProtocolListener() {
            @Override
            public void onAgreed() {
                //用户同意后允许华为广告获取用户信息
                HiAd.getInstance(SplashAdActivity.this).enableUserInfo(true);

                // 保存用户同意协议的标记
                try {
                    // If saving fails, the flow still continues to the permission request, but the
                    // next launch shows the dialog again.
                    SharedInfoService.getInstance(SplashAdActivity.this).setIsAgreeProtocl(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                requestPermission();
            }
        });
    }

    private List<String> getPerssionNames() {
        // Turns the info list into the plain permission-name array that requestPermissions
        // expects.
        List<String> ps = new ArrayList<>();
        for (MARPermissionInfo p : permissions) {
            ps.add(p.getName());
        }
        return ps;
    }

    /**
     * 请求运行时权限
     */
    private void requestPermission() {
        Log.d(TAG, "begin to request permission for huawei ad");

        //请求
        MARPermission.getInstance().requestPermissions(this, CODE_PERMISSION_HWAD, getPerssionNames().toArray(new String[0]), new IPermissionResultListener() {
            // 授权成功后跳转
            @Override
            public void onPermissionSuccess() {
                Log.d(TAG, "huawei splash ad. permission request success");
                isRequesting = false;
                jump();
            }

            // 授权失败后跳转
            @Override
            public void onPermissionFailed(String[] deniedPermission, String[] foreverDeniedPermissions) {
                Log.d(TAG, "huawei splashad failed. permission request failed.");
                isRequesting = false;
                jump();
            }

            @Override
            public void onPermissionCanceled() {
                Log.d(TAG, "huawei splash ad failed. permission request canceled.");
                isRequesting = false;
                jump();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "huawei ad onRequestPermissionsResult called");
        // Forwards the system result to MARPermission, which reports it to the listener registered
        // in requestPermission.
        MARPermission.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 退出时回收华为广告资源
        if (splashAdView != null) {
            // splashAdView is null when loadAd never reached the view lookup, so the view is
            // released only if it was created.
            splashAdView.destroyView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashAdView != null) {
            // Keeps the ad view's playback in step with the activity's pause and resume.
            splashAdView.pauseView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashAdView != null) {
            splashAdView.resumeView();
        }
    }
}
