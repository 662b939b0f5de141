package com.jalbeza.app.frame.helpers;

import android.content.Context;

import com.jalbeza.app.frame.Const;
import com.jalbeza.app.frame.adapters.ImageItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageHelper implements Const {

    private ImageHelper() {
    }

    /**
     * Lists .jpg files, in any letter case, in SAVED_FRAMES_DIRECTORY2, sorted by name (so by the
     * time in it), and walks the array from its end: newest first. A missing directory gives an
     * empty list.
     */
    public static ArrayList<ImageItem> getData(Context context) {

        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        File directory = new File(SAVED_FRAMES_DIRECTORY2);

        String mask = ".JPG";

        FilenameFilter filenameFilter = (file, s) -> {
            File f = new File(file, s);
            if (f.isDirectory()) {
                return false;
            } else {
                return s.toLowerCase().endsWith(mask.toLowerCase());
            }
        };

        String[] fileNames = directory.list(filenameFilter);
        if (fileNames != null) {
            Arrays.sort(fileNames);
            for (int i = fileNames.length - 1; i >= 0; i--) {
                // Keeps characters 6 to 20. A 6-char prefix followed by yyyyMMdd_HHmmss gives
                // JSON_yyyyMMdd_HHmmss.json. Names shorter than 21 characters throw.
                final String title = "JSON_" + fileNames[i].substring(6, 21) + ".json";
                // The thumbnail and the full image use the same file URI.
                final String thumpath = "file:///" + SAVED_FRAMES_DIRECTORY2 + "/"
                        + fileNames[i];
                final String imagepath = "file:///" + SAVED_FRAMES_DIRECTORY2 + "/"
                        + fileNames[i];
                imageItems.add(new ImageItem(thumpath, imagepath, title));
            }
        }
        return imageItems;
    }

}
