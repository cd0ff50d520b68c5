/*
 * Fills its bounds with one colour, keeping the colours in a ConstantState so drawables made by
 * newDrawable start with the same colours. setColor sets both colours, setAlpha derives the drawn
 * colour from the base, and draw, getAlpha and getOpacity read the drawn colour. The Paint belongs
 * to each instance, so a colour filter is not carried to copies.
 */
package com.dorrobex.drawable.layer;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Solid rectangle fill. baseColor holds the colour as set, and color holds it after setAlpha has
 * scaled its alpha.
 */
public class SolidColorDrawable extends Drawable {
  private final Paint paint = new Paint();
  private SolidColorState state;

  public SolidColorDrawable() {
    this(null);
  }

  public SolidColorDrawable(int fillColor) {
    this(null);
    setColor(fillColor);
  }

  /**
   * Copies both colours from the previous state when there is one; otherwise both start at 0,
   * which is fully transparent.
   */
  private SolidColorDrawable(SolidColorState previous) {
    state = new SolidColorState(previous);
  }

  public void setColor(int fillColor) {
    // Resets the drawn colour too, discarding any alpha scaling that setAlpha applied.
    if (state.baseColor != fillColor || state.color != fillColor) {
      invalidateSelf();
      state.baseColor = state.color = fillColor;
    }
  }

  @Override
  public void draw(Canvas canvas) {
    int color = state.color;
    // A colour with zero alpha draws nothing at all.
    if (color >>> 24 != 0) {
      paint.setColor(color);
      canvas.drawRect(getBounds(), paint);
    }
  }

  @Override
  public int getAlpha() {
    return state.color >>> 24;
  }

  @Override
  public int getChangingConfigurations() {
    return super.getChangingConfigurations() | state.changingConfigs;
  }

  @Override
  public ConstantState getConstantState() {
    // Records the current changing configurations in the state before handing it out.
    state.changingConfigs = getChangingConfigurations();
    return state;
  }

  @Override
  public int getOpacity() {
    int alpha = state.color >>> 24;
    switch (alpha) {
      case 0:
        return PixelFormat.TRANSPARENT;
      case 255:
        return PixelFormat.OPAQUE;
      default:
        return PixelFormat.TRANSLUCENT;
    }
  }

  @Override
  public void setAlpha(int alpha) {
    int baseAlpha = state.baseColor >>> 24;
    // Maps 0..255 onto 0..256, so 255 leaves the base alpha unchanged. With base alpha 200: alpha
    // 255 gives 200 × 256 >> 8 = 200, and alpha 128 gives 200 × 129 >> 8 = 100.
    int scale = alpha + (alpha >> 7);
    alpha = (baseAlpha * scale) >> 8;
    int prevColor = state.color;
    int currColor = state.baseColor;
    // Shifting left then unsigned-right by 8 clears the top (alpha) byte.
    currColor = ((currColor << 8) >>> 8); // clear alpha
    currColor |= (alpha << 24);
    state.color = currColor;
    if (prevColor != state.color) {
      invalidateSelf();
    }
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    paint.setColorFilter(cf);
  }

  /**
   * Both newDrawable variants ignore Resources and copy the colours into a fresh state.
   */
  static final class SolidColorState extends ConstantState {
    @Override
    public int getChangingConfigurations() {
      return changingConfigs;
    }

    @Override
    public Drawable newDrawable() {
      return new SolidColorDrawable(this);
    }

    @Override
    public Drawable newDrawable(Resources res) {
      return new SolidColorDrawable(this);
    }

    int changingConfigs;
    int color;
    int baseColor;

    SolidColorState(SolidColorState previous) {
      if (previous != null) {
        baseColor = previous.baseColor;
        color = previous.color;
      }
    }
  }
}
