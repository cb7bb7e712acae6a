/*
 * ExtraReporter that ignores every event, installed by AnalyticsManager when the SDK type is NONE.
 */
package zckb.game.mi.analytics.impl;

import android.content.Context;

import java.util.Map;

import zckb.game.mi.analytics.ExtraReporter;

public class NoopExtraReporter extends ExtraReporter {

  @Override
  public void reportEvent(Context context, String eventId,
      Map<String, Object> reportParams) {
  }

}
