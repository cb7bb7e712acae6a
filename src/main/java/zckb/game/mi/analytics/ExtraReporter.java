/*
 * Base for reporters of custom events keyed by an event id, with a helper that builds a one-entry
 * parameter map.
 */
package zckb.game.mi.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 额外事件
 */
public abstract class ExtraReporter {

  public abstract void reportEvent(Context context,
      String eventId, Map<String, Object> reportParams);

  public static Map<String, Object> newParams(String key, String value) {
    Map<String, Object> params = new HashMap<String, Object>(1);
    params.put(key, value);
    return params;
  }

}
