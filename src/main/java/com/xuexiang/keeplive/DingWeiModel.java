/*
 * Bridges Weex page calls to device services. startService sets up helper libraries, a foreground
 * keep-alive service and push registration, then answers after a delay; closeService stops
 * keep-alive again. Other methods check or request exemption from battery optimisation, open a
 * brand-specific auto-start settings screen chosen from Build.BRAND, and run a periodic RxJava job
 * whose interval is the static JOB_TIME. The fields msg and errMsg are written during startService
 * setup and read by its delayed reply thread. The static sIsPollingStart flag keeps polling to one
 * run until onActivityDestroy clears it.
 */
package com.xuexiang.keeplive;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.xuexiang.keeplive.config.ForegroundNotification;
import com.xuexiang.keeplive.config.ForegroundNotificationClickListener;
import com.xuexiang.keeplive.config.GlobalConfig;
import com.xuexiang.keeplive.config.KeepLiveService;
import com.xuexiang.keeplive.push.CustomPushReceiver;
import com.xuexiang.keeplive.service.PollingService;
import com.xuexiang.keeplive.service.PollingTask;
import com.xuexiang.keeplive.utils.AppPageConfig;
import com.xuexiang.rxutil2.rxjava.DisposablePool;
import com.xuexiang.rxutil2.rxjava.RxJavaUtils;
import com.xuexiang.rxutil2.subsciber.SimpleThrowableAction;
import com.xuexiang.xaop.XAOP;
import com.xuexiang.xaop.util.PermissionUtils;
import com.xuexiang.xpage.PageConfig;
import com.xuexiang.xpage.PageConfiguration;
import com.xuexiang.xpage.model.PageInfo;
import com.xuexiang.xpush.XPush;
import com.xuexiang.xpush.core.dispatcher.impl.Android26PushDispatcherImpl;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.app.AppUtils;
import com.xuexiang.xutil.common.StringUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.x;

/**
 * Weex模块：保活服务、电池优化白名单、自启动设置及定时任务
 */
public class DingWeiModel extends WXModule implements JsJobEvent {


    /**
     * Filled by the keep-alive onWorking callback with a text naming the chosen mode. It stays as
     * it was if onWorking has not run when startService replies.
     */
    String msg = "";
    /**
     * Assigned only when startService setup throws and never cleared, so a later successful call
     * on the same instance still reports the old message.
     */
    String errMsg = "";

    /**
     * Replies {"code":"success"} only when a callback is given; the options are only logged.
     */
    @JSMethod(uiThread = true)
    public void testAsyncFunc(JSONObject options, JSCallback callback) {
        Log.e(TAG, "testAsyncFunc--" + options);
        if (callback != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "success");
            callback.invoke(jsonObject);
        }
    }

    /**
     * Below API 23 (M) the method returns without invoking the callback, so the page gets no
     * answer. Otherwise it replies with {"flag": true or false}.
     */
    @JSMethod(uiThread = true)
    public void isIgnoringBatteryOptimizations(JSCallback callback) {
        Log.e(TAG, "判断应用是否添加在白名单之中--");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean flag = isIgnoringBatteryOptimizationsljc(mWXSDKInstance.getContext());
            Log.i("", "" + flag);
            if (callback != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("flag", flag);
                callback.invoke(jsonObject);
            }

        }
    }

    /**
     * Requires API 24 (N). From there it opens the system request screen and never invokes the
     * callback; below it, it replies with code "500" and a message.
     */
    @JSMethod(uiThread = true)
    public void requestIgnoreBatteryOptimizations(JSCallback callback) {
        Log.d("", "" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("", "" + Build.VERSION.SDK_INT);
            requestIgnoreBatteryOptimizationsljc(mWXSDKInstance.getContext());
        } else {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "安卓7.0以上才可申请加入白名单");
            jsonObject.put("code", "500");
            callback.invoke(jsonObject);
        }
    }

    //跳转白名单_自启动 设置页面
    @JSMethod(uiThread = true)
    public void gotoBackstage_WhiteList_autStart() {
        KeepLive.gotoWhiteListActivity(mWXSDKInstance.getContext(), "推送服务");

    }


    //跳转到手机授权-自启动授权页面
    @JSMethod(uiThread = true)
    public void gotoWhiteListSetting() {
        // Opens the auto-start screen matching the device brand; for a brand checkPhoneFirm does
        // not recognise, nothing happens.
        gotoWhiteListSettingljc(mWXSDKInstance.getContext());
    }


    /*
        启动服务
         */
    @JSMethod
    public void startService(final JSONObject options, final JSCallback callback) {
        MultiDex.install(mWXSDKInstance.getContext());
        x.Ext.init(WXEnvironment.getApplication());
        Log.e("---------", "---");
        Log.e("---------", "" + options);
        // title, content and mode are read before the try. A missing key makes toString or the
        // cast throw out of the method, and no reply is ever sent. mode must arrive boxed as an
        // Integer for the cast to succeed.
        String title = options.get("title").toString();
        String content = options.get("content").toString();
        int mode = (int) options.get("mode");

        try {
            // Keeps this module in GlobalConfig.jsCall; closeService sets it back to null.
            GlobalConfig.jsCall = this;
            initLibs();//初始化lib库
            // initKeepLive casts the page context to Activity. A non-Activity context therefore
            // throws here, which skips push setup and ends up in errMsg.
            initKeepLive(title, content, mode);//初始化进程保活
            //只在主进程初始化推送框架
            if (shouldInitPush()) {
                initPush();//初始化推送框架
            }
        } catch (Exception e) {
            e.printStackTrace();
            errMsg = e.getMessage();
        } finally {
            // The reply always goes out from a separate thread after 3000 ms, whether setup threw
            // or not. This gives onWorking that long to fill msg, which is sent under the key
            // "mode", while errMsg carries any setup error.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(3000);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("errMsg", errMsg);
                        jsonObject.put("mode", msg);
                        callback.invoke(jsonObject);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }


    }

    @Override
    public void onActivityDestroy() {
        // Stops the polling that startPollingTask began, so a later page can start it again.
        DisposablePool.get().remove(TAG);
        sIsPollingStart = false;
        super.onActivityDestroy();
    }

    /**
     * 单类使用：关闭保活服务
     */
    @JSMethod(uiThread = true)
    public void closeService(final JSCallback callback) {
        // jsCall is cleared even when the context is not an Activity. In that case keep-alive
        // keeps running and the callback is never invoked.
        GlobalConfig.jsCall = null;
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            //关闭保活
            KeepLive.stopWork(WXEnvironment.getApplication());
            KeepLive.sForegroundNotification = null;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msg", "关闭保活服务");
            callback.invoke(jsonObject);
        }
    }


    /**
     * 针对lib库的初始化
     */
    private void initLibs() {

        //初始化XUtil
        XUtil.init(mWXSDKInstance.getContext());
        // XUtil, the page router and XAOP are configured in that sequence, with XUtil and XAOP
        // debug off. The router takes its pages from AppPageConfig, and XAOP shows a toast naming
        // the denied permissions joined with commas.
        XUtil.debug(false);

        //页面路由框架
        PageConfig.getInstance()
                .setPageConfiguration(new PageConfiguration() {
                    @Override
                    public List<PageInfo> registerPages(Context context) {
                        return AppPageConfig.getInstance().getPages();
                    }
                })
                .debug("PageLog")
                .enableWatcher(false)
                .init(WXEnvironment.getApplication());

        //AOP初始化
        XAOP.init(WXEnvironment.getApplication());
        XAOP.debug(false);
        XAOP.setOnPermissionDeniedListener(new PermissionUtils.OnPermissionDeniedListener() {
            @Override
            public void onDenied(List<String> permissionsDenied) {
                ToastUtils.toast("权限申请被拒绝:" + StringUtils.listToString(permissionsDenied, ","));
            }
        });

    }

    //打开指定应用的启动页面
    public void showActivity(String packageName, Context context) {
        // getLaunchIntentForPackage gives null for a package with no launch entry. Callers wrap
        // this method in try/catch to fall through to another candidate package.
        context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    //打开自启动管理页面
    public void showActivity(String packageName, String className, Context context) {
        // An explicit component opens one settings screen by class name. FLAG_ACTIVITY_NEW_TASK
        // allows starting it from a non-Activity context. An absent component throws, which the
        // first branch of gotoWhiteListSettingljc catches to try its second screen.
        ComponentName cn = new ComponentName(packageName, className);
        Intent intent = new Intent();
        intent.setComponent(cn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //获取指定手机品牌
    public String checkPhoneFirm() {
        // Lower-cases the brand before matching, so an upper-case brand string still matches its
        // entry. An unlisted brand gives "", and gotoWhiteListSettingljc then does nothing.
        String brand = Build.BRAND;
        brand = brand.toLowerCase();
        String content = "";
        if (brand.equals("huawei") || brand.equals("honor")) {
            content = "isHuawei";
        } else if (brand.equals("xiaomi") && (Build.BRAND != null)) {
            content = "isXiaomi";
        } else if (brand.equals("oppo") && (Build.BRAND != null)) {
            content = "isOppo";
        } else if (brand.equals("vivo") && (Build.BRAND != null)) {
            content = "isVivo";
        } else if (brand.equals("meizu") && (Build.BRAND != null)) {
            content = "isMeizu";
        } else if (brand.equals("samsung") && (Build.BRAND != null)) {
            content = "isSamsung";
        } else if (brand.equals("letv") && (Build.BRAND != null)) {
            content = "isLetv";
        } else if (brand.equals("smartisan") && (Build.BRAND != null)) {
            content = "isSmartisan";
        }
        return content;
    }

    //手机管家管理页面
    public void gotoWhiteListSettingljc(Context context) {
        //华为、Honor手机
        if (checkPhoneFirm().equals("isHuawei")) {
            // Tries the startup-manager list first and falls back to the boot-start screen if that
            // one cannot be started.
            try {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity", context);
            } catch (Exception e) {
                showActivity("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity", context);
            }
            //小米手机
        } else if (checkPhoneFirm().equals("isXiaomi")) {
            showActivity("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity", context);
            //OPPO手机
        } else if (checkPhoneFirm().equals("isOppo")) {
            // Tries four packages in a fixed order, each through its launch page, moving on only
            // when the previous start throws. A failure of the last one propagates to the caller.
            try {
                showActivity("com.coloros.phonemanager", context);
            } catch (Exception e1) {
                try {
                    showActivity("com.oppo.safe", context);
                } catch (Exception e2) {
                    try {
                        showActivity("com.coloros.oppoguardelf", context);
                    } catch (Exception e3) {
                        showActivity("com.coloros.safecenter", context);
                    }
                }
            }
            //Vivo手机
        } else if (checkPhoneFirm().equals("isVivo")) {
            showActivity("com.iqoo.secure", context);
            //魅族手机
        } else if (checkPhoneFirm().equals("isMeizu")) {
            showActivity("com.meizu.safe", context);
            //三星手机
        } else if (checkPhoneFirm().equals("isSamsung")) {
            try {
                // Tries the sm_cn package before falling back to sm.
                showActivity("com.samsung.android.sm_cn", context);
            } catch (Exception e) {
                showActivity("com.samsung.android.sm", context);
            }

            //乐视手机
        } else if (checkPhoneFirm().equals("isLetv")) {
            showActivity("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity", context);
            //锤子手机
        } else if (checkPhoneFirm().equals("isSmartisan")) {
            showActivity("com.smartisanos.security", context);
        }
    }

    //申请加入忽略电池优化
    @SuppressLint("BatteryLife")
    public void requestIgnoreBatteryOptimizationsljc(Context context) {
        try {
            // The "package:" URI names this app in the system exemption request. Any failure to
            // start it is only printed, and the caller is not told.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断应用是否添加在白名单之中
    public boolean isIgnoringBatteryOptimizationsljc(Context context) {
        // Starts false, so a missing PowerManager reads as not exempt.
        // isIgnoringBatteryOptimizations exists from API 23, which the JS entry point checks
        // before calling.
        boolean isIgnoring = false;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            isIgnoring = powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        Log.e("是否添加在白名单之中", isIgnoring + "");
        return isIgnoring;
    }

    /**
     * 定时任务轮询间隔（毫秒）
     */
    public static int JOB_TIME = 15 * 1000;

    /**
     * @return 当前进程为推送主进程或其channel进程时返回true
     */
    private boolean shouldInitPush() {
        // Push is only initialised in the app's own process or its ":channel" sibling.
        String currentProcessName = getCurrentProcessName(mWXSDKInstance.getContext());
        // For package com.example.app, the process names com.example.app and
        // com.example.app:channel qualify. A null process name matches neither, so push is
        // skipped.
        return mWXSDKInstance.getContext().getPackageName().equals(currentProcessName) ||
                mWXSDKInstance.getContext().getPackageName().concat(":channel").equals(currentProcessName);
    }


    public String getCurrentProcessName(Context context) {
        // Finds this process's name by matching its pid among the running app processes, and
        // returns null when none matches.
        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }


    private void initPush() {
        //注册消息推送
        XPush.debug(false);
        // From API 26 (O), a dispatcher aimed at CustomPushReceiver is installed before
        // register().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            XPush.setIPushDispatcher(new Android26PushDispatcherImpl(CustomPushReceiver.class));
        }
        XPush.register();
    }

    /**
     * Static, so polling starts only once per process across module instances until a page is
     * destroyed.
     */
    private static boolean sIsPollingStart = false;
    /**
     * 初始化保活框架
     *
     * @param title   保活通知标题
     * @param content 保活通知内容
     * @param mode    保活模式
     */
    private void initKeepLive(final String title, final String content, final int mode) {
        // The page context must be an Activity for this cast. A null title or content falls back
        // to the default texts, although startService always passes non-null strings.
        final Activity context = (Activity) mWXSDKInstance.getContext();
        //运行前台服务保活
        String notificationTitle = "推送服务";
        if (title != null) {
            notificationTitle = title;
        }
        String notificationContent = "推送服务正在运行中...";
        if (content != null) {
            notificationContent = content;
        }

        // The notification icon is the drawable resource named "icon", looked up by name in this
        // package. A click launches the app by its own package name.
        final ForegroundNotification foregroundNotification = new ForegroundNotification(notificationTitle, notificationContent, context.getResources().getIdentifier("icon", "drawable", context.getPackageName()), new ForegroundNotificationClickListener() {
            @Override
            public void onNotificationClick(Context context, Intent intent) {
                AppUtils.launchApp(AppUtils.getPackageName());
            }
        });
        //前台服务默认是开启的，可以不用设置
        //同时也是方便需要在后面动态更新的状态
        foregroundNotification.setIsShow(true);

        // mode 0 starts ENERGY and mode 1 starts ROGUE. Any other value starts no service and
        // leaves msg unchanged, so the reply's "mode" carries no mode text.
        if (mode == 0) {
            KeepLive.startWork(WXEnvironment.getApplication(), KeepLive.RunMode.ENERGY, foregroundNotification, new KeepLiveService() {
                /**
                 * 运行中
                 * 由于服务可能会多次自动启动，该方法可能重复调用
                 */
                @Override
                public void onWorking() {
                    // onWorking may run repeatedly; each run rewrites msg with the same text and
                    // logs.
                    msg = "省电模式 保活服务";
                    Log.e("onLive", "onWorking");

                }

                /**
                 * 服务终止
                 * 由于服务可能会被多次终止，该方法可能重复调用，需同onWorking配套使用，如注册和注销broadcast
                 */
                @Override
                public void onStop() {
                    Log.e("xuexiang", "onStop");
                }
            });
        }
        if (mode == 1) {
            KeepLive.startWork(WXEnvironment.getApplication(), KeepLive.RunMode.ROGUE, foregroundNotification, new KeepLiveService() {
                        /**
                         * 运行中
                         * 由于服务可能会多次自动启动，该方法可能重复调用
                         */
                        @Override
                        public void onWorking() {
                            msg = "流氓模式 保活服务";
                            Log.e("onLive", "onWorking");
                        }

                        /**
                         * 服务终止
                         * 由于服务可能会被多次终止，该方法可能重复调用，需同onWorking配套使用，如注册和注销broadcast
                         */
                        @Override
                        public void onStop() {
                            Log.e("xuexiang", "onStop");
                        }
                    }
            );
        }
    }

    @JSMethod(uiThread = true)
    public void startPollingTask(int seconds) {
        // Seconds are converted to milliseconds, e.g. 30 gives 30000. Values above 2147483
        // overflow int.
        JOB_TIME = seconds * 1000;
        // Only the first call after start, or after onActivityDestroy, schedules the job, using
        // JOB_TIME for both timing arguments. Each tick starts PollingService with PollingTask(3,
        // ...). The Disposable is stored in DisposablePool under TAG, the key onActivityDestroy
        // removes.
        if (sIsPollingStart) {
            return;
        }
        Log.e("ljc", "开始执行定时任务");
        //RxJava定时轮询
        DisposablePool.get().add(RxJavaUtils.polling(JOB_TIME, JOB_TIME, TimeUnit.MILLISECONDS,
                new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        PollingService.start(mWXSDKInstance.getContext(), new PollingTask(3, "这是RxJava定时执行的事务"));


                    }
                }, new SimpleThrowableAction(TAG)), TAG);

        sIsPollingStart = true;
    }


    private static final int POLLING_TASK_ID = 1000;

    private PendingIntent getPendingIntent(Context context) {
        // Builds a PendingIntent for PollingService carrying a PollingTask as JSON. Request code
        // POLLING_TASK_ID with FLAG_UPDATE_CURRENT means a repeat call matches the same
        // PendingIntent and replaces its extras.
        Intent intent = new Intent(context, PollingService.class);
        intent.putExtra(PollingService.KEY_POLLING_TASK, new PollingTask(1, "这是AlarmManager定时执行的事务").toJson());
        return PendingIntent.getService(context, POLLING_TASK_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    @Override
    @JSMethod(uiThread = true)
    public void doJobEvent() {
        // Fires the global event "doJobEvent" to the page with no data. Without an instance
        // nothing is fired, but the log line still runs.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.fireGlobalEventCallback("doJobEvent", null);
        }
        Log.e("petter", "call fireGlobalEventCallback");
    }
}
