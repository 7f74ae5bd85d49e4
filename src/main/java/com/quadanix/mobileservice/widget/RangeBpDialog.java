/*
 * Dialog holding two max/min pairs of EditText fields, which its binding fills in, plus cancel and
 * confirm buttons routed to onClick.
 */
package com.quadanix.mobileservice.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.quadanix.mobileservice.R;

public class RangeBpDialog extends Dialog {
    @BindView(R.id.et_maxa)
    EditText etMaxa;
    @BindView(R.id.et_mina)
    EditText etMina;
    @BindView(R.id.et_maxb)
    EditText etMaxb;
    @BindView(R.id.et_minb)
    EditText etMinb;
    View.OnClickListener clickListener;
    protected RangeBpDialog(Context context) {
        super(context);
    }
    @OnClick({R.id.cancel,R.id.positive})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
            	break;
            case R.id.positive:
                // When clickListener is set, it receives the positive button view and the dialog
                // stays open, so the listener must dismiss the dialog itself.
                if (clickListener != null)
                    clickListener.onClick(view);
                else
                    dismiss();
            	break;
        }
    }
}
