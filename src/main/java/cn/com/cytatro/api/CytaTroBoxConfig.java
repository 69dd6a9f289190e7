/*
 * Carries the box width, height and three navigation colour arrays handed to CytaTroApi.showBox,
 * storing them without any checks; the public fields and the getters and setters reach the same
 * storage.
 */
package cn.com.cytatro.api;

/**
 * @Type CytaTroBoxConfig
 * @Desc  弹出框配置信息
 */
public class CytaTroBoxConfig {
	
	/**
	 * 宽度
	 */
	public int width = 0;
	
	/**
	 * Stays 0, like width, when built by a constructor that does not take sizes.
	 */
	public int height = 0;
	
	
	/**
	 * 导航按钮选中字体颜色
	 */
	public int[] navFontSelectedColor;
	
	/**
	 * 导航按钮字体颜色
	 */
	public int[] navFontColor;
	
	/**
	 * 导航按钮背景色
	 */
	public int[] navBackgroundColor;
	
	/**
	 * Arrays are kept by reference, not copied, so later changes the caller makes to them show
	 * through here.
	 */
	public CytaTroBoxConfig(int width, int height, int[] navFontSelectedColor,
			int[] navFontColor, int[] navBackgroundColor) {
		super();
		this.width = width;
		this.height = height;
		this.navFontSelectedColor = navFontSelectedColor;
		this.navFontColor = navFontColor;
		this.navBackgroundColor = navBackgroundColor;
	}

	public CytaTroBoxConfig() {
	
	}

	/**
	 * Leaves width and height at 0.
	 */
	public CytaTroBoxConfig(int[] navFontSelectedColor, int[] navFontColor,
			int[] navBackgroundColor) {
		super();
		this.navFontSelectedColor = navFontSelectedColor;
		this.navFontColor = navFontColor;
		this.navBackgroundColor = navBackgroundColor;
	}

	/**
	 * Leaves the three colour arrays null.
	 */
	public CytaTroBoxConfig(int width, int height) {
		super();
		this.width = width;
		this.height = height;
	}

	public int[] getNavFontSelectedColor() {
		return navFontSelectedColor;
	}

	public void setNavFontSelectedColor(int[] navFontSelectedColor) {
		this.navFontSelectedColor = navFontSelectedColor;
	}

	
	public int[] getNavFontColor() {
		return navFontColor;
	}

	public void setNavFontColor(int[] navFontColor) {
		this.navFontColor = navFontColor;
	}

	public int[] getNavBackgroundColor() {
		return navBackgroundColor;
	}

	public void setNavBackgroundColor(int[] navBackgroundColor) {
		this.navBackgroundColor = navBackgroundColor;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	
}
