/*
 * Builds the list of saved creation paths once in onCreate, gives it to MycreationAdapter, and
 * lets the grid's modal multi-choice mode drive the adapter's own selection. The listener's
 * callbacks run in order: creating the mode adds the Delete item, each check change flips one
 * position, the Delete click removes the selected entries, and ending the mode clears the
 * selection.
 */
package brarano.jewellery.design.photo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My creations: the PNG files of the creations folder in a grid through MycreationAdapter. A
 * long-press starts a multi-choice mode whose Delete removes every selected file.
 */
public class MyCreationActivity extends AppCompatActivity {

    MycreationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        List<String> list = new ArrayList<>();
        // listFiles returns null when the folder cannot be read, which leaves the grid empty.
        File[] files = MainActivity.creationsDir(this).listFiles();
        if (files != null) {
            // Files sort by path, so timestamp names of equal length come oldest first.
            Arrays.sort(files);
            for (File file : files) {
                // Only PNGs are listed; any other file in the folder is skipped.
                if (file.getName().endsWith(".png")) {
                    list.add(file.getAbsolutePath());
                }
            }
        }

        GridView grid = findViewById(R.id.grid_mycreation);
        adapter = new MycreationAdapter(this, R.layout.list_item_mycreation, list);
        grid.setAdapter(adapter);
        grid.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        grid.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The adapter's selection is flipped rather than set from checked, so it follows
                // the grid because each call reports a change at that position.
                adapter.toggleSelection(position);
                // For example, after a long-press on one row and a tap on another, the title reads
                // 2 Selected.
                mode.setTitle(adapter.getSelectedCount() + " Selected");
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add("Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False because the menu built in onCreateActionMode never changes.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Highest position first, so the positions still to remove stay right.
                SparseBooleanArray selected = adapter.getSelectedIds();
                // With rows 0 and 2 selected, index 2 goes first; removing 0 first would leave a
                // two-entry list with no position 2.
                for (int i = selected.size() - 1; i >= 0; i--) {
                    adapter.remove(adapter.getMyList().get(selected.keyAt(i)));
                }
                // Finishing the mode calls onDestroyActionMode, which clears the adapter's
                // selection.
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                adapter.removeSelection();
            }
        });
    }
}
