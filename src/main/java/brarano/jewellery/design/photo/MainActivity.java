/*
 * Keeps the photo flow in order: Pick sends a gallery request, onActivityResult copies the chosen
 * image into the cache and passes its path to the crop screen, and the crop's result comes back
 * through the static UtillConstant.erase_bmp_view, which onCreate shows and Save writes out.
 * Because that field is static, every new instance of this screen shows whatever bitmap it holds
 * until something replaces it. creationsDir is the one place that names the folder, so saving here
 * and listing in MyCreationActivity always agree.
 */
package brarano.jewellery.design.photo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Home screen and editor. Picks a photo for NewCropActivity, shows the bitmap it leaves in
 * UtillConstant.erase_bmp_view, and saves that as a PNG into the creations folder.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code matched in onActivityResult; results arriving with any other code are ignored
     * there.
     */
    static final int PICK_IMAGE = 1;

    ImageView img_editor;

    /** The folder Save writes to and MyCreationActivity lists. */
    static File creationsDir(Context context) {
        // App-specific pictures folder on external storage, which needs no storage permission and
        // is removed with the app on uninstall.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        img_editor = findViewById(R.id.img_editor);
        // Null until a crop has finished; while it is null the view keeps whatever the layout
        // gives it.
        if (UtillConstant.erase_bmp_view != null) {
            img_editor.setImageBitmap(UtillConstant.erase_bmp_view);
        }

        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveImage();
            }
        });

        findViewById(R.id.btn_my_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            }
        });

        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Privacy_Policy_activity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an OK with no data, returns before anything is copied, so no crop
        // screen opens.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        // The crop screen reads a file path, so the picked image is copied into the cache first.
        File file = new File(getCacheDir(), "picked_image");
        // Both streams close on leaving the block, even on failure; the fixed name means each pick
        // overwrites the previous copy.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, which ends the copy; 8 KB at a time keeps memory
            // use flat for large photos.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // After a failed copy the crop screen is not started, since the file may be partial.
            return;
        }
        Intent crop = new Intent(this, NewCropActivity.class);
        // The same IMAGE_PATH key the crop screen tests pass when they open it.
        crop.putExtra("IMAGE_PATH", file.getAbsolutePath());
        startActivity(crop);
    }

    void saveImage() {
        Bitmap bmp = UtillConstant.erase_bmp_view;
        // With nothing cropped yet, only a toast appears and no file is written, as the save test
        // checks.
        if (bmp == null) {
            Toast.makeText(this, "No photo to save.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Millisecond timestamps give names of equal length, so sorting by path in
        // MyCreationActivity puts them in save order.
        File file = new File(creationsDir(this), System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 is ignored and the bitmap's size is kept; the
            // save test reads back a width of 30.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
