package velvinex.image;

import android.graphics.BitmapFactory;

public abstract class BitmapSampler
{
    /**
     * Height comes before width. Example: outHeight 4000, outWidth 3000, both requests 500: halves
     * 2000 and 1500 step 1, 2, 4; returns 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqHeight, int reqWidth)
    {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth)
        {
            int halfHeight = height / 2;
            // Largest power of two that still keeps both halved sides above the requested size
            for(int halfWidth = width / 2; (halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth; inSampleSize *= 2);
        }
        return inSampleSize;
    }
}
