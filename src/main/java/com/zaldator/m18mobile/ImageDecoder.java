/*
 * Finds several ZXing-readable codes in one grayscale image by decoding a code, recording it,
 * overwriting it and then scanning the strips around it. decodeMultiple stores the hints, builds
 * one black matrix for the whole image and starts scanRecursive on the full frame. Each step crops
 * the current region for decodeRegion, which resets the shared reader, decodes, shifts the points
 * back to full-image coordinates and refines them into corners with WhiteRectangleDetector. The
 * overwrites change the image in place, but the black matrix is never rebuilt, so corner
 * refinement still sees the original pixels.
 */
package com.zaldator.m18mobile;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageDecoder {

    /**
     * Shared by every region decode and reset before each one; together with the hints field it is
     * instance state, so two scans running at once on one instance would share both.
     */
    public final Reader reader;
    /**
     * Set only by decodeMultiple and read by decodeRegion; a direct decodeRegion call before any
     * decodeMultiple passes null hints to the reader.
     */
    public Map<DecodeHintType, ?> hints;

    public ImageDecoder(Reader reader) {
        this.reader = reader;
    }

    /**
     * Throws NotFoundException only when the whole recursive scan found nothing; results come back
     * in depth-first discovery order.
     */
    public Result[] decodeMultiple(LuminanceImage image, Map<DecodeHintType, ?> hints) throws NotFoundException {
        this.hints = hints;

        List<Result> results = new ArrayList<>();

        // Binarized once for the full image; regions are decoded from fresh crops, and this matrix
        // is only used to refine corners in full-image coordinates.
        final BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(image));
        final BitMatrix blackMatrix = bitmap.getBlackMatrix();

        this.scanRecursive(results, image, blackMatrix, image.getWidth(), image.getHeight(), 0, 0);

        if (results.isEmpty()) {
            throw NotFoundException.getNotFoundInstance();
        }

        return results.toArray(new Result[0]);
    }

    /**
     * Returns null when decoding throws a ZXing exception or yields no result points; otherwise
     * returns a copy whose points are in full-image coordinates.
     */
    public final Result decodeRegion(LuminanceImage image, BitMatrix blackMatrix, int width, int height, int offsetX, int offsetY) {
        Result result = null;
        try {
            final LuminanceImage subImage = image.cropRegion(offsetX, offsetY, width, height);

            // Clears state left by the previous region's decode.
            reader.reset();
            final BinaryBitmap subBitmap = new BinaryBitmap(new HybridBinarizer(subImage));

            result = reader.decode(subBitmap, hints);
            if (result == null) {
                return null;
            }
            final ResultPoint[] resultPoints = result.getResultPoints();
            if (resultPoints == null || resultPoints.length == 0) {
                return null;
            }
            result = copyResultWithPoints(result, adjustResultPoints(result, blackMatrix, offsetX, offsetY));
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        }

        return result;
    }

    // Blanks out each decoded code and searches the areas above, below, left and right of it for more codes.
    public final void scanRecursive(List<Result> results, LuminanceImage image, BitMatrix blackMatrix, int width, int height, int offsetX, int offsetY) {
        final Result result = decodeRegion(image, blackMatrix, width, height, offsetX, offsetY);
        if (result == null) {
            return;
        }

        results.add(result);

        final ResultPoint[] resultPoints = result.getResultPoints();
        if (resultPoints == null || resultPoints.length == 0) {
            return;
        }

        // Starting from the opposite extremes lets the first non-null point set all four bounds;
        // the float coordinates are truncated to whole pixels.
        int minX = image.getWidth();
        int minY = image.getHeight();
        int maxX = 0;
        int maxY = 0;

        for (ResultPoint point : resultPoints) {
            if (point == null) {
                continue;
            }
            float x = point.getX();
            float y = point.getY();
            if (x < minX) {
                minX = (int) x;
            }
            if (y < minY) {
                minY = (int) y;
            }
            if (x > maxX) {
                maxX = (int) x;
            }
            if (y > maxY) {
                maxY = (int) y;
            }
        }

        // Done before any strip is scanned; the strips overlap at the region's corners, so a code
        // found during the top strip's recursion has already been overwritten when the left or
        // right strip covering the same corner is decoded.
        image.fillRegion(minX, minY, maxX - minX, maxY - minY, (byte) 0);

        // Strips 100 pixels or thinner are skipped. Example: a 1000x800 region at (0,0) with a
        // code box from (400,300) to (600,500) yields a 1000x300 top strip at (0,0), a 1000x300
        // bottom strip at (0,500), a 400x800 left strip at (0,0) and a 400x800 right strip at
        // (600,0).
        int top = minY - offsetY;
        if (top > 100) {
            this.scanRecursive(results, image, blackMatrix, width, top, offsetX, offsetY);
        }

        int bottom = offsetY + height - maxY;
        if (bottom > 100) {
            this.scanRecursive(results, image, blackMatrix, width, bottom, offsetX, maxY);
        }

        int left = minX - offsetX;
        if (left > 100) {
            this.scanRecursive(results, image, blackMatrix, left, height, offsetX, offsetY);
        }

        int right = offsetX + width - maxX;
        if (right > 100) {
            this.scanRecursive(results, image, blackMatrix, right, height, maxX, offsetY);
        }

    }


    /**
     * Used when the decoder reports two points: grows a rectangle from a 1-pixel start around each
     * point and returns the first rectangle's corners 0 and 1 around the second's corners 2 and 3,
     * in the order 0, 2, 3, 1. A detector failure propagates as NotFoundException.
     */
    public final ResultPoint[] detectFromTwoPoints(ResultPoint[] resultPoints, BitMatrix blackMatrix) throws NotFoundException {
        if (resultPoints == null) {
            return null;
        }

        final ResultPoint pattern1 = resultPoints[0];
        final ResultPoint pattern2 = resultPoints[1];

        final WhiteRectangleDetector detector1 = new WhiteRectangleDetector(
                blackMatrix,
                1,
                (int) pattern1.getX(),
                (int) pattern1.getY()
        );
        final ResultPoint[] corner1 = detector1.detect();


        final WhiteRectangleDetector detector2 = new WhiteRectangleDetector(
                blackMatrix,
                1,
                (int) pattern2.getX(),
                (int) pattern2.getY()
        );
        final ResultPoint[] corner2 = detector2.detect();

        return new ResultPoint[]{corner1[0], corner2[2], corner2[3], corner1[1]};
    }

    /**
     * Replaces each element of the result's point array with a copy shifted by the crop offset,
     * then refines by point count: two points go to detectFromTwoPoints and three or more to
     * detectFromThreePoints, while a single point, or a refinement that throws NotFoundException,
     * leaves the shifted points.
     */
    public ResultPoint[] adjustResultPoints(Result result, BitMatrix blackMatrix, int offsetX, int offsetY) {
        if (result == null) {
            return null;
        }

        final ResultPoint[] resultPoints = result.getResultPoints();
        if (resultPoints == null || resultPoints.length == 0) {
            return resultPoints;
        }

        for (int i = 0; i < resultPoints.length; i++) {
            resultPoints[i] = new ResultPoint(resultPoints[i].getX() + offsetX, resultPoints[i].getY() + offsetY);
        }

        try {
            if (resultPoints.length == 2) {
                return detectFromTwoPoints(resultPoints, blackMatrix);
            } else if (resultPoints.length >= 3) {
                return detectFromThreePoints(resultPoints, blackMatrix);
            }
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
        return resultPoints;
    }

    /**
     * Seeds the rectangle search at the midpoint of the first and third ordered points, which
     * orderBestPatterns puts at the ends of the longest side, with half the first-to-second
     * distance as the start size. Example: ordered points (100,200), (100,100), (200,100) give
     * center (150,150) and start size 50.
     */
    public final ResultPoint[] detectFromThreePoints(ResultPoint[] resultPoints, BitMatrix blackMatrix) throws NotFoundException {
        if (resultPoints == null || resultPoints.length < 3) {
            return null;
        }
        ResultPoint.orderBestPatterns(resultPoints);
        ResultPoint topLeft = resultPoints[0];
        ResultPoint topRight = resultPoints[1];
        ResultPoint bottomLeft = resultPoints[2];
        float centerX = topLeft.getX() + (bottomLeft.getX() - topLeft.getX()) / 2;
        float centerY = topLeft.getY() + (bottomLeft.getY() - topLeft.getY()) / 2;
        float squareShift = ResultPoint.distance(topLeft, topRight);

        WhiteRectangleDetector whiteRectangleDetector = new WhiteRectangleDetector(blackMatrix, (int) (squareShift / 2.0F), (int) centerX, (int) centerY);
        ResultPoint[] corners = whiteRectangleDetector.detect();
        // orderBestPatterns reorders only the first three of the four corners in place; the fourth
        // keeps its detector position.
        ResultPoint.orderBestPatterns(corners);

        return corners;
    }

    /**
     * Keeps every field and the metadata of the source result except its points.
     */
    public final Result copyResultWithPoints(Result result, ResultPoint[] resultPoints) {
        Result newResult = new Result(result.getText(), result.getRawBytes(), result.getNumBits(), resultPoints, result.getBarcodeFormat(), result.getTimestamp());
        newResult.putAllMetadata(result.getResultMetadata());
        return newResult;
    }

}
