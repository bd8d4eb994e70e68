package com.zaldator.m18mobile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

/**
 * Base for painters that fill paths, clipping the canvas to the path where the platform allows it.
 */
public abstract class ClipPathPainter extends BaseShapeDrawable {

    public ClipPathPainter(DrawableContext drawableContext, ImageZoomState shapeAttributes) {
        super(drawableContext, shapeAttributes);
    }

    /**
     * Check if the current run-time supports clip-path.
     * Clipping is only used on API level 18 and above.
     * @return True if the API level is at least 18, and false otherwise.
     */
    public final boolean isClipPathSupported() {
        // Evaluated on every call, so both paths in this class follow the running device's SDK
        // level.
        return (AndroidVersion.getSdkInt() >= 18);
    }

    /**
     * Fill the canvas-area (ie: inside of the specified path) with a specific rgb-color.
     * @param canvas The on-screen-canvas currently being valid and drawn.
     * @param path The path to be filled.
     * @param rgbColor Color to fill, in rgb-format (the alpha bits are ignored).
     * @param alpha Alpha channel of the fill-color as a single byte (eg. top part of a 32bpp ARGB color).
     */
    public void fillPath(Canvas canvas, Path path, int rgbColor, int alpha) {
        // Make an argb color out of the rgb-color and the supplied alpha.
        int resColor = (rgbColor & 0x00ffffff) | (alpha << 24);

        // Only the low 8 bits of alpha reach the color. For example, rgbColor 0xFF112233 with
        // alpha 0x80 gives 0x80112233.
        if(isClipPathSupported()) {
            // Clip to the path and fill the clipped area.
            int saveCount = canvas.save();
            canvas.clipPath(path);
            canvas.drawColor(resColor);
            // Restoring to the saved count drops the clip, so later drawing on this canvas is no
            // longer confined to the path.
            canvas.restoreToCount(saveCount);
        }
        else {
            // Draw the path with the shared paint, temporarily set to fill with the color.
            Paint.Style oldStyle = paint.getStyle();
            // The paint is shared with other drawing, so its style and color are put back after
            // this fill.
            int oldColor = paint.getColor();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(resColor);
            canvas.drawPath(path, paint);
            // Restore paint settings.
            paint.setColor(oldColor);
            paint.setStyle(oldStyle);
        }
    }

    /**
     * Render the given drawable onto the canvas, clipped with the supplied path.
     * This function operates only for API >= 18 and throws otherwise.
     * @param canvas The current canvas used for drawing.
     * @param path The path used to clip out what parts of the drawable will be visible or not.
     * @param imageDrawable The drawable to draw.
     */
    public void drawClippedDrawable(Canvas canvas, Path path, Drawable imageDrawable) {
        if(isClipPathSupported()) {
            final int saveCount = canvas.save();
            canvas.clipPath(path);
            // The drawable covers the whole content area; the clip limits it to the path.
            imageDrawable.setBounds((int)screenBounds.contentLeft(), (int)screenBounds.contentTop(), (int)screenBounds.contentRight(), (int)screenBounds.contentBottom());
            imageDrawable.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
        else {
            // Below API 18 this throws rather than drawing unclipped, so callers must check
            // isClipPathSupported first.
            throw new RuntimeException("Fill-drawables not (yet) supported below API level 18, this code was run on API level " + AndroidVersion.getSdkInt() + ".");
        }
    }
}
