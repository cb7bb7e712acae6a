/*
 * Builds a non-cancelable reward dialog whose texts and images depend on the current map.
 * RewardDialogBuilder stores the start-button listener, and create makes the dialog, calls
 * bindViews to inflate reward_dialog and fill it from GameState.mapIndex and GameSaveManager car
 * prices, then wires startButton. bindViews must run first because it assigns the view field that
 * create reads.
 */
package zckb.game.mi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zckb.game.mi.R;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.race.display.RaceUtil;

public class RewardDialog extends Dialog {
  public RewardDialog(Context context, int theme) {
    super(context, theme);
    this.setCanceledOnTouchOutside(false);
    this.setCancelable(false);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static class RewardDialogBuilder {
    private Context context;
    private DialogInterface.OnClickListener positiveListener;
    private View view;

    public RewardDialogBuilder(Context context) {
      this.context = context;
    }

    /**
     * Inflates a new layout on every call and stores it in view, replacing any earlier one.
     */
    private void bindViews(Dialog dialog) {
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = inflater.inflate(R.layout.reward_dialog, null);
      View reward = view.findViewById(R.id.view_allreward);
      TextView speed = (TextView) view.findViewById(R.id.text2);
      TextView doubleprize = (TextView) view.findViewById(R.id.text3);
      TextView addTime = (TextView) view.findViewById(R.id.text4);
      ViewGroup priceGroup = (ViewGroup) view.findViewById(R.id.pricegroup);
      View addSpeedSlot = view.findViewById(R.id.slot_addspeed);
      // Map index 5 gets the map2 background and slot, texts 300, 2.6 and 80 and the price of car
      // 1; every other index gets the map3 art, texts 350, 1.8 and 100 and the price of car 3.
      if (GameState.mapIndex == 5) {
        reward.setBackgroundResource(R.drawable.map2_bg);
        addTime.setText("300");
        speed.setText("2.6");
        doubleprize.setText("80");
        addSpeedSlot.setBackgroundResource(R.drawable.map2_item_slot);
        // GameSaveManager.cars must hold an entry at the index read here, 1 in this branch and 3
        // in the other.
        RaceUtil.showDigitsInGroup(priceGroup, context,
            GameSaveManager.cars.get(1).getPrice(), 2);
      } else {
        reward.setBackgroundResource(R.drawable.map3_bg);
        addTime.setText("350");
        speed.setText("1.8");
        doubleprize.setText("100");
        addSpeedSlot.setBackgroundResource(R.drawable.map3_item_slot);
        RaceUtil.showDigitsInGroup(priceGroup, context,
            GameSaveManager.cars.get(3).getPrice(), 2);
      }
      dialog.setContentView(view);
    }

    public RewardDialogBuilder setPositiveListener(
        DialogInterface.OnClickListener listener) {
      this.positiveListener = listener;
      return this;
    }

    public RewardDialog create() {
      final RewardDialog dialog = new RewardDialog(context,
          R.style.Mi_Dialog_Start);
      bindViews(dialog);
      // Without a listener the start button is left unwired, and since the dialog is neither
      // cancelable nor closed by an outside touch, only code can close it.
      if (positiveListener != null) {
        view.findViewById(R.id.startButton).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The listener is called first and the dialog is dismissed afterwards.
                positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
              }
            });
      }

      return dialog;
    }
  }
}
