package cn.finalteam.galleryfinal;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo-picker library's gallery screen: lists the jpg/png files on external
 * storage, newest first; a tap answers that file, Back answers a failure.
 */
public class GalleryPickActivity extends ListActivity {

    private final List<File> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        collect(Environment.getExternalStorageDirectory());
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> names = new ArrayList<>();
        for (File f : images) names.add(f.getAbsolutePath());
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName().toLowerCase();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                collect(f);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                images.add(f);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        finish();
        GalleryFinal.answerPick(images.get(position).getAbsolutePath());
    }

    @Override
    public void onBackPressed() {
        finish();
        GalleryFinal.answerPick(null);
    }
}
