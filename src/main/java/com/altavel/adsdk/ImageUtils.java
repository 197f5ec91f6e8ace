/*
 * Static helpers turn images from drawables, classpath resources and app assets into Bitmaps or
 * Drawables, encode a Bitmap as PNG and read an asset as UTF-8 text. The methods share no state.
 * Failures are caught, so the loaders return null, and the text reader returns an empty string,
 * which callers must check for.
 */
package com.altavel.adsdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.altavel.adsdk.utils.SdkLog;

import org.apache.http.util.EncodingUtils;

public class ImageUtils {
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		System.out.println("Drawable转Bitmap");
		// The drawable must report a positive intrinsic width and height, since createBitmap
		// rejects zero or negative sizes. Any non-opaque drawable gets ARGB_8888 to keep alpha; an
		// opaque one gets the smaller RGB_565.
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	public static Bitmap loadBitmapFromResource(String path) {
		Bitmap bitmap = null;
		try {
			// A relative path resolves against this class's package on the classpath, and a
			// leading slash makes it absolute; an exception is printed and null returned.
			InputStream is = ImageUtils.class.getResourceAsStream(path);
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap loadCloseIcon(Context context, int style) {
		Bitmap dr = null;
		try {
			String pngName = "uniplayad_close.png";
			// Styles 1 to 4 each select their own close-button asset, and any other value, such as
			// 0, keeps uniplayad_close.png.
			if (style == 4) {
				pngName = "uniplayad_close_vungle.png";
			} else if (style == 3) {
				pngName = "uniplayad_close_unity.png";
			} else if (style == 2) {
				pngName = "uniplayad_close_google.png";
			} else if (style == 1) {
				pngName = "uniplayad_close_old.png";
			}
			Resources resources = context.getResources();
			AssetManager asset = resources.getAssets();
			dr = BitmapFactory.decodeStream(asset.open(pngName));
		} catch (IOException ex) {
			String msg = "get close png erro from IOException";
			SdkLog.e(msg, ex);
		} catch (OutOfMemoryError error) {
			String msg = "get close png erro from OutOfMemoryError ";
			//OutofMemoryError可能会被catch
			SdkLog.e(msg, error);
		} catch (Exception ex) {
			SdkLog.e("get close png erro from Exception" + ex);
		}
		return dr;
	}

	public static String readAssetText(Context context, String key) {
		String s = "";
		try {
			InputStream in = context.getResources().getAssets().open(key);
			// The buffer is sized from available() and filled by a single read before UTF-8
			// decoding; any exception leaves the empty string as the result.
			int lenght = in.available();
			byte b[] = new byte[lenght];
			in.read(b);
			s = EncodingUtils.getString(b, "UTF-8");
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so compress ignores the quality value of 100.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}

	public static BitmapDrawable loadBitmapDrawable(String name) {
		BitmapDrawable d = null;
		Bitmap bitmap = null;
		try {
			InputStream is = ImageUtils.class.getResourceAsStream(name);
			bitmap = BitmapFactory.decodeStream(is);
			d = new BitmapDrawable(bitmap);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return d;
	}

	public static Drawable loadAssetDrawable(Context context, String name) {
		Drawable dr = null;
		try {
			Resources resources = context.getResources();
			AssetManager asset = resources.getAssets();
			InputStream inputStream2 = asset.open(name);
			dr = Drawable.createFromStream(inputStream2, null);
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dr;
	}
}
