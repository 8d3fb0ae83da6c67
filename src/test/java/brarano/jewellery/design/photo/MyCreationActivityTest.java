/*
 * Robolectric tests for the creations grid. Each starts from three real PNGs and one non-PNG in
 * the creations folder, with the screen opened through the home screen's button. Rows load their
 * images asynchronously, so settle alternates Robolectric looper time with real sleeps until every
 * visible row has a drawable. Rows are found by child index, and the widths 40, 41 and 42 let a
 * test tell which file a row used.
 */
package brarano.jewellery.design.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.ActionBarContextView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

    File[] files = new File[3];
    MyCreationActivity activity;
    GridView grid;

    /** Three saved PNGs, 40 to 42 pixels wide, and a file that is not one. */
    @Before
    public void openMyCreations() throws Exception {
        MainActivity main = MainActivityTest.launch();
        File dir = MainActivity.creationsDir(main);
        for (int i = 0; i < files.length; i++) {
            // Named 0 to 2 so that sorting by path puts file i at grid position i.
            files[i] = NewCropActivityTest.writePng(new File(dir, i + ".png"), 40 + i, 30);
        }
        // Must not appear in the grid, which the count of 3 checks.
        new File(dir, "notes.txt").createNewFile();
        main.findViewById(R.id.btn_my_creation).performClick();
        activity = Robolectric.buildActivity(MyCreationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        grid = activity.findViewById(R.id.grid_mycreation);
        settle();
    }

    /** Picasso decodes on its own threads and hands each image to the main thread in 200 ms batches. */
    void settle() throws InterruptedException {
        int tries = 0;
        do {
            // 250 ms of looper time covers a whole 200 ms delivery batch, and the real sleep gives
            // the decoding threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        } while (!allRowsShowTheirImage() && ++tries < 100);
    }

    boolean allRowsShowTheirImage() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) row(i, R.id.myImage)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    View row(int position, int id) {
        // The child index equals the adapter position only while the first row is at the top of
        // the grid.
        return grid.getChildAt(position).findViewById(id);
    }

    @Test
    public void gridShowsEverySavedPng() {
        assertEquals(3, grid.getCount());
        assertEquals(files[2].getPath(), grid.getItemAtPosition(2));
        assertTrue(allRowsShowTheirImage());
    }

    @Test
    public void setWallpaperUsesTheRowsImage() {
        row(1, R.id.img_set_wallpaper).performClick();
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Only files[1] is 41 pixels wide, so the wallpaper came from the clicked row's file.
        assertEquals(41, wallpaper.getWidth());
        assertEquals("Set Wallpaper.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheRowsFile() {
        row(1, R.id.img_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share Image", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // A file URI of the row's own PNG is what gets shared.
        assertEquals(Uri.fromFile(files[1]), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    void answerDelete(int position, int button) {
        row(position, R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs anything the dialog's click posted before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksFirst() {
        answerDelete(1, AlertDialog.BUTTON_NEGATIVE);
        // Pressing negative keeps both the row and the file.
        assertEquals(3, grid.getCount());
        assertTrue(files[1].exists());

        answerDelete(1, AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, grid.getCount());
        assertFalse(files[1].exists());
        // After the removal, the last file moves up to position 1.
        assertEquals(files[2].getPath(), grid.getItemAtPosition(1));
        assertEquals("Deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressSelectsRowsAndDeletesThem() throws Exception {
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding down for one second passes the long-press timeout, so the grid starts the modal
        // mode with row 0 checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // In modal mode a click on row 2 checks it too, so rows 0 and 2 are selected.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        settle();

        // myImage2 shows on selected rows only.
        assertEquals(View.VISIBLE, row(0, R.id.myImage2).getVisibility());
        assertEquals(View.GONE, row(1, R.id.myImage2).getVisibility());
        assertEquals(View.VISIBLE, row(2, R.id.myImage2).getVisibility());
        ActionBarContextView bar = activity.findViewById(android.support.v7.appcompat.R.id.action_context_bar);
        assertEquals("2 Selected", bar.getTitle().toString());

        ArrayList<View> delete = new ArrayList<>();
        bar.findViewsWithText(delete, "Delete", View.FIND_VIEWS_WITH_TEXT);
        // Delete in the contextual bar removes rows 2 and 0 and their files, leaving only
        // files[1].
        delete.get(0).performClick();
        settle();
        assertEquals(1, grid.getCount());
        assertFalse(files[0].exists());
        assertTrue(files[1].exists());
        assertFalse(files[2].exists());
        // Ending the action mode cleared the adapter's selection.
        assertEquals(0, activity.adapter.getSelectedCount());
    }
}
