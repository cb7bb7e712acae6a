package zckb.game.payment;

import android.app.Activity;
import android.content.Context;

import zckb.game.mi.analytics.AnalyticsManager;
import zckb.game.mi.config.Config;

/**
 * Process-wide payment front; Config.payChannel chooses the channel that takes the payments.
 */
public abstract class PayManager {

    public enum PayChannel {
        NO_PAY, GAME_BASE
    }

    public static class Product {
        public String productId;
        /** Price in fen. */
        public int priceRmb;
        /** Items credited by one purchase. */
        public int count;
        /** The channel's charge code. */
        public String productName;
        /** Text shown to the player. */
        public String extra;
        public int giveGold;
    }

    static PayManager instance;

    protected Activity activity;

    protected PayManager(Activity activity) {
        this.activity = activity;
    }

    /** Creates the channel once; later calls keep it. */
    public static void createSingleton(Activity activity) {
        if (instance == null) {
            if (Config.payChannel == PayChannel.NO_PAY) {
                instance = new FreePayChannel(activity);
            } else {
                instance = new GameBasePayChannel(activity);
            }
            instance.initSdk(activity.getApplicationContext());
        }
    }

    public static PayManager getInstance() {
        return instance;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        onAttach(activity);
    }

    /** Called when the activity is destroyed: forgets it unless another one has attached since. */
    public void attachContext(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
        }
    }

    /** A purchase from a menu. */
    public void pay(String productId, PayCallback callback) {
        pay(productId, false, callback);
    }

    /** A purchase during a race, which pauses the race while paying. */
    public void payOnline(String productId, PayCallback callback) {
        pay(productId, true, callback);
    }

    private void pay(String productId, boolean needPause, PayCallback callback) {
        Product product = findProduct(productId);
        String orderId = productId + "_" + System.currentTimeMillis();
        doPay(orderId, productId, product.count, product.priceRmb, product.productName,
                product.extra, needPause, callback);
    }

    protected void logPay(String orderId, String productId, int priceRmb) {
        AnalyticsManager.purchaseReporter.reportPurchase(productId, orderId, "0",
                getPayChannel().name(), "", 1, priceRmb / 100.0);
    }

    protected void logOrder(String channel, String ext1, String productId, String appKey,
            int count, int priceYuan) {
        AnalyticsManager.orderReporter.reportOrder(ext1, appKey, priceYuan, "CNY", count, channel);
    }

    protected void onAttach(Activity activity) {
    }

    public abstract Product findProduct(String productId);

    public abstract PayChannel getPayChannel();

    protected abstract void initSdk(Context context);

    protected abstract void doPay(String orderId, String productId, int productCount,
            int priceRmb, String ext1, String ext2, boolean needPause, PayCallback callback);
}
