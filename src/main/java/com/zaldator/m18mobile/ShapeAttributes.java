/*
 * Tracks the zoom and pan state of a chart area: a base Matrix, the content rectangle inside the
 * view, per-axis minimum and maximum scales, and margins. constrainMatrix clamps a matrix's scale
 * and translation into those limits and caches the results in scaleX, scaleY, transX and transY,
 * which the canZoom and isAtMinScale checks read. applyMatrix and scrollTo send new matrices
 * through that clamp, and setViewSize keeps the rectangle's insets when the view resizes. The edge
 * tests compare a coordinate with the content rectangle.
 */
package com.zaldator.m18mobile;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ShapeAttributes {
  /**
   * The committed transform; getBaseMatrix exposes this same object.
   */
  final public Matrix matrix = new Matrix();

  /**
   * Content bounds in view pixels, stored as absolute edges but set from insets by
   * updateImageRect.
   */
  public RectF imageRect = new RectF();

  public float viewWidth = 0;
  public float viewHeight = 0;

  public float minScaleY = 1;
  public float maxScaleY = Float.MAX_VALUE;
  public float minScaleX = 1;
  public float maxScaleX = Float.MAX_VALUE;

  public float scaleX = 1;
  public float scaleY = 1;
  public float transX = 0;
  public float transY = 0;

  public float horizontalMargin = 0;
  public float verticalMargin = 0;

  public float[] valueBuffer = new float[9];
  public Matrix tempMatrix = new Matrix();

  /**
   * Scratch array reused by constrainMatrix; indexes 0, 2, 4 and 5 are the Matrix scale-X,
   * translate-X, scale-Y and translate-Y slots.
   */
  final public float[] matrixValues = new float[9];

  public boolean isRightEdgeAt(float x) {
    // The target is truncated to two decimals and given one pixel of slack; for example, x =
    // 300.456 becomes 300.45 and then 299.45, so a right edge of 299.5 counts as at the edge.
    return imageRect.right >= (int) (x * 100) / 100f - 1;
  }

  public boolean isTopEdgeAt(float y) {
    return imageRect.top <= y;
  }

  public boolean isHorizontalEdgeAt(float x) {
    return isLeftEdgeAt(x) && isRightEdgeAt(x);
  }

  public boolean isVerticalEdgeAt(float y) {
    return isTopEdgeAt(y) && isBottomEdgeAt(y);
  }

  public void constrainMatrix(Matrix matrix, RectF drawableRect) {
    float right = 0;
    float bottom = 0;

    matrix.getValues(matrixValues);
    transX = matrixValues[2];
    scaleX = matrixValues[0];
    transY = matrixValues[5];
    scaleY = matrixValues[4];

    // Scale is clamped first, so the translation bounds below use the clamped scale.
    scaleX = Math.min(Math.max(minScaleX, scaleX), maxScaleX);
    scaleY = Math.min(Math.max(minScaleY, scaleY), maxScaleY);
    // With a null rectangle both sizes stay 0, so translation is held within the margins alone.
    if (drawableRect != null) {
      right = drawableRect.width();
      bottom = drawableRect.height();
    }

    // X translation is kept between -(width*(scaleX-1)) - margin and +margin; for example, width
    // 200, scaleX 2 and margin 10 allow -210 to 10, so 50 becomes 10.
    transX = Math.min(Math.max(transX, -right * (scaleX - 1) - horizontalMargin), horizontalMargin);
    // Y uses the mirrored range, from -margin up to height*(scaleY-1) + margin; for example,
    // height 100, scaleY 3 and margin 0 allow 0 to 200.
    transY = Math.max(Math.min(transY, bottom * (scaleY - 1) + verticalMargin), -verticalMargin);

    matrixValues[2] = transX;
    matrixValues[0] = scaleX;
    matrixValues[5] = transY;
    matrixValues[4] = scaleY;

    matrix.setValues(matrixValues);
  }

  public float getBottomSpace() {
    return viewHeight - imageRect.bottom;
  }

  public float getLeftPosition() {
    return imageRect.left;
  }

  public float getRightSpace() {
    return viewWidth - imageRect.right;
  }

  public float getTopPosition() {
    return imageRect.top;
  }

  // 应用矩阵并决定是否刷新View
  public Matrix applyMatrix(Matrix nextMatrix, View view, boolean isInvalidate) {
    // The clamp runs on the shared matrix, and the result is copied back so the caller's matrix
    // also holds the clamped values.
    matrix.set(nextMatrix);
    constrainMatrix(matrix, imageRect);

    if (isInvalidate) {
      view.invalidate();
    }

    nextMatrix.set(matrix);
    return nextMatrix;
  }

  // 更新缩放的边界
  public void updateImageRect(float left, float top, float right, float bottom) {
    // right and bottom are insets from the view's far edges, not coordinates; for example, view
    // width 400 with right inset 20 puts imageRect.right at 380.
    imageRect.set(left, top, viewWidth - right, viewHeight - bottom);
  }

  // 设置视图宽高时更新值
  public void setViewSize(float width, float height) {
    // The insets are read before the size changes, so the rectangle keeps its distance from each
    // view edge; for example, right space 20 stays 20 when width grows from 400 to 500, giving
    // right 480.
    float oldLeft = getLeftPosition();
    float oldTop = getTopPosition();
    float oldRight = getRightSpace();
    float oldBottom = getBottomSpace();

    viewHeight = height;
    viewWidth = width;

    updateImageRect(oldLeft, oldTop, oldRight, oldBottom);
  }

  public void setHorizontalMargin(float margin) { horizontalMargin = AndroidVersion.toPixels(margin); }

  public void setVerticalMargin(float margin) { verticalMargin = AndroidVersion.toPixels(margin); }

  public void setMaxScaleX(float maxscalex) {
    // A maximum of 0 means no upper limit, and each scale setter re-clamps the base matrix at
    // once.
    maxScaleX = maxscalex == 0 ? Float.MAX_VALUE : maxscalex;
    constrainMatrix(matrix, imageRect);
  }

  public void setMaxScaleY(float maxscaley) {
    maxScaleY = maxscaley == 0 ? Float.MAX_VALUE : maxscaley;
    constrainMatrix(matrix, imageRect);
  }

  public void setMinScaleX(float minscalex) {
    // The minimum scale is never stored below 1.
    minScaleX = (minscalex < 1) ? 1 : minscalex;
    constrainMatrix(matrix, imageRect);
  }

  public void setMinScaleY(float minscaley) {
    minScaleY = (minscaley < 1) ? 1 : minscaley;
    constrainMatrix(matrix, imageRect);
  }

  public void scaleMatrix(float scalex, float scaley, float touchx, float touchy, Matrix baseMatrix) {
    // Writes into baseMatrix a copy of the current matrix scaled about the touch point; nothing is
    // clamped or committed until applyMatrix.
    baseMatrix.reset();
    baseMatrix.set(matrix);
    baseMatrix.postScale(scalex, scaley, touchx, touchy);
  }

  public boolean canZoomInX() { return scaleX < maxScaleX; }

  public boolean canZoomInY() { return scaleY < maxScaleY; }

  public boolean canZoomOutX() { return scaleX > minScaleX ; }

  public boolean canZoomOutY() { return scaleY > minScaleY ; }

  public void scrollTo(float[] focusPoint, View view) {
    final Matrix tempMatrix = this.tempMatrix;
    tempMatrix.reset();
    tempMatrix.set(matrix);
    // Shifts by the gap between the focus point and the rectangle's top-left; for example, focus
    // (150, 80) with left 50 and top 30 gives a shift of (-100, -50), and the clamp then applies.
    float diffX = -(focusPoint[0] - getLeftPosition());
    float diffY = -(focusPoint[1] - getTopPosition());
    tempMatrix.postTranslate(diffX, diffY);
    applyMatrix(tempMatrix, view, true);
  }

  //Getters
  public float getImageBottom() {
    return imageRect.bottom;
  }

  public float getImageHeight() {
    return imageRect.height();
  }

  public float getImageLeft() {
    return imageRect.left;
  }

  public float getImageRight() {
    return imageRect.right;
  }

  public float getImageTop() {
    return imageRect.top;
  }

  public float getImageWidth() {
    return imageRect.width();
  }

  public float getViewHeight() {
    return viewHeight;
  }

  public float getViewWidth() {
    return viewWidth;
  }

  public ChartPoint getCenter() {
    ChartPoint center = ChartPoint.obtain(imageRect.centerX(), imageRect.centerY());
    return center;
  }

  public RectF getImageRect (){
    return imageRect;
  }

  public Matrix getBaseMatrix() {
    return matrix;
  }

  public float getScaleX() {
    return scaleX;
  }

  public float getScaleY() {
    return scaleY;
  }

  public float getMinImageSize() {
    return Math.min(imageRect.width(), imageRect.height());
  }

  public boolean hasNoMargin() {
    return horizontalMargin <= 0 && verticalMargin <= 0;
  }

  public boolean isAtMinScale() {
    return isAtMinScaleX() && isAtMinScaleY();
  }

  public boolean isAtMinScaleX() {
    // True only when scale is not above the minimum and the minimum itself is at most 1, so a
    // minimum set above 1 makes this false at any scale.
    return !(scaleX > minScaleX ||  minScaleX > 1);
  }

  public boolean isAtMinScaleY() {
    return !(scaleY > minScaleY ||  minScaleY > 1);
  }

  public boolean isEdgeAt(float x, float y) { return isHorizontalEdgeAt(x) && isVerticalEdgeAt(y); }

  /**
   * Bottom uses the two-decimal truncation without slack, whereas the left test adds one pixel and
   * the top test uses neither.
   */
  public boolean isBottomEdgeAt(float y) { return imageRect.bottom >= (int) (y * 100) / 100f; }

  public boolean isLeftEdgeAt(float x) { return imageRect.left <= x + 1; }
}
