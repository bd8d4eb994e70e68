/*
 * Stand-in for MaterialIntroView (com.github.iammert:MaterialIntroView), not served here: a hint
 * laid over the screen that points at a view with a text, shown once per usage id (remembered in
 * the app's preferences) and gone on a touch. Only the builder calls the app makes.
 */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;

public class MaterialIntroView extends FrameLayout {
  private static final String PREFERENCES = "material_intro_preferences";

  private final TextView info;
  private String usageId;
  private View target;

  public MaterialIntroView(Activity activity) {
    super(activity);
    // Dims the whole screen with centered text; the library lights a focus area on the target
    // instead.
    setBackgroundColor(0xB0000000);
    info = new TextView(activity);
    info.setTextColor(Color.WHITE);
    info.setGravity(Gravity.CENTER);
    info.setPadding(48, 48, 48, 48);
    addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    setOnClickListener(v -> dismiss());
  }

  public CharSequence getInfoText() {
    return info.getText();
  }

  public View getTarget() {
    return target;
  }

  public void dismiss() {
    ((Activity) getContext()).getSharedPreferences(PREFERENCES, 0).edit().putBoolean(usageId, true).apply();
    ((ViewGroup) getParent()).removeView(this);
  }

  public static class Builder {
    private final Activity activity;
    private final MaterialIntroView view;
    private int delayMillis;

    public Builder(Activity activity) {
      this.activity = activity;
      view = new MaterialIntroView(activity);
    }

    public Builder setUsageId(String usageId) {
      view.usageId = usageId;
      return this;
    }

    /**
     * This and the other no-op setters are ignored here; in the library they shape and animate the
     * focus, add an icon and pass the click to the target.
     */
    public Builder setFocusGravity(FocusGravity gravity) {
      return this;
    }

    public Builder setFocusType(Focus focus) {
      return this;
    }

    public Builder setDelayMillis(int delayMillis) {
      this.delayMillis = delayMillis;
      return this;
    }

    public Builder enableDotAnimation(boolean enable) {
      return this;
    }

    public Builder enableFadeAnimation(boolean enable) {
      return this;
    }

    public Builder enableIcon(boolean enable) {
      return this;
    }

    public Builder performClick(boolean performClick) {
      return this;
    }

    public Builder setInfoText(CharSequence text) {
      view.info.setText(text);
      return this;
    }

    public Builder setTarget(View target) {
      view.target = target;
      return this;
    }

    /** Shown after the delay, unless this usage id was shown and dismissed before. */
    public MaterialIntroView show() {
      SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, 0);
      if (!preferences.getBoolean(view.usageId, false)) {
        ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        root.postDelayed(() -> root.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)), delayMillis);
      }
      return view;
    }
  }
}
