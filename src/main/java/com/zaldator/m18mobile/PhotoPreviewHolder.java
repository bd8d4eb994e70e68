/*
 * Preview page holder for one photo. It loads the media into the inherited photo view through the
 * configured image loader and forwards taps and long presses to the inherited listener. The
 * listener is checked on each event, so it may be null.
 */
package com.zaldator.m18mobile;

import android.view.View;

import androidx.annotation.NonNull;

import com.luck.picture.lib.entity.LocalMedia;

public class PhotoPreviewHolder extends BasePreviewHolder {

    public PhotoPreviewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void previewMedia(LocalMedia media, int position, int size) {
        // With no image loader configured, nothing is drawn into the photo view.
        if (config.imageLoader != null) {
            String path = media.d();
            // Position and size both at -1 mark a single-image preview. Any other pair goes to the
            // paged loader call along with the index and the total.
            if (position == -1 && size == -1) {
                // 预览单张
                config.imageLoader.onPreview(itemView.getContext(), path, photoView);
            } else {
                config.imageLoader.onPreviewWithPosition(itemView.getContext(), photoView, path, position, size);
            }
        }
    }

    @Override
    public void bindTapListener() {
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
    }

    @Override
    public void bindLongClickListener(final LocalMedia media) {
        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onLongClick(media);
                }
                // Returning false reports the long press as not consumed, even when the listener
                // has handled it.
                return false;
            }
        });
    }

    @Override
    public void onAttachView(View view) {
    }
}
