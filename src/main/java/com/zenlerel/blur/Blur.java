/*
 * Loads the blur_jni library on class load and hands each blur call straight to its native
 * routine.
 */
package com.zenlerel.blur;

import android.graphics.Bitmap;

public class Blur {

    static {
        System.loadLibrary("blur_jni");
    }

    public static void blur(Bitmap image, int kernelSize, int repeat){
    	nativeBlur(image, kernelSize, repeat);
    }

    private static native void nativeBlur(Bitmap image, int kernelSize, int repeat);
}
