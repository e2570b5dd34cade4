/*
 * Lists the file names in the assets "wallpapers" folder and shows them in a two-column grid
 * through WallpaperAdapter, with equal padding around each cell. onCreate builds the list and grid
 * once, and onResume preloads an interstitial when AppConfig.adConfig is present.
 */
package com.jalnotia.screen.touch.security.screenlock.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;
import com.jalnotia.screen.touch.security.screenlock.wallpaper.WallpaperAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class WallpaperActivity extends AppCompatActivity {
    private Activity activity;
    RecyclerView recyclerView;
    WallpaperAdapter adapter;
    private ArrayList<String> wallpapers = new ArrayList<>();
    ImageView backButton;

    /**
     * Adds only bare file names, not full paths, to the list. The list is never cleared, so each
     * call appends again. If listing throws, the grid is simply empty.
     */
    private void loadWallpapers() {

        try {
            for (String s : getAssets().list("wallpapers")) {

                this.wallpapers.add(s);
                Log.e("pathList item", "image" + File.separator + s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        recyclerView = findViewById(R.id.mRecyclerView);
        backButton = findViewById(R.id.iv_back);
        loadWallpapers();
        // The adapter gets the list after it has been filled, so no change notification is needed.
        adapter = new WallpaperAdapter(activity, wallpapers);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // The dimension resource id is turned into whole pixels by the two-argument constructor.
        SpacingDecoration itemDecoration = new SpacingDecoration(activity, R.dimen._8sdp);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        this.activity = this;
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(AppConfig.adConfig!=null)
            AdManager.getInstance().loadInterstitialAd(this, AppConfig.adConfig.wallpapersInterstitial.intValue());

    }

    /**
     * Gives each cell the same offset on all four sides, so neighbouring cells are separated by
     * twice the spacing while the outer edges get it once. For example, a spacing of 8 px gives 16
     * px between the two columns and 8 px at the grid's edges.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        SpacingDecoration(Context context, int spacing) {
            this(context.getResources().getDimensionPixelSize(spacing));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Any offsets set by the base class are then replaced by the fixed spacing.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
        }
    }
}
