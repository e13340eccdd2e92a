package app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.messaging.parse.Connection;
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

    /**
     * Gives the user an installation of their own device, with the token that the push service
     * would give it, and returns that token.
     */
    public static String giveInstallation(User user) throws Exception {
        String token = "token-" + UUID.randomUUID();
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:1337/parse/installations").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("X-Parse-Application-Id", "socializepoolando");
        post.setRequestProperty("Content-Type", "application/json");
        post.getOutputStream().write(("{\"deviceType\":\"android\",\"installationId\":\"" + UUID.randomUUID()
                + "\",\"deviceToken\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        String created = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        user.put("installation", ParseObject.createWithoutData("_Installation", new JSONObject(created).getString("objectId")));
        user.save();
        return token;
    }

    /** The MESSAGE connection between two users, in either direction, with its call. */
    public static Connection messageConnection(User a, User b) throws ParseException {
        return Connection.newQuery().whereContainedIn("fromUser", List.of(a, b)).whereContainedIn("toUser", List.of(a, b))
                .whereEqualTo("type", "MESSAGE").include("call").getFirst();
    }

    /** The pushes that the server's push stand-in recorded for the device with this token. */
    public static List<JSONObject> pushesTo(String token) throws Exception {
        List<JSONObject> pushes = new ArrayList<>();
        File[] files = new File("server/pushes").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (text.contains(token)) {
                pushes.add(new JSONObject(text).getJSONObject("data"));
            }
        }
        return pushes;
    }

    /** How many mails with the word the server's email stand-in wrote to its folder for the address. */
    public static int mailsTo(String address, String word) throws Exception {
        int count = 0;
        File[] files = new File("server/mail").listFiles();
        for (File file : files == null ? new File[0] : files) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            count += text.startsWith("To: " + address + "\n") && text.contains(word) ? 1 : 0;
        }
        return count;
    }

    /** Runs the main looper until the condition holds; background callbacks arrive there. */
    /** A condition a test waits for; one that throws doesn't hold yet. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    private static boolean holds(Condition condition) {
        try {
            return condition.holds();
        } catch (Exception e) {
            return false;
        }
    }

    public static void await(Condition condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!holds(condition)) {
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
