package com.zaldator.m18mobile;

import com.shockwave.pdfium.util.Size;
import com.shockwave.pdfium.util.SizeF;

public class PageSizeCalculator {

    public final Size originalSize;
    public final Size viewSize;
    public final Size maxSize;
    public FitPolicy fitPolicy;
    public boolean useMaxBounds;

    public SizeF pageSize;
    public SizeF thumbnailSize;
    public float widthScale;
    public float heightScale;

    public PageSizeCalculator(FitPolicy fitPolicy, Size originalSize, Size viewSize, Size maxSize,
                       boolean useMaxBounds) {
        this.fitPolicy = fitPolicy;
        this.originalSize = originalSize;
        this.viewSize = viewSize;
        this.maxSize = maxSize;
        this.useMaxBounds = useMaxBounds;
        // Sizes and scales are computed only here and in later computeScales calls. Changing
        // fitPolicy or useMaxBounds alone does not update them.
        computeScales();
    }

    public SizeF getPageSize() {
        return pageSize;
    }

    public SizeF getThumbnailSize() {
        return thumbnailSize;
    }

    /**
     * Measures the given size against its scaled bounds, or against the maximum size when useMaxBounds is set
     *
     * @param srcSize Size to measure
     * @return measured size
     */
    public SizeF fitSize(Size srcSize) {
        // HEIGHT sets only heightScale and the default sets only widthScale. Each case below reads
        // only the scale its policy sets.
        float maxWidth = srcSize.b() * widthScale;
        float maxHeight = srcSize.a() * heightScale;

        // Sanity check
        if (srcSize.b() <= 0 || srcSize.a() <= 0) {
            // A non-positive b() or a() gives 0x0 rather than a division by zero in the ratio.
            return new SizeF(0, 0);
        }

        if (useMaxBounds) {
            maxWidth = maxSize.b();
            maxHeight = maxSize.a();
        }

        switch (fitPolicy) {
            case HEIGHT:
                return fitToHeight(srcSize, maxHeight);
            case BOTH:
                return fitBothSize(srcSize, maxWidth, maxHeight);
            default:
                return fitToWidth(srcSize, maxWidth);
        }
    }

    public final void computeScales() {
        switch (fitPolicy) {
            case HEIGHT:
                thumbnailSize = fitToHeight(viewSize, maxSize.a());
                heightScale = thumbnailSize.a() / viewSize.a();
                pageSize = fitToHeight(originalSize, originalSize.a() * heightScale);
                break;
            case BOTH:
                SizeF thumbMaxSize = fitBothSize(originalSize, maxSize.b(), maxSize.a());
                widthScale = thumbMaxSize.b() / originalSize.b();
                thumbnailSize = fitBothSize(viewSize, viewSize.b() * widthScale, maxSize.a());
                heightScale = thumbnailSize.a() / viewSize.a();
                pageSize =
                        fitBothSize(originalSize, maxSize.b(), originalSize.a() * heightScale);
                // Recomputed from the final page so fitSize scales other pages to the same width
                // as this one.
                widthScale = pageSize.b() / originalSize.b();
                break;
            default:
                // Measures the page with maximum allowed size
                SizeF maxPageSize = fitToWidth(originalSize, maxSize.b());
                widthScale = maxPageSize.b() / originalSize.b();
                pageSize = maxPageSize;
                // Measure the thumbnail with locked aspect ratio
                thumbnailSize = fitToWidth(viewSize, viewSize.b() * widthScale);
                break;
        }
    }

    /**
     * Fit to both width and height
     * Simulates a centerInside matrix scale type
     */
    public final SizeF fitBothSize(Size size, float width, float height) {
        float maxWidth = width, maxHeight = height;

        float wRatio = (float) size.b() / size.a();

        width = maxWidth;
        height = (float) Math.floor(maxWidth / wRatio);

        // Height at full width exceeds the maximum height
        if (height > maxHeight) {
            height = maxHeight;
            width = (float) Math.floor(maxHeight * wRatio);
        }

        return new SizeF(width, height);
    }

    /**
     * Fit the size to the given height, keeping its aspect ratio
     */
    public final SizeF fitToHeight(Size viewSize, float pageSizeMax) {
        float width;
        float height;
        float hRatio = (float) viewSize.a() / viewSize.b();
        height = pageSizeMax;
        // floor drops fractional pixels, so results never exceed the bound.
        width = (float) Math.floor(height / hRatio);
        return new SizeF(width, height);
    }

    /**
     * Fit the size to the given width, keeping its aspect ratio
     *
     * @param viewSize Size to fit
     * @return SizeF (width, height) to fit the page
     */
    public final SizeF fitToWidth(Size viewSize, float pageSizeMax) {
        float width;
        float height;
        float wRatio = (float) viewSize.b() / viewSize.a();
        width = pageSizeMax;
        height = (float) Math.floor(width / wRatio);
        return new SizeF(width, height);
    }
}
