/*
 * Wraps the default SharedPreferences for two integer counters stored under COUNTER_MESSAGES and
 * COUNTER_FAVORITES. Writes go through putInt with any key, and the getters return 0 for a counter
 * that was never stored.
 */
package app.client.main.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The counters this device keeps: unread messages (COUNTER_MESSAGES) and favorites received
 * (COUNTER_FAVORITES).
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, while the new value is visible to the getters at
        // once.
        preferences.edit().putInt(key, value).apply();
    }

    public int getChatsCount() {
        return preferences.getInt("COUNTER_MESSAGES", 0);
    }

    public int getFavoritesCount() {
        return preferences.getInt("COUNTER_FAVORITES", 0);
    }
}
