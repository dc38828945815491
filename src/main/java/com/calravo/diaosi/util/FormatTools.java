/*
 * A single shared instance that turns a BitmapDrawable into a stream of PNG bytes.
 */
package com.calravo.diaosi.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FormatTools {

	private static final FormatTools tools = new FormatTools();

	public static FormatTools getInstance() {
		return tools;
	}

	/**
	 * The drawable's bitmap as PNG bytes.
	 */
	public InputStream Drawable2InputStream(Drawable d) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}
}
