/*
 * Screen listing saved frames in a grid. At creation it loads the items and shows them in the
 * grid; when there are none, it shows the empty-gallery text and hides the grid instead. A banner
 * is requested in both cases. Tapping an item reads that item's JSON file, parses it as a
 * SavedChange, and uses its frame type to reopen CreateFrameActivity in gallery mode with the same
 * JSON path.
 */
package com.jalbeza.app.frame.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalbeza.app.frame.R;
import com.jalbeza.app.frame.adapters.GridViewAdapter;
import com.jalbeza.app.frame.adapters.ImageItem;
import com.jalbeza.app.frame.helpers.ImageHelper;
import com.jalbeza.app.frame.helpers.StorageHelper;
import com.jalbeza.app.frame.undoredo.SavedChange;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class GalleryActivity extends BaseActivity {

    private GridViewAdapter customGridAdapter;
    private List<ImageItem> imageItems;

    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;
    @BindView(R.id.textViewGalleryIsEmpty)
    TextView textViewGalleryIsEmpty;

    /**
     * Returns the saved frame type, or null when the file is unreadable, malformed or parses to
     * nothing. Gson returns null for blank input, which the null check catches, and any
     * RuntimeException, including Gson's syntax errors, is swallowed.
     */
    private Integer getFrameType(String path) {
        Gson gson = new GsonBuilder().create();
        SavedChange savedChange = null;
        try {
            String frameString = StorageHelper.readFileToString(this, path);
            savedChange = gson.fromJson(frameString, SavedChange.class);
            if (savedChange != null) {
                return savedChange.getFrameType();
            }
        } catch (RuntimeException e) {
            // unreadable or malformed file: no frame type
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Must follow setContentView so the bound views already exist.
        ButterKnife.bind(this);

        imageItems = ImageHelper.getData(this);
        // An empty list switches to the empty-gallery message instead of an adapter.
        if (!imageItems.isEmpty()) {
            customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
            gridView.setAdapter(customGridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The JSON file is read and parsed on the UI thread on every tap.
                    Integer frameType = getFrameType(imageItems.get(position).getPathJSON());
                    if (frameType != null) {
                        // Type 1 opens the own-frame editor and type 2 the animated-frame editor;
                        // a null or any other type makes the tap do nothing.
                        switch (frameType) {
                            case 1:
                                Intent createOwnIntent = new Intent(getApplicationContext(), CreateFrameActivity.class);
                                createOwnIntent.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.CREATE_OWN_FRAME);
                                createOwnIntent.putExtra(CreateFrameActivity.KEY_OPTION, CreateFrameActivity.GALLERY);
                                createOwnIntent.putExtra(CreateFrameActivity.KEY_JSON_PATH, imageItems.get(position).getPathJSON());
                                startActivity(createOwnIntent);
                                break;
                            case 2:
                                Intent animatedFrameIntent = new Intent(getApplicationContext(), CreateFrameActivity.class);
                                animatedFrameIntent.putExtra(CreateFrameActivity.KEY_FRAME_TYPE, CreateFrameActivity.ANIMATED_FRAME);
                                animatedFrameIntent.putExtra(CreateFrameActivity.KEY_OPTION, CreateFrameActivity.GALLERY);
                                animatedFrameIntent.putExtra(CreateFrameActivity.KEY_JSON_PATH, imageItems.get(position).getPathJSON());
                                startActivity(animatedFrameIntent);
                                break;
                        }
                    }
                }
            });
        } else {
            textViewGalleryIsEmpty.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
        // Runs whether or not the gallery is empty.
        enableAdmob(bannerContainer);
    }


}
