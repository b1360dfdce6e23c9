// Stand-in for jp.wasabeef.picasso.transformations.BlurTransformation (picasso-transformations, not
// served): a box blur in plain Java on a scaled-down copy of the image.
package jp.wasabeef.picasso.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs the loaded image. The blur runs on a copy SAMPLING times smaller, two passes of a box blur
 * (horizontal, then vertical), and the result is scaled back to the source size.
 */
public class BlurTransformation implements Transformation {

    /** Blur radius in source pixels. */
    private static final int RADIUS = 25;
    private static final int SAMPLING = 4;

    /** The context is what the platform blur needs; the Java blur here does without it. */
    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int scaledWidth = Math.max(1, width / SAMPLING);
        int scaledHeight = Math.max(1, height / SAMPLING);
        int radius = Math.max(1, RADIUS / SAMPLING);

        Bitmap scaled = Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
        int[] pixels = new int[scaledWidth * scaledHeight];
        scaled.getPixels(pixels, 0, scaledWidth, 0, 0, scaledWidth, scaledHeight);
        if (scaled != source) {
            scaled.recycle();
        }

        int[] buffer = new int[pixels.length];
        boxBlur(pixels, buffer, scaledWidth, scaledHeight, radius, 1, scaledWidth);
        boxBlur(buffer, pixels, scaledHeight, scaledWidth, radius, scaledWidth, 1);

        Bitmap blurred = Bitmap.createBitmap(pixels, scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        if (blurred != result) {
            blurred.recycle();
        }
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * One box blur pass along lines of length lineLength: step is the index distance between neighbours
     * in a line, lineStep the distance between the starts of two lines. Edges repeat the border pixel.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lineCount, int radius,
                                int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            int a = 0;
            int r = 0;
            int g = 0;
            int b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[start + clamp(i, lineLength) * step];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xFF;
                g += (pixel >> 8) & 0xFF;
                b += pixel & 0xFF;
            }
            for (int i = 0; i < lineLength; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int added = in[start + clamp(i + radius + 1, lineLength) * step];
                int removed = in[start + clamp(i - radius, lineLength) * step];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xFF) - ((removed >> 16) & 0xFF);
                g += ((added >> 8) & 0xFF) - ((removed >> 8) & 0xFF);
                b += (added & 0xFF) - (removed & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String key() {
        return "BlurTransformation(radius=" + RADIUS + ", sampling=" + SAMPLING + ")";
    }
}
