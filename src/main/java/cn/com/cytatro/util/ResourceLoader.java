/*
 * Loads images from the app's assets as drawables. Both public methods decode through loadBitmap,
 * which returns null for a missing asset, and loadNinePatch adds nine-patch stretching when the
 * decoded bitmap carries a valid chunk.
 */
package cn.com.cytatro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * @Type ResourceLoader
 * @Desc 从 assets 读取图片; a missing file gives null.
 */
public class ResourceLoader {
	/**
	 * A compiled nine-patch stretches by its chunk; a plain image is stretched whole.
	 */
	public static Drawable loadNinePatch(Context context, String name) {
		Bitmap bitmap = loadBitmap(context, name);
		if (bitmap == null) {
			return null;
		}
		// A bitmap decoded without a chunk takes the BitmapDrawable path and is stretched whole.
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
			// The empty Rect gives the drawable zero padding.
			return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), name);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Drawable loadDrawable(Context context, String name) {
		Bitmap bitmap = loadBitmap(context, name);
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	private static Bitmap loadBitmap(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				// decodeStream returns null for data it cannot decode, so callers get null then as
				// well; the stream is closed in either case.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Logger.log("ResourceLoader", "missing asset " + name);
			return null;
		}
	}
}
