package com.briravio.walking.news;

/**
 * Notified once a load attempt finishes.
 */
public interface NewsInterface {
	/**
	 * false when a download or the parsing of a feed fails.
	 */
	public void completedLoad(boolean bRet);
}
