/*
 * Robolectric tests that drive the home screen through real clicks and activity results. launch
 * starts the app from its launcher intent, pick and cancel are checked through the shadow's queue
 * of started activities, the save test feeds a bitmap through the static UtillConstant field, and
 * the privacy test follows the button into Privacy_Policy_activity and calls its WebViewClient
 * hooks directly. A test that sets UtillConstant.erase_bmp_view leaves it set, so each test sets
 * it itself before relying on it.
 */
package brarano.jewellery.design.photo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity. */
    static MainActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent from the package manager makes the test fail, through the
        // cast below, if the manifest's launcher entry is anything but MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the window visible, which isShown needs.
        return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void launcherOpensTheHomeScreen() throws Exception {
        MainActivity activity = launch();
        assertTrue(activity.findViewById(R.id.btn_pick).isShown());
        assertTrue(activity.findViewById(R.id.btn_my_creation).isShown());
        assertTrue(activity.findViewById(R.id.btn_privacy).isShown());
    }

    @Test
    public void pickedImageIsCopiedForTheCropScreenAndACancelDoesNothing() throws Exception {
        MainActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_pick).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A cancelled result must start nothing, so the queue stays empty.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        byte[] bytes = {1, 2, 3, 4};
        // The fake content resolver serves these four bytes for the picked URI, and the file named
        // in the crop intent must hold exactly them.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadow.getNextStartedActivity();
        assertEquals(NewCropActivity.class.getName(), crop.getComponent().getClassName());
        assertArrayEquals(bytes, Files.readAllBytes(new File(crop.getStringExtra("IMAGE_PATH")).toPath()));
    }

    @Test
    public void editorShowsTheCropAndSavesItAsPng() throws Exception {
        // Cleared first, because a bitmap left by another test would otherwise be saved.
        UtillConstant.erase_bmp_view = null;
        launch().findViewById(R.id.btn_save).performClick();
        File dir = MainActivity.creationsDir(RuntimeEnvironment.getApplication());
        // Saving with an empty editor writes nothing into the folder.
        assertEquals(0, dir.listFiles().length);

        UtillConstant.erase_bmp_view = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        MainActivity activity = launch();
        ImageView editor = activity.findViewById(R.id.img_editor);
        // assertSame proves the editor shows the very bitmap instance the crop left, not a copy.
        assertSame(UtillConstant.erase_bmp_view, ((BitmapDrawable) editor.getDrawable()).getBitmap());
        activity.findViewById(R.id.btn_save).performClick();
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        // Decoding the saved file gives back the 30-pixel width.
        assertEquals(30, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    @Test
    public void privacyPolicyLoadsWithProgressLinksStayAndErrorsShow() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.btn_privacy).performClick();
        // Built from the intent the button actually started, so the route from home to the privacy
        // screen is tested too.
        Privacy_Policy_activity activity = Robolectric.buildActivity(Privacy_Policy_activity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        WebView webview = activity.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webview);
        assertEquals(Brarano_Const.PRIVACY_POLICY, shadow.getLastLoadedUrl());
        Dialog progress = ShadowDialog.getLatestDialog();
        // A progress dialog is showing while the policy page loads.
        assertTrue(progress.isShowing());

        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(webview, Brarano_Const.PRIVACY_POLICY);
        // onPageFinished dismisses the progress dialog.
        assertFalse(progress.isShowing());

        String link = "http://policy-host.example/terms.php";
        // Returning true after loading the link in the same view keeps followed links inside the
        // app's WebView.
        assertTrue(client.shouldOverrideUrlLoading(webview, link));
        assertEquals(link, shadow.getLastLoadedUrl());

        // Calls the four-argument onReceivedError; its description becomes the alert's message
        // under the title Error.
        client.onReceivedError(webview, WebViewClient.ERROR_HOST_LOOKUP, "host not found", link);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(error).getTitle());
        assertEquals("host not found", shadowOf(error).getMessage());
    }
}
