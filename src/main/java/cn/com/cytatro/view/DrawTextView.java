/*
 * Paints a black filled circle 20 dp across in the top-left corner with the set text over it in
 * white bold at 10 dp; setText stores the text and calls invalidate to redraw.
 */
package cn.com.cytatro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.cytatro.util.DensityUtil;

/**
 * @Type DrawTextView
 * @Desc 绘制文本信息框
 */
public class DrawTextView extends View {
    private Paint paint = new Paint();
    private String text = "";
    /**
     * Kept for the dp conversions made in onDraw.
     */
    private Context context;

    public DrawTextView(Context context)
    {
        super(context);
        this.context = context;
    }
    public DrawTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setAntiAlias(true); //消除锯齿
        // The one Paint is reused and its colour changes mid-draw, so each setting is applied
        // again on every pass.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(DensityUtil.dpToPx(context,10),DensityUtil.dpToPx(context,10),DensityUtil.dpToPx(context,10),paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(DensityUtil.dpToPx(context,10));
        paint.setFakeBoldText( true );
        paint.setStrokeWidth(0);
        // Texts of two or more characters start further left, at x 3 dp instead of 6 dp, with the
        // baseline 13 dp down.
        if(text.length() > 1){
            canvas.drawText(text, DensityUtil.dpToPx(context,3), DensityUtil.dpToPx(context,13), paint);
        }else{
            canvas.drawText(text, DensityUtil.dpToPx(context,6), DensityUtil.dpToPx(context,13), paint);
        }
    }
}
