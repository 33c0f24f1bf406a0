package com.zenlerel.blur;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlurTest {
	/** A white pixel at (2, 2) on a black 5x5 bitmap. */
	private static Bitmap dot() {
		Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		bitmap.setPixel(2, 2, Color.WHITE);
		return bitmap;
	}

	@Test
	public void blur() {
		Bitmap once = dot();
		Blur.blur(once, 3, 1);
		// One 3x3 pass spreads the white pixel evenly over 9 pixels, so each channel is 255 / 9 =
		// 28. (0, 2) is two pixels away and stays black.
		assertEquals(Color.rgb(255 / 9, 255 / 9, 255 / 9), once.getPixel(1, 1));
		assertEquals(Color.BLACK, once.getPixel(0, 2));

		// the second pass lights (0, 2) with the mean of the 6 kernel pixels inside the image
		Bitmap twice = dot();
		Blur.blur(twice, 3, 2);
		assertEquals(Color.rgb(14, 14, 14), twice.getPixel(0, 2));

		Bitmap unchanged = dot();
		// A kernel of size 1 leaves the bitmap unchanged, however many passes run.
		Blur.blur(unchanged, 1, 3);
		assertEquals(Color.WHITE, unchanged.getPixel(2, 2));
		assertEquals(Color.BLACK, unchanged.getPixel(1, 2));
	}
}
