/*
 * Builds a ProgressDialog from the negative_progress_dialog layout whose single button reports
 * BUTTON_NEGATIVE to the stored listener and then closes the dialog. Each create call inflates a
 * fresh view, so one builder can produce several independent dialogs.
 */
package zckb.game.mi.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import zckb.game.mi.R;

public class NegativeButtonDialogBuilder {

  private Context context;

  private DialogInterface.OnClickListener negativeListener;

  public NegativeButtonDialogBuilder(Context context) {
    this.context = context;
  }

  public NegativeButtonDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
    this.negativeListener = listener;
    return this;
  }

  public ProgressDialog create() {
    final ProgressDialog dialog = new ProgressDialog(context,
        R.style.Mi_Dialog);

    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.negative_progress_dialog, null);

    // Without a listener the button is left unwired, so clicking it does nothing.
    if (negativeListener != null) {
      View button = view.findViewById(R.id.buttonNegative);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The listener runs before dismiss, so it is called while the dialog is still showing.
          negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
          dialog.dismiss();
        }
      });
    }

    dialog.setContentView(view);
    return dialog;
  }
}
