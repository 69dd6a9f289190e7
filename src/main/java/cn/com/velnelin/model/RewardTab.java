package cn.com.velnelin.model;

/**
 * One entry of the wall's "•••" menu: the name it shows and the url it loads.
 */
public class RewardTab {
	private final String name;
	private final String url;

	public RewardTab(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
