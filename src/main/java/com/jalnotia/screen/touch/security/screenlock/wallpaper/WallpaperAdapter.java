/*
 * RecyclerView adapter for wallpaper file names stored under the app's assets wallpapers folder.
 * Each row loads its asset image through Glide into a custom target, which hides the row's loading
 * panel once the image is ready. Tapping an image shows an interstitial ad, and after it is
 * dismissed, opens SetPasswordActivity with the asset URI as the "imagePath" extra, the same extra
 * MainActivity sends for gallery and camera images.
 */
package com.jalnotia.screen.touch.security.screenlock.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnotia.screen.touch.security.screenlock.R;
import com.jalnotia.screen.touch.security.screenlock.activities.SetPasswordActivity;
import com.jalnotia.screen.touch.security.screenlock.utils.AdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {

    private Context context;
    private ArrayList<String> wallpapers;

    /**
     * The list is kept, not copied, so changing it outside the adapter changes what is shown.
     */
    public WallpaperAdapter(Context context, ArrayList<String> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
        Log.e("WallPaperAdapter", "WallPaperAdapter: " + wallpapers.size());
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_list_item, parent, false);
        return new WallpaperViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final WallpaperViewHolder holder, int position) {
        // A custom target lets the loading panel be hidden when the drawable is ready; the empty
        // onLoadCleared leaves the previous drawable in place.
        Glide.with(context).load(Uri.parse("file:///android_asset/wallpapers/" + wallpapers.get(holder.getAdapterPosition()))).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(final Drawable drawable, final Transition<? super Drawable> transition) {

                holder.loadingPanel.setVisibility(View.GONE);
                holder.imageView.setImageDrawable(drawable);
            }

            @Override
            public void onLoadCleared(final Drawable placeholder) {

            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The context is cast to Activity for the ad call, so the adapter must be built
                // with an Activity context.
                AdManager.getInstance().showInterstitialAd((Activity) context, new AdManager.AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        // The adapter position is read again when the ad is dismissed, so the
                        // wallpaper sent is the one now bound to this holder.
                        context.startActivity(new Intent(context, SetPasswordActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                .putExtra("imagePath", "file:///android_asset/wallpapers/" + wallpapers.get(holder.getAdapterPosition())));
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        RelativeLayout loadingPanel;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            loadingPanel = itemView.findViewById(R.id.loadingPanel);
        }
    }
}
