/*
 * Builds a non-cancelable dialog from the confirm_dialog layout with up to three buttons.
 * ConfirmDialogBuilder inflates the layout once in its constructor, stores listeners through
 * chained setters, and create attaches them to the positive, negative and neutral buttons before
 * setting the view as the dialog's content.
 */
package zckb.game.mi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import zckb.game.mi.R;

public class ConfirmDialog extends Dialog {

  public ConfirmDialog(Context context, int resourceId) {
    super(context, resourceId);
    // Neither an outside touch nor the Back key closes it, so closing is left to the button
    // listeners or calling code.
    this.setCanceledOnTouchOutside(false);
    this.setCancelable(false);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static class ConfirmDialogBuilder {
    /**
     * Public so callers can reach the inflated child views, for example to set texts, before
     * create is called.
     */
    public View view;

    private Context context;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private View.OnClickListener neutralListener;

    public ConfirmDialogBuilder(Context context) {
      this.context = context;
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = (RelativeLayout) inflater.inflate(R.layout.confirm_dialog, null);
    }

    public ConfirmDialogBuilder setLeftListener(View.OnClickListener listener) {
      this.leftListener = listener;
      return this;
    }

    public ConfirmDialogBuilder setRightListener(View.OnClickListener listener) {
      this.rightListener = listener;
      return this;
    }

    public ConfirmDialogBuilder setNeutralListener(View.OnClickListener listener) {
      this.neutralListener = listener;
      return this;
    }

    public ConfirmDialog create(boolean useLeftStyle) {
      final ConfirmDialog dialog = new ConfirmDialog(context,
          R.style.Mi_Dialog);

      if (this.leftListener != null) {
        // The left listener goes to positiveButton and is called on click; closing the dialog is
        // up to the listener itself.
        view.findViewById(R.id.positiveButton).setOnClickListener(leftListener);
        dialog.dismiss();
      }

      // With useLeftStyle false the negative button is hidden whatever listener was set; with true
      // it stays visible and gets the right listener if one exists.
      if (useLeftStyle) {
        if (this.rightListener != null) {
          view.findViewById(R.id.negativeButton).setOnClickListener(rightListener);
          dialog.dismiss();
        }
      } else {
        view.findViewById(R.id.negativeButton).setVisibility(View.GONE);
      }

      // The neutral button is wired whenever a listener is set, regardless of useLeftStyle.
      if (this.neutralListener != null) {
        view.findViewById(R.id.neutralButton).setOnClickListener(neutralListener);
      }

      dialog.setContentView(view);
      return dialog;
    }
  }

}
