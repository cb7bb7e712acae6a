package lib.ui.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps single values in the SharedPreferences file "prefs".
 */
public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    /** The stored value, or def when the key has none. */
    public static Object get(Context context, String key, Object def) {
        Object value = prefs(context).getAll().get(key);
        return value != null ? value : def;
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
