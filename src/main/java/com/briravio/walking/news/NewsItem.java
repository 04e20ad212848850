/*
 * Holds one event read from a feed; every field is raw text, with title, date, venue, description,
 * price and url each kept in _en, _sc and _tc forms.
 */
package com.briravio.walking.news;

public class NewsItem {
	public String title_en;
	public String title_sc;
	public String title_tc;
	public String predate_en;
	public String predate_sc;
	public String predate_tc;
	public String venueid;
	public String venue_en;
	public String venue_sc;
	public String venue_tc;
	public String latitude;
	public String longitude;
	public String desc_en;
	public String desc_sc;
	public String desc_tc;
	public String price_en;
	public String price_sc;
	public String price_tc;
	public String url_en;
	public String url_sc;
	public String url_tc;
}
