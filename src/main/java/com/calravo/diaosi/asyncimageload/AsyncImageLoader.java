/*
 * Loads an image from a URL through a file cache in Constant.local_cache, named by the MD5 of the
 * URL plus ".png". On a cache hit loadDrawable decodes the file and returns the drawable at once,
 * resized through size_change when a size is asked for. On a miss it returns null and starts a
 * worker thread. That thread downloads with loadImageFromUrl, writes the image to the cache file
 * through FormatTools, resizes it, and posts it to a Handler that calls ImageCallback.imageLoaded.
 * A failed download ends the thread with no callback at all.
 */
package com.calravo.diaosi.asyncimageload;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calravo.diaosi.util.Constant;
import com.calravo.diaosi.util.FormatTools;
import com.calravo.diaosi.util.MD5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	private Map <String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	
	/**
	 * w and h both 0 keep the image at its own size. The Handler below is built without a Looper
	 * argument, so it binds to the calling thread's Looper: this must be called from a thread that
	 * has one, such as the main thread, and the callback runs there.
	 */
	public Drawable loadDrawable(final String m_imageUrl, final ImageCallback callback, int w, int h) {
		// The same URL always maps to the same cache file, so a second call for it takes the file
		// branch.
		String target_url = MD5.getMD5(m_imageUrl) + ".png";
		final File file = new File(Constant.local_cache, target_url);
		Log.i("imageUrl", Constant.local_cache.getPath() +  "@@@@@" + target_url);
		if(file.exists()) {
			Drawable result = null;
			
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), null);
			if(w == 0 && h == 0) {
				result = new BitmapDrawable(bitmap);
			} else {
				Drawable bit = new BitmapDrawable(bitmap);
				result = size_change(bit, w, h);
			}
			return result;
		} else {
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					callback.imageLoaded((Drawable) msg.obj);
				}
			};
			new Thread() {
				@Override
				public void run() {
					//去服务器读取图片	
					Drawable drawable = loadImageFromUrl(m_imageUrl);
					Log.i("m_imageUrl", m_imageUrl);
					Log.i("m_drawable", String.valueOf(drawable));
					if(drawable == null){
						Log.i("json", "drawable is null");
						return;
					}
					
					InputStream m_is = FormatTools.getInstance().Drawable2InputStream(drawable);
					FileOutputStream fos;
					try {
						fos = new FileOutputStream(file);
						byte buf[] = new byte[1024];
						int len = 0;
						try {
							// Copies the encoded image in 1024-byte chunks until read returns -1.
							while (true) {
								len = m_is.read(buf);
								if (len == -1) {
									break;
								}
								fos.write(buf, 0, len);
							}
							m_is.close();
							fos.close();
							
						} catch (IOException e) {
							e.printStackTrace();
							// A part-written file would later be read back as a cached image.
							try {
								fos.close();
							} catch (IOException e2) {
							}
							file.delete();
						}
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					
					
					// Resizing runs on the worker thread, so the handler receives the finished
					// drawable.
					if(w == 0 && h == 0){
						handler.sendMessage(handler.obtainMessage(0,drawable));
					}else{
						handler.sendMessage(handler.obtainMessage(0,size_change(drawable,w,h)));
					}
				}
			}.start();
			return null;
		}
	}

	/**
	 * Any failure, including a malformed URL, gives null, which ends the worker thread without a
	 * callback.
	 */
	protected Drawable loadImageFromUrl(String m_imageUrl) {
		try {
			Log.i("json", m_imageUrl);
			InputStream is = new URL(m_imageUrl).openStream();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				// Closing in finally releases the stream whether or not decoding throws.
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 调整图片大小
	 * 
	 * @param input
	 * @param w
	 * @param h
	 * @return
	 */
	private Drawable size_change(Drawable input, int w, int h) {
		Bitmap bitmapOrg = drawable2Bitmap(input);
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;
		// 创建操作图片是用的matrix对象
		Matrix matrix = new Matrix();
		Bitmap targetBmp;
		Drawable result = null;
		// 缩放图片动作
		if (height <= newHeight) {
			if (width <= newWidth) {
				targetBmp = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height);
			} else {
				if(newWidth == 0){
					targetBmp = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height);
				}else{
					float scaleWidth = ((float) newWidth) / width;
					matrix.postScale(scaleWidth, scaleWidth);
					targetBmp = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
							height, matrix, true);
				}
			}
		} else {
			// Width fits but height does not: full width is kept and only the top newHeight rows
			// are cut out; a height limit of 0 keeps the bitmap as it is.
			if (width <= newWidth) {
				if(newHeight == 0){
					targetBmp = bitmapOrg;
				}else{
					targetBmp = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
							newHeight);
				}
			} else {
				// A width limit of 0 with a too-tall image crops the height to newHeight without
				// any scaling.
				if(newWidth == 0){
					targetBmp = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
							newHeight);
				}else{
					float scaleWidth = ((float) newWidth) / width;
					matrix.postScale(scaleWidth, scaleWidth);
					targetBmp = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
							height, matrix, true);
					height = targetBmp.getHeight();
					if (height > newHeight) {
						if(newHeight == 0){
							newHeight = height;
						}
						targetBmp = Bitmap.createBitmap(targetBmp, 0, 0, newWidth,
								newHeight);
					}
				}
			}
		}
		result = bitmap2Drawable(targetBmp);

		return result;

	}

	/**
	 * Bitmap转Drawable
	 * 
	 * @param bitmap
	 * @return
	 */
	private static Drawable bitmap2Drawable(Bitmap bitmap) {

		Drawable drawable = new BitmapDrawable(bitmap);

		return drawable;
	}

	/**
	 * Drawable转Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	private static Bitmap drawable2Bitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			// A nine-patch is drawn into a new bitmap at its intrinsic size, using ARGB_8888 to
			// keep transparency unless the drawable reports itself opaque. Any drawable type other
			// than these two gives null.
			Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565;
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
}
