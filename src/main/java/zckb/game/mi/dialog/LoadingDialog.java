/*
 * A non-cancelable progress dialog built from the game_progress layout. LoadingDialogBuilder
 * inflates the layout in its constructor and exposes it through view and getView so callers can
 * adjust it; create then binds it to a new dialog with a progress bar capped at 100.
 */
package zckb.game.mi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import zckb.game.mi.R;

public class LoadingDialog extends Dialog {
  public LoadingDialog(Context context, int theme) {
    super(context, theme);
    this.setCancelable(false);
    // Returning true consumes the key, so only the search key is swallowed and other keys go on;
    // Back is already ignored through setCancelable(false).
    this.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode,
          KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
      }
    });
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  public static class LoadingDialogBuilder {
    private Context context;
    public View view;

    public LoadingDialogBuilder(Context context) {
      this.context = context;
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      view = (RelativeLayout) inflater.inflate(R.layout.game_progress, null);
    }

    public View getView() {
      return view;
    }

    private void bindViews(Dialog dialog) {
      ProgressBar progressbar = (ProgressBar) view
          .findViewById(R.id.downloadProgress);
      // A max of 100 lets callers set progress as a percentage, so setProgress(40) fills 40
      // percent of the bar.
      progressbar.setMax(100);
      dialog.setContentView(view);
    }

    public LoadingDialog create() {
      final LoadingDialog dialog = new LoadingDialog(context,
          R.style.Mi_Progress_Style);
      bindViews(dialog);
      return dialog;
    }
  }
}
