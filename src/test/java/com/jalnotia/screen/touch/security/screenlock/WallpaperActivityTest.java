/*
 * Builds WallpaperActivity under Robolectric and lays out its grid at a fixed size so that rows
 * are bound. It checks the item count against the "wallpapers" asset folder and checks that the
 * grid has two columns. It then taps the image in the second cell and reads the Intent that
 * Robolectric recorded as the next started activity.
 */
package com.jalnotia.screen.touch.security.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotia.screen.touch.security.screenlock.activities.SetPasswordActivity;
import com.jalnotia.screen.touch.security.screenlock.activities.WallpaperActivity;
import com.jalnotia.screen.touch.security.screenlock.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 3: the asset wallpapers in a two-column grid; a tap hands that image to SetPasswordActivity. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {

    @Test
    public void gridOfAssetsOpensSetPasswordWithTappedImage() throws Exception {
        // Sets the shared static ad config to null before the activity is built, so no value left
        // over from another test in the same JVM carries into this one.
        AppConfig.adConfig = null;
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        String[] assets = activity.getAssets().list("wallpapers");
        RecyclerView grid = activity.findViewById(R.id.mRecyclerView);
        // Measuring and laying out at 1080 x 1920 makes the RecyclerView create and bind its
        // holders. Without this step, findViewHolderForAdapterPosition(1) would return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // At least two assets are needed because the tap below goes to adapter position 1, the
        // second cell.
        assertTrue(assets.length > 1);
        assertEquals(assets.length, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        second.findViewById(R.id.imageView).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The expected path pairs the asset URL prefix with assets[1]. This assumes that the
        // adapter lists files in the order that AssetManager.list returns them.
        assertEquals("file:///android_asset/wallpapers/" + assets[1], next.getStringExtra("imagePath"));
    }
}
