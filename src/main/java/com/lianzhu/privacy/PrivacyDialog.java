package com.lianzhu.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import zckb.game.mi.R;

/**
 * Consent dialog: tv_privacy_message, tv_disagree and tv_agree; the caller fills and wires them.
 * Back does not close it, so one of the two answers must be given.
 */
public class PrivacyDialog extends Dialog {
    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_dialog);
        setCancelable(false);
    }
}
