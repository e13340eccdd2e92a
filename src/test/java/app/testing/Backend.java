package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseException;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.messaging.parse.User;

/**
 * Test helpers for the local backend that server/start.sh runs.
 */
public final class Backend {

    private Backend() {}

    /** Signs up a new user, who becomes the current user. */
    public static User signUp(String name) throws ParseException {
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
