/*
 * Boots the app under Robolectric, finds its launcher activity through the package manager's
 * launch intent, and builds it so the app's own FlutterActivity creates the engine. Each
 * non-comment line of the calls file then goes to that engine's DartExecutor, and every reply or
 * event is printed by a Printer. The main looper is idled after each line, so callbacks the
 * plugins post are printed under the line that caused them.
 */
package app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONReader;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command: starts the app from its manifest (Application, then the launcher activity)
 * and plays a calls file as Dart would, printing every reply and event. Lines: "channel method
 * {json args}", "listen channel", "wait ms"; "#" starts a comment. Run (calls file in -Dcalls):
 * mvn -B -o -q test -Dtest=StartRunner -Dsurefire.failIfNoSpecifiedTests=false -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A launcher activity is required, since getLaunchIntentForPackage returns null without
        // one.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws at once if the launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("started " + app.getClass().getName() + ", " + launcher.getName());
        // The launcher must be a FlutterActivity; the cast reaches the engine it created during
        // setup.
        DartExecutor dart = ((FlutterActivity) Robolectric.buildActivity(launcher, launch).setup().get())
                .getFlutterEngine().getDartExecutor();
        // Without -Dcalls the calls file beside this class is read.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "src/test/java/app/start/calls.txt")))) {
            // At most three fields, so a JSON argument with spaces stays whole; a blank line gives
            // one empty field and is skipped.
            String[] part = line.trim().split("\\s+", 3);
            if (part[0].isEmpty() || part[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (part[0].equals("wait")) {
                // Sleeps and advances the looper in 10 ms steps so both real threads and posted
                // work move on; for example, "wait 25" runs three steps, 30 ms in all.
                for (long left = Long.parseLong(part[1]); left > 0; left -= 10) {
                    Thread.sleep(10);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                }
            } else if (part[0].equals("listen")) {
                // False means nothing registered a stream handler on that channel.
                if (!dart.listen(part[1], null, new Printer("  event " + part[1] + ": "))) {
                    System.out.println("  no stream handler on " + part[1]);
                }
            } else {
                // Maps and lists arrive as HashMap and ArrayList subclasses, numbers as Integer, Long or Double.
                Object args = part.length > 2 ? JSON.parse(part[2], JSONReader.Feature.UseDoubleForDecimals) : null;
                // Without a third field the call sends null arguments.
                dart.invokeMethod(part[0], part[1], args, new Printer("  " + part[1] + " -> "));
            }
            // Runs what the call or listen posted to the main thread before the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Prints what comes back to "Dart": a call's reply or a stream's events. */
    private static final class Printer implements MethodChannel.Result, EventChannel.EventSink {
        /**
         * Names the call or channel so interleaved output can be traced to its line.
         */
        private final String head;

        Printer(String head) {
            this.head = head;
        }

        public void success(Object result) {
            // Printed as JSON, so maps and lists show their contents and null prints as null.
            System.out.println(head + JSON.toJSONString(result));
        }

        public void error(String code, String message, Object details) {
            System.out.println(head + "error " + code + ": " + message + " " + JSON.toJSONString(details));
        }

        public void notImplemented() {
            System.out.println(head + "not implemented");
        }

        public void endOfStream() {
            System.out.println(head + "end");
        }
    }
}
