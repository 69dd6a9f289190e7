package cn.com.cytatro.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * @Type OverlayHelper
 * @Desc 加载蒙板: a spinner (or the default load image) over the web view while a page loads
 */
public class OverlayHelper {
	/**
	 * The image the next wall shows while loading instead of the spinner; null keeps the spinner.
	 */
	public static Drawable loadImage = null;

	private final RelativeLayout maskLayout;

	public OverlayHelper(Context context, RelativeLayout maskLayout) {
		this.maskLayout = maskLayout;
		maskLayout.setBackgroundColor(Color.argb(128, 0, 0, 0));
		View indicator;
		if (loadImage != null) {
			ImageView image = new ImageView(context);
			image.setImageDrawable(loadImage);
			indicator = image;
		} else {
			indicator = new ProgressBar(context);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		maskLayout.addView(indicator, lp);
		maskLayout.setVisibility(View.GONE);
	}

	public void show() {
		maskLayout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		maskLayout.setVisibility(View.GONE);
	}
}
