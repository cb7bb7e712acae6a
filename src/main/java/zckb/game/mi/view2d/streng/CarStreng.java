/*
 * Shows an enhancement screen for the car whose index arrives in the launching intent's "index"
 * extra. It draws six stat bars from the car's three stat levels, plus the enhanced and normal car
 * icons and the money balance. The enhance button sends a charge point derived from the car index
 * to PayManager. On success, the index is added to GameState.strengList, the save is written, and
 * a toast is shown before returning to SelectCar. Each exit starts a new SelectCar and finishes
 * this activity, while the store button opens Store on top of it.
 */
package zckb.game.mi.view2d.streng;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belletra.f3d.audio.AudioPlayer;
import zckb.game.mi.R;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.race.display.RaceUtil;
import zckb.game.mi.main.BaseActivity;
import zckb.game.payment.PayCallback;
import zckb.game.payment.PayManager;
import racing.game.mi.view2d.selectcar.SelectCar;
import zckb.game.mi.view2d.store.Store;

public class CarStreng extends BaseActivity {

    /**
     * Must hold an "index" extra; without any extras getExtras gives null and the read in onCreate
     * throws.
     */
    Bundle extras;
    /**
     * Used as an index into GameSaveManager.cars and by getEnhanceCarId, which accepts only 0 to
     * 3.
     */
    private int carIndex;

    AlphaAnimation blinkAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        extras = getIntent().getExtras();
        carIndex = extras.getInt("index");

        // One shared fade-in from transparent to opaque over 1000 ms that restarts forever;
        // fillBars attaches it to the last two cells of each bar, so they share one timing.
        blinkAnimation = new AlphaAnimation(0f, 1f);
        blinkAnimation.setDuration(1000);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.RESTART);


        //set attributes
        int barNumS = 10;
        LinearLayout spar1 = (LinearLayout) findViewById(R.id.strengSpar1);
        LinearLayout spar2 = (LinearLayout) findViewById(R.id.strengSpar2);
        LinearLayout spar3 = (LinearLayout) findViewById(R.id.strengSpar3);
        LinearLayout epar1 = (LinearLayout) findViewById(R.id.strengExpar1);
        LinearLayout epar2 = (LinearLayout) findViewById(R.id.strengExpar2);
        LinearLayout epar3 = (LinearLayout) findViewById(R.id.strengExpar3);
        // Each bar gets level + 10 - 8 cells, that is level + 2: a car at level 3 shows 5 filled
        // cells. The spar and expar rows receive the same counts.
        fillBars(spar1, GameSaveManager.cars.get(carIndex).getFirstStatLevel() + barNumS - 8);
        fillBars(spar2, GameSaveManager.cars.get(carIndex).getSecondStatLevel() + barNumS - 8);
        fillBars(spar3, GameSaveManager.cars.get(carIndex).getThirdStatLevel() + barNumS - 8);
        fillBars(epar1, GameSaveManager.cars.get(carIndex).getFirstStatLevel() + barNumS - 8);
        fillBars(epar2, GameSaveManager.cars.get(carIndex).getSecondStatLevel() + barNumS - 8);
        fillBars(epar3, GameSaveManager.cars.get(carIndex).getThirdStatLevel() + barNumS - 8);

        // set car icon
        ImageView streng_car = (ImageView) findViewById(R.id.str_new);
        streng_car.setBackgroundResource(GameSaveManager.cars.get(carIndex).getEnhancedIcon());
        ImageView streng_car_exnew = (ImageView) findViewById(R.id.str_exnew);
        streng_car_exnew.setBackgroundResource(GameSaveManager.cars.get(carIndex).getNormalIcon());

        // show coin info
        RaceUtil.showDigitsInGroup((LinearLayout) findViewById(R.id.money), getApplicationContext(),
                GameState.getMoney(), 1);
    }


    /**
     * Appends num filled cells to par, after first redrawing the empty background rows. With num
     * 5, cells 0 to 2 are plain and cells 3 and 4 use the end drawable and blink. num of 1 gives a
     * single blinking cell, and num of 0 or less adds nothing.
     */
    private void fillBars(LinearLayout par, int num) {
        // A negative right margin pulls each following cell left so neighbours overlap; dpToPx
        // rounds it away from zero.
        int marginDp = -4;
        LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int marginPixels = dpToPx(getApplicationContext(), marginDp);

        imageparams.rightMargin = marginPixels;

        // Background rows, rebuilt with ten empty cells on every call
        LinearLayout mStrengSpar1 = (LinearLayout) findViewById(2131165833);
        LinearLayout mStrengSpar2 = (LinearLayout) findViewById(2131165834);
        LinearLayout mStrengSpar3 = (LinearLayout) findViewById(2131165835);
        LinearLayout mStrengExpar1 = (LinearLayout) findViewById(2131165836);
        LinearLayout mStrengExpar2 = (LinearLayout) findViewById(2131165837);
        LinearLayout mStrengExpar3 = (LinearLayout) findViewById(2131165838);

        mStrengSpar1.removeAllViews();
        mStrengSpar2.removeAllViews();
        mStrengSpar3.removeAllViews();
        mStrengExpar1.removeAllViews();
        mStrengExpar2.removeAllViews();
        mStrengExpar3.removeAllViews();

        for (int i = 0; i < 10; i++) {

            ImageView imageView1 = new ImageView(getApplicationContext());
            imageView1.setBackgroundResource(R.drawable.spr_spar10);
            ImageView imageView2 = new ImageView(getApplicationContext());
            imageView2.setBackgroundResource(R.drawable.spr_spar10);
            ImageView imageView3 = new ImageView(getApplicationContext());
            imageView3.setBackgroundResource(R.drawable.spr_spar10);
            ImageView imageView4 = new ImageView(getApplicationContext());
            imageView4.setBackgroundResource(R.drawable.spr_spar10);
            ImageView imageView5 = new ImageView(getApplicationContext());
            imageView5.setBackgroundResource(R.drawable.spr_spar10);
            ImageView imageView6 = new ImageView(getApplicationContext());
            imageView6.setBackgroundResource(R.drawable.spr_spar10);

            // The tenth background cell gets default params, so it has no trailing negative
            // margin.
            if (i == 9) {
                mStrengSpar1.addView(imageView1);
                mStrengSpar2.addView(imageView2);
                mStrengSpar3.addView(imageView3);
                mStrengExpar1.addView(imageView4);
                mStrengExpar2.addView(imageView5);
                mStrengExpar3.addView(imageView6);
            } else {
                mStrengSpar1.addView(imageView1, imageparams);
                mStrengSpar2.addView(imageView2, imageparams);
                mStrengSpar3.addView(imageView3, imageparams);
                mStrengExpar1.addView(imageView4, imageparams);
                mStrengExpar2.addView(imageView5, imageparams);
                mStrengExpar3.addView(imageView6, imageparams);
            }
        }

        for (int i = 0; i < num; i++) {

            ImageView cell = new ImageView(getApplicationContext());
            cell.setBackgroundResource(R.drawable.spar);

            // The plain cell made above is replaced here, so the last two cells get the end
            // drawable instead; only the final one is added without the margin.
            if (i == num - 1) {
                cell = new ImageView(getApplicationContext());
                cell.setBackgroundResource(R.drawable.spar_last);
                cell.setAnimation(blinkAnimation);
                par.addView(cell);
            } else if (i == num - 2) {
                cell = new ImageView(getApplicationContext());
                cell.setBackgroundResource(R.drawable.spar_last);
                cell.setAnimation(blinkAnimation);
                par.addView(cell, imageparams);
            } else {
                par.addView(cell, imageparams);
            }
        }
    }

    private void returnToSelectCar() {
        // Starts a new SelectCar instead of returning to an earlier one, then finishes this
        // screen.
        Intent intent = new Intent(getApplicationContext(), SelectCar.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void back(View view) {
        returnToSelectCar();
    }

    @Override
    public void next(View view) {
        returnToSelectCar();
    }

    @Override
    public void onBackPressed() {
        returnToSelectCar();
    }

    @Override
    protected void onPause() {
        // Unlike Store, this ignores GameSaveManager.inAppSwitch and always pauses.
        AudioPlayer.getInstance().pauseMusic();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Checks isPlaying first, so resumeMusic is called only when the music is not playing.
        if (!AudioPlayer.getInstance().isPlaying()) {
            AudioPlayer.getInstance().resumeMusic();
        }
        super.onResume();
    }

    /**
     * Scales by screen density and rounds half away from zero: -4 dp at density 2.625 is -10.5,
     * minus 0.5 gives -11.0, and the cast gives -11.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        int sign = dp < 0 ? -1 : 1;
        return (int) (dp * density + sign * 0.5f);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clears the shared inAppSwitch flag that Store's closeStore sets before finishing.
        if (hasFocus) {
            if (!AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().resumeMusic();
            }

            GameSaveManager.inAppSwitch = false;
        }
    }

    private void initView() {
        setContentView(R.layout.car_streng);
    }

    @Override
    public void store(View view) {
        // Opens Store without finishing, so leaving Store returns to this screen.
        Intent intent = new Intent(getApplicationContext(), Store.class);
        startActivity(intent);
    }

    public void streng(View view) {
        enhance();
    }

    private void enhance() {
        // Runs before payment, so an index outside 0 to 3 throws and PayManager is never called.
        String chargePoint = getEnhanceCarId(carIndex);

        // Only onSuccess is overridden here, so nothing in this class reacts to other payment
        // outcomes.
        PayManager.getInstance().pay(chargePoint, new PayCallback() {
            @Override
            public void onSuccess() {
                onEnhanceSuccess();
            }
        });
    }

    /**
     * Maps car indexes 0 to 3 onto charge points with suffixes 1 to 4.
     */
    private String getEnhanceCarId(int carIndex){
        switch (carIndex){
            case 0:
                return "EnchanceCar_1";
            case 1:
                return "EnchanceCar_2";
            case 2:
                return "EnchanceCar_3";
            case 3:
                return "EnchanceCar_4";
            default:
                throw new RuntimeException("错误的强化车辆索引："+ carIndex);
        }
    }

    private void onEnhanceSuccess() {
        // Records and saves the enhancement before any UI work, so it persists even if the posted
        // toast never runs.
        GameState.strengList.add(carIndex);
        GameSaveManager.saveData(getApplicationContext());

        // Posted to the decor view so the toast and navigation run on the UI thread, whichever
        // thread the pay callback uses; passing null to back works because back ignores its view.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CarStreng.this, "强化成功！", Toast.LENGTH_SHORT).show();
                back(null);
            }
        });
    }
}
