/*
 * Tests DingWeiModel's JS methods with Robolectric. Callbacks add their results to results and
 * global events add their names to events. Robolectric only records started services, so the tests
 * take the recorded intent and drive the service controller themselves; started activities are
 * read back from the application's shadow.
 */
package com.xuexiang.keeplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.telvato.app.lib.activity.MainActivity;
import com.xuexiang.keeplive.service.ForegroundService;
import com.xuexiang.keeplive.service.PollingService;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DingWeiModelTest {
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    /**
     * A concurrent list, so events fired off the test thread are seen by the assertions.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final DingWeiModel module = new DingWeiModel();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        // A fresh activity and WXSDKInstance per test; the instance's override records each global
        // event name instead of reaching JS.
        app = RuntimeEnvironment.getApplication();
        WXEnvironment.sApplication = app;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module.mWXSDKInstance = new WXSDKInstance(activity) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                events.add(eventName);
            }
        };
    }

    private JSONObject result(long seconds) throws InterruptedException {
        Object result = results.poll(seconds, TimeUnit.SECONDS);
        // Fails when nothing arrives in time or the result is not a JSONObject.
        assertTrue("no callback", result instanceof JSONObject);
        return (JSONObject) result;
    }

    private Intent nextStartedService(Class<? extends Service> service) {
        // Drains the recorded starts up to the first one for service, dropping starts of other
        // classes; null when none is left.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(service.getName())) return intent;
        }
        return null;
    }

    @Test
    public void testAsyncFuncAnswersSuccess() throws Exception {
        module.testAsyncFunc(new JSONObject(), results::add);
        assertEquals("success", result(1).getString("code"));
    }

    @Test
    public void isIgnoringBatteryOptimizationsFollowsThePowerManager() throws Exception {
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Both states are set on the shadow power manager, so each answer follows that setting.
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        module.isIgnoringBatteryOptimizations(results::add);
        assertTrue(result(1).getBoolean("flag"));
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        module.isIgnoringBatteryOptimizations(results::add);
        assertFalse(result(1).getBoolean("flag"));
    }

    @Test
    public void requestIgnoreBatteryOptimizationsAsksForThisPackage() {
        module.requestIgnoreBatteryOptimizations(results::add);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        // The data names this app's own package.
        assertEquals("package:com.telvato.app.msk.merchants", intent.getDataString());
    }

    @Test
    public void gotoBackstageOpensTheWhiteList() {
        module.gotoBackstage_WhiteList_autStart();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void gotoWhiteListSettingOpensTheBrandsAutostartPage() {
        // Xiaomi maps to its autostart page; an unknown brand starts nothing.
        ShadowBuild.setBrand("Xiaomi");
        module.gotoWhiteListSetting();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowBuild.setBrand("unknown");
        module.gotoWhiteListSetting();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Calls startService and runs the service it started, as Android would.
     */
    private ServiceController<ForegroundService> startKeepLive(int mode) {
        // Mode 0 expects the energy-saving texts and mode 1 the rogue ones; the service is built
        // with the intent startService recorded, then created and started with id 1.
        JSONObject options = new JSONObject();
        options.put("title", "推送服务");
        options.put("content", "正在运行");
        options.put("mode", mode);
        module.startService(options, results::add);
        return Robolectric.buildService(ForegroundService.class, nextStartedService(ForegroundService.class)).create().startCommand(0, 1);
    }

    @Test
    public void startServiceRunsTheKeepLiveServiceInTheForeground() throws Exception {
        ServiceController<ForegroundService> controller = startKeepLive(0);
        // Present only because ForegroundService called startForeground, which it does while the
        // notification is left shown.
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("推送服务", shadowOf(notification).getContentTitle());
        assertEquals("正在运行", shadowOf(notification).getContentText());
        JSONObject result = result(5);
        // An empty errMsg marks success, and logs under the XPush tag show that push registration
        // ran.
        assertEquals("", result.getString("errMsg"));
        assertEquals("省电模式 保活服务", result.getString("mode"));
        assertFalse("push not registered", ShadowLog.getLogsForTag("XPush").isEmpty());
        // Calling onStartCommand again with the same intent reads the restart policy:
        // START_NOT_STICKY for mode 0, START_STICKY for mode 1, which ForegroundService returns
        // only for ROGUE.
        assertEquals(Service.START_NOT_STICKY, controller.get().onStartCommand(controller.getIntent(), 0, 2));

        controller = startKeepLive(1);
        assertEquals("流氓模式 保活服务", result(5).getString("mode"));
        assertEquals(Service.START_STICKY, controller.get().onStartCommand(controller.getIntent(), 0, 2));
    }

    @Test
    public void tapOnTheNotificationOpensTheApp() throws Exception {
        ServiceController<ForegroundService> controller = startKeepLive(0);
        // The content intent restarts ForegroundService with the click action; running that start
        // hands the tap to the click listener, which must launch MainActivity.
        shadowOf(controller.get()).getLastForegroundNotification().contentIntent.send();
        controller.withIntent(nextStartedService(ForegroundService.class)).startCommand(0, 2);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void closeServiceStopsTheKeepLiveService() throws Exception {
        ServiceController<ForegroundService> controller = startKeepLive(0);
        result(5);
        module.closeService(results::add);
        // Robolectric only records the stop, so the test destroys the service itself to reach
        // onStop.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        controller.destroy();
        // onStop is expected to be the first log under this tag.
        assertEquals("onStop", ShadowLog.getLogsForTag("xuexiang").get(0).msg);
        assertEquals("关闭保活服务", result(1).getString("msg"));
    }

    @Test
    public void pollingRunsTheJobEventUntilTheServiceIsClosed() throws Exception {
        TestScheduler scheduler = new TestScheduler();
        // Timers on the computation scheduler now run on virtual time, moved forward by
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> scheduler);
        try {
            startKeepLive(0);
            module.startPollingTask(1);
            // One second of virtual time starts PollingService once; running it calls
            // GlobalConfig.jsCall, which fires doJobEvent.
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
            Robolectric.buildService(PollingService.class, nextStartedService(PollingService.class)).create().startCommand(0, 1);
            assertEquals(List.of("doJobEvent"), events);

            // Closing clears GlobalConfig.jsCall, so a later polling run fires nothing; if polling
            // stopped as well, the intent is null and PollingService returns without calling
            // anything.
            module.closeService(results::add);
            scheduler.advanceTimeBy(1, TimeUnit.SECONDS);
            Robolectric.buildService(PollingService.class, nextStartedService(PollingService.class)).create().startCommand(0, 1);
            assertEquals(1, events.size());
        } finally {
            // Restores the real schedulers for the other tests even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void doJobEventFiresTheGlobalEvent() {
        // Calling doJobEvent directly fires a global event of the same name.
        module.doJobEvent();
        assertEquals(List.of("doJobEvent"), events);
    }
}
