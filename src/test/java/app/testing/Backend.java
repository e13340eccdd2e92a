package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.parse.Parse;
import com.parse.ParseException;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.messaging.parse.User;

/**
 * Test helpers for the local backend that server/start.sh runs. Tests that reach Parse extend it.
 */
public abstract class Backend {

    /**
     * Parse keeps the context of its first initialisation, and Robolectric makes a new Application
     * for each test: after each test Parse is let go, so the next Application initialises it anew.
     */
    @After
    public void releaseParse() throws Exception {
        dropQueueMadeWithoutPermission();
        Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }

    /**
     * Parse makes its offline queue when it starts, before a test can grant the network state
     * permission that a device grants at install; a queue made without it never runs, so it is
     * dropped and Parse makes a new one when it needs it.
     */
    private static void dropQueueMadeWithoutPermission() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        Field mutex = Parse.class.getDeclaredField("MUTEX");
        mutex.setAccessible(true);
        Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        synchronized (mutex.get(null)) {
            Object made = queue.get(null);
            if (made != null) {
                Field notifier = made.getClass().getDeclaredField("notifier");
                notifier.setAccessible(true);
                if (notifier.get(made) == null) {
                    queue.set(null, null);
                }
            }
        }
    }

    /** Signs up a new user, who becomes the current user. */
    public static User signUp(String name) throws Exception {
        dropQueueMadeWithoutPermission();
        User user = new User();
        String unique = name + "_" + UUID.randomUUID().toString().substring(0, 8);
        user.setUsername(unique);
        user.setPassword("secret");
        user.put("name", name);
        user.signUp();
        return user;
    }

    /** Runs the main looper until the condition holds; background callbacks arrive there. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for a callback");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
