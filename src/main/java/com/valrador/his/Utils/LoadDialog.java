package com.valrador.his.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One modal loading dialog per screen, keyed by the context passed in (the activity; fragments pass
 * their activity). A second show on the same screen keeps the dialog already there, and one
 * dismiss removes it.
 */
public class LoadDialog {

    private static final Map<Context, Dialog> dialogs = new HashMap<>();

    /**
     * Does nothing for a null context or an activity that is finishing.
     */
    public static void show(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Entries of screens that closed while their dialog was up are dropped here.
        Iterator<Map.Entry<Context, Dialog>> iterator = dialogs.entrySet().iterator();
        while (iterator.hasNext()) {
            Context key = iterator.next().getKey();
            if (key instanceof Activity && (((Activity) key).isFinishing() || ((Activity) key).isDestroyed())) {
                iterator.remove();
            }
        }
        Dialog dialog = dialogs.get(context);
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setPadding(40, 40, 40, 40);
        dialog.setContentView(progressBar);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialogs.put(context, dialog);
    }

    /**
     * Does nothing when this screen shows no dialog.
     */
    public static void dismiss(Context context) {
        if (context == null) {
            return;
        }
        Dialog dialog = dialogs.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
