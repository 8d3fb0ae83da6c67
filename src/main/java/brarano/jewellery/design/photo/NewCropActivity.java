/*
 * Shows the image named by the "IMAGE_PATH" extra in a crop view, scaled to fit the screen above a
 * 50 dp footer. The user can switch between free and square cropping, rotate, and confirm.
 * Confirming stores the cropped bitmap in the static field UtillConstant.erase_bmp_view and then
 * starts MainActivity, so the bitmap passes through that field rather than the Intent. If the
 * image cannot be decoded, the activity finishes.
 */
package brarano.jewellery.design.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class NewCropActivity extends AppCompatActivity {

    LinearLayout lin_free_size, lin_square, lin_rotate, lin_done;
    Bitmap bit_map;
    CropImageView img_crop_view;
    int current_orientation = 0;

    Uri uri;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_crop_layout);
        init();
    }

    void init() {

        lin_free_size = findViewById(R.id.lin_free_size);
        lin_square = findViewById(R.id.lin_square);
        lin_rotate = findViewById(R.id.lin_rotate);
        lin_done = findViewById(R.id.lin_done);

        //Initialize View
        img_crop_view = findViewById(R.id.img_crop_view);



        //Set Default Color
        lin_free_size.setBackgroundColor(getResources().getColor(R.color.selected));
        // The starting highlight matches free-size mode, since fixed aspect ratio is not switched
        // on here.
        lin_square.setBackgroundColor(getResources().getColor(R.color.colorPrimary));



        // The extra must be present; a null path makes the File constructor throw
        // NullPointerException.
        uri = Uri.fromFile(new File(getIntent().getStringExtra("IMAGE_PATH")));

        //Set bitmap in image view
        ImageCrop(uri);


        // On Click Listners
        lin_free_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Set Color
                lin_free_size.setBackgroundColor(getResources().getColor(R.color.selected));
                lin_square.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                // Set Cropper Fix Square or Not
                img_crop_view.setFixedAspectRatio(false);
            }
        });

        lin_square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Set Color
                lin_free_size.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                lin_square.setBackgroundColor(getResources().getColor(R.color.selected));

                // Set Cropper Fix Square or Not
                img_crop_view.setFixedAspectRatio(true);
            }
        });

        lin_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rotate Image into 90 Degree.

                int degrees = current_orientation + 90;
                // degrees is current_orientation plus 90; with the starting value 0 each tap
                // passes 90.
                if (current_orientation == 360) {
                    current_orientation = 0;
                }
                img_crop_view.rotateImage(degrees);
            }
        });


        // On Click Done Button
        lin_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Get Cropped Bitmap
                Bitmap bmp = img_crop_view.getCroppedImage();

                Log.d(" Cropped ", "Width : " + bmp.getWidth() + " Height : " + bmp.getHeight());


                //Set Value Editor View and Start New Activity
                UtillConstant.erase_bmp_view = bmp;

                //Direct open editor
                startActivity(new Intent(NewCropActivity.this, MainActivity.class));

            }
        });
    }


    /**
     * If opening fails, the stream stays null and no bitmap results, so the null check below ends
     * the activity.
     */
    public void ImageCrop(Uri uri) {

        //Set Bitmap into crop view
        InputStream mImageStream = null;
        try {
            mImageStream = getContentResolver().openInputStream(uri);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bit_map = BitmapFactory.decodeStream(mImageStream);
        if (mImageStream != null) {
            try {
                mImageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Resize Image according to screen resolution
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int screen_width = metrics.widthPixels;
        int screen_height = metrics.heightPixels;
        // Converts 50 dp to pixels. For example, density 2.0 gives 100 px, so a 1920 px tall
        // screen leaves 1820 px.
        int footer_height = (int) (50 * getResources().getDisplayMetrics().density);
        screen_height = screen_height - footer_height;

        if (bit_map != null) {
            bit_map = resizeImageToNewSize(bit_map, screen_width, screen_height);

            // Sizing the crop view to the scaled bitmap makes the crop area match the image
            // exactly.
            img_crop_view.getLayoutParams().width = bit_map.getWidth();
            img_crop_view.getLayoutParams().height = bit_map.getHeight();

            img_crop_view.setImageBitmap(bit_map);
            //Set Initial Ratio of Crop View
            img_crop_view.setAspectRatio(5, 5);
        } else {
            finish();
        }
    }

// Resize Image method

    public Bitmap resizeImageToNewSize(Bitmap bitmap, int maxWidth, int maxHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float newWidth = maxWidth;
        float newHeight= maxHeight;
        if (height != newHeight || width != newWidth) {
            float widthRatio = newWidth / width;
            float heightRatio = newHeight / height;
            if (widthRatio < heightRatio) {
                heightRatio = widthRatio;
            } else {
                widthRatio = heightRatio;
            }

            newWidth = width * widthRatio;
            newHeight = height * heightRatio;
        }
        // Even with no size change this still returns a bitmap from createScaledBitmap at the
        // original dimensions.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
    }
}
