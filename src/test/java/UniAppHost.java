/*
 * Runs the plugin's Weex modules the way a uni-app host would, inside one Robolectric test.
 * Modules are created from the asset config and keyed by plugin name; each calls-file line is
 * matched by CALL, its arguments are converted by call, and pump then runs the Android side for a
 * second. After the last line, pump runs on until the -Dwait deadline. services and startId
 * persist across pumps, so a service created once keeps its instance between starts.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

/**
 * The example: plays the part of the uni-app host, which is not served. It reads
 * dcloud_uniplugins.json, creates each module on a WXSDKInstance of an Activity, calls the
 * @JSMethods that the calls file names (one `Module.method(<JSON args>)` a line) and prints what
 * reaches JS. Until -Dwait seconds have passed it also does Android's part that Robolectric leaves
 * to its caller: services, started activities and notifications.
 * Run: mvn test -Dtest=UniAppHost -Dcalls=example-calls.txt [-Dwait=20] [-Dbrand=xiaomi]
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {
    /**
     * The greedy last group takes everything up to the final parenthesis; example: Mod.go(1, "a")
     * gives Mod, go and 1, "a".
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");
    /**
     * Keyed by class name, so a second start reuses the running instance and only calls
     * onStartCommand again, as Android does.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Notification> shown = new HashSet<>();
    /**
     * One counter for all services, so every start command gets a distinct id.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        // Counted from before setup, so setup and all calls use up the wait; example: -Dwait=5
        // ends the run about 5000 ms after this line.
        long end = System.currentTimeMillis() + Long.getLong("wait", 20) * 1000;
        Application app = RuntimeEnvironment.getApplication();
        // Set before any module runs, so code that reads the Weex environment's application gets
        // the test application.
        WXEnvironment.sApplication = app;
        if (System.getProperty("brand") != null) ShadowBuild.setBrand(System.getProperty("brand"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Global events are printed here instead of being delivered to JS.
        WXSDKInstance instance = new WXSDKInstance(activity) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                System.out.println("globalEvent " + eventName);
            }
        };
        Map<String, WXModule> modules = new HashMap<>();
        // Expects nativePlugins to be an array of groups, each with a plugins array whose entries
        // give a module name and its class; each class needs a no-argument constructor.
        for (Object group : JSON.parseObject(read(app.getAssets().open("dcloud_uniplugins.json"))).getJSONArray("nativePlugins")) {
            for (Object plugin : ((JSONObject) group).getJSONArray("plugins")) {
                JSONObject p = (JSONObject) plugin;
                WXModule module = (WXModule) Class.forName(p.getString("class")).getDeclaredConstructor().newInstance();
                module.mWXSDKInstance = instance;
                modules.put(p.getString("name"), module);
            }
        }
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            Matcher m = CALL.matcher(line.trim());
            // Blank lines and anything else that is not a call are skipped.
            if (!m.matches()) continue;
            System.out.println("> " + line.trim());
            // The brackets turn the comma-separated arguments into a JSON array, so empty
            // parentheses give an empty one; a module name missing from the config leaves module
            // null and call then throws.
            call(modules.get(m.group(1)), m.group(1) + "." + m.group(2), m.group(2), JSON.parseArray("[" + m.group(3) + "]"));
            // A one-second pump after each call lets callbacks, started services and notifications
            // surface before the next line.
            pump(System.currentTimeMillis() + 1000);
        }
        pump(end);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * Converts the JSON arguments to the @JSMethod's parameter types, adding the callback.
     */
    private void call(WXModule module, String name, String method, JSONArray args) throws Exception {
        for (Method m : module.getClass().getMethods()) {
            if (!m.getName().equals(method) || !m.isAnnotationPresent(JSMethod.class)) continue;
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                if (types[i] == JSCallback.class) {
                    values[i] = (JSCallback) data -> System.out.println(name + " -> " + JSON.toJSONString(data));
                } else if (types[i] == int.class) {
                    values[i] = args.getIntValue(a++);
                } else if (types[i] == String.class) {
                    Object arg = args.get(a++);
                    // Non-string JSON for a String parameter is passed as its JSON text, so a JSON
                    // array can be written without quoting.
                    values[i] = arg instanceof String ? arg : JSON.toJSONString(arg);
                } else {
                    values[i] = args.getJSONObject(a++);
                }
            }
            try {
                m.invoke(module, values);
            } catch (InvocationTargetException e) {
                System.out.println(name + " threw " + e.getCause());
            }
            return;
        }
        System.out.println(name + ": no such @JSMethod");
    }

    /**
     * Runs the started services (each created once, a start command per start), destroys the
     * stopped ones, and prints started activities and posted notifications.
     */
    private void pump(long until) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // The do-while makes one pass even when until has already passed.
        do {
            // Runs the tasks posted to the main looper before collecting what they started.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                }
                service.withIntent(intent).startCommand(0, ++startId);
                // A service that stopped itself during the command is destroyed and forgotten, so
                // its next start creates it again.
                if (shadowOf(service.get()).isStoppedBySelf()) services.remove(name).destroy();
            }
            for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
                ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
                // Only services still running are destroyed; the stop is printed either way.
                if (service != null) service.destroy();
                System.out.println("stopService " + intent.getComponent().getClassName());
            }
            for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("startActivity " + intent);
            }
            for (Notification n : shadowOf(notificationManager).getAllNotifications()) {
                if (shown.add(n)) System.out.println("notification " + shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText());
            }
            // The pause gives network and scheduler threads time to deliver before the next pass.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < until);
    }
}
