/*
 * Callback through which VideoItemManager reports whether loading the video list succeeded.
 */
package com.briravio.walking.news;

public interface VideoInterface {
	public void completedLoad(boolean result);
}
