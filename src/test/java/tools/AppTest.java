// Base of the job tests: each test gets a fresh replacement server with the app pointed at it, and
// MainActivity started under Robolectric the way the start command starts it; steps are the start
// command's (AppRunner.step), and the screen is read as AppRunner prints it.
package tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.hongguotv.nativeapp.MainActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import server.Json;
import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public abstract class AppTest {
    protected ReplacementServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Rule
    public final TestName test = new TestName();

    @Before
    public void launch() throws Exception {
        server = ReplacementServer.start(0);
        System.setProperty(http.RemoteOrigin.PROPERTY, server.origin());
        beforeStart();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        AppRunner.addDecoders();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        until(() -> !AppRunner.screen().contains("正在读取本机记录"), 10_000);
    }

    /** Runs before MainActivity starts; by default the release source offers no newer version. */
    protected void beforeStart() throws Exception {
        server.set("update", new HashMap<>(Map.of("versionCode", 135, "versionName", "1.0.25", "minSdk", 21,
                "tag", "v1.0.25", "assetName", "HongguoTV-1.0.25.apk", "assetSize", 65536, "notes", "")));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The ranking tabs of stubs/server/data.json, to give back to the server after a test took them away. */
    protected static Object rankTabs() throws Exception {
        return Json.obj(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).get("rankTabs");
    }

    /** The app's SharedPreferences file of that name. */
    protected static SharedPreferences prefs(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** Plays steps of the start command ("DPAD_DOWN 2", "click 搜索", "type 剑", "wait 500" ...); returns the screen. */
    protected static String play(String... steps) throws Exception {
        for (String step : steps) {
            AppRunner.step(step);
            AppRunner.idle();
        }
        return AppRunner.screen();
    }

    /** Runs the app until the screen shows the text (or the time is up); returns the screen. */
    protected static String waitFor(String text, long millis) throws Exception {
        until(() -> AppRunner.screen().contains(text), millis);
        return AppRunner.screen();
    }

    /** Runs the app until the condition holds (or the time is up); returns whether it holds. */
    protected static boolean until(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            play("wait 100");
        }
        return condition.getAsBoolean();
    }
}
