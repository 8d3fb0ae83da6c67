/*
 * Robolectric tests for the crop screen, opened with a real PNG path in IMAGE_PATH, just as the
 * home screen sends it. Each test clicks the footer buttons, then idles the main looper before
 * reading the crop so that the view's layout pass has run. Results are checked through the crop's
 * size, the highlight colours of the chosen button, and the static UtillConstant field that Done
 * fills.
 */
package brarano.jewellery.design.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NewCropActivityTest {

    static NewCropActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewCropActivity.class);
        intent.putExtra("IMAGE_PATH", path);
        return Robolectric.buildActivity(NewCropActivity.class, intent).setup().get();
    }

    static File writePng(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returns the file so callers can pass it on; MyCreationActivityTest also uses this to
        // write its grid files.
        return file;
    }

    static NewCropActivity openImage() throws Exception {
        // 300 by 200 is wider than tall, so rotating and square cropping change the size in ways
        // the tests can see.
        return open(writePng(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 300, 200).getPath());
    }

    /** The crop window is set up in a layout pass. */
    static Bitmap crop(NewCropActivity activity) {
        // Runs the layout pass and anything posted before it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.img_crop_view.getCroppedImage();
    }

    static void assertHighlighted(NewCropActivity activity, ViewGroup chosen, ViewGroup other) {
        // The chosen option's background takes R.color.selected and the other keeps colorPrimary.
        assertEquals(activity.getResources().getColor(R.color.selected), ((ColorDrawable) chosen.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) other.getBackground()).getColor());
    }

    @Test
    public void imageIsScaledAboveTheFooterAndSquareFixesTheRatio() throws Exception {
        NewCropActivity activity = openImage();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels, activity.img_crop_view.getLayoutParams().width);
        // The height keeps the photo's 2:3 ratio at full width; on a 320-pixel-wide display that
        // is 200 * 320 / 300 = 213 with integer division.
        assertEquals(200 * metrics.widthPixels / 300, activity.img_crop_view.getLayoutParams().height);
        // Free size is the option chosen at the start.
        assertHighlighted(activity, activity.lin_free_size, activity.lin_square);

        activity.lin_square.performClick();
        Bitmap square = crop(activity);
        assertEquals(square.getWidth(), square.getHeight());
        assertHighlighted(activity, activity.lin_square, activity.lin_free_size);

        activity.lin_free_size.performClick();
        Bitmap free = crop(activity);
        // Back in free size, the crop follows the wider-than-tall photo again.
        assertTrue(free.getWidth() > free.getHeight());
        assertHighlighted(activity, activity.lin_free_size, activity.lin_square);
    }

    @Test
    public void rotateTurnsTheImageEachPress() throws Exception {
        NewCropActivity activity = openImage();
        Bitmap before = crop(activity);
        activity.lin_rotate.performClick();
        // One press turns the image by a quarter turn, so the new width equals the old height.
        assertEquals(before.getHeight(), crop(activity).getWidth());
        activity.lin_rotate.performClick();
        // A second press turns it again, so the width returns to its first value.
        assertEquals(before.getWidth(), crop(activity).getWidth());
    }

    @Test
    public void doneHandsTheCropToTheEditor() throws Exception {
        NewCropActivity activity = openImage();
        Bitmap expected = crop(activity);
        activity.lin_done.performClick();
        // Done leaves a bitmap in UtillConstant with the same size that getCroppedImage gave.
        assertEquals(expected.getWidth(), UtillConstant.erase_bmp_view.getWidth());
        assertEquals(expected.getHeight(), UtillConstant.erase_bmp_view.getHeight());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
    }

    /** Native graphics: the legacy BitmapFactory shadow throws on the null stream that Android's returns null for. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unreadablePathClosesTheCropScreen() {
        // A path that cannot be decoded makes the crop screen finish itself.
        assertTrue(open(new File("missing.png").getAbsolutePath()).isFinishing());
    }
}
