/*
 * Static bitmap shared by crop and editor; lives until replaced or the process ends.
 */
package brarano.jewellery.design.photo;

import android.graphics.Bitmap;

/**
 * Hands the cropped bitmap from NewCropActivity to the editor, MainActivity.
 */
public class UtillConstant {

    public static Bitmap erase_bmp_view;
}
