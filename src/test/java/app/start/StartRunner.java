package app.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson2.JSON;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the app from its manifest (Application, then the launcher activity)
 * and plays a calls file as the Dart side would, printing every reply and event. Lines:
 * "channel method {json args}", "listen channel", "wait ms"; "#" starts a comment.
 * Run: mvn -B -o -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    public static void main(String[] args) {
        System.setProperty("calls", args[0]);
        for (Failure failure : new JUnitCore().run(StartRunner.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("started " + app.getClass().getName() + ", " + launcher.getName());
        DartExecutor dart = ((FlutterActivity) Robolectric.buildActivity(launcher, launch).setup().get())
                .getFlutterEngine().getDartExecutor();
        String file = System.getProperty("calls", "src/test/java/app/start/calls.txt");
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] part = line.trim().split("\\s+", 3);
            if (part[0].isEmpty() || part[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (part[0].equals("wait")) {
                for (long left = Long.parseLong(part[1]); left > 0; left -= 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
            } else if (part[0].equals("listen")) {
                if (!dart.listen(part[1], null, sink(part[1]))) {
                    System.out.println("  no stream handler on " + part[1]);
                }
            } else {
                Object args = part.length > 2 ? fromJson(new JSONTokener(part[2]).nextValue()) : null;
                dart.invokeMethod(part[0], part[1], args, result(part[1]));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** JSON as Flutter's standard codec hands it over: HashMap, ArrayList, Integer, Long, Double, ... */
    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            HashMap<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        } else if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(fromJson(((JSONArray) json).get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    private static MethodChannel.Result result(String method) {
        return new MethodChannel.Result() {
            public void success(Object result) {
                System.out.println("  " + method + " -> " + JSON.toJSONString(result));
            }

            public void error(String code, String message, Object details) {
                System.out.println("  " + method + " -> error " + code + ": " + message + " " + JSON.toJSONString(details));
            }

            public void notImplemented() {
                System.out.println("  " + method + " -> not implemented");
            }
        };
    }

    private static EventChannel.EventSink sink(String channel) {
        return new EventChannel.EventSink() {
            public void success(Object event) {
                System.out.println("  event " + channel + ": " + JSON.toJSONString(event));
            }

            public void error(String code, String message, Object details) {
                System.out.println("  event " + channel + ": error " + code + ": " + message);
            }

            public void endOfStream() {
                System.out.println("  event " + channel + ": end");
            }
        };
    }
}
