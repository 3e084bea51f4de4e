/*
 * Builds and shows modal dialogs from custom layouts. createDialog makes an AlertDialog, shows it,
 * swaps its window content for the given layout and writes the title into tv_title. Each show
 * method then looks up its message view and buttons in that layout and wires the clicks. The
 * choose and warn variants call the caller's listener first and dismiss afterwards, so the
 * listener still sees the dialog's views. The layouts must contain every id looked up here.
 */
package cn.sellaria.mall.chat.common.tools.utils.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sellaria.mall.chat.R;

public class MyDialogTool {

    /**
     * Button ids are exposed so a listener shared by both buttons can compare v.getId() against
     * BTN_OK or BTN_CANCEL.
     */
    public static final int BTN_OK = R.id.btn_ok;
    public static final int BTN_CANCEL = R.id.btn_cancel;
    public static final int BTN_SUBMIT = R.id.btn_submits;

    private static AlertDialog createDialog(Activity context, int layoutId,
                                            String title) {
        return createDialog(context, layoutId, title, true);
    }

    private static AlertDialog createDialog(Activity context, int layoutId,
                                            String title, boolean cancelable) {
        // The dialog is shown before its window content is set. The later setContentView replaces
        // the default alert layout with layoutId, and every findViewById call below searches that
        // layout.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutId);
        TextView dialog_title = (TextView) window.findViewById(R.id.tv_title);
        dialog_title.setText(title);
        return dialog;
    }

    /**
     * 用法 showChooseDialog(activity,"title","msg",new OnClickListener(){
     */
    public static void showChooseDialog(final Activity context,
                                        String title, String msg,
                                        final OnClickListener listener) {
        final AlertDialog dialog = createDialog(context, R.layout.dialog_choose,
                title);
        // The back key and outside touches no longer close it; only a button does.
        dialog.setCancelable(false);
        final TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        final Button btnCancel = (Button) dialog.findViewById(BTN_CANCEL);
        Button btnOk = (Button) dialog.findViewById(BTN_OK);
        tvMsg.setText(msg);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons route to the same listener, with v telling them apart, and the
                // dialog is dismissed after the listener returns.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

    }

    public static void showDialogList(Activity context, CharSequence[] items,
                                      String title, DialogInterface.OnClickListener listener) {
        // Plain list dialog; the listener receives the index of the tapped entry in items.
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, listener).create().show();
    }

    public static void showOneChooseDialog(final Activity context,
                                           String title, String msg,
                                           final OnClickListener listener) {
        final AlertDialog dialog = createDialog(context, R.layout.dialog_choose,
                title);
        dialog.setCancelable(false);
        final TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        final Button btnCancel = (Button) dialog.findViewById(BTN_CANCEL);
        Button btnOk = (Button) dialog.findViewById(BTN_OK);
        // Only the OK button stays visible, so the listener is called for OK alone.
        btnCancel.setVisibility(View.GONE);
        tvMsg.setText(msg);
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

    }

    public static void showUnCloseChooseDialog(final Activity context,
                                               String title, String msg, final OnClickListener listener) {
        final AlertDialog dialog = createDialog(context, R.layout.dialog_choose,
                title, false);
        dialog.setCancelable(false);
        final TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_msg);
        final Button btnCancel = (Button) dialog.findViewById(BTN_CANCEL);
        Button btnOk = (Button) dialog.findViewById(BTN_OK);
        tvMsg.setText(msg);
        // The listener is attached directly, so neither button dismisses the dialog; it stays open
        // after any click.
        btnOk.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

    }

    public static void showWarnDialog(final Activity context,
                                      String title, String msg, final OnClickListener listener) {
        final AlertDialog dialog = createDialog(context, R.layout.dialog_warn,
                title);
        View iv_dialog_warm = dialog.findViewById(R.id.iv_icon);
        dialog.setCancelable(false);
        // The warn layout's icon is hidden, leaving the title, message and submit button.
        iv_dialog_warm.setVisibility(View.GONE);
        final TextView tvWarn = (TextView) dialog.findViewById(R.id.tv_warn);
        tvWarn.setText(msg);
        Button btnSubmit = (Button) dialog.findViewById(BTN_SUBMIT);
        // Single submit button: the listener runs first, then the dialog is dismissed.
        btnSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

    }

}
