// Stands in for Luban image compression (top.zibin.luban), under the shrunk class and member names
// the app calls: c.a(context).a(path) decodes the image sampled down so its longer side is at most
// 1280 pixels, writes it as JPEG into the cache folder and returns the new file.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class c {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private final Context context;

    private c(Context context) {
        this.context = context;
    }

    /** Starts a compression with the given context. */
    public static c a(Context context) {
        return new c(context);
    }

    /** Compresses the image at path and returns the compressed copy. */
    public File a(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        while (side / options.inSampleSize > MAX_SIDE) options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("not an image: " + path);

        File dir = new File(context.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File out = File.createTempFile("luban", ".jpg", dir);
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
