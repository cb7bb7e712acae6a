/*
 * Dialog that ignores outside touches but, unlike the other dialogs here, can still be cancelled
 * with Back.
 */
package zckb.game.mi.dialog;

import android.app.Dialog;
import android.content.Context;

public class ProgressDialog extends Dialog {

  public ProgressDialog(Context context, int resourceId) {
    super(context, resourceId);
    this.setCanceledOnTouchOutside(false);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

}
