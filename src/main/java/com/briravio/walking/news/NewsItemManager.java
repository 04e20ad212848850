/*
 * Loads the event list from two feeds in sequence and reports once through NewsInterface. readXML
 * downloads the first feed. When it completes, init parses it, replaces list and starts readXML2,
 * and the second feed's items are then appended before completedLoad(true). fileIndex tells init
 * which stage it is in. setInterface must come first, since every outcome calls newsInterface.
 */
package com.briravio.walking.news;

import com.briravio.walking.file_loader.FileLoader;
import com.briravio.walking.file_loader.FileLoaderInterface;
import com.briravio.walking.system.SettingManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class NewsItemManager implements FileLoaderInterface{
	
	private ArrayList<NewsItem> list;
	public int selectedIndex;
	static NewsItemManager sharedManager = null;
	private FileLoader fileLoader;
	private NewsInterface newsInterface;
	private int fileIndex;
	
	/**
	 * Synchronized on the class, so concurrent first calls create only one instance.
	 */
	public static NewsItemManager sharedManager()
	{
		synchronized(NewsItemManager.class)
		{		
			if(sharedManager == null)
				sharedManager = new NewsItemManager();
			return sharedManager;
		}
	}

	public ArrayList<NewsItem> getList() {
		return list;
	}
	
	public NewsItem getItem(int i){
		return list.get(i);
	}
	
	public void setInterface(NewsInterface newsInterface) {
		this.newsInterface = newsInterface;
	}
	
	/**
	 * The saved name combines the stage and the language: event1_, then the sysLanguageCode entry
	 * at the current language's ordinal, then .xml.
	 */
	public void readXML(){
		
		this.fileIndex = 1;
		fileLoader = new FileLoader();
		fileLoader.context = SettingManager.sharedManager().context;
		fileLoader.saveFilename = "event" + fileIndex + "_" + SettingManager.sysLanguageCode[SettingManager.sharedManager().currentLanguage.ordinal()] +  ".xml";
		fileLoader.url = SettingManager.news1URL;
		fileLoader.fileLoaderInterface = this;
		fileLoader.download();
	}
	
	/**
	 * Appends to list, so it relies on readXML having set list; with list still null, any item to
	 * append throws and the load is reported as failed.
	 */
	public void readXML2() {
		
		this.fileIndex = 2;
		fileLoader = new FileLoader();
		fileLoader.context = SettingManager.sharedManager().context;
		fileLoader.saveFilename = "event" + fileIndex + "_" + SettingManager.sysLanguageCode[SettingManager.sharedManager().currentLanguage.ordinal()] +  ".xml";
		fileLoader.url = SettingManager.news2URL;
		fileLoader.fileLoaderInterface = this;
		fileLoader.download();
	}

	public void init(String xml) throws ParserConfigurationException,
	SAXException, IOException {

		// drop anything after the last closing tag
		int index = xml.lastIndexOf(">");
		// With no '>' at all, lastIndexOf gives -1 and the string becomes empty, so parsing fails
		// and completedLoad(false) is sent.
		xml = xml.substring(0, index + 1);
		SAXParserFactory spf = null;
		SAXParser sp = null;
		NewsListXMLParser newsListXMLParser = null;
		ArrayList<NewsItem> newslist = null;

		try {
			spf = SAXParserFactory.newInstance();
			// The handler matches localName, which the parser fills only when namespace-aware.
			spf.setNamespaceAware(true);
			// These two features stop the parser from loading external general and parameter
			// entities.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			sp = spf.newSAXParser();

			newsListXMLParser = new NewsListXMLParser();
			sp.parse(new ByteArrayInputStream(xml.getBytes()), newsListXMLParser);
			newslist = newsListXMLParser.getData();
			
			if(this.fileIndex != 1){
				
				for(int i = 0; i < newslist.size(); i++)
					list.add(newslist.get(i));
				
				this.newsInterface.completedLoad(true);
			}
			else{				
				list = newslist;
				// Stage one never calls completedLoad; only the second feed's result or a failure
				// ends the load.
				readXML2();
			}			
		} catch(Exception e) {
			e.printStackTrace();
			
			this.newsInterface.completedLoad(false);
		}
	}	
	
	@Override
	public void downloadProgress(int progress) {
		
	}

	@Override
	public void didCompleteFileLoader(FileLoader fileLoader) {
		try {
			// init reports success or failure through newsInterface itself.
			init(fileLoader.resultStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void didFailFileLoader(FileLoader fileLoader) {
		// A failed download of either feed ends the load, so the second feed is not tried when the
		// first fails.
		this.newsInterface.completedLoad(false);
	}
}
