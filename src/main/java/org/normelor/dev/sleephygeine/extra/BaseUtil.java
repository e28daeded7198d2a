/*
 * Helpers for the question icons. One opens an icon's URL and records its content length in a
 * static field of the screen named by level. The other decodes a cached icon file, reduced by a
 * power of two so that it is not decoded at far more than the requested size.
 */
package org.normelor.dev.sleephygeine.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.normelor.dev.sleephygeine.IntroductionFirstStep;
import org.normelor.dev.sleephygeine.IntroductionSecondStep;
import org.normelor.dev.sleephygeine.SecondStepQuestionActivity;

/**
 * Downloads and decodes the question icons.
 */
public class BaseUtil {

	/**
	 * Opens the icon URL. The content length (-1 when unknown) goes to the static length of the
	 * screen that downloads this level, which sizes its read buffer from it.
	 * 
	 * @return the icon's stream, or null when it cannot be opened
	 */
	public static InputStream downloadImage(String url, String level) {
		try {
			URLConnection connection = new URL(url).openConnection();
			InputStream stream = connection.getInputStream();
			// getContentLength returns an int, which is widened to long here. It is -1 when the
			// server sends no length.
			long length = connection.getContentLength();
			// The level is compared ignoring case. Any other level still returns the stream but
			// records the length nowhere.
			if (level.equalsIgnoreCase("first")) {
				IntroductionFirstStep.length = length;
			} else if (level.equalsIgnoreCase("second")) {
				IntroductionSecondStep.length = length;
			} else if (level.equalsIgnoreCase("third")) {
				SecondStepQuestionActivity.length = length;
			}
			return stream;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes a cached icon, halving it while both sides stay at least size pixels.
	 * 
	 * @return the bitmap, or null when the file cannot be decoded
	 */
	public static Bitmap decodeFile(File f, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions into options, without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), options);
		int scale = 1;
		// For example, a 1000x600 icon with size 150: the halves 500x300 and 250x150 both pass,
		// but 125x75 fails, so scale ends at 4 and the bitmap is decoded at 250x150.
		while (options.outWidth / (scale * 2) >= size && options.outHeight / (scale * 2) >= size) {
			scale *= 2;
		}
		BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
		// Fresh options are used so that inJustDecodeBounds is off and this second pass returns
		// real pixels.
		scaledOptions.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), scaledOptions);
	}
}
