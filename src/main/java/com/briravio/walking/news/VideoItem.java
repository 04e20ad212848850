/*
 * Holds one video's title and URL in each of the three supported languages.
 */
package com.briravio.walking.news;

public class VideoItem {
	public String title_en;
	public String title_tc;
	public String title_sc;
	
	public String url_en;
	public String url_tc;
	public String url_sc;
}
