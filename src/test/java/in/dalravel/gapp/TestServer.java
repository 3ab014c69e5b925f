package in.dalravel.gapp;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import in.dalravel.gapp.Activity.LoginActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server of stubs/server once for the test run, points the app at it through
 * the "gapp.server" setting and keeps every line it prints (OTP mails, captured leads, tickets).
 */
public final class TestServer {
    private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    private static Process process;
    private static String server;
    private static Object keptInstance;

    public static synchronized void start() throws Exception {
        cancelEarlierRequests();
        if (process != null) {
            return;
        }
        process = new ProcessBuilder("python3", "stubs/server/server.py", "0").redirectErrorStream(true).start();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        String first = reader.readLine();
        server = "http://127.0.0.1:" + first.substring("PORT ".length());
        System.setProperty("gapp.server", server);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (String line; (line = reader.readLine()) != null; ) {
                        lines.add(line);
                    }
                } catch (IOException ignored) {
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                started.destroy();
            }
        }));
    }

    /**
     * Screens of earlier tests are never destroyed: drop their requests still in flight, so that
     * no late answer wakes them during this test.
     */
    private static void cancelEarlierRequests() throws Exception {
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        Field queue = VolleySingleton.class.getDeclaredField("mRequestQueue");
        instance.setAccessible(true);
        queue.setAccessible(true);
        if (instance.get(null) != null) {
            ((RequestQueue) queue.get(instance.get(null))).cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /**
     * While refusing, the app's requests go to a closed port and fail to connect, as when the
     * server cannot be reached; then the app's own queue comes back.
     */
    public static void refuseRequests(boolean refuse) throws Exception {
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        System.setProperty("gapp.server", refuse ? "http://127.0.0.1:1" : server);
        keptInstance = refuse ? instance.get(null) : keptInstance;
        instance.set(null, refuse ? null : keptInstance);
    }

    /** Runs the main looper for about a second, time for a reply that may still come. */
    public static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many lines the server has printed so far. */
    public static int mark() {
        return lines.size();
    }

    /** The first line printed after the mark that starts with the prefix, waiting for it. */
    public static String lineAfter(final int mark, final String prefix) throws Exception {
        final String[] found = new String[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (lines) {
                    for (String line : lines.subList(mark, lines.size())) {
                        if (line.startsWith(prefix)) {
                            found[0] = line.substring(prefix.length());
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Logs the seed account in through LoginActivity, which stores the token and profile. */
    public static void logIn() throws Exception {
        final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtxLoginEmail)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.edtxLoginPassword)).setText("password123");
        login.findViewById(R.id.btnLogin).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }
}
