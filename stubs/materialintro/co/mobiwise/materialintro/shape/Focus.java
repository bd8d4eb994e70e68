/* Stand-in for MaterialIntroView's Focus (com.github.iammert:MaterialIntroView): how much of the target is lit. */
package co.mobiwise.materialintro.shape;

public enum Focus {
  MINIMUM, NORMAL, ALL
}
