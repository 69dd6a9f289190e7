/*
 * Shows a count as white bold text on a rounded filled background, hiding itself when the text is
 * "0" or null. Every text change passes through the overridden setText(CharSequence, BufferType),
 * which sets visibility from hideOnZero first, so setBadgeCount and setHideOnZero depend on it;
 * init ends at count 0, so a new badge starts GONE.
 */
package cn.com.cytatro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 任务数显示控件
 */
public class BadgeView extends TextView {

    private boolean hideOnZero = true;

    public BadgeView(Context context) {
        this(context,null);
    }

    public BadgeView(Context context, AttributeSet set) {
        this(context,set, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet set, int defStyle) {
        super(context,set,defStyle);
        init();
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
     */
    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    private void init() {
        // A new view has no layout params, and null fails instanceof, so it gets wrap-content
        // FrameLayout params pinned to the top-right corner.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT|Gravity.TOP));
        }
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setPadding(dpToPx(5), dpToPx(1), dpToPx(5), dpToPx(1));
        setBadgeBackground(9, Color.parseColor("#d3321b"));
        setGravity(Gravity.CENTER);
        setHideOnZero(true);
        setBadgeCount(0);
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void setBadgeBackground(int radius,int color) {
        int radiusPx = dpToPx(radius);
        // Eight values are the x and y radii of the four corners; with radius 9 at density 2,
        // every corner is 18 px.
        float roundedRadii[] = {radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx,radiusPx};
        RoundRectShape roundRect = new RoundRectShape(roundedRadii, null, null);
        ShapeDrawable d = new ShapeDrawable(roundRect);
        d.getPaint().setColor(color);
        setBackgroundDrawable(d);
    }

    public void setHideOnZero(boolean b) {
        this.hideOnZero = b;
        // Re-applies the current text so visibility follows the new flag at once.
        setText(getText());
    }

    public boolean isHideOnZero() {
        return hideOnZero;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only the exact text "0" hides it, so "00" or " 0" stays visible; GONE also frees its
        // layout space.
        if (isHideOnZero() && (text == null || text.toString().equalsIgnoreCase("0"))) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        super.setText(text,type);
    }

}
