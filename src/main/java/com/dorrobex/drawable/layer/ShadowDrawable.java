/*
 * Builds a rectangular background with a fill colour, a coloured band of its own width and colour
 * on each side, and per-corner radii, by creating an inner Drawable and delegating to it. Setters
 * store values by index in attribute maps, mark the state dirty and call redraw, which does
 * nothing until onBoundsChange has run at least once. redraw then picks one of several forms: no
 * background, a GradientDrawable fill, a GradientDrawable with a stroke, a two-layer
 * LayerDrawable, or a small bitmap wrapped in a NinePatchDrawable whose centre strip stretches.
 * draw, getOpacity, setAlpha and setColorFilter forward to the current delegate, and
 * invalidateSelf pushes the stored bounds onto it.
 */
package com.dorrobex.drawable.layer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;

import com.dorrobex.text.style.ColorParser;
import com.dorrobex.engine.util.DensityUtils;
import com.dorrobex.drawable.RoundRectOutline;
import com.dorrobex.drawable.shape.BorderEdge;
import com.dorrobex.drawable.shape.CornerEdge;
import com.dorrobex.drawable.shape.CornerRadii;
import com.dorrobex.drawable.shape.Dimension;
import com.dorrobex.drawable.shape.FloatAttrs;
import com.dorrobex.drawable.shape.SizedRect;
import com.dorrobex.drawable.shape.IntAttrs;
import com.dorrobex.drawable.shape.ShadowColors;
import com.dorrobex.drawable.shape.SizeF;

public class ShadowDrawable extends Drawable {

	/**
	 * Current delegate: null, a GradientDrawable, the two-layer LayerDrawable, or a
	 * NinePatchDrawable over the shared bitmap, depending on the last redraw.
	 */
	private Drawable drawable;
	
	private final static int OPAQUE_ALPHA = ColorParser.getAlpha(Color.BLACK);
	
	private ShadowColors shadowColors;
	
	/**
	 * Copy of the last bounds, kept so invalidateSelf can size each newly built delegate, which
	 * starts with no bounds of its own.
	 */
	private Rect bounds = new Rect();
	
	/**
	 * Offsets and colours are keyed 0 = left, 1 = top, 2 = right, 3 = bottom, unlike radiusAttrs,
	 * which starts at topLeft.
	 */
	private FloatAttrs offsetAttrs = new FloatAttrs();
	private FloatAttrs radiusAttrs = new FloatAttrs();
	private IntAttrs colorAttrs = new IntAttrs();
	
	/**
	 * A colour whose alpha is above 0 counts as a solid fill in redraw.
	 */
	private int color = Color.TRANSPARENT;
	
	public ShadowDrawable() {
		this(Color.TRANSPARENT);
	}
	public ShadowDrawable(int color) {
		this.color = color;
	}
	
	/**
	 * Set by every setter that changes a value and by every bounds change, since radii are clamped
	 * to the bounds; redraw() clears it, so one bounds change after several setters rebuilds the
	 * background only once.
	 */
	private boolean dirty = false; //需要重画
	
	/**
	 * Stays false until the first onBoundsChange, so setters called before layout only mark the
	 * state dirty and leave the build for later.
	 */
	private boolean boundsSet = false;
	
	/**
	 * Each stretch inset is the side's offset plus the larger inner corner extent on that side,
	 * which keeps the curved corners outside the stretch area; e.g. offsets of 4 and corners of
	 * 6×6 give insets of 10.
	 */
	private static BorderEdge expandInsets(BorderEdge offsets, CornerEdge corners) {
		BorderEdge insets = new BorderEdge();
		float top = offsets.top + Math.max(corners.topLeft.height, corners.topRight.height);
		float right = offsets.right + Math.max(corners.bottomRight.width, corners.topRight.width);
		float bottom = offsets.bottom + Math.max(corners.bottomLeft.height, corners.bottomRight.height);
		float left = offsets.left + Math.max(corners.topLeft.width, corners.bottomLeft.width);
		insets.set(top, right, bottom, left);
		return insets;
	}
	
	/**
	 * Inner corner size is the outer radius minus the adjoining offset, floored at 0; e.g. radius
	 * 10 with offsets 4 gives 6×6, while radius 3 with offset 4 gives 0.
	 */
	private static CornerEdge computeCorners(CornerRadii radii, BorderEdge offsets) {
		CornerEdge corners = new CornerEdge();
		float topLeftWidth = Math.max(0, radii.topLeft - offsets.left);
		float topLeftHeight = Math.max(0, radii.topLeft - offsets.top);
		float topRightWidth = Math.max(0, radii.topRight - offsets.right);
		float topRightHeight = Math.max(0, radii.topRight - offsets.top);
		float bottomLeftWidth = Math.max(0, radii.bottomLeft - offsets.left);
		float bottomLeftHeight = Math.max(0, radii.bottomLeft - offsets.bottom);
		float bottomRightWidth = Math.max(0, radii.bottomRight - offsets.right);
		float bottomRightHeight = Math.max(0, radii.bottomRight - offsets.bottom);
		corners.set(topLeftWidth, topLeftHeight, topRightWidth, topRightHeight, bottomRightWidth, bottomRightHeight, bottomLeftWidth, bottomLeftHeight);
		return corners;
	}
	
	/**
	 * Reads the three attribute maps into shadowInsets, shadowColors and cornerRadii; the radii
	 * depend on getBounds, so this runs only from redraw once bounds exist.
	 */
	private void refreshAll() {
		updateOffsets();
		updateShadowColors();
		updateRadii();
	}

	/**
	 * 过p1、p2两点的直线与椭圆的交点
	 * @param bounds 椭圆的矩形边界
	 * @param p1    直线上的点
	 * @param p2    直线上的点
	 * @param result 保存交点
	 */
	private static void clipLineToEllipse(RectF bounds, PointF p1, PointF p2, PointF[] result) {
		PointF center = new PointF(bounds.centerX(), bounds.centerY());
		// Copies, so the caller's points stay as they were when no intersection is found.
		p1 = new PointF(p1.x - center.x, p1.y - center.y);
		p2 = new PointF(p2.x - center.x, p2.y - center.y);
		// In coordinates centred on the ellipse, the line is y = kx + b0; putting it into x²/a² +
		// y²/b² = 1 gives v2·x² + u2·x + a²(b0² − b²) = 0, solved just below.
		final float k = (p2.y-p1.y)/(p2.x-p1.x);
		float a = bounds.width() / 2;
		float b = bounds.height() / 2;
		float b0 = p1.y - p1.x * k;
		
		float v2 = b*b + a*a*k*k;
		float u2 = 2*a*a*b0*k;
		
		// When the line misses the ellipse the square root is of a negative number, giving NaN,
		// which callers check for before using the result.
		float root = (float) Math.sqrt(a*a*(b*b - b0*b0)/v2 + Math.pow((u2/(2*v2)), 2.0));
		float mid = -u2/(v2*2);
		float x0 = mid + root;
		float x1 = mid - root;
		// result[0] takes the root with the larger x and result[1] the one with the smaller x,
		// both shifted back into bitmap coordinates.
		result[0].set(x0+center.x, k*x0+b0+center.y);
		result[1].set(x1+center.x, center.y+(k*x1+b0));
	}
	
	/**
	 * Without radii a reused layer drops its earlier ones.
	 */
	private void applyRadii(GradientDrawable layer, boolean hasRadii) {
		if (hasRadii) {
			layer.setCornerRadii(cornerRadii.toRadiiArray());
		} else {
			layer.setCornerRadius(0);
		}
	}

	/**
	 * Reuses a GradientDrawable delegate if there is one, so repeated colour changes do not
	 * allocate.
	 */
	private void applyFill(boolean hasRadii) {
		GradientDrawable fill;
		if (drawable instanceof GradientDrawable) {
			fill = (GradientDrawable)drawable;
		} else {
			fill = new GradientDrawable();
			fill.setGradientType(GradientDrawable.RECTANGLE);
			drawable = fill;
		}
		fill.setColor(color);
		// A reused drawable may still carry applyBorder's stroke and earlier radii.
		fill.setStroke(0, Color.TRANSPARENT);
		applyRadii(fill, hasRadii);
		recycleBitmap();
		invalidateSelf();
	}
	
	private void drawShadowBitmap(float[] innerRadii, boolean hasSolidColor, boolean hasRadii, float[] radii) {
		// The bitmap holds only the corners and side bands plus a 5px centre strip, which the
		// nine-patch stretches to the real bounds.
		final int centerSize = 5;

		CornerEdge corners = computeCorners(cornerRadii, shadowInsets) ;
		BorderEdge stretchInsets = expandInsets(this.shadowInsets, corners);
		// E.g. offsets 4 and radius 10 on every side give corners of 6×6, stretch insets of 10,
		// and a 25×25 bitmap.
		final SizeF dstSize = new SizeF((stretchInsets.left + centerSize + stretchInsets.right), (stretchInsets.top + centerSize + stretchInsets.bottom));
		
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		if (path == null) {
			path = new Path();
		}
		
		// A bitmap of the same size is wiped with CLEAR and redrawn instead of being allocated
		// again.
		if (bitmap == null || !dstSize.isSameSize(bitmapSize)) {
			recycleBitmap();
			bitmap = Bitmap.createBitmap(dstSize.getWidth(), dstSize.getHeight(), Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			bitmapSize = dstSize;
		} else {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(paint);
			paint.setXfermode(null);
		}
		
		PointF bitmapCorner = new PointF();
		SizedRect cornerEllipse = new SizedRect();
		PointF[] intersect = { new PointF(), new PointF() };  //用于保存边与椭圆的交点
		
		//左上角
		PointF lt = new PointF(this.shadowInsets.left, this.shadowInsets.top);
		// The inner corner point is moved along the diagonal from the bitmap corner onto the inner
		// corner ellipse, so the band seams meet the curve rather than the square corner.
		if (corners.topLeft.isVisible()) {
			cornerEllipse.setLeftTopSize(lt.x, lt.y, corners.topLeft.width*2, corners.topLeft.height*2);
			
			bitmapCorner.set(0, 0);
			
			clipLineToEllipse(cornerEllipse, bitmapCorner, lt, intersect);
			// The left-hand corners take the smaller-x intersection, result[1], which lies on the
			// side facing the bitmap's left edge.
			if (!Float.isNaN(intersect[1].x) && !Float.isNaN(intersect[1].y)) {
				lt.set(intersect[1]);
			}
		}
		
		//左下角
		PointF lb = new PointF(this.shadowInsets.left, dstSize.height - this.shadowInsets.bottom);
		if (corners.bottomLeft.isVisible()) {
			cornerEllipse.setLeftTopSize(lb.x, lb.y - corners.bottomLeft.height*2, corners.bottomLeft.width*2, corners.bottomLeft.height*2);
			
			bitmapCorner.set(0, dstSize.height);
			clipLineToEllipse(cornerEllipse, bitmapCorner, lb, intersect);
			if (!Float.isNaN(intersect[1].x) && !Float.isNaN(intersect[1].y)) {
				lb.set(intersect[1]);
			}
		}
		
		//右上角
		PointF rt = new PointF((dstSize.width - this.shadowInsets.right), this.shadowInsets.top);
		if (corners.topRight.isVisible()) {
			cornerEllipse.setLeftTopSize(rt.x - corners.topRight.width*2, rt.y, corners.topRight.width*2, corners.topRight.height*2);
			
			bitmapCorner.set(dstSize.width, 0);
			clipLineToEllipse(cornerEllipse, bitmapCorner, rt, intersect);
			// The right-hand corners take the larger-x intersection, result[0], for the same
			// reason.
			if (!Float.isNaN(intersect[0].x) && !Float.isNaN(intersect[0].y)) {
				rt.set(intersect[0]);
			}
		}
		
		//右下角
		PointF rb = new PointF(dstSize.width - this.shadowInsets.right, dstSize.height - this.shadowInsets.bottom);
		if (corners.bottomRight.isVisible()) {
			cornerEllipse.setLeftTopSize(rb.x - corners.bottomRight.width*2, rb.y - corners.bottomRight.height*2, corners.bottomRight.width*2, corners.bottomRight.height*2);
			
			bitmapCorner.set(dstSize.width, dstSize.height);
			clipLineToEllipse(cornerEllipse, bitmapCorner, rb, intersect);
			if (!Float.isNaN(intersect[0].x) && !Float.isNaN(intersect[0].y)) {
				rb.set(intersect[0]);
			}
		}
		
		//绘制右
		if (this.shadowInsets.right > 0) {
			// Each band is a trapezoid from the two bitmap corners on its edge to the two adjusted
			// inner points, so neighbouring bands meet along the corner diagonals.
			path.moveTo(dstSize.width, 0);
			path.lineTo(rt.x, rt.y);
			path.lineTo(rb.x, rb.y);
			path.lineTo(dstSize.width, dstSize.height);
			path.close();
			paint.setColor(shadowColors.right);
			canvas.drawPath(path, paint);
			path.reset();
		}

		//绘制底
		if (this.shadowInsets.bottom > 0) {
			path.moveTo(0, dstSize.height);
			path.lineTo(lb.x, lb.y);
			path.lineTo(rb.x, rb.y);
			path.lineTo(dstSize.width, dstSize.height);
			path.close();
			paint.setColor(shadowColors.bottom);
			canvas.drawPath(path, paint);
			path.reset();
		}
		
		//绘制左
		if (this.shadowInsets.left > 0) {
			path.moveTo(0, 0);
			path.lineTo(lt.x, lt.y);
			path.lineTo(lb.x, lb.y);
			path.lineTo(0, dstSize.height);
			path.close();
			paint.setColor(shadowColors.left);
			canvas.drawPath(path, paint);
			path.reset();
		}
		
		//绘制顶
		if (this.shadowInsets.top > 0) {
			path.moveTo(0, 0);
			path.lineTo(lt.x, lt.y);
			path.lineTo(rt.x, rt.y);
			path.lineTo(dstSize.width, 0);
			path.close();
			paint.setColor(shadowColors.top);
			canvas.drawPath(path, paint);
			path.reset();  
		}
		
		//清除圆角区域多余的阴影
		if (corners.isVisible()) {
			RectF rect = new RectF();
			rect.left = this.shadowInsets.left;
			rect.top = this.shadowInsets.top;
			rect.right = dstSize.width - this.shadowInsets.right;
			rect.bottom = dstSize.height - this.shadowInsets.bottom;
			// The inner round rect uses the inset radii; under DST_IN a paint with alpha 0 clears
			// the destination inside the path and leaves band pixels outside it untouched.
			path.addRoundRect(rect, innerRadii, Path.Direction.CW);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			paint.setAlpha(0);
			canvas.drawPath(path, paint);
			// Restores the alpha so later drawing with this shared paint is not invisible.
			paint.setAlpha(OPAQUE_ALPHA);
			paint.setXfermode(null);
			path.reset();
		}
		
		//绘制背景,超出范围的阴影会遮住背景边缘
		if (hasSolidColor) { //非透明背景色
			paint.setColor(color);
			// DST_OVER puts the fill colour behind the bands, so it shows only where the bitmap is
			// still transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
			canvas.drawPaint(paint);
			paint.setXfermode(null);
		}
		
		if (hasRadii) {
			//描绘圆角屏蔽位图，用于遮挡圆角带阴影情况下，圆角直角区域多余的阴影
			RectF maskBounds = new RectF(0, 0, dstSize.width, dstSize.height);
			// The mask is opaque only inside the outer rounded rect; drawing it with DST_IN clears
			// everything outside the outer corners.
			Bitmap cornerMaskBitmap = Bitmap.createBitmap(dstSize.getWidth(), dstSize.getHeight(), Bitmap.Config.ARGB_4444);
			Canvas maskCanvas = new Canvas(cornerMaskBitmap);
			path.addRoundRect(maskBounds, radii, Path.Direction.CW);
			paint.setColor(Color.BLACK);
			maskCanvas.drawPath(path, paint);
			
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawBitmap(cornerMaskBitmap, 0, 0, paint);
			paint.setXfermode(null);
			path.reset();
			cornerMaskBitmap.recycle();
		}
		
		// The stretch region runs from the left and top stretch insets to the width and height
		// minus the right and bottom ones, which is the 5px centre strip.
		byte[] chunk = IntAttrs.toNinePatchChunk(stretchInsets.getTop(), (int)dstSize.width - stretchInsets.getRight(), (int)dstSize.height - stretchInsets.getBottom(), stretchInsets.getLeft());
		String name = "background-" + hashCode();
		// The empty padding Rect keeps the nine-patch from adding padding to the view.
		drawable = new NinePatchDrawable(Resources.getSystem(), bitmap, chunk, new Rect(), name);
		invalidateSelf();
	}
	

	
	/**
	 * Used only when all four insets and colours match and the colour's alpha equals OPAQUE_ALPHA,
	 * so a single stroke reproduces the four bands.
	 */
	private void applyBorder(boolean hasRadii) {//边框统一颜色，统一宽度
		GradientDrawable fill;
		if (drawable instanceof GradientDrawable) {
			fill = (GradientDrawable)drawable;
		} else {
			fill = new GradientDrawable();
			fill.setGradientType(GradientDrawable.RECTANGLE);
			drawable = fill;
		}
		fill.setColor(color);
		fill.setStroke(shadowInsets.getLeft(), shadowColors.left);
		applyRadii(fill, hasRadii);
		
		recycleBitmap();
		invalidateSelf();
	}
	
	/**
	 * Used when the bands are uniform but the colour alpha differs from OPAQUE_ALPHA. The separate
	 * fill layer is inset 1dp so it does not show through the stroke.
	 */
	private void applyBorderLayers(boolean hasRadii) {
		LayerDrawable layers;
		GradientDrawable fillLayer;
		GradientDrawable strokeLayer;
		if (drawable instanceof LayerDrawable) {
			layers = (LayerDrawable)drawable;
			fillLayer = (GradientDrawable)layers.getDrawable(0);
			strokeLayer = (GradientDrawable)layers.getDrawable(1);
		} else {
			fillLayer = new GradientDrawable();
			fillLayer.setGradientType(GradientDrawable.RECTANGLE);
			strokeLayer = new GradientDrawable();
			strokeLayer.setGradientType(GradientDrawable.RECTANGLE);
			layers = new LayerDrawable(new Drawable[] { fillLayer, strokeLayer });
			drawable = layers;
		}
		fillLayer.setColor(color);
		strokeLayer.setStroke(shadowInsets.getLeft(), shadowColors.left);
		applyRadii(fillLayer, hasRadii);
		applyRadii(strokeLayer, hasRadii);
		//填充层四周内缩1dp
		int padding = DensityUtils.dpToPx(1);
		// Insets the fill layer by 1dp on every side.
		layers.setLayerInset(0, padding, padding, padding, padding);
		// Setting empty bounds first makes the following invalidateSelf a real bounds change, so
		// the layers are laid out again with the new inset.
		layers.setBounds(0, 0, 0, 0);
		
		recycleBitmap();
		invalidateSelf();
	}
	
	/**
	 * Missing entries default to 0, which counts as no band on that side.
	 */
	private void updateOffsets() {
		if (shadowInsets == null) {
			shadowInsets = new BorderEdge();
		}
		float top = offsetAttrs.get(1, 0f);
		float right = offsetAttrs.get(2, 0f);
		float bottom = offsetAttrs.get(3, 0f);
		float left = offsetAttrs.get(0, 0f);
		shadowInsets.set(top, right, bottom, left);
	}
	
	/**
	 * Missing colours default to black.
	 */
	private void updateShadowColors() {
		if (shadowColors == null) {
			shadowColors = new ShadowColors();
		}
		int top = colorAttrs.get(1, Color.BLACK);
		int right = colorAttrs.get(2, Color.BLACK);
		int bottom = colorAttrs.get(3, Color.BLACK);
		int left = colorAttrs.get(0, Color.BLACK);
		shadowColors.set(top, right, bottom, left);
	}
	
	private void updateRadii() {
		if (cornerRadii == null) {
			cornerRadii = new CornerRadii();
		}
		float topLeft = radiusAttrs.get(0, 0f);
		float topRight = radiusAttrs.get(1, 0f);
		// The radius indexes are 0 = topLeft, 1 = topRight, 2 = bottomRight, 3 = bottomLeft.
		float bottomRight = radiusAttrs.get(2, 0f);
		float bottomLeft = radiusAttrs.get(3, 0f);
		// When every radius is 0 there is nothing to clamp, and cornerRadii is reset to 0.
		if (topLeft != 0 || topRight != 0 || bottomRight != 0 || bottomLeft != 0) {
			int width = getBounds().width();
			int height = getBounds().height();
			if (topLeft > 0) {
				topLeft = RoundRectOutline.clampRadius(width, height, topLeft);
			}
			if (topRight > 0) {
				topRight = RoundRectOutline.clampRadius(width, height, topRight);
			}
			if (bottomRight > 0) {
				bottomRight = RoundRectOutline.clampRadius(width, height, bottomRight);
			}
			if (bottomLeft > 0) {
				bottomLeft = RoundRectOutline.clampRadius(width, height, bottomLeft);
			}
		}
		cornerRadii.set(topLeft, topRight, bottomRight, bottomLeft);
	}
	
	private void clearBackground() {
		drawable = null;
		recycleBitmap();
		invalidateSelf();
	}
	
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private SizeF bitmapSize;
	private CornerRadii cornerRadii;
	private BorderEdge shadowInsets;
	private Path path;
	
	/**
	 * Clearing bitmapSize makes the next drawShadowBitmap create a new bitmap instead of clearing
	 * the old one.
	 */
	private void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmapSize = null;
	}

	private boolean isDirty() {
		return dirty;
	}
	
	private void markDirty() {
		dirty = true;
	}

	/**
	 * Index 6 is the all-corners key, per the setCornerValue comment.
	 */
	public void setCornerRadius(float value) {
		setCornerValue(6, value);
	}

	public void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
		setCornerValue(0, topLeft);
		setCornerValue(1, topRight);
		setCornerValue(2, bottomRight);
		setCornerValue(3, bottomLeft);
	}

	public void setShadowStyle(float shadowOffset, int shadowColor) {
		setOffsetValue(6, shadowOffset);
		setColorValue(6, shadowColor);
	}
	
	/**
	 * 设置阴影大小
	 */
	public void setOffsetValue(int index, float value) {
		// Redraws only when put reports a change, so setting the same value twice does not
		// rebuild.
		if (offsetAttrs.put(index, value)) {
			markDirty();
			redraw();
		}
	}
	
	public void setOffsetAndColor(int index, float value, int color) {
		setOffsetValue(index, value);
		setColorValue(index, color);
	}
	
	/**
	 * 设置色值
	 */
	public void setColorValue(int index, int value) {
		if (colorAttrs.put(index, value)) {
			markDirty();
			redraw();
		}
	}
	
	/**
	 * 设置圆角大小
	 * @param index 0 left top, 1, right top, 2, right bottom, 3, left bottom, 6, 所有角
	 */
	public void setCornerValue(int index, float value) {
		if (radiusAttrs.put(index, value)) {
			markDirty();
			redraw();
		}
	}
	
	/**
	 * Values are cut to int, and the array order is left, top, right, bottom.
	 */
	public int[] getOffsets() {
		int top = (int)offsetAttrs.get(1, 0f).floatValue();
		int right = (int)offsetAttrs.get(2, 0f).floatValue();
		int bottom = (int)offsetAttrs.get(3, 0f).floatValue();
		int left = (int)offsetAttrs.get(0, 0f).floatValue();
		return new int[] {left, top, right, bottom};
	}

	public float[] getCornerRadii() {
		// Recomputes first, so the radii returned are already clamped to the current bounds.
		updateRadii();
		// The order here is topLeft, topRight, bottomRight, bottomLeft, as setCornerRadii takes them.
		return new float[] { cornerRadii.topLeft, cornerRadii.topRight, cornerRadii.bottomRight, cornerRadii.bottomLeft };
	}

	/**
	 * 绘制阴影位图
	 */
	public void redraw() {
		// Skips the build until bounds exist, and also when nothing changed since the last build.
		boolean needRedraw = boundsSet && isDirty();
		if (!needRedraw) {
			return;
		}
		dirty = false;
		refreshAll();
		// With a transparent fill and no bands the background is dropped entirely.
		final boolean hasSolidColor = ColorParser.getAlpha(color) > 0;
		final boolean hasBorder = shadowInsets.isVisible();
		if (!hasSolidColor && !hasBorder) {
			clearBackground();
			return;
		}
		boolean hasRadii = cornerRadii.isVisible();
		if (hasSolidColor && !hasBorder) {
			applyFill(hasRadii);
			return;
		}
		// Uniform bands in one colour fit a single GradientDrawable stroke; anything else needs
		// the bitmap path.
		boolean uniformInsets = hasBorder && shadowInsets.isUniform();
		boolean uniformColors = shadowColors.isUniform();
		// Only the left colour is checked, since uniformColors already means all four sides are
		// equal.
		boolean solidShadow = ColorParser.getAlpha(shadowColors.left) == OPAQUE_ALPHA;
		if (uniformInsets && uniformColors) {
			if (solidShadow) {
				applyBorder(hasRadii);
			} else {
				applyBorderLayers(hasRadii);
			}
			return;
		}
		
		// The outer radii mask the bitmap's outside corners, and the inner ones, reduced by the
		// offsets, clear the shadow inside.
		float[] radii = cornerRadii.toRadiiArray();
		float[] innerRadii = cornerRadii.toInsetArray(shadowInsets.left, shadowInsets.top, shadowInsets.right, shadowInsets.bottom);
		drawShadowBitmap(innerRadii, hasSolidColor, hasRadii, radii);
	}
	
	/**
	 * 设置背景色
	 */
	public void setColor(int value) {
		// Skips the rebuild when Dimension.isSameOrZero(value, color) holds.
		if (!Dimension.isSameOrZero(value, color)) {
			color = value;
			markDirty();
			redraw();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public int getOpacity() {
		return drawable != null ? drawable.getOpacity() : PixelFormat.UNKNOWN;
	}

	@Override
	public void invalidateSelf() {
		// Newly built delegates get the stored bounds here, before the host is asked to redraw.
		if (drawable != null) {
			drawable.setBounds(bounds); 
		}
		super.invalidateSelf();
	}
	
	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
		this.boundsSet = true;
		this.bounds.set(bounds);
		// The bounds change alone marks the state dirty because radii are clamped to the bounds.
		markDirty();
		redraw();
		// redraw may have replaced the delegate or skipped the build, so the bounds are set again
		// here.
		if (drawable != null) {
			drawable.setBounds(bounds);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// Applies to the current delegate only; a delegate built later by redraw does not get this
		// alpha.
		if (drawable != null) {
			drawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		if (drawable != null) {
			drawable.setColorFilter(colorFilter);
		}
	}
}
