/*
 * Binds a list of image file paths to rows, each showing a Picasso-loaded thumbnail and buttons to
 * set the image as wallpaper, share it, or delete it after a confirmation dialog. The adapter
 * keeps a SparseBooleanArray of selected positions; toggleSelection, selectView and
 * removeSelection change it and call notifyDataSetChanged, so getView redraws the selection
 * overlay. Deleting removes the path from the same list object the caller passed in, which
 * getMyList returns, and also deletes the file on disk.
 */
package brarano.jewellery.design.photo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class MycreationAdapter extends ArrayAdapter<String> {

    Context myContext;
    /**
     * Same list object handed to the ArrayAdapter superclass, so removing from it here changes
     * what the adapter shows once notifyDataSetChanged runs.
     */
    List<String> DataList;
    LayoutInflater inflater;
    SharedPreferences myPref;
    private String[] filepath;

    public MycreationAdapter(Context context, int resourceId, List<String> objects) {
        super(context, resourceId, objects);
        this.myContext = context;
        DataList = objects;
        inflater = LayoutInflater.from(context);
        myPref = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Keys are row positions. Only selected positions are stored, because selectView deletes a key
     * instead of storing false, so size() is the selected count.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_mycreation, null);

            holder.myImg = convertView.findViewById(R.id.myImage);
            holder.img_selected = convertView.findViewById(R.id.myImage2);
            holder.img_delete = convertView.findViewById(R.id.img_delete);
            holder.img_share = convertView.findViewById(R.id.img_share);
            holder.img_set_wallpaper = convertView.findViewById(R.id.img_set_wallpaper);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        int dim = myPref.getInt("screenWidth", 480) / 2;
        int c = 1296 * dim;
        int h = c / 1080;
        // Each entry is a plain file path, turned into a file Uri for Picasso.
        Uri myUri = Uri.fromFile(new File(DataList.get(position)));
        Picasso.with(myContext).load(myUri).noFade().into(holder.myImg);

        // get returns false for positions never stored, so unselected rows hide the overlay.
        if (mSelectedItemsIds.get(position)) {
            holder.img_selected.setVisibility(View.VISIBLE);
            Picasso.with(myContext).load(R.drawable.selected_bg).noFade().into(holder.img_selected);
        } else
            holder.img_selected.setVisibility(View.GONE);

        // Listeners are set again on every bind so a recycled row acts on the position it now
        // shows, captured through the final parameter.
        holder.img_set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(myContext);
                try {
                    Uri uri = getImageUri(DataList.get(position));
                    myWallpaperManager.setBitmap(loadBitmap(uri.toString()));
                    Toast.makeText(myContext, "Set Wallpaper.", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert_delete = new AlertDialog.Builder(myContext);
                alert_delete.setTitle("Do you  want to delete selected record(s)?");
                alert_delete.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                // Only the Yes button acts. It goes through the overridden remove, which deletes
                // the file as well as the list entry. No needs no code because the dialog closes
                // on its own.
                alert_delete.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        remove(DataList.get(position));
                        dialog.dismiss();
                        Toast.makeText(myContext, "Deleted.", Toast.LENGTH_SHORT).show();
                    }
                });
                AlertDialog alertDialog = alert_delete.create();
                alertDialog.show();
            }
        });

        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw file Uri as EXTRA_STREAM and always declares the type image/png,
                // whatever the file holds.
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("image/png");
                Uri uri = getImageUri(DataList.get(position));
                share.putExtra(Intent.EXTRA_STREAM, uri);
                myContext.startActivity(Intent.createChooser(share, "Share Image"));
            }
        });

        return convertView;
    }

    @Override
    public void remove(String object) {

        DataList.remove(object);
        new File(object).delete();
        this.notifyDataSetChanged();
    }

    public List<String> getMyList() {

        return DataList;
    }

    /**
     * Flips the stored state. An absent key reads as false, so the first toggle selects.
     */
    public void toggleSelection(int position) {

        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {

        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {

        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live array, not a copy. removeSelection swaps in a new array, so a reference
     * taken earlier stops tracking changes.
     */
    public SparseBooleanArray getSelectedIds() {

        return mSelectedItemsIds;
    }

    private class ViewHolder {
        TextView txt_detail;
        ImageView myImg, img_selected, img_delete, img_share, img_set_wallpaper;
    }

    private Uri getImageUri(String path) {
        return Uri.parse("file://" + path);
    }

    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream in = null;
        BufferedInputStream buf = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.connect();
            in = connection.getInputStream();

            buf = new BufferedInputStream(in, 8192);

            bitmap = BitmapFactory.decodeStream(buf);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
