/* Stand-in for MaterialIntroView's FocusGravity: where on the target the focus sits. */
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
  LEFT, CENTER, RIGHT
}
