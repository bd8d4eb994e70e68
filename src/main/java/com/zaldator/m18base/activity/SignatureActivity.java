/*
 * Signing screen: PadView records finger strokes into one Path and draws them. Clear resets the
 * path. Save refuses an empty pad, renders the pad to PNG bytes and uploads them named after the
 * "fieldName" extra. On success it posts a RichEditorResultEvent with the returned code and
 * closes. On failure it shows the error and keeps the drawing.
 */
package com.zaldator.m18base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zaldator.m18base.R;
import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18mobile.AttachApi;
import com.zaldator.m18mobile.ErrorConsumer;
import com.zaldator.m18mobile.RichEditorResultEvent;
import com.zaldator.m18mobile.SchedulerProvider3;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * A plain signing pad for the field named by the "fieldName" extra. Save uploads the drawing as a
 * PNG and hands its image code back to the form as that field's value.
 */
public class SignatureActivity extends BaseActivity {
  private PadView pad;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18base_activity_signature;
  }

  @Override
  public void initBehavior(Bundle savedInstanceState) {
    // The pad is made in code and fills the fl_pad container from the layout.
    pad = new PadView(this);
    ((FrameLayout) findViewById(R.id.fl_pad)).addView(pad);
    findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    findViewById(R.id.tv_clear).setOnClickListener(v -> pad.clear());
    findViewById(R.id.tv_save).setOnClickListener(v -> save());
  }

  @SuppressLint("CheckResult")
  private void save() {
    // With no strokes there is nothing to upload, so only a hint shows.
    if (pad.path.isEmpty()) {
      showSnackBar(R.string.m18base_signature_empty);
      return;
    }
    String fieldName = getIntent().getStringExtra("fieldName");
    AttachApi.uploadImage(pad.toPng(), fieldName + ".png")
        .compose(SchedulerProvider3.applySchedulers())
        .subscribe(code -> {
          // The event is posted before finish, so the form receives the code while this screen is
          // closing.
          EventBus.getDefault().post(new RichEditorResultEvent(0, fieldName, code));
          finish();
        }, new ErrorConsumer() {
          @Override
          public void handleError(Throwable e) {
            // The screen and the drawing stay, so saving can be tried again.
            showSnackBar(e.getMessage());
          }
        });
  }

  /** Draws the finger's strokes in black on white. */
  static class PadView extends View {
    /**
     * Package-visible so save can check it for emptiness.
     */
    final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PadView(Context context) {
      super(context);
      paint.setColor(Color.BLACK);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(6);
      setBackgroundColor(Color.WHITE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
      // Each ACTION_DOWN starts a new stroke. Every other action, move, up and cancel alike,
      // extends the current stroke to the touch point.
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        path.moveTo(event.getX(), event.getY());
      } else {
        path.lineTo(event.getX(), event.getY());
      }
      invalidate();
      // Returning true keeps the gesture coming to this view, so the move events arrive.
      return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.drawPath(path, paint);
    }

    void clear() {
      path.reset();
      invalidate();
    }

    byte[] toPng() {
      // createBitmap rejects a zero size, so an unmeasured view still yields a 1 by 1 image.
      Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
      // draw paints the white background too, so the PNG has no transparent areas.
      draw(new Canvas(bitmap));
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      return out.toByteArray();
    }
  }
}
