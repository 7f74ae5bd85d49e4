/*
 * Builds a centered, wrap-content loading dialog from the dialog_loading layout and style. Callers
 * get it only through the two static factories, one of which shows it at once.
 */
package com.quadanix.mobileservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadanix.mobileservice.R;

public class LoadingDialog extends Dialog {

    private ProgressBar progressBar;

    private LoadingDialog(Context context) {
        // Passing null skips the message branch, so dialogs from either factory keep the layout's
        // own msg text.
        this(context , null);
    }

    private LoadingDialog(Context context, String msg) {
        super(context ,R.style.dialog_loading);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading , null);
        progressBar = view.findViewById(R.id.animProgress);
        if (msg!=null) {
            TextView tv = view.findViewById(R.id.msg);
            tv.setText(msg);
        }
        // set view
        setContentView(view ,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT));
        // set window attr
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.CENTER;
        // Pushes the edited window attributes back so the wrap-content size and center gravity
        // take effect.
        onWindowAttributesChanged(attr);
        // Taps outside the dialog do not dismiss it.
        this.setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog showLoading(Context context){
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        return loadingDialog;
    }
    
    /**
     * Returns a dialog that is not yet shown; the caller decides when to call show and dismiss.
     */
    public static LoadingDialog createLoading(Context context){
        return new LoadingDialog(context);
    }
}
