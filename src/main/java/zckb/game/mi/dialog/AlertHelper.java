/*
 * Shows a plain alert with a fixed success message and a single confirm button that only dismisses
 * it.
 */
package zckb.game.mi.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertHelper {
  public static void showSuccessAlert(Context context) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);

    builder.setMessage("领取成功!奖励道具在游戏中体现哦~~");
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });

    // The dialog is shown at once, so the context passed in must be one that can display a window,
    // such as an Activity.
    AlertDialog dialog = builder.create();
    dialog.show();
  }
}
