// Stand-in for the IM SDK's kit: holds the view that shows a message's content (its first child).
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ProviderContainerView extends FrameLayout {
    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getCurrentInflateView() {
        return getChildAt(0);
    }
}
