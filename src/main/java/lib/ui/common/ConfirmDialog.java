package lib.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import zckb.game.mi.R;

/**
 * Yes/no dialog: a message TextView and the buttons btn_cancel and btn_submit, which the caller
 * fills and wires.
 */
public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog);
    }
}
