/*
 * Static helpers that build and show alert dialogs and one shared progress dialog. The showDialog
 * overloads all funnel into the seven-argument form. On the way they fill in a no-op OK listener,
 * an empty cancel text, a null cancel listener or an empty title as needed. The progress dialog is
 * kept in a static field so that dismissProgress can close whatever showProgress opened last.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

    private static ProgressDialog progressDialog;

    /**
     * The empty listener lets the positive button simply close the dialog.
     */
    public static void showDialog(Context context, String message, String buttonText, String... title) {
        showDialog(context, message, buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramDialogInterface,
                    int paramInt) {
                // nothing
            }
        }, title);
    }

    public static void showDialog(Context context, String message, String buttonText, DialogInterface.OnClickListener okListener, String... title) {
        // Only the first title is used, and a missing or empty one takes the path with no title.
        // Both paths pass an empty cancel text and no cancel listener, so no negative button
        // appears.
        if (title == null || title.length == 0 || title[0].equals("")) {
            showDialog(context, message, buttonText, okListener, "", null);
        } else {
            showDialog(context, message, buttonText, okListener, "", null, title[0]);
        }
    }

    public static void showDialog(Context context, String message, String buttonText, DialogInterface.OnClickListener l, String buttonCancelText,
            DialogInterface.OnClickListener cancelListener) {
        showDialog(context, message, buttonText, l, buttonCancelText, cancelListener, "");
    }

    public static void showDialog(Context context, String message, String buttonText, DialogInterface.OnClickListener l, String buttonCancelText,
            final DialogInterface.OnClickListener cancelListener, String title) {
        // The context must be an Activity, or this cast throws ClassCastException.
        if (((android.app.Activity) context).isFinishing()) {
            // activity is finishing and we cant show the dialog
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && title.length() > 0 && !title.equals("")) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(buttonText, l);
        // buttonCancelText must not be null. When a negative button is set, dismissing the dialog
        // with back or an outside touch also calls cancelListener, with 0 as the button value.
        if (buttonCancelText.length() > 0 || cancelListener != null) {
            builder.setNegativeButton(buttonCancelText, cancelListener);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    }
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Only one progress dialog is kept. A new call closes the earlier one, if still showing, and
     * replaces it.
     */
    public static void showProgress(Activity activity, String message) {
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) {
            return;
        }
        dismissProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Back presses cannot close it; only dismissProgress does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        // The field still holds a dismissed dialog, so a second call finds it not showing and does
        // nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Unlike showDialog, this neither casts the context nor checks whether an activity is
     * finishing.
     */
    public static void showConfirmDialog(Context context, String message, String buttonText,
            String negativeButtonText, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(buttonText, okListener);

        builder.setNegativeButton(negativeButtonText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setMessage(message);
        builder.create().show();
    }

    public static void showAlertDialog(Context context, String message, String buttonText,
            DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setPositiveButton(buttonText, okListener);
        builder.setMessage(message);
        // Back presses and outside touches are ignored, so the positive button is the only way
        // out.
        builder.setCancelable(false);
        builder.create().show();
    }
}
