/*
 * Walks Pictures and then DCIM recursively inside onCreate, collecting each file whose name maps
 * to an image content type, and shows the paths in a three-column grid. The adapter reports a tap
 * with the path through onItemSelected, which returns it as the result and closes the screen.
 */
package com.app.videoeditor.videoallinone.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.videoeditor.videoallinone.R;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

import app.ui.adapter.ImageAdapter;
import app.ui.listener.ImageSelectListener;

/**
 * A grid of the device's images (the public Pictures and DCIM folders). The tapped one goes back
 * to the screen that asked for it, as "image_path".
 */
public class ImagePickerActivity extends AppCompatActivity implements ImageSelectListener {

    /**
     * Filled by addImages before the adapter receives it; nothing is added afterwards.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        findViewById(R.id.back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The call order sets the grid order: every image under Pictures comes before any under
        // DCIM, and within a folder, files come in the order that listFiles returns them.
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        addImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        RecyclerView imageRecycler = findViewById(R.id.image_recycler);
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        ImageAdapter imageAdapter = new ImageAdapter(this, imagePaths);
        imageAdapter.setImageListener(this);
        imageRecycler.setAdapter(imageAdapter);
    }

    /**
     * Adds the images of a folder and of its subfolders. Hidden folders hold temporary files and
     * are skipped.
     */
    private void addImages(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for a folder that is missing or cannot be read, and that folder
        // adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                addImages(file);
                continue;
            }
            // The type comes from the name alone, never the content: "a.png" gives "image/png" and
            // is kept, while a name with no known extension gives null and is skipped.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (type != null && type.startsWith("image")) {
                imagePaths.add(file.getPath());
            }
        }
    }

    @Override
    public void onItemSelected(String item) {
        // The caller receives the path under "image_path" with RESULT_OK; leaving with back
        // returns no path.
        setResult(RESULT_OK, new Intent().putExtra("image_path", item));
        finish();
    }
}
