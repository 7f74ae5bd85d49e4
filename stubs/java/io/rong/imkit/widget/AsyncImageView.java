// Stand-in for the IM SDK's kit: an image view loading a portrait link through the app's image loader.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class AsyncImageView extends ImageView {
    /** The layout's image, shown until a link's image arrives. */
    private final Drawable placeholder;

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        placeholder = getDrawable();
    }

    public void setAvatar(Uri uri) {
        setResource(uri);
    }

    public void setAvatar(String url, int defaultResId) {
        setImageResource(defaultResId);
        load(url);
    }

    public void setResource(Uri uri) {
        setImageDrawable(placeholder);
        load(uri == null ? null : uri.toString());
    }

    private void load(String url) {
        if (url != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, this);
        }
    }
}
