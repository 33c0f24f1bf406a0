/* blur_jni: Blur's native library. Blurs an android.graphics.Bitmap in place with a box kernel,
 * reading and writing its pixels through the Bitmap's own Java methods. */
#include <jni.h>
#include <stdlib.h>

/* One pass: each channel of each pixel becomes the mean over the kernel's pixels inside the image. */
static void box_pass(const jint *src, jint *dst, int width, int height, int kernelSize)
{
	int lo = -kernelSize / 2, hi = lo + kernelSize - 1;
	for (int y = 0; y < height; y++) {
		for (int x = 0; x < width; x++) {
			unsigned int a = 0, r = 0, g = 0, b = 0, n = 0;
			for (int yy = y + lo; yy <= y + hi; yy++) {
				if (yy < 0 || yy >= height)
					continue;
				for (int xx = x + lo; xx <= x + hi; xx++) {
					if (xx < 0 || xx >= width)
						continue;
					unsigned int p = (unsigned int) src[yy * width + xx];
					a += p >> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
			}
			dst[y * width + x] = (jint) ((a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n));
		}
	}
}

JNIEXPORT void JNICALL Java_com_zenlerel_blur_Blur_nativeBlur(JNIEnv *env, jclass clazz, jobject image, jint kernelSize, jint repeat)
{
	if (kernelSize < 2 || repeat < 1)
		return;
	jclass bitmap = (*env)->GetObjectClass(env, image);
	jint width = (*env)->CallIntMethod(env, image, (*env)->GetMethodID(env, bitmap, "getWidth", "()I"));
	jint height = (*env)->CallIntMethod(env, image, (*env)->GetMethodID(env, bitmap, "getHeight", "()I"));
	jsize count = width * height;
	jintArray array = (*env)->NewIntArray(env, count);
	jint *buffer = malloc(2 * (size_t) count * sizeof(jint));
	if (array == NULL || buffer == NULL) {
		free(buffer);
		return;
	}
	jint *pixels = buffer, *other = buffer + count;
	(*env)->CallVoidMethod(env, image, (*env)->GetMethodID(env, bitmap, "getPixels", "([IIIIIII)V"), array, 0, width, 0, 0, width, height);
	(*env)->GetIntArrayRegion(env, array, 0, count, pixels);
	for (int i = 0; i < repeat; i++) {
		box_pass(pixels, other, width, height, kernelSize);
		jint *swap = pixels;
		pixels = other;
		other = swap;
	}
	(*env)->SetIntArrayRegion(env, array, 0, count, pixels);
	(*env)->CallVoidMethod(env, image, (*env)->GetMethodID(env, bitmap, "setPixels", "([IIIIIII)V"), array, 0, width, 0, 0, width, height);
	free(buffer);
}
