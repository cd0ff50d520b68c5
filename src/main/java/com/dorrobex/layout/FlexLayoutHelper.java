/*
 * Turns fractional size, margin and padding values into pixel layout params for the children of a
 * host ViewGroup during its measure pass. A child takes part only when its LayoutParams implement
 * PercentInfoProvider and return a non-null PercentLayoutInfo. The host calls applyPercentSizes
 * before its own measuring; this saves each child's original size and margins in that info's
 * savedParams and writes computed values into the live params. After measuring, needsRemeasure
 * switches children measured too small to WRAP_CONTENT, and restoreOriginalParams then copies the
 * saved values back. An aspect ratio can derive a missing width or height from the other one.
 */
package com.dorrobex.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.style.LayoutUtils;

public class FlexLayoutHelper {

    /**
     * Implemented by layout params that carry percent data; children whose params do not implement
     * it, or that return null, are skipped by every pass.
     */
    public interface PercentInfoProvider {

        public PercentLayoutInfo getPercentInfo();
    }

    /**
     * The ViewGroup whose children every pass walks; it must be non-null and is fixed at
     * construction.
     */
    private final ViewGroup host;

    public FlexLayoutHelper(ViewGroup host) {
        if (host == null) {
            throw new IllegalArgumentException("host must be non-null");
        }
        this.host = host;
    }

    /**
     * An info object is created only when a value differs from the unset -1, so a null result
     * means no percent value was found; the per-side margin blocks run after the shared margin
     * block and overwrite its value for their own side.
     */
    public static PercentLayoutInfo parseAttributes(Context context, AttributeSet attrs) {
        PercentLayoutInfo info = null;

        // no percent attribute is read, so every value stays unset (-1)
        float widthPercent = -1f;
        if (widthPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.widthPercent = widthPercent;
        }

        float heightPercent = -1f;
        if (heightPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.heightPercent = heightPercent;
        }

        float marginPercent = -1f;
        if (marginPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.leftMarginPercent = marginPercent;
            info.topMarginPercent = marginPercent;
            info.rightMarginPercent = marginPercent;
            info.bottomMarginPercent = marginPercent;
        }


        float leftMarginPercent = -1f;
        if (leftMarginPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.leftMarginPercent = leftMarginPercent;
        }
        float topMarginPercent = -1f;
        if (topMarginPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.topMarginPercent = topMarginPercent;
        }
        float rightMarginPercent = -1f;
        if (rightMarginPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.rightMarginPercent = rightMarginPercent;
        }
        float bottomMarginPercent = -1f;
        if (bottomMarginPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.bottomMarginPercent = bottomMarginPercent;
        }
        float startMarginPercent = -1f;
        if (startMarginPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.startMarginPercent = startMarginPercent;
        }
        float endMarginPercent = -1f;
        if (endMarginPercent != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.endMarginPercent = endMarginPercent;
        }

        float aspect = -1f;
        if (aspect != -1) {
            if (info == null) {
                info = new PercentLayoutInfo();
            }
            info.aspectRatio = aspect;
        }

        return info;
    }

    /**
     * Attaches a new PercentLayoutInfo to params on first use, so values written into the returned
     * object take effect on that child's next measure.
     */
    public static PercentLayoutInfo getOrCreateInfo(FlexLayoutView.FlexLayoutParams params){
        PercentLayoutInfo info = params.getPercentInfo();
        if(info == null){
            params.setPercentInfo(info = new PercentLayoutInfo());
        }
        return info;
    }

    /**
     * TypedArray.getLayoutDimension with a default of 0 returns 0 for a missing width or height
     * attribute instead of throwing.
     */
    public static void applyDimensions(ViewGroup.LayoutParams dest, TypedArray a,
                                       int widthAttr, int heightAttr) {
            dest.width = a.getLayoutDimension(widthAttr, 0);

            dest.height = a.getLayoutDimension(heightAttr, 0);
    }

    /**
     * True only when the measure pass flagged the width as too small, a width percent is set, and
     * the width before applySize replaced it was WRAP_CONTENT; savedParams still holds that
     * original value.
     */
    private static boolean needsWidthFix(View view, PercentLayoutInfo info) {
        return (view.getMeasuredWidthAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL && info.widthPercent >= 0
                && info.savedParams.width == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The same three conditions as needsWidthFix, checked for height.
     */
    private static boolean needsHeightFix(View view, PercentLayoutInfo info) {
        return (view.getMeasuredHeightAndState() & View.MEASURED_STATE_MASK) == View.MEASURED_STATE_TOO_SMALL
                && info.heightPercent >= 0 && info.savedParams.height == ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * If a child with a percentage size was measured too small, switch it to LayoutParams.WRAP_CONTENT
     * so it can be measured again at its natural size.
     *
     * @return true if remeasure pass is needed, otherwise false.
     */
    public boolean needsRemeasure() {
        boolean needsRemeasurePass = false;
        for (int i = 0, N = host.getChildCount(); i < N; i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentInfoProvider) {
                PercentLayoutInfo info = ((PercentInfoProvider) params).getPercentInfo();
                if (info != null) {
                    if (needsWidthFix(view, info)) {
                        // Only the live params change to WRAP_CONTENT; savedParams is untouched,
                        // so restoreOriginalParams still puts the original value back.
                        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsRemeasurePass = true;
                    }
                    if (needsHeightFix(view, info)) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        needsRemeasurePass = true;
                    }
                }
            }
        }
        return needsRemeasurePass;
    }

    /**
     * Must run after measuring; margin params go through restoreMargins, which also restores size,
     * matching the branch taken in applyPercentSizes.
     */
    public void restoreOriginalParams() {
        for (int i = 0, N = host.getChildCount(); i < N; i++) {
            View view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof PercentInfoProvider) {
                PercentLayoutInfo info = ((PercentInfoProvider) params).getPercentInfo();
                if (info != null) {
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.restoreMargins((ViewGroup.MarginLayoutParams) params);
                    } else {
                        info.restoreSize(params);
                    }
                }
            }
        }
    }


    public void applyPercentSizes(int widthMeasureSpec, int heightMeasureSpec) {

        int numOfChildren = host.getChildCount();

        if (numOfChildren == 0)
            return;

        View view;

        // The hints are the spec size minus the host's padding; for example, a width spec of 500
        // with 10 left and 10 right padding gives 480, so a widthPercent of 0.25 becomes 120.
        int widthHint = View.MeasureSpec.getSize(widthMeasureSpec) - host.getPaddingLeft() - host.getPaddingRight();

        int heightHint = View.MeasureSpec.getSize(heightMeasureSpec) - host.getPaddingTop() - host.getPaddingBottom();

        for (int i = 0; i < numOfChildren; i++) {
            view = host.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof FlexLayoutHelper.PercentInfoProvider) {
                PercentLayoutInfo info = ((PercentInfoProvider) params).getPercentInfo();
                if (info != null) {
                    // Padding is applied for every child with info, before size and margins, and
                    // it is not saved, so it keeps its computed value after restore.
                    info.applyPadding(widthHint, heightHint, view);

                    // The margin branch calls applySize itself, so each child's size is applied
                    // exactly once per pass.
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        info.applyMargins(view, (ViewGroup.MarginLayoutParams) params, widthHint, heightHint);
                    } else {
                        info.applySize(params, widthHint, heightHint);
                    }
                }
            }
        }
    }

    /**
     * Holds the saved size and margins, plus two flags marking a dimension that applySize derived
     * from the aspect ratio; the flags stay set until restoreSize clears them.
     */
    static class PercentMarginParams extends ViewGroup.MarginLayoutParams {
        private boolean widthFromAspectRatio;
        private boolean heightFromAspectRatio;

        public PercentMarginParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Percent fields hold fractions of the hint, so 0.5 means half; any negative value means unset
     * and leaves the matching param as it is.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float rightMarginPercent = -1f;
        public float bottomMarginPercent = -1f;
        public float startMarginPercent = -1f;
        public float endMarginPercent = -1f;
        public float aspectRatio;

        public float paddingLeftPercent = -1f;
        public float paddingTopPercent = -1f;
        public float paddingRightPercent = -1f;
        public float paddingBottomPercent = -1f;

        private boolean hasPaddingPercent(){
            return paddingLeftPercent >= 0 || paddingTopPercent >= 0 || paddingRightPercent >= 0 || paddingBottomPercent >= 0;
        }

        /**
         * Each side with a percent replaces the view's current padding, and sides without one keep
         * it; all four sides scale with widthHint, so with widthHint 300 a paddingTopPercent of
         * 0.1 gives 30.
         */
        public void applyPadding(int widthHint, int heightHint, View view){
            if(hasPaddingPercent()){
                int paddingLeft = view.getPaddingLeft();
                int paddingRight = view.getPaddingRight();
                int paddingTop = view.getPaddingTop();
                int paddingBottom = view.getPaddingBottom();

                if(this.paddingLeftPercent >= 0){
                    paddingLeft = (int)(widthHint * this.paddingLeftPercent);
                }
                if(this.paddingRightPercent >= 0){
                    paddingRight = (int)(widthHint * this.paddingRightPercent);
                }
                if(this.paddingTopPercent >= 0){
                    paddingTop = (int)(widthHint * this.paddingTopPercent);
                }
                if(this.paddingBottomPercent >= 0){
                    paddingBottom = (int)(widthHint * this.paddingBottomPercent);
                }

                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }

        /**
         * Original size and margins, saved before the percentages are applied.
         */
        final PercentMarginParams savedParams = new PercentMarginParams(0, 0);

        /**
         * Applies the percentage sizes of this info to the given params, using widthHint and heightHint,
         * after saving their original width and height. Call this method only before the base measuring
         * of the host.
         */
        public void applySize(ViewGroup.LayoutParams params, int widthHint, int heightHint) {
            // Preserve the original layout params, so we can restore them after the measure step.
            savedParams.width = params.width;
            savedParams.height = params.height;

            // Computed from the saved values before the percent sizes below overwrite params; a
            // dimension qualifies for the aspect ratio when it was 0, or was derived by an earlier
            // applySize not yet restored, and has no percent of its own.
            boolean newWidth = (savedParams.widthFromAspectRatio
                    || savedParams.width == 0)
                    && widthPercent < 0;
            boolean newHeight = (savedParams.heightFromAspectRatio
                    || savedParams.height == 0)
                    && heightPercent < 0;

            if (widthPercent >= 0) {
                int widthSize = Math.round(widthHint * widthPercent);
                params.width = widthSize;
            }
            if (heightPercent >= 0) {
                int heightSize = Math.round(heightHint * heightPercent);
                params.height = heightSize;
            }

            // Runs after the percent sizes so the derived side uses the new value; for example, a
            // width of 200 from widthPercent, with saved height 0 and aspectRatio 2, gives a
            // height of 100.
            if (aspectRatio >= 0) {
                if (newWidth) {
                    int widthSize = Math.round((params.height) * aspectRatio);
                    LayoutUtils.applyWidth(widthSize, params);
                    // The flag lets a second applySize before restore derive the width again, even
                    // though params now hold a non-zero value.
                    savedParams.widthFromAspectRatio = true;
                }
                if (newHeight) {
                    int heightSize = Math.round((params.width) / aspectRatio);
                    LayoutUtils.applyHeight(heightSize, params);
                    savedParams.heightFromAspectRatio = true;
                }
            }

        }

        /**
         * Applies the percentage sizes and margins of this info to the given params, using widthHint and
         * heightHint, after saving their original values. Call this method only before the base measuring
         * of the host.
         * @param view       the view whose layout direction resolves start and end margins
         * @param params     the MarginLayoutParams of the View to process
         * @param widthHint  the width for percentage based margins
         * @param heightHint the height for percentage based margins
         */
        public void applyMargins(View view, ViewGroup.MarginLayoutParams params, int widthHint, int heightHint) {
            // Size is saved and applied first, into the same savedParams object that receives the
            // margins next.
            applySize(params, widthHint, heightHint);

            // Preserve the original margins, so we can restore them after the measure step.
            savedParams.leftMargin = params.leftMargin;
            savedParams.topMargin = params.topMargin;
            savedParams.rightMargin = params.rightMargin;
            savedParams.bottomMargin = params.bottomMargin;
            MarginLayoutParamsCompat.setMarginStart(savedParams, MarginLayoutParamsCompat.getMarginStart(params));
            MarginLayoutParamsCompat.setMarginEnd(savedParams, MarginLayoutParamsCompat.getMarginEnd(params));

            // Left, right, start and end margins scale with widthHint, top and bottom with
            // heightHint; with heightHint 600, a topMarginPercent of 0.05 gives 30.
            if (leftMarginPercent >= 0) {
                params.leftMargin = Math.round(widthHint * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                params.topMargin = Math.round(heightHint * topMarginPercent);
            }
            if (rightMarginPercent >= 0) {
                params.rightMargin = Math.round(widthHint * rightMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                params.bottomMargin = Math.round(heightHint * bottomMarginPercent);
            }
            boolean shouldResolveLayoutDirection = false;
            if (startMarginPercent >= 0) {
                MarginLayoutParamsCompat.setMarginStart(params, Math.round(widthHint * startMarginPercent));
                shouldResolveLayoutDirection = true;
            }
            if (endMarginPercent >= 0) {
                MarginLayoutParamsCompat.setMarginEnd(params, Math.round(widthHint * endMarginPercent));
                shouldResolveLayoutDirection = true;
            }

            // Start and end are mapped onto left and right only when one of them was set and a
            // view is given, using that view's layout direction.
            if (shouldResolveLayoutDirection && view != null) {
                MarginLayoutParamsCompat.resolveLayoutDirection(params, ViewCompat.getLayoutDirection(view));
            }

        }

        /**
         * Restores the original width and height values specified in the input {@link android.view.ViewGroup.LayoutParams}
         * object to the input {@link android.view.ViewGroup.LayoutParams} object. Call this method only after
         * the base measuring of the host.
         *
         * @param params the LayoutParams to process.
         */
        public void restoreSize(ViewGroup.LayoutParams params) {
            // A dimension derived from the aspect ratio keeps its derived value instead of the
            // saved one; both flags are then cleared for the next applySize.
            if (!savedParams.widthFromAspectRatio) {
                params.width = savedParams.width;
            }
            if (!savedParams.heightFromAspectRatio) {
                params.height = savedParams.height;
            }
            savedParams.widthFromAspectRatio = false;
            savedParams.heightFromAspectRatio = false;
        }

        /**
         * Restores the original margin values specified in the input {@link ViewGroup.MarginLayoutParams} object
         * to the input {@link ViewGroup.MarginLayoutParams} object. Call this method only after
         * the base measuring of the host.
         *
         * @param params the MarginLayoutParams to process.
         */
        public void restoreMargins(ViewGroup.MarginLayoutParams params) {
            restoreSize(params);

            // Margins are copied back after the size, including start and end through the compat
            // helpers.
            params.leftMargin = savedParams.leftMargin;
            params.topMargin = savedParams.topMargin;
            params.rightMargin = savedParams.rightMargin;
            params.bottomMargin = savedParams.bottomMargin;
            MarginLayoutParamsCompat.setMarginStart(params, MarginLayoutParamsCompat.getMarginStart(savedParams));
            MarginLayoutParamsCompat.setMarginEnd(params, MarginLayoutParamsCompat.getMarginEnd(savedParams));
        }

        @Override
        public String toString() {
            // Only size and margin percents are printed; padding and aspect ratio are left out.
            return String.format("percent width: %f height %f, margins (%f, %f,  %f, %f, %f, %f)",
                    widthPercent, heightPercent,
                    leftMarginPercent, topMarginPercent,
                    rightMarginPercent, bottomMarginPercent,
                    startMarginPercent, endMarginPercent);
        }
    }

}
