/*
 * Turns a CSS transform string into a TransformMatrix. parseTransform cuts the string into one
 * function per piece, and applyTransform sends each by name to a helper that reads its arguments
 * with CssValueParser and calls the matching TransformMatrix setter, in source order on the same
 * matrix. Whether a later function replaces or combines with an earlier one depends on those
 * TransformMatrix setters.
 */
package com.dorrobex.style;

import com.dorrobex.text.style.CssValue;
import com.dorrobex.text.style.CssValueParser;
import com.dorrobex.text.style.TransformMatrix;

public class TransformParser {
	public TransformParser() {
	}

	public static TransformMatrix parseTransform(String value) {
		TransformMatrix transform = new TransformMatrix();
		String newValue = CssValueParser.removeWhitespace(value);
		// Splitting on ")" drops the closing parentheses and any trailing empty piece, so each
		// piece gets one ")" back: "rotate(45)scale(2)" becomes "rotate(45)" and "scale(2)". An
		// empty string gives the single piece ")", which applyTransform ignores.
		String[] pieces = newValue.split("\\)");

		for(int i = 0; i < pieces.length; ++i) {
			String item = pieces[i] + ")";
			applyTransform(item, transform);
		}

		return transform;
	}

	private static void applyTransform(String value, TransformMatrix transform) {
		// Pieces without "(" and unknown function names change nothing.
		int left = value != null?value.indexOf('('):-1;
		if(left >= 0) {
			int right = value.indexOf(')');
			String name = value.substring(0, left);
			// The name is everything before "(" and the parameter everything up to the ")" that
			// parseTransform appended.
			String param = value.substring(left + 1, right);
			switch(name) {
			case "matrix":
				applyMatrix(param, transform);
				break;
			case "rotate":
				applyRotate(param, transform);
				break;
			case "rotateX":
				applyRotateX(param, transform);
				break;
			case "rotateY":
				applyRotateY(param, transform);
				break;
			case "rotateZ":
				applyRotateZ(param, transform);
				break;
			case "scale":
				applyScale(param, transform);
				break;
			case "scaleX":
				applyScaleX(param, transform);
				break;
			case "scaleY":
				applyScaleY(param, transform);
				break;
			case "scaleZ":
				applyScaleZ(param, transform);
				break;
			case "skew":
				applySkew(param, transform);
				break;
			case "skewX":
				applySkewX(param, transform);
				break;
			case "skewY":
				applySkewY(param, transform);
				break;
			case "translate":
				applyTranslate(param, transform);
				break;
			case "translateX":
				applyTranslateX(param, transform);
				break;
			case "translateY":
				applyTranslateY(param, transform);
				break;
			case "translateZ":
				applyTranslateZ(param, transform);
			}
		}

	}

	private static float parseNumber(String value) {
		CssValue cssValue = CssValueParser.parseSingle(value);
		return cssValue.floatValue();
	}

	/**
	 * Converts degrees to radians first; tan(45) is 1 and tan(0) is 0.
	 */
	private static float tan(float degrees) {
		return (float) Math.tan(Math.toRadians(degrees));
	}

	private static void applyRotate(String param, TransformMatrix transform) {
		float degrees = parseNumber(param);
		transform.setRotation(degrees);
	}

	private static void applyRotateX(String param, TransformMatrix transform) {
		float degrees = parseNumber(param);
		transform.setRotationX(degrees);
	}

	private static void applyRotateY(String param, TransformMatrix transform) {
		float degrees = parseNumber(param);
		transform.setRotationY(degrees);
	}

	/**
	 * rotateZ sets the same rotation as rotate.
	 */
	private static void applyRotateZ(String param, TransformMatrix transform) {
		float degrees = parseNumber(param);
		transform.setRotation(degrees);
	}

	/**
	 * One value scales both axes. The list must hold at least one value.
	 */
	private static void applyScale(String param, TransformMatrix transform) {
		float sx = 1.0F;
		float sy = 1.0F;
		CssValue[] cssValues = CssValueParser.parseComma(param).toArray();
		// scale(2) gives sx = sy = 2 and scale(2,3) gives 2 and 3; extra values are ignored.
		sx = cssValues[0].floatValue();
		sy = sx;
		if(cssValues.length > 1) {
			sy = cssValues[1].floatValue();
		}

		transform.setScale(sx, sy);
	}

	private static void applyScaleX(String param, TransformMatrix transform) {
		float sx = parseNumber(param);
		// scaleX and scaleY reset the other axis to 1.
		float sy = 1.0F;
		transform.setScale(sx, sy);
	}

	private static void applyScaleY(String param, TransformMatrix transform) {
		float sx = 1.0F;
		float sy = parseNumber(param);
		transform.setScale(sx, sy);
	}

	private static void applyScaleZ(String param, TransformMatrix transform) {
		float sz = parseNumber(param);
		transform.setScaleZ(sz);
	}

	/**
	 * The tangents of the angles (in degrees) go into the shear slots of a row-major 3x3, laid
	 * out as matrix() lays out c and b.
	 */
	private static void applySkew(String param, TransformMatrix transform) {
		float angleX = 0.0F;
		float angleY = 0.0F;
		CssValue[] cssValues = CssValueParser.parseComma(param).toArray();
		angleX = cssValues[0].floatValue();
		if(cssValues.length > 1) {
			angleY = cssValues[1].floatValue();
		}

		// skew(45) puts tan(45) = 1 in the x-shear slot and tan(0) = 0 in the y-shear slot, since
		// a missing second angle stays 0.
		float[] matrix = new float[]{1.0F, tan(angleX), 0.0F, tan(angleY), 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
		transform.setValues(matrix);
	}

	private static void applySkewX(String param, TransformMatrix transform) {
		float angle = parseNumber(param);
		float[] matrix = new float[]{1.0F, tan(angle), 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
		transform.setValues(matrix);
	}

	private static void applySkewY(String param, TransformMatrix transform) {
		float angle = parseNumber(param);
		float[] matrix = new float[]{1.0F, 0.0F, 0.0F, tan(angle), 1.0F, 0.0F, 0.0F, 0.0F, 1.0F};
		transform.setValues(matrix);
	}

	private static void applyTranslate(String param, TransformMatrix transform) {
		float dx = 0.0F;
		float dy = 0.0F;
		CssValue[] cssValues = CssValueParser.parseComma(param).toArray();
		// Unlike scale, a missing second value leaves dy at 0 rather than copying dx, so
		// translate(10) moves only along x.
		dx = cssValues[0].floatValue();
		if(cssValues.length > 1) {
			dy = cssValues[1].floatValue();
		}

		transform.setTranslation(dx, dy);
	}

	private static void applyTranslateX(String param, TransformMatrix transform) {
		float dx = parseNumber(param);
		float dy = 0.0F;
		transform.setTranslation(dx, dy);
	}

	private static void applyTranslateY(String param, TransformMatrix transform) {
		float dx = 0.0F;
		float dy = parseNumber(param);
		transform.setTranslation(dx, dy);
	}

	private static void applyTranslateZ(String param, TransformMatrix transform) {
		float dz = parseNumber(param);
		transform.setTranslateZ(dz);
	}

	private static void applyMatrix(String param, TransformMatrix transform) {
		String[] paramArray = param.split(",");
		// Fewer than six comma-separated values change nothing, and extra values are ignored. Each
		// value goes through Float.parseFloat, which throws NumberFormatException on text such as
		// "10px".
		if(paramArray != null && paramArray.length >= 6) {
			float[] matrix = new float[9];
			// CSS matrix(a,b,c,d,e,f) lists values column by column, so it lands row-major as [a c
			// e; b d f; 0 0 1]: the second value goes to index 3 and the third to index 1.
			matrix[0] = Float.parseFloat(paramArray[0]);
			matrix[3] = Float.parseFloat(paramArray[1]);
			matrix[1] = Float.parseFloat(paramArray[2]);
			matrix[4] = Float.parseFloat(paramArray[3]);
			matrix[2] = Float.parseFloat(paramArray[4]);
			matrix[5] = Float.parseFloat(paramArray[5]);
			matrix[6] = 0.0F;
			matrix[7] = 0.0F;
			matrix[8] = 1.0F;
			transform.setValues(matrix);
		}

	}
}
