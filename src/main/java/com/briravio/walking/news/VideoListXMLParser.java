/*
 * Turns an XML list of video elements into VideoItem objects as a SAX handler. startDocument
 * creates an empty list and text buffer. A video start tag begins a new item, and a title or url
 * child start tag inside it raises a flag. characters appends text while any flag is up. The
 * matching end tag copies the buffered text into the item's field, then clears the buffer and the
 * flag. The video end tag adds the finished item to the list that getData returns.
 */
package com.briravio.walking.news;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VideoListXMLParser extends DefaultHandler {
	
	/**
	 * Holds every finished item. It is created only in startDocument, so getData returns null
	 * until a parse has begun.
	 */
	private ArrayList<VideoItem> videoList;
	/**
	 * The item being filled. Each video start tag replaces it, so a second video start before the
	 * first ends drops the unfinished item.
	 */
	private VideoItem videoItem;
	
	/**
	 * Collects the text of the current child element. SAX may deliver one element's text in
	 * several characters calls, so the text is read only at the end tag.
	 */
	private StringBuffer stringBuffer ;
	
	private String video = "video";
	private String titlec = "titlec";
	private String titlesc = "titlesc";
	private String titlee = "titlee";
	private String urlc = "urlc";
	private String urlsc = "urlsc";
	private String urle = "urle";
	
	/**
	 * in_Item is true between a video start and end tag. Child flags are raised only while it is
	 * true, so title or url elements outside a video are ignored.
	 */
	private boolean in_Item = false;
	private boolean in_Titlec = false;
	private boolean in_Titlesc = false;
	private boolean in_Titlee = false;
	private boolean in_Linkc = false;
	private boolean in_Linksc = false;
	private boolean in_Linke = false;
	
	@Override
	public void startDocument() throws SAXException {
		// Recreating both here means each parse with this handler starts from an empty list.
		stringBuffer = new StringBuffer();
		videoList = new ArrayList<VideoItem>();
	}

	@Override
	public void endDocument() throws SAXException {

	}
	
	public ArrayList<VideoItem> getData() {
		return videoList;
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,String qName,Attributes atts) throws SAXException {
		if (localName.equals(this.video)) {
			this.in_Item = true;
			videoItem = new VideoItem();
			return;
		} else if (localName.equals(this.titlec)) {
			if (this.in_Item) {
				in_Titlec = true;
				return;
			}
		} else if (localName.equals(this.titlesc)) {
			if (this.in_Item) {
				in_Titlesc = true;
				return;
			}
		} else if (localName.equals(this.titlee)) {
			if (this.in_Item) {
				in_Titlee = true;
				return;
			}
		} else if (localName.equals(this.urlc)) {
			if (this.in_Item) {
				in_Linkc = true;
				return;
			}
		} else if (localName.equals(this.urlsc)) {
			if (this.in_Item) {
				in_Linksc = true;
				return;
			}
		} else if (localName.equals(this.urle)) {
			if (this.in_Item) {
				in_Linke = true;
				return;
			}
		}
	}

	@Override
	public void endElement(String uri,String name,String qName) throws SAXException {
		if (name.equals(this.video)) {
			if (this.in_Item) {
				videoList.add(videoItem);
				// Drops any text left over, for example from a child element whose end tag never
				// matched its flag.
				stringBuffer.setLength(0);
				this.in_Item = false;
				return;
			}
		} else if (name.equals(this.titlec)) {
			if (this.in_Item && this.in_Titlec) {
				// Text split as "Wa" and "lk" across two characters calls arrives here as "Walk".
				// An end tag is honoured only if its own start flag was raised.
				videoItem.title_tc = new String(stringBuffer);
				stringBuffer.setLength(0);
				this.in_Titlec = false;
				return;
			}
		} else if (name.equals(this.titlesc)) {
			if (this.in_Item && this.in_Titlesc) {
				videoItem.title_sc = new String(stringBuffer);
				stringBuffer.setLength(0);
				this.in_Titlesc = false;
				return;
			}
		} else if (name.equals(this.titlee)) {
			if (this.in_Item && this.in_Titlee) {
				videoItem.title_en = new String(stringBuffer);
				stringBuffer.setLength(0);
				this.in_Titlee = false;
				return;
			}
		} else if (name.equals(this.urlc)) {
			if (this.in_Item && this.in_Linkc) {
				videoItem.url_tc = new String(stringBuffer);
				stringBuffer.setLength(0);
				this.in_Linkc = false;
				return;
			}
		} else if (name.equals(this.urlsc)) {
			if (this.in_Item && this.in_Linksc) {
				videoItem.url_sc = new String(stringBuffer);
				stringBuffer.setLength(0);
				this.in_Linksc = false;
				return;
			}
		} else if (name.equals(this.urle)) {
			if (this.in_Item && this.in_Linke) {
				videoItem.url_en = new String(stringBuffer);
				stringBuffer.setLength(0);
				this.in_Linke = false;
				return;
			}
		}
	}
	
	@Override
	public void characters(char ch[],int start,int length) throws SAXException {
		// Text between elements, such as whitespace inside a video, is skipped because no child
		// flag is up then.
		if(in_Titlec || in_Titlesc || in_Titlee || in_Linkc || in_Linksc || in_Linke) {
			stringBuffer.append(ch, start, length);
		} else {
			return;
		}
	}
	
}
