package zckb.game.mi.config;

import zckb.game.mi.analytics.AnalyticsManager;
import zckb.game.payment.PayManager;

/**
 * Build settings read at start-up.
 */
public final class Config {

	/** The analytics provider that AnalyticsManager.init creates. */
	public static final AnalyticsManager.SdkType channelId = AnalyticsManager.SdkType.NONE;

	/** Chooses the PayManager subclass; GAME_BASE names no billing service, so no purchase completes. */
	public static PayManager.PayChannel payChannel = PayManager.PayChannel.GAME_BASE;
}
