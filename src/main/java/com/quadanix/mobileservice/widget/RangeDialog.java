/*
 * Dialog with one max and one min EditText plus their container views. Its cancel and confirm
 * buttons report to optional DialogInterface listeners.
 */
package com.quadanix.mobileservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadanix.mobileservice.R;

public class RangeDialog extends Dialog {
    @BindView(R.id.et_max)
    EditText etMax;
    @BindView(R.id._max)
    View maxLayout;
    @BindView(R.id.et_min)
    EditText etMin;
    @BindView(R.id._min)
    View minLayout;

    /**
     * When a listener is set for a button, the dialog is not dismissed on that button; the
     * listener decides.
     */
    DialogInterface.OnClickListener positiveListener, negativeListener;

    protected RangeDialog(Context context) {
        super(context);
    }

    @OnClick({R.id.cancel, R.id.positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // The cancel listener receives this dialog and the value 1; the confirm listener
                // in the positive case receives 0.
                if (negativeListener != null)
                    negativeListener.onClick(this, 1);
                else
                    dismiss();
                break;
            case R.id.positive:
                if (positiveListener != null)
                    positiveListener.onClick(this, 0);
                else
                    dismiss();
                break;
        }
    }
}
