/*
 * Holds a fixed in-memory catalogue of seventeen products and completes every purchase at once
 * with success, reporting PayChannel.NO_PAY as its channel. The constructor fills two maps keyed
 * by the same product ids: one holds Product records and the other holds drawable ids picked from
 * iconResIds by position. findProduct reads only the first map. doPay is guarded by the paying
 * flag and optionally pauses play through ItemActions. In the same call it then clears the flag,
 * resumes, logs the payment, fires the callback and logs the order, and initSdk sets nothing up.
 */
package zckb.game.payment;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import zckb.game.mi.R;
import zckb.game.mi.control.ItemActions;

class FreePayChannel extends PayManager {


    /**
     * Set at the start of doPay and cleared before the callback runs; a call that arrives while it
     * is true returns without ever calling its callback.
     */
    private boolean paying = false;


    /**
     * Each key must equal the productId written into its Product, because initProducts types the
     * two strings separately.
     */
    private Map<String, Product> products = new HashMap<String, Product>();// 商品列表，键为商品ID
    /**
     * Filled in step with products, so both maps hold the same seventeen keys.
     */
    private Map<String, Integer> iconIds = new HashMap<String, Integer>();
    /**
     * Order matters: initProducts picks entries by index, 0 for Missile up to 16 for
     * GoldRaceTicket, so inserting or reordering a drawable shifts every later icon.
     */
    private Integer[] iconResIds = {R.drawable.bag_missile,
            R.drawable.bag_mine,
            R.drawable.bag_speedup,
            R.drawable.bag_gold,
            R.drawable.car_2,
            R.drawable.car_3,
            R.drawable.car_4,
            R.drawable.upgrade_car_1,
            R.drawable.upgrade_car_2,
            R.drawable.upgrade_car_3,
            R.drawable.upgrade_car_4,
            R.drawable.bag_map,
            R.drawable.bag_addspeed,
            R.drawable.bag_addtime,
            R.drawable.bag_doubleprize,
            R.drawable.bag_autoeatgold,
            R.drawable.bag_goldracetic,
    };

    FreePayChannel(Activity activity) {
        super(activity);
        // Assigns the activity to the field inherited from PayManager, then builds the catalogue
        // so findProduct works as soon as the constructor returns.
        this.activity = activity;
        initProducts();
    }

    private void initProducts() {

        Product productToAdd;
        // A fresh Product is created before each block; reusing the previous instance would make
        // several keys point at one shared record.
        productToAdd = new Product();
        productToAdd.productId = "Missile";
        productToAdd.priceRmb = 200;
        productToAdd.count = 1;
        // productName holds an opaque code string rather than readable text; the text shown for a
        // product is kept in extra.
        productToAdd.productName = "130827009559";
        productToAdd.extra = "流星飞弹，追踪索敌！";
        products.put("Missile", productToAdd);
        // The index here must match this product's position in iconResIds.
        iconIds.put("Missile", this.iconResIds[0]);


        productToAdd = new Product();
        productToAdd.productId = "Mine";
        productToAdd.priceRmb = 200;
        productToAdd.count = 1;
        productToAdd.productName = "130827009560";
        productToAdd.extra = "霹雳暴雷，阻敌利器！";
        products.put("Mine", productToAdd);
        iconIds.put("Mine", this.iconResIds[1]);

        productToAdd = new Product();
        productToAdd.productId = "SpeedUp";
        productToAdd.priceRmb = 200;
        productToAdd.count = 1;
        productToAdd.productName = "130827009558";
        productToAdd.extra = "风驰电掣，雷霆极速！";
        products.put("SpeedUp", productToAdd);
        iconIds.put("SpeedUp", this.iconResIds[2]);

        productToAdd = new Product();
        productToAdd.productId = "Gold";
        productToAdd.priceRmb = 600;
        // giveGold is 600 * 10000 = 6,000,000, the amount the extra text states; unlike the three
        // item entries above, no count is set.
        productToAdd.giveGold = 600 * 10000;
        productToAdd.productName = "130628006426";
        productToAdd.extra = "600万金币";
        products.put("Gold", productToAdd);
        iconIds.put("Gold", this.iconResIds[3]);


        //车辆
        productToAdd = new Product();
        // Cars and upgrades set no count, so they keep whatever default Product gives that field.
        productToAdd.productId = "Car_2";
        productToAdd.priceRmb = 1000;
        productToAdd.productName = "130628006429";
        productToAdd.extra = "兰博基尼";
        products.put("Car_2", productToAdd);
        iconIds.put("Car_2", this.iconResIds[4]);

        productToAdd = new Product();
        productToAdd.productId = "Car_3";
        productToAdd.priceRmb = 600;
        productToAdd.productName = "130628006428";
        productToAdd.extra = "奥迪";
        products.put("Car_3", productToAdd);
        iconIds.put("Car_3", this.iconResIds[5]);

        productToAdd = new Product();
        productToAdd.productId = "Car_4";
        productToAdd.priceRmb = 1600;
        productToAdd.productName = "130628006430";
        productToAdd.extra = "布加迪威龙";
        products.put("Car_4", productToAdd);
        iconIds.put("Car_4", this.iconResIds[6]);


        //强化车
        productToAdd = new Product();
        productToAdd.productId = "EnchanceCar_1";
        productToAdd.priceRmb = 400;
        productToAdd.productName = "130628006436";
        productToAdd.extra = "强化保时捷";
        products.put("EnchanceCar_1", productToAdd);
        iconIds.put("EnchanceCar_1", this.iconResIds[7]);

        productToAdd = new Product();
        productToAdd.productId = "EnchanceCar_2";
        productToAdd.priceRmb = 600;
        productToAdd.productName = "130827009551";
        productToAdd.extra = "强化兰博基尼";
        products.put("EnchanceCar_2", productToAdd);
        iconIds.put("EnchanceCar_2", this.iconResIds[8]);

        productToAdd = new Product();
        productToAdd.productId = "EnchanceCar_3";
        productToAdd.priceRmb = 400;
        productToAdd.productName = "130827009550";
        productToAdd.extra = "强化奥迪";
        products.put("EnchanceCar_3", productToAdd);
        iconIds.put("EnchanceCar_3", this.iconResIds[9]);

        productToAdd = new Product();
        productToAdd.productId = "EnchanceCar_4";
        productToAdd.priceRmb = 800;
        productToAdd.productName = "130827009552";
        productToAdd.extra = "强化布加迪威龙";
        products.put("EnchanceCar_4", productToAdd);
        iconIds.put("EnchanceCar_4", this.iconResIds[10]);


        //地图
        productToAdd = new Product();
        productToAdd.productId = "Map";
        productToAdd.priceRmb = 600;
        productToAdd.productName = "130827009566";
        productToAdd.extra = "开启全部赛道";
        products.put("Map", productToAdd);
        iconIds.put("Map", this.iconResIds[11]);


        //加速道具
        productToAdd = new Product();
        productToAdd.productId = "AddSpeed";
        productToAdd.priceRmb = 200;
        productToAdd.productName = "130827009557";
        productToAdd.extra = "氮气加速道具";
        products.put("AddSpeed", productToAdd);
        iconIds.put("AddSpeed", this.iconResIds[12]);


        //加时道具
        productToAdd = new Product();
        productToAdd.productId = "AddTime";
        productToAdd.productName = "130827009556";
        // AddTime and the item entries after it set count to 1, as the first three items do, while
        // AddSpeed leaves count unset.
        productToAdd.count = 1;
        productToAdd.priceRmb = 200;
        productToAdd.extra = "加时道具";
        products.put("AddTime", productToAdd);
        iconIds.put("AddTime", this.iconResIds[13]);


        //双倍奖励道具
        productToAdd = new Product();
        productToAdd.productId = "DoublePrize";
        productToAdd.productName = "130827009555";
        productToAdd.count = 1;
        productToAdd.priceRmb = 200;
        productToAdd.extra = "金币翻倍道";
        products.put("DoublePrize", productToAdd);
        iconIds.put("DoublePrize", this.iconResIds[14]);


        productToAdd = new Product();
        productToAdd.productId = "AutoEatGold";
        productToAdd.productName = "130827009554";
        productToAdd.count = 1;
        productToAdd.priceRmb = 200;
        productToAdd.extra = "吸金道具";
        products.put("AutoEatGold", productToAdd);
        iconIds.put("AutoEatGold", this.iconResIds[15]);

        productToAdd = new Product();
        productToAdd.productId = "GoldRaceTicket";
        productToAdd.productName = "130827009553";
        productToAdd.count = 1;
        productToAdd.priceRmb = 200;
        productToAdd.extra = "黄金赛道门票";
        products.put("GoldRaceTicket", productToAdd);
        iconIds.put("GoldRaceTicket", this.iconResIds[16]);

    }

    @Override
    public Product findProduct(String productId) {
        // HashMap.get returns null for an id not in the catalogue, so callers must check; a found
        // Product is the stored instance, so changing it changes the catalogue.
        return products.get(productId);
    }



    @Override
    public PayChannel getPayChannel() {
        return PayChannel.NO_PAY;
    }

    @Override
    protected void initSdk(Context activity) {

    }

    @Override
    protected void doPay(final String orderId, final String productId, final int productCount, final int priceRmb, final String ext1, final String ext2, final boolean needPause, final PayCallback callback) {
        // A second purchase arriving while one is in progress is dropped here without any
        // callback.
        if (paying) return;
        this.paying = true;
        System.out.println("doPay -------- needPause = " + needPause);
        // The resume call below runs whether or not this pause happened.
        if (needPause) ItemActions.pause();

        {
            {
                {
                    System.out.println("onSuccess -------- ");
                    // Cleared before the callback so that a purchase started from inside onSuccess
                    // is not turned away by the guard.
                    paying = false;
                    ItemActions.resume();
                    // logPay runs before onSuccess, and logOrder runs after it.
                    logPay(orderId, productId, priceRmb);
                    callback.onSuccess();
                    // Passes priceRmb / 100 with integer division, so 200 gives 2 and 250 would
                    // also give 2; the label is "free" and the count is fixed at 1 whatever
                    // productCount was.
                    logOrder("free", ext1, productId, "APP_KEY_PLACEHOLDER", 1, priceRmb / 100);
                }
            }
        }


    }
}
