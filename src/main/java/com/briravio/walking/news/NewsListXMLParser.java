/*
 * A SAX handler that turns the event feed into a list of NewsItem. startDocument resets the state,
 * and startElement opens a new item at each event tag and arms capture for the field tags inside
 * it. characters collects text only while both flags are set. endElement copies the collected text
 * into the matching field and adds the item when its event tag closes. The state carries across
 * callbacks in start, characters, end order, and getData returns the list from the most recent
 * parse.
 */
package com.briravio.walking.news;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NewsListXMLParser extends DefaultHandler {
	
	// ArrayList
	private ArrayList<NewsItem> newsList;
	/**
	 * The item currently being filled; replaced by a new instance at each event start tag and
	 * added to the list at its end tag.
	 */
	private NewsItem newsItem;
	// Buffer 
	private StringBuffer stringBuffer;
	
	/**
	 * Tags are compared to localName with exact, case-sensitive equals; the three date tags end in
	 * capital letters, so an all-lower-case predatec tag in a feed would not match.
	 */
	private String event = "event";
	private String titlec = "titlec";
	private String titlesc = "titlesc";
	private String titlee = "titlee";
	private String predatec = "predateC";
	private String predatesc = "predateSC";
	private String predatee = "predateE";
	private String venueid = "venueid";
	private String venuec = "venuec";
	private String venuesc = "venuesc";
	private String venuee = "venuee";
	private String latitude = "latitude";
	private String longitude = "longitude";
	private String descc = "descc";
	private String descsc = "descsc";
	private String desce = "desce";
	private String pricec = "pricec";
	private String pricesc = "pricesc";
	private String pricee = "pricee";
	private String urlc = "urlc";
	private String urlsc = "urlsc";
	private String urle = "urle";
	
	/**
	 * True between an event start tag and its end tag; field tags outside an event are ignored by
	 * both the start and end handlers.
	 */
	private boolean in_Item = false;  
	// in_Element	
	private boolean in_Element = false;
	
	/**
	 * Creating the list and buffer here means a second parse builds a new list instead of adding
	 * to the old one.
	 */
	@Override
	public void startDocument()throws SAXException {	
		stringBuffer =new StringBuffer();
		newsList = new ArrayList<NewsItem>();
	}
	
	@Override
	public void endDocument()throws SAXException {}		
	
	/**
	 * Null until a parse has started; afterwards it holds every event whose end tag was reached.
	 */
	public ArrayList<NewsItem> getData(){
		return newsList; 
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		
		// A nested event start replaces the outer item: the inner one is added when it closes and
		// clears in_Item, so the outer end tag adds nothing.
		if(localName.equals(event)) {
			this.in_Item = true;
			this.newsItem = new NewsItem();
		}
		else if(localName.equals(titlec)) {
			// Capture is armed only inside an event, and it is off between fields, so text between
			// field tags is never collected.
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(titlesc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(titlee)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(predatec)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(predatesc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(predatee)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(venueid)) {
			// venueid and the coordinates are captured as plain text like the other fields;
			// nothing here parses numbers.
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(venuec)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(venuesc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(venuee)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(latitude)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(longitude)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(descc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(descsc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(desce)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(pricec)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(pricesc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(pricee)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(urlc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(urlsc)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
		else if(localName.equals(urle)) {
			if (this.in_Item == true){
				this.in_Element = true;
			}
		}
	}
	
	/**
	 * Each field case copies the buffer, then clears it with setLength(0) so the next field starts
	 * empty. A missing tag leaves its field null, an empty tag such as <titlee/> gives an empty
	 * string, and a repeated tag overwrites the earlier value.
	 */
	@Override
	public void endElement(String namespaceURI, String localName, String qName)throws SAXException 
	{
		if (localName.equals(event)) 
		{
			
			// The item is added by reference and not touched again, because the next event start
			// creates a new one.
			if (this.in_Item == true) 
			{
				// add item at here
				newsList.add(newsItem);
				// then reset
				this.in_Item = false;
			}
		} else if (localName.equals(titlec)) {

			// titlec goes to title_tc, titlesc to title_sc and titlee to title_en; the same c, sc,
			// e pattern maps every group below.
			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.title_tc = new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		} else if (localName.equals(titlesc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.title_sc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		} else if (localName.equals(titlee)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.title_en= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}
		else if (localName.equals(predatec)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.predate_tc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}
		else if (localName.equals(predatesc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.predate_sc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}
		else if (localName.equals(predatee)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.predate_en= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(venueid)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.venueid= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(venuec)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.venue_tc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(venuesc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.venue_sc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(venuee)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.venue_en= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(latitude)) {

			// Stored as the raw collected string, surrounding whitespace included.
			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.latitude= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(longitude)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.longitude= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(descc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.desc_tc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(descsc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.desc_sc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(desce)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.desc_en= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(pricec)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.price_tc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(pricesc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.price_sc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(pricee)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.price_en= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(urlc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.url_tc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(urlsc)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.url_sc= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}else if (localName.equals(urle)) {

			if (this.in_Item == true) {
				// add buffer to obs
				newsItem.url_en= new String(this.stringBuffer);
				// then reset
				this.stringBuffer.setLength(0);
				this.in_Element = false;
			}
		}
		else {
			// Any other closing tag stops capture without clearing the buffer. For
			// <titlee>A<b>B</b>C</titlee>, B is still collected, </b> turns capture off so C is
			// skipped, and title_en becomes AB.
			this.in_Element = false;
		}

	}

	/**
	 * SAX may split one text node over several calls, so text is appended here and only read at
	 * the field's end tag.
	 */
	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		
		// in_Item alone would also collect whitespace between field tags, so both flags are
		// required.
		if (this.in_Item == true && this.in_Element == true) 
		{
			this.stringBuffer.append(ch, start, length);
		}
	}
}
