/*
 * Car-selection screen: it builds a horizontal pager with one page per car and a row of indicator
 * dots, and keeps the pager, dots, arrow buttons, price, stat slots and start button in step
 * whenever the selected car changes. Swipes, arrow taps and the initial setup run through
 * onPageSelected, which stores the choice in the shared GameState.carIndex. A car not found in
 * GameState.carList is unlocked by a rewarded video: chooseCar requests an ad from the view model,
 * LiveData observers show it, and the completion or skip callback adds the car to carList, saves,
 * and refreshes the page. The shared GameSaveManager.inAppSwitch flag tells onPause whether to
 * keep music playing while moving to another screen of the app.
 */
package racing.game.mi.view2d.selectcar;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lianzhu.game.mi.AdController;
import com.lianzhu.game.mi.RewardVideoAdViewModel;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import zckb.game.mi.R;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.race.display.RaceUtil;
import zckb.game.mi.event.CarEvents;
import zckb.game.mi.main.BaseActivity;
import zckb.game.mi.main.MainActivity;
import zckb.game.mi.analytics.AnalyticsManager;
import zckb.game.mi.util.Timing;
import racing.game.mi.view2d.selectmap.SelectMap;
import zckb.game.mi.view2d.store.Store;
import zckb.game.mi.view2d.streng.CarStreng;

/**
 * PageListener lets CarPager report swipes to onPageSelected, OnClickListener handles taps on the
 * indicator dots, and LifecycleOwner gives the ad LiveData observers a lifecycle to follow.
 */
public class SelectCar extends BaseActivity implements PageListener, View.OnClickListener, LifecycleOwner {

    private static final String TAG = SelectCar.class.getSimpleName();

    // 广告加载控制器
    private RewardVideoAdViewModel adViewModel;
    /**
     * Dot views taken from the paginator layout, one per pager page; each dot's tag holds the page
     * index it stands for.
     */
    private ImageView[] indicators;
    /**
     * Index of the dot that is currently disabled, which is how the selected car is shown; it is
     * compared with new positions so that no-op updates are skipped.
     */
    private int selectedIndex;
    private int indicatorCount;
    private CarPager carStrip;
    /**
     * Local copy of the selected page, kept equal to GameState.carIndex by setCurrentCar.
     */
    private int carIndex;
    private LayoutInflater inflater;

    // 生命周期注册表
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * 重写以获取生命周期对象
     *
     * @return 生命周期
     */
    @Override
    public Lifecycle getLifecycle() {
        // The activity supplies its own registry, and only markState in onResume and
        // onSaveInstanceState moves its state, so the ad observers are active only while that
        // state is at least started.
        return lifecycleRegistry;
    }

    // 激励广告对象
    private MMRewardVideoAd rewardAd = null;
    // 广告初始化标识
    private Boolean adInitialized = false;

    /**
     * 创建入口
     *
     * @param savedInstanceState 实例状态
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The order of the steps below matters: handleIntentExtras may change GameState.carIndex
        // before setupCarStrip passes it to CarPager as the starting page, and loadCars must fill
        // GameSaveManager.cars before setUpScreen builds one page per car.
        super.onCreate(savedInstanceState);
        // validateIndex hands back its first argument as is, so the bounds 1 and 2 do not change
        // the index here.
        GameState.carIndex = validateIndex(GameState.carIndex, 1, 2);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 处理传入的额外数据
        handleIntentExtras();
        // 配置车辆滚动区域
        setupCarStrip();
        // 加载车辆配置
        GameSaveManager.loadCars(this.getApplicationContext());
        // 初始化页面
        setUpScreen();
        // 隐藏广告区域
        hideAdViews();
    }

    /**
     * 返回到主界面
     */
    private void returnToMain() {
        // Setting inAppSwitch before finish makes onPause skip pausing music during this in-app
        // switch.
        this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        GameSaveManager.inAppSwitch = true;
        this.finish();
    }

    /**
     * Both the back button and the system back key open MainActivity instead of only finishing.
     */
    @Override
    public void back(final View v) {
        this.returnToMain();
    }

    @Override
    public void onBackPressed() {
        this.returnToMain();
    }
    /**
     * 构建车辆选择页面的入口
     */
    private void setUpScreen() {
        // addCarPages must add the pages before setupIndicators reads carStrip's child count;
        // onPageSelected runs last because it uses the indicators.
        setupStatsPanels();  // 初始化属性面板
        addCarPages();        // 添加车辆页面
        setupIndicators();    // 设置指示点
        // Calling onPageSelected directly also plays the click sound once when the screen opens.
        onPageSelected(GameState.carIndex);  // 处理页面切换
    }
    /**
     * 隐藏属性面板并显示金币数
     */
    private void setupStatsPanels() {
        final ViewGroup maxSpeedPanel = (LinearLayout) this.findViewById(R.id.stats_maxSpeed);
        final ViewGroup accPanel = (LinearLayout) this.findViewById(R.id.stats_acceleration);
        maxSpeedPanel.setVisibility(View.GONE);
        accPanel.setVisibility(View.GONE);

        // The money total is drawn into accPanel, which was set GONE just above and stays hidden
        // in this class.
        RaceUtil.showDigitsInGroup(accPanel, this.getApplicationContext(), GameState.getMoney(), 1);
    }

    /**
     * 初始化指示点
     */
    private void setupIndicators() {
        final LinearLayout indicatorParent = (LinearLayout) this.findViewById(R.id.paginator);
        // There is one dot per page, so the paginator layout must have at least as many ImageView
        // children as carStrip has pages, otherwise getChildAt returns null and the loop throws.
        indicatorCount = carStrip.getChildCount();
        indicators = new ImageView[indicatorCount];
        for (int i = 0; i < indicatorCount; i++) {
            indicators[i] = (ImageView) indicatorParent.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setOnClickListener(this);
            // The tag holds the page index and is read back by onClick and scrollIndicators.
            indicators[i].setTag(i);
        }
        selectedIndex = GameState.carIndex;

        // GameState.carIndex must be below indicatorCount here, or the array access throws.
        indicators[selectedIndex].setEnabled(false);

        // The listener is set last, so swipes reach onPageSelected only after the dots exist.
        carStrip.setPageListener(this);
    }

    /**
     * 车辆滑动的切换处理
     *
     * @param i 索引
     */
    @Override
    public void onPageSelected(final int i) {
        // Each update below reads carIndex or GameState.carIndex, so setCurrentCar must store i
        // before any of them run.
        SoundPlayer.getInstance().playOnce(R.raw.effect_click);
        // 设置当前车
        setCurrentCar(i);
        // 更新出发按钮
        updatePlayButton();

        // 更新价格信息
        updateCarInfo(GameState.carIndex);
        // 更新箭头
        updateArrows();
        // 更新选择
        updateSelection(i);

        // 更新统计面板
        updateStats();

        // 更新标题背景
        updateHeaderBackground();
        // 更新切换背景
        updateSwitchBackground();
    }

    @Override
    public void onClick(final View v) {
        // The tag was set in setupIndicators; the disabled dot is moved first, then the pager is
        // scrolled to the same page.
        final int pos = (int) v.getTag();
        updateSelection(pos);
        this.carStrip.scrollToPage(pos);
    }

    /**
     * 下一步动作
     *
     * @param v 控件
     */
    @Override
    public void next(final View v) {
        // The button is disabled while the check runs and re-enabled at the end on both paths.
        v.setEnabled(false);
        if (RaceUtil.containsStage(carIndex)) {
            CarEvents.onSpecialCarSelected(carIndex);
        }

        // 是否显示地图
        boolean showMap = false;
        // A car counts as owned when carList contains its index; owned cars go to map selection,
        // with inAppSwitch keeping the music playing through the switch.
        for (int i = 0; i < GameState.carList.size(); i++) {
            if (GameState.carList.get(i) == carIndex) {
                showMap = true;
                this.startActivity(new Intent(this.getApplicationContext(), SelectMap.class));
                GameSaveManager.inAppSwitch = true;
                this.finish();
                break;
            }
        }

        // 车辆未解锁时，请求激励视频广告
        if (!showMap) {
            // Locked car: start the ad flow. Example: carList = [0] and carIndex = 1, so no entry
            // matches, showMap stays false and chooseCar(1) runs.
            chooseCar(GameState.carIndex);
            v.setEnabled(true);
        }
        v.setEnabled(true);
    }

    /**
     * 打折接口
     *
     * @param v 控件
     */
    public void zheKou(final View v) {
        // Starts the same rewarded-ad unlock as next does for a locked car.
        chooseCar(GameState.carIndex);
    }

    /**
     * 强化接口
     *
     * @param v 控件
     */
    public void streng(final View v) {
        // The selected index is passed under the key "index"; inAppSwitch is not set, so this
        // activity's onPause pauses the music.
        final Intent intent = new Intent(this.getApplicationContext(), CarStreng.class);
        intent.putExtra("index", this.carIndex);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * 打开商店
     *
     * @param v 控件
     */
    @Override
    public void store(final View v) {
        // This screen is not finished, so leaving the store returns here.
        final Intent intent = new Intent(this.getApplicationContext(), Store.class);
        this.startActivity(intent);
    }

    /**
     * 选择上一辆车
     *
     * @param v 控件
     */
    public void clickLeft(final View v) {
        // The guard keeps the index at or above 0. Because onPageSelected already sets
        // selectedIndex through updateSelection, the following scrollIndicators call returns at
        // its unchanged-position check whenever carIndex is below indicatorCount.
        if (carIndex > 0) {
            carIndex = validateIndex(carIndex, 1, 2);
            carIndex--;
            carIndex = validateIndex(carIndex, 1, 2);

            this.onPageSelected(carIndex);
            scrollIndicators(carIndex);
            this.carStrip.scrollToPage(carIndex);
        }
    }

    /**
     * 选择下一辆车
     *
     * @param v 控件
     */
    public void clickRight(final View v) {
        // The upper bound is the last car in GameSaveManager.cars; the rest mirrors clickLeft.
        if (carIndex < GameSaveManager.cars.size() - 1) {
            carIndex = validateIndex(carIndex, 1, 2);
            carIndex++;
            carIndex = validateIndex(carIndex, 1, 2);

            this.onPageSelected(carIndex);
            scrollIndicators(carIndex);
            this.carStrip.scrollToPage(carIndex);
        }
    }

    /**
     * 更新选中的指示点
     *
     * @param pos 位置
     */
    private void updateSelection(final int pos) {
        // Out-of-range or unchanged positions are ignored. Example with 4 dots: selectedIndex 1
        // and pos 3 re-enable dot 1, disable dot 3, and set selectedIndex to 3.
        if (pos < 0 || pos > indicatorCount - 1 || selectedIndex == pos) {
            return;
        }
        indicators[selectedIndex].setEnabled(true);
        indicators[pos].setEnabled(false);
        selectedIndex = pos;
    }

    /**
     * dp转换为像素
     *
     * @param context 上下文
     * @param dp      dp值
     * @return 像素值
     */
    public static int dpToPx(final Context context, final int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The value rounds half away from zero before the int cast truncates: at density 1.5, dp 3
        // gives 4.5 + 0.5 = 5, and dp -3 gives -4.5 - 0.5 = -5.
        return (int) (dp * scale + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 填充分级显示的卡槽
     *
     * @param slotLayout 卡槽布局
     * @param statCount  统计计数
     */
    private void populateSlots(final ViewGroup slotLayout, final int statCount) {
        // 清除插槽
        slotLayout.removeAllViews();
        // 卡槽布局参数
        final LinearLayout.LayoutParams slotParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A negative right margin of 4 dp makes neighbouring hexagons overlap; the last slot in a
        // row is added without these params so no margin follows it.
        slotParams.rightMargin = SelectCar.dpToPx(this.getApplicationContext(), -4);

        // 背景面板
        final LinearLayout firstLayout = ((LinearLayout) this.findViewById(R.id.stats_maxSpeed_bg));
        // updateStats calls this method three times and each call clears and rebuilds all three
        // background rows, so every row ends with ten frame hexagons.
        final LinearLayout secondLayout = ((LinearLayout) this.findViewById(R.id.stats_acceleration_bg));
        final LinearLayout thirdLayout = ((LinearLayout) this.findViewById(R.id.stats_control_bg));
        // 清空视图
        firstLayout.removeAllViews();
        secondLayout.removeAllViews();
        thirdLayout.removeAllViews();

        // 是否使用特殊车辆的卡槽
        boolean specialSlots = false;

        // 特殊车辆额外增加的格数
        int extraSlots = 0;

        // Cars for which RaceUtil.containsStage is true get two extra locked slots after their
        // stat slots.
        if (RaceUtil.containsStage(carIndex)) {
            // 增量
            extraSlots = 2;
            // 使用特殊车辆的卡槽
            specialSlots = true;
        } else {
            extraSlots = 0;
            specialSlots = false;
        }

        // 背景槽
        for (int i = 0; i < 10; i++) {
            final ImageView v = new ImageView(this.getApplicationContext());
            // 一个框的背景板
            v.setBackgroundResource(R.drawable.car_unlock_hexagon_small);
            final ImageView v1 = new ImageView(this.getApplicationContext());
            // 一个框的背景板
            v1.setBackgroundResource(R.drawable.car_unlock_hexagon_small);
            final ImageView v2 = new ImageView(this.getApplicationContext());
            // 一个框的背景板
            v2.setBackgroundResource(R.drawable.car_unlock_hexagon_small);
            // The tenth frame uses default params, so it has no negative margin.
            if (i == 9) {
                firstLayout.addView(v);
                secondLayout.addView(v1);
                thirdLayout.addView(v2);
            } else {
                firstLayout.addView(v, slotParams);
                secondLayout.addView(v1, slotParams);
                thirdLayout.addView(v2, slotParams);
            }
        }

        // Example for a special car with statCount 5: i runs from 0 to 6, indices 0 to 4 add plain
        // slots, 5 adds a locked slot with margin and 6 adds one without, giving seven views. A
        // normal car with statCount 5 gives five slots, the fifth without margin, and a statCount
        // of 0 adds nothing.
        for (int i = 0; i < statCount + extraSlots; i++) {
            final ImageView v = new ImageView(this.getApplicationContext());
            // 一个框的背景板
            v.setBackgroundResource(R.drawable.car_unlock_hexagon_small_bg);

            // 特殊车辆
            if (specialSlots) {
                if (i == statCount + 1) {
                    final ImageView v2 = new ImageView(this.getApplicationContext());
                    // 特殊车辆的额外卡槽（最后一格）
                    v2.setBackgroundResource(R.drawable.car8_lock_hexagon_small);
                    slotLayout.addView(v2);
                } else if (i == statCount) {
                    final ImageView v2 = new ImageView(this.getApplicationContext());
                    // 特殊车辆的额外卡槽
                    v2.setBackgroundResource(R.drawable.car8_lock_hexagon_small);
                    slotLayout.addView(v2, slotParams);
                } else {
                    // 普通卡槽
                    slotLayout.addView(v, slotParams);
                }
                // Special cars have already placed their last slot, so the normal last-slot check
                // is skipped.
                continue;
            }

            // 其他情况
            if (i == statCount + extraSlots - 1) {
                slotLayout.addView(v);
            } else {
                slotLayout.addView(v, slotParams);
            }
        }
    }

    /**
     * 更新切换按钮的背景
     */
    private void updateSwitchBackground() {
        // The button background depends on whether RaceUtil.containsInBlockList holds for the
        // selected car.
        final View v = this.findViewById(R.id.zhekou_switch_btn);

        // 设置背景图
        v.setBackgroundResource(RaceUtil.containsInBlockList(GameState.carIndex)
                ? R.drawable.zhekou_btn_bg : R.drawable.switch_btn_bg);
    }

    /**
     * 设置当前车辆
     *
     * @param carIndex 车索引
     */
    private void setCurrentCar(final int carIndex) {
        // Both the local field and GameState end up with the same value; validateIndex leaves it
        // unchanged.
        this.carIndex = carIndex;
        this.carIndex = validateIndex(this.carIndex, 1, 2);
        GameState.carIndex = this.carIndex;
    }

    /**
     * 刷新车辆属性卡槽
     */
    private void updateStats() {
        // GameState.carIndex must be a valid index into GameSaveManager.cars for all three lookups
        // below.
        final ViewGroup maxSpeed = (ViewGroup) this.findViewById(R.id.stats_maxSpeed2);
        final ViewGroup acceleration = (ViewGroup) this.findViewById(R.id.stats_acceleration2);
        final ViewGroup control = (ViewGroup) this.findViewById(R.id.stats_control2);

        // 最大速度
        this.populateSlots(maxSpeed, GameSaveManager.cars.get(GameState.carIndex).getMaxSpeed());

        // 加速度
        this.populateSlots(acceleration, GameSaveManager.cars.get(GameState.carIndex).getAcceleration());

        // 操控性
        this.populateSlots(control, GameSaveManager.cars.get(GameState.carIndex).getControl());
    }

    /**
     * 更新左右箭头的可见性
     */
    private void updateArrows() {
        // The first car hides the left arrow, and the last car hides the right arrow and returns
        // before it could be shown again; middle cars show both. With a single car, index 0 takes
        // the first branch, so the right arrow stays visible.
        if (carIndex == 0) {
            // 无左箭头
            this.findViewById(R.id.left_arrow_btn).setVisibility(View.INVISIBLE);
        } else if (carIndex == GameSaveManager.cars.size() - 1) {
            // 有左箭头
            this.findViewById(R.id.left_arrow_btn).setVisibility(View.VISIBLE);
            // 去除右箭头
            this.findViewById(R.id.right_arrow_btn).setVisibility(View.INVISIBLE);
            return;
        } else {
            // 显示左箭头
            this.findViewById(R.id.left_arrow_btn).setVisibility(View.VISIBLE);
        }
        // 显示右箭头
        this.findViewById(R.id.right_arrow_btn).setVisibility(View.VISIBLE);
    }

    /**
     * 处理传入的from参数：与当前车索引一致时切换车辆并请求解锁
     */
    private void handleIntentExtras() {
        // The "from" extra is compared with the current index as a string. On a match the index is
        // remapped (0 to 2, 1 to 3, 2 to 1) and the ad unlock starts; any other index returns with
        // no change. Example: carIndex 1 with from "1" becomes 3, and chooseCar(3) runs.
        final Bundle extras = getIntent().getExtras();
        if (extras != null && (GameState.carIndex + "").equals(extras.getString("from"))) {
            switch (GameState.carIndex) {
                case 0:
                    GameState.carIndex = 2;
                    break;
                case 1:
                    GameState.carIndex = 3;
                    break;
                case 2:
                    GameState.carIndex = 1;
                    break;
                default:
                    return;
            }
            // 选中车辆
            this.chooseCar(GameState.carIndex);
        }
    }

    /**
     * 显示车辆价格
     *
     * @param i 车索引
     */
    private void updateCarInfo(final int i) {
        final LinearLayout groupPrice = ((LinearLayout) this.findViewById(R.id.price));
        // The price comes from the car at index i, so i must be a valid index into
        // GameSaveManager.cars.
        final int price = GameSaveManager.cars.get(i).getPrice();
        RaceUtil.showDigitsInGroup(groupPrice, this.getApplicationContext(), price, 2);
    }

    /**
     * 配置出发按钮；特殊车辆显示不同的按钮
     */
    private void updatePlayButton() {

        final ImageView startBtn = ((ImageView) this.findViewById(R.id.start_btn));
        final ImageView bgBlue = ((ImageView) this.findViewById(R.id.btn_start_blue_bg));
        // There are three states. If the car is not in the block list, the start button and glow
        // are hidden. Stage cars get a static, non-clickable button, and the glow is stopped and
        // hidden at the end. All other cars get a clickable button with a looping glow, and the
        // early return keeps the glow visible.
        if (!RaceUtil.containsInBlockList(GameState.carIndex)) {
            // 未解锁则隐藏
            startBtn.setVisibility(View.GONE);
        } else if (RaceUtil.containsStage(GameState.carIndex)) {
            // 不可点击并显示静态
            startBtn.setBackgroundResource(R.drawable.car8_start_btn_bg);
            startBtn.setClickable(false);
            startBtn.setVisibility(View.VISIBLE);
            bgBlue.clearAnimation();
        } else {
            // 可点击
            startBtn.setClickable(true);

            // 创建闪光效果
            final Animation glowAnimation = new AlphaAnimation(0, 1);
            // The alpha goes from 0 to 1 over 1000 ms and restarts each cycle, so the glow fades
            // in and then jumps back to transparent.
            glowAnimation.setDuration(1000);
            glowAnimation.setRepeatCount(Animation.INFINITE);
            glowAnimation.setRepeatMode(Animation.RESTART);

            startBtn.setBackgroundResource(R.drawable.carx_start_btn_bg);
            startBtn.setEnabled(true);
            // 显示
            startBtn.setVisibility(View.VISIBLE);
            bgBlue.setVisibility(View.VISIBLE);
            bgBlue.startAnimation(glowAnimation);
            return;
        }
        bgBlue.setVisibility(View.GONE);
    }

    /**
     * 设置布局和滑动的车辆
     */
    private void setupCarStrip() {
        // setContentView must run before any findViewById in this activity, which is why onCreate
        // calls this before the other setup steps.
        this.setContentView(R.layout.carselect);

        // The pager starts on GameState.carIndex, which handleIntentExtras may already have
        // changed.
        carStrip = new CarPager(this.getApplicationContext(), null, Gravity.BOTTOM, GameState.carIndex);
        final LinearLayout carPagerLayout = (LinearLayout) this.findViewById(R.id.carpager_layout);
        final LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        carPagerLayout.addView(carStrip, params);

        final RelativeLayout layout = ((RelativeLayout) this.findViewById(R.id.container));
        layout.setVisibility(View.VISIBLE);

        // 隐藏更多和商店按钮
        final ImageView btnMore = (ImageView) this.findViewById(R.id.btn_more);
        final ImageView btnStore = (ImageView) this.findViewById(R.id.btn_store);
        btnMore.setVisibility(View.GONE);
        btnStore.setVisibility(View.GONE);
    }

    /**
     * 隐藏已解锁车辆的锁图标
     */
    private void markUnlockedCars() {
        // Each car's id is compared with every entry in carList, and the lock on page i is hidden
        // on a match, giving cars × carList comparisons.
        for (int i = 0; i < GameSaveManager.cars.size(); i++) {
            for (int j = 0; j < GameState.carList.size(); j++) {
                final int carID = GameState.carList.get(j);
                if (GameSaveManager.cars.get(i).getId() == carID) {
                    carStrip.getChildAt(validateIndex(i, 1, 2)).findViewById(R.id.car_icon_lock).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 更新头部背景
     */
    private void updateHeaderBackground() {
        final View headerView = this.findViewById(R.id.top_bg_layout);
        int drawableId = 0;
        // Only indices 0 to 3 have a header; any other value throws, so GameState.carIndex must be
        // in that range whenever onPageSelected runs.
        switch (GameState.carIndex) {
            case 0:
                drawableId = R.drawable.car_title_bg_1;
                break;
            case 1:
                drawableId = R.drawable.car_title_bg_2;
                break;
            case 2:
                drawableId = R.drawable.car_title_bg_3;
                break;
            case 3:
                drawableId = R.drawable.car_title_bg_8;
                break;
            default:
                throw new RuntimeException("车的索引错误！");
        }
        headerView.setBackgroundResource(drawableId);
    }

    /**
     * 选择车辆，通过激励视频广告解锁
     *
     * @param carIndex 车的索引
     */
    private void chooseCar(final int carIndex) {
        // 加载广告界面
        loadRewardAd(carIndex);
    }
    /**
     * 为每辆车添加页面
     */
    private void addCarPages() {
        // 获取填充器服务
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // 遍历车源
        for (int i = 0; i < GameSaveManager.cars.size(); i++) {
            // 从Xml构建View
            final View v = inflater.inflate(R.layout.carpageitem, null);
            // 获取图像显示区域背景
            View iv = v.findViewById(R.id.car_icon_img);
            // Each page shows the image of the car at the same position in GameSaveManager.cars.
            iv.setBackgroundResource(GameSaveManager.cars.get(validateIndex(i, 1, 2)).getImg());

            final int id = GameSaveManager.cars.get(validateIndex(i, 1, 2)).getId();

            // 检查车是否可用
            if (RaceUtil.containsInBlockList(id)) {
                // The lock is hidden for cars whose id is in the block list and shown for the
                // rest.
                v.findViewById(R.id.car_icon_lock).setVisibility(View.GONE);
            } else {
                v.findViewById(R.id.car_icon_lock).setVisibility(View.VISIBLE);
            }
            // The page index is captured as a final local so the click listener can read it later.
            final int position = validateIndex(i, 1, 2);
            //设置监听器
            v.findViewById(R.id.car_icon_img).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    // Tapping a car whose id is in the block list does nothing; any other car
                    // starts the ad unlock for its page index.
                    if (RaceUtil.containsInBlockList(id)) {
                        return;
                    }
                    chooseCar(position);
                }
            });
            // 将页面添加到切换布局
            this.carStrip.addView(v);
        }
    }
    /**
     * 加载广告
     * @param position 要解锁的车索引
     */
    private void loadRewardAd(int position) {
        Log.e(TAG, "loadPortraitAd");
        // The pending index is read by the ad completion callbacks. adRetried is reset so each tap
        // allows one retry after an error.
        pendingCarIndex = position;
        adRetried = false;
        // The view model and its observers are created only on the first call; later calls reuse
        // them and only send a new request.
        if (!adInitialized) {
            initRewardAd();
            adInitialized = true;
        }
        requestRewardAd();
    }
    // 要解锁的车索引
    private int pendingCarIndex = 0;
    // Set once an ad error has requested again since the last tap.
    private boolean adRetried = false;
    /**
     * 初始化激励视频广告
     *
     */
    private void initRewardAd() {
        Log.e(TAG, "initRewardVideoAd");
        adViewModel = new RewardVideoAdViewModel(this.getApplication());
        adViewModel.setActivity(this);
        // 绑定对象
        this.adViewModel.getAd().observe(this, new Observer<MMRewardVideoAd>() {
            // A non-null ad is stored and shown at once. The null value posted by onAdShown only
            // hides the loading view.
            @Override
            public void onChanged(@Nullable final MMRewardVideoAd ad) {
                dismissAdLoading();
                if (ad != null) {
                    rewardAd = ad;
                    // 开始播放广告
                    showRewardAd();
                }
            }
        });
        // 错误回调
        this.adViewModel.getAdError().observe(this, new Observer<MMAdError>() {
            @Override
            public void onChanged(@Nullable final MMAdError error) {
                dismissAdLoading();
                // 已有广告则展示，否则重新请求
                try {
                    // With no cached ad, the first error after a tap issues one new request; a
                    // further error only hides the loading view.
                    if (rewardAd != null) {
                        showRewardAd();
                    } else if (!adRetried) {
                        adRetried = true;
                        requestRewardAd();
                    }
                } catch (final Exception e) {
                    // Exceptions thrown while showing or requesting the ad are caught and printed,
                    // so they do not reach the observer's caller.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 请求激励视频广告
     */
    private void requestRewardAd() {
        Log.e(TAG, "requestRewardVideoAd");
        // The loading view appears before the request, and either observer hides it.
        showLoading();
        adViewModel.requestAd();
    }

    /**
     * 解锁汽车
     * @param carIndex 车的索引序号
     */
    private void unlockCar(final int carIndex) {
        // 车列表车的解锁
        GameState.carList.add(carIndex);
        // 保存数据
        GameSaveManager.saveData(this);
        // The view updates are posted to the decor view, so they run on the UI thread after the
        // current callback returns.
        this.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // The lock on the unlocked page is hidden, markUnlockedCars then sweeps all pages,
                // and onPageSelected refreshes the button, price and stats for the current car.
                carStrip.getChildAt(validateIndex(carIndex, 1, 2)).findViewById(R.id.car_icon_lock).setVisibility(View.GONE);
                markUnlockedCars();
                onPageSelected(validateIndex(GameState.carIndex, 1, 2));
            }
        });
        // 统计更新
        AnalyticsManager.channelInfo.setLevel(Timing.computeMultiplier());
    }
    /**
     * 显示广告
     */
    private void showRewardAd() {
        // The ad is read from the LiveData value, not from the rewardAd field.
        MMRewardVideoAd ad = adViewModel.getAd().getValue();
        ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {

			@Override
			public void onAdShown(MMRewardVideoAd shownAd) {
				Log.d(TAG, "onAdShown");
				// Clearing the LiveData once the ad is shown makes the ad observer receive null.
				adViewModel.getAd().setValue(null);
			}

			@Override
			public void onAdVideoSkipped(MMRewardVideoAd skippedAd) {
				Log.d(TAG, "onAdVideoSkipped");

				// A skipped video unlocks the car just as a completed one does; saveData runs
				// again after unlockCar's own save.
				unlockCar(pendingCarIndex);

				GameSaveManager.saveData(SelectCar.this);
			}

			@Override
			public void onAdVideoComplete(MMRewardVideoAd completedAd) {
				Log.d(TAG, "onAdVideoComplete");

				unlockCar(pendingCarIndex);
				GameSaveManager.saveData(SelectCar.this);
			}

			@Override
			public void onAdReward(MMRewardVideoAd rewardedAd, MMAdReward reward) {

				Log.d(TAG, "onAdReward");
			}

			@Override
			public void onAdError(MMRewardVideoAd failedAd, MMAdError error) {

				Log.d(TAG, "onAdError");
			}

			@Override
			public void onAdClosed(MMRewardVideoAd closedAd) {

				Log.d(TAG, "onAdClosed");
			}

			@Override
			public void onAdClicked(MMRewardVideoAd clickedAd) {

				Log.d(TAG, "onAdClicked");
			}
		});
        // The ad is shown with this activity as its host.
        ad.showAd(this);
    }

    /**
     * 获取插槽的背景
     * @param level 等级
     * @return 背景
     */
    private int getSlotDrawable(final int level) {
        // Only levels 0 to 3 have a drawable; any other level throws
        // ArrayIndexOutOfBoundsException.
        return new int[]{
                R.drawable.car8_1_gray_hexagon_small_bg,
                R.drawable.car8_2_green_hexagon_small_bg,
                R.drawable.car8_3_blue_hexagon_small_bg,
                R.drawable.car8_4_purple_hexagon_small_bg
        }[level];
    }

    /**
     * 界面切换时，对指示器的控制
     *
     * @param position 新位置
     */
    private void scrollIndicators(final int position) {
        final int carCount = GameSaveManager.cars.size();
        // 位置越界或未变化时不处理
        if (position < 0 || position > carCount - 1 || selectedIndex == position) {
            return;
        }
        boolean insideBounds = false;
        // 查找当前显示的指示点中是否有该位置
        for (int i = 0; i < indicators.length; i++) {
            if ((int) indicators[i].getTag() == position) {
                // 选中的不可点击
                indicators[i].setEnabled(false);
                insideBounds = true;
            } else {
                indicators[i].setEnabled(true);
            }
        }

        // 位置不在当前显示范围内，重新排列指示点
        if (!insideBounds) {
            // When the position is left of the window, it becomes the first dot; when it is to the
            // right, the window shifts so the position becomes the last dot. Example: with 4 cars,
            // 2 dots tagged 0 and 1, and position 3, leftMost = max(0, min(4 - 2, 3 - 2 + 1)) = 2,
            // so the tags become 2 and 3.
            int leftMost = position;
            if (position > (int) indicators[0].getTag()) {
                // 向右超出时，使该位置成为最右边的指示点
                leftMost = Math.max(0, Math.min(carCount - indicators.length, position - indicators.length + 1));
            }
            for (int i = 0; i < indicators.length; i++) {
                // leftMost + i must stay between 0 and 3 for getSlotDrawable.
                indicators[i].setBackgroundResource(getSlotDrawable(leftMost + i));
                indicators[i].setTag(leftMost + i);
                // 选中的不可点击
                if (position == leftMost + i) {
                    indicators[i].setEnabled(false);
                } else {
                    indicators[i].setEnabled(true);
                }
            }
        }
        // selectedIndex follows the new position on both paths.
        selectedIndex = position;
    }

    /**
     * 展示广告加载提示
     */
    private void showLoading() {
        // runOnUiThread lets this be called from any thread; the loading view belongs to the
        // AdController singleton.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showLoading(SelectCar.this);
            }
        });
    }

    /**
     * 关闭广告正在加载提示动画
     */
    private void dismissAdLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().hideLoading();
            }
        });
    }

    /**
     * 标记生命周期状态
     * @param savedInstanceState 保存的实例
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Marking the registry CREATED before the state is saved makes the LiveData observers
        // inactive, so no ad is shown after that point until onResume.
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * 暂停音乐
     */
    @Override
    protected void onPause() {
        // 未初始化
        if (!GameSaveManager.inAppSwitch) {
            // Music pauses only when the screen is left for something other than a flagged in-app
            // switch.
            AudioPlayer.getInstance().pauseMusic();
        }
        // The flag is cleared so the next pause stops the music unless a caller sets the flag
        // again.
        GameSaveManager.inAppSwitch = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Moving back to RESUMED reactivates the observers, and any pending ad value is delivered
        // then.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    /**
     * 释放视图
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page views and the dot array are dropped when the activity is destroyed.
        if (carStrip != null) {
            carStrip.removeAllViews();
            carStrip = null;
        }
        indicators = null;
    }

    /**
     * 返回传入的索引
     *
     * @param i   输入参数
     * @param min 最小值
     * @param max 最大值
     */
    private int validateIndex(final int i, final int min, final int max) {
        // Hands back i as is, whatever min and max are.
        return i;
    }

    /**
     * 隐藏布局
     */
    private void hideAdViews() {
        // Both ad containers in the layout are hidden for this screen.
        findViewById(R.id.ad_layout).setVisibility(View.GONE);
        findViewById(R.id.ad_banner).setVisibility(View.GONE);
    }

    /**
     * 统一全路径下的背景音乐控制
     *
     * @param hasFocus 是否焦点
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        // Regaining focus, for example after an ad or the store closes, resumes music that is not
        // playing and clears the in-app switch flag.
        if (hasFocus) {
            if (!AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().resumeMusic();
            }
            GameSaveManager.inAppSwitch = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
