package cn.com.velnelin.config;

import cn.com.velnelin.RewardWebView;

/**
 * The showing wall's look and state. Each colour is {red, green, blue, alpha in percent}.
 */
public class ThemeConfig {
	public static final int[] DEFAULT_SELECTED_TEXT_COLOR = {255, 255, 255, 100};
	public static final int[] DEFAULT_NORMAL_TEXT_COLOR = {170, 170, 170, 100};
	public static final int[] DEFAULT_TITLE_BAR_COLOR = {51, 51, 51, 100};

	public static int[] selectedTextColor = DEFAULT_SELECTED_TEXT_COLOR;
	public static int[] normalTextColor = DEFAULT_NORMAL_TEXT_COLOR;
	public static int[] titleBarColor = DEFAULT_TITLE_BAR_COLOR;

	/**
	 * 0 and 0 mean full screen.
	 */
	public static int customWidth = 0;
	public static int customHeight = 0;

	public static boolean isShowing = false;
	public static RewardWebView currentInstance = null;
}
