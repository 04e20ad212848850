package com.briravio.walking.news;

/**
 * Notified once a load attempt finishes.
 */
public interface NewsInterface {
	/**
	 * true is also passed when parsing fails; false only when a download fails.
	 */
	public void completedLoad(boolean bRet);
}
