/*
 * Finger-drawing view that paints strokes into an off-screen ARGB bitmap and copies it to the
 * view's top-left corner in onDraw. createBitmap or setBitmapSize must be called before the first
 * move, because drawCanvas is null until then. Each move draws a straight segment from the last
 * touch point. The eraser flag chooses between the colour paint and the eraser paint. Detaching
 * recycles the bitmap.
 */
package tai.mengzhu.circle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GraffitiView extends View {

  private Bitmap paintBitmap;
  private Paint eraserPaint;
  private Paint graffitiPaint;
  private Canvas drawCanvas = null;
  /**
   * Default 200 by 200 size, used by createBitmap until setBitmapSize replaces it.
   */
  private int bitmapWidth = 200;
  private int bitmapHeight = 200;
  private boolean eraser;
  private int color = Color.WHITE;
  /**
   * Set after the first drawn segment and never reset here. It reports whether anything has been
   * drawn since creation, even if it was later erased.
   */
  private boolean drawn = false;
  private float lastX;
  private float lastY;

  public GraffitiView(Context context) {
    super(context);

    initPaints();
  }

  public GraffitiView(Context context, AttributeSet attrs) {
    super(context, attrs);

    initPaints();
  }

  public GraffitiView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initPaints();
  }

  /**
   * Both paints start 5 pixels wide with round joins and caps, so the short segments from each
   * move event join without gaps.
   */
  private void initPaints() {
    graffitiPaint = new Paint();
    graffitiPaint.setAntiAlias(true);
    graffitiPaint.setColor(color);
    graffitiPaint.setStrokeJoin(Paint.Join.ROUND);
    graffitiPaint.setStrokeCap(Paint.Cap.ROUND);
    graffitiPaint.setStrokeWidth(5);

    // Transparent paint with DST_IN clears the pixels it strokes over
    eraserPaint = new Paint();
    eraserPaint.setAlpha(0x00);
    eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    eraserPaint.setAntiAlias(true);
    eraserPaint.setDither(true);
    eraserPaint.setStyle(Paint.Style.STROKE);
    eraserPaint.setStrokeJoin(Paint.Join.ROUND);
    eraserPaint.setStrokeCap(Paint.Cap.ROUND);
    eraserPaint.setStrokeWidth(5);
  }

  /**
   * Replaces the bitmap and canvas, so any strokes drawn before are dropped.
   */
  public void createBitmap() {
    paintBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    drawCanvas = new Canvas(paintBitmap);
  }

  public boolean isEraser() {
    return eraser;
  }

  public boolean isDrawn() {
    return drawn;
  }

  public void setBitmapSize(int width, int height) {
    bitmapWidth = width;
    bitmapHeight = height;

    createBitmap();
  }

  public int getColor() {
    return color;
  }

  public float getEraserWidth() {
    return eraserPaint.getStrokeWidth();
  }

  public float getGraffitiWidth() {
    return graffitiPaint.getStrokeWidth();
  }

  public Bitmap getPaintBitmap() {
    return paintBitmap;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // After this, getPaintBitmap returns null and onDraw draws nothing.
    if (paintBitmap != null && !paintBitmap.isRecycled()) {
      paintBitmap.recycle();
      paintBitmap = null;
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (paintBitmap != null) {
      System.out.println(paintBitmap.getWidth() + "_" + paintBitmap.getHeight());
      canvas.drawBitmap(paintBitmap, 0, 0, null);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = super.onTouchEvent(event);

    float touchX = event.getX();
    float touchY = event.getY();

    // Example: a down at (10, 20) followed by a move to (15, 22) draws a segment between those
    // points and makes (15, 22) the start of the next one.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastX = touchX;
        lastY = touchY;
        // Claiming the down event is what lets the view receive the move events that follow.
        handled = true;
        break;
      case MotionEvent.ACTION_MOVE:
        drawCanvas.drawLine(lastX, lastY, touchX, touchY, eraser ? eraserPaint : graffitiPaint);
        lastX = touchX;
        lastY = touchY;
        postInvalidate();
        drawn = true;
        handled = true;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // Up and cancel report false regardless of the superclass result.
        handled = false;
        break;
      default:
        break;
    }

    return handled;
  }

  public void setColor(int color) {
    this.color = color;
    graffitiPaint.setColor(color);
  }

  public void setEraser(boolean eraser) {
    this.eraser = eraser;
  }

  public void setEraserWidth(float eraserWidth) {
    eraserPaint.setStrokeWidth(eraserWidth);
  }

  public void setGraffitiWidth(float graffitiWidth) {
    graffitiPaint.setStrokeWidth(graffitiWidth);
  }
}
