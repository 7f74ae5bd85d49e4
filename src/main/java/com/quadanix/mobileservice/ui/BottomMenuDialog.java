/*
 * Bottom sheet dialog that shows a list of options above a single bottom button. Callers call
 * setItems and setButton before the dialog is created. onCreate then inflates the layout, binds
 * views with ButterKnife and applies the stored values once in setupViews. A non-null adapter
 * field takes precedence over the string items, and item clicks go to the DialogInterface listener
 * with the row position.
 */
package com.quadanix.mobileservice.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadanix.mobileservice.R;

public class BottomMenuDialog extends com.google.android.material.bottomsheet.BottomSheetDialog {

    @BindView(R.id.list)
    ListView list;
    /**
     * When this is set before onCreate it replaces the string items, and then no item click
     * listener is installed on the list.
     */
    ListAdapter adapter;
    @BindView(R.id.bottom_button)
    TextView bottomButton;
    private String[] items;
    private DialogInterface.OnClickListener itemListener;
    private String buttonText;
    private View.OnClickListener buttonListener;

    public BottomMenuDialog(Context context) {
        // Passes theme 0 to the superclass.
        this(context, 0);
    }

    public BottomMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Reports the clicked position with this dialog as the DialogInterface; with a null listener a
     * click does nothing.
     */
    private void onItemClick(AdapterView parent, View view, int position, long id) {
        if (itemListener != null) {
            itemListener.onClick(this, position);
        }
    }

    private void setupViews() {
        // A null or empty button text falls back to a default label.
        bottomButton.setText(TextUtils.isEmpty(buttonText) ? "取消" : buttonText);
        bottomButton.setOnClickListener(buttonListener);

        if (adapter != null) {
            list.setAdapter(adapter);
        } else {
            if (items == null) {
                // Null items become an empty array, so the list shows no rows instead of failing
                // in the adapter.
                items = new String[0];
            }
            list.setAdapter(new ArrayAdapter(getContext(), R.layout.item_bottom_menu_layout, R.id.item_text, items));
            list.setOnItemClickListener((parent, view, position, id) -> onItemClick(parent, view, position, id));
        }

    }

    public void setButton(String text, View.OnClickListener listener) {
        buttonText = text;
        this.buttonListener = listener;
    }


    /**
     * Only takes effect if called before the dialog is first created; setupViews reads these
     * fields only once.
     */
    public void setItems(String[] items, DialogInterface.OnClickListener listener) {
        this.items = items;
        this.itemListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Pins the window to the bottom edge with zero decor padding, full width and wrap-content
        // height.
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_bottom_menu_layout);
        // Binding must come before setupViews, because that method dereferences list and
        // bottomButton.
        ButterKnife.bind(this);
        setupViews();
    }


}
