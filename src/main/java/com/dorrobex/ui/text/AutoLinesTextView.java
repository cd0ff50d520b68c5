package com.dorrobex.ui.text;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrobex.text.style.TextViewHelper;

/**
 * 可以根据高度自动调整行数的TextView
 *
 */
public class AutoLinesTextView extends TextView {

    private int lines;

    private boolean singleLine;

    public AutoLinesTextView(Context context) {
        super(context);
        setGravity(Gravity.LEFT | Gravity.TOP);
        TextViewHelper.resetTextStyle(this);
    }

    private void adjustLines() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null || params.height < 0) {
            // 没有布局参数或高度小于0（MATCH_PARENT / WRAP_CONTENT）时，不调整行数
            return;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int lineHeight = getLineHeight();
        if (height <= 0 || lineHeight == 0) {
            return;
        }
        // Only the height inside the vertical padding holds text. Integer division drops the
        // remainder, so only whole lines count: 100 px with a 32 px line height gets 3 lines.
        int newLines = height / lineHeight;
        if (lines != newLines) {
            setLines(newLines);
        }
    }

    /**
     * The vertical alignment of the text: 0 centres it, any other mode keeps it at the top. The
     * horizontal gravity stays.
     */
    public void setAlignmentMode(int mode) {
        int vertical = mode == 0 ? Gravity.CENTER_VERTICAL : Gravity.TOP;
        setGravity((getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) | vertical);
    }

    public boolean isSingleLineEnabled() {
        return this.singleLine;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isSingleLineEnabled()) {
            // Posted so it runs after the first layout pass, when getHeight() is no longer 0 and
            // the row count can be computed.
            post(new Runnable() {
                @Override
                public void run() {
                    adjustLines();
                }
            });
        }
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        // Records the count so adjustLines can skip setLines when the computed count has not
        // changed.
        this.lines = lines;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        this.singleLine = singleLine;
        // A single-line view keeps one row; adjustLines only runs when multi-line mode is being
        // turned on.
        if (!singleLine) {
            adjustLines();
        }
    }
}
