package cn.com.cytatro.util;

import android.content.Context;

/**
 * @Type DensityUtil
 * @Desc dp / sp 与像素换算
 */
public class DensityUtil {
	/**
	 * Rounds to the nearest pixel.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Rounds up, so a fraction of a pixel still takes a whole one.
	 */
	public static int dpToPxRounded(Context context, float dp) {
		return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().density);
	}

	public static int spToPx(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
