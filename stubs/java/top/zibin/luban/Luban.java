// Stands in for Luban image compression (top.zibin.luban): Luban.with(context).get(path) decodes
// the image sampled down so its longer side is at most 1280 pixels, writes it as JPEG into the
// cache folder and returns the new file.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;

import java.io.File;
import java.io.IOException;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private final Context context;

    private Luban(Context context) {
        this.context = context;
    }

    /** Starts a compression with the given context. */
    public static Luban with(Context context) {
        return new Luban(context);
    }

    /** Compresses the image at path and returns the compressed copy. */
    public File get(String path) throws IOException {
        Bitmap bitmap = ImageUtils.getBitmap(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) throw new IOException("not an image: " + path);
        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!FileUtils.createOrExistsDir(dir)) throw new IOException("cannot create " + dir);
        File out = File.createTempFile("luban", ".jpg", dir);
        if (!ImageUtils.save(bitmap, out, Bitmap.CompressFormat.JPEG, QUALITY, true)) {
            throw new IOException("cannot write " + out);
        }
        return out;
    }
}
