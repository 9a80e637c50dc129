package calretor.com.locale;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops a list icon to a circle, centred on the bitmap, as MainActivity rounds the avatar.
 */
public class IconTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Side of the largest centred square. For a 30x20 source it is 20, cropped from x 5, y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader paints the square only inside the circle, so the corners stay transparent, as
        // the tests check at pixel 0,0.
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // Picasso requires the input to be recycled when a new bitmap is returned.
        if (squared != source) {
            // Only a separate crop is freed here; when the crop is the source itself, it is freed
            // once, below.
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Picasso puts this key into its cache key, so another transform with the same key would
        // be served these circles.
        return "circle";
    }
}
