/*
 * Shows a count as white bold text on a rounded filled background, capped at "99+", and hides
 * itself when the text is "0" or null. setBadgeCount and setHideOnZero both go through the
 * overridden setText(CharSequence, BufferType), which sets visibility from hideOnZero before
 * storing text; init ends at count 0, so a new badge starts GONE.
 */
package cn.com.velnelin;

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

    /**
     * Holds the number as given, since the shown text is capped.
     */
    private int count = 0;

    public BadgeView(Context context) {
        this(context,null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context,attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        init();
    }

    /**
     * Rounds to the nearest pixel: at density 2, 9 dp gives 18.5 and casts to 18 px.
     */
    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    private void init() {
        // A new view has no layout params and null fails instanceof, so it gets wrap-content
        // FrameLayout params at the top-right.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT|Gravity.TOP));
        }
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setBadgeBackground(9, Color.parseColor("#d3321b"));
        setGravity(Gravity.CENTER);
        setHideOnZero(true);
        setBadgeCount(0);
    }

    public void setBadgeCount(int count) {
        this.count = count;
        // 101 shows "99+" and 99 shows "99"; "99+" is never hidden, while a negative count shows
        // with its sign.
        if(count > 99){
            setText("99+");
        }else{
            setText(String.valueOf(count));
        }
    }

    public void setBadgeBackground(int radius,int color) {
        int radiusPx = dpToPx(radius);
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
        if (isHideOnZero() && (text == null || text.toString().equalsIgnoreCase("0"))) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        super.setText(text,type);
    }

}
