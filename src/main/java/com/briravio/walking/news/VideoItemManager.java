/*
 * Singleton that downloads the video list XML through FileLoader, parses it with a SAX handler
 * into VideoItems, and reports the result through VideoInterface. readXML starts a download with
 * this object as the loader callback. didCompleteFileLoader then passes the downloaded text to
 * init, and any parse exception or download failure reports false. setInterface must come before
 * readXML, since every outcome calls the listener.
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

public class VideoItemManager implements FileLoaderInterface {
	static VideoItemManager sharedManager = null;
	private ArrayList<VideoItem> list;
	
	private VideoInterface videoInterface;
	private FileLoader fileLoader;
	
/**
 * Created on first call; synchronized so that concurrent first calls share one instance.
 */
public static synchronized VideoItemManager sharedManager() {
		
		if ( null == sharedManager )
		{
			sharedManager = new VideoItemManager();	
		}
	    
	    return sharedManager;
	}
	
	/**
	 * null until the first successful parse; each later successful parse replaces it.
	 */
	public ArrayList<VideoItem> getList() {
		return this.list;
	}
	
	public void setInterface(VideoInterface videoInterface) {
		this.videoInterface = videoInterface;
	}
	
	public void readXML(String url) {
		// Each call makes a new loader, so the previous loader's reference is dropped.
		this.fileLoader = new FileLoader();
		this.fileLoader.context = SettingManager.sharedManager().context;
		// Gives one saved file per language, with the name built from the code at the current
		// language's ordinal.
		this.fileLoader.saveFilename = "news_" + SettingManager.sysLanguageCode[SettingManager.sharedManager().currentLanguage.ordinal()] + ".xml";
		this.fileLoader.url = url;
		this.fileLoader.fileLoaderInterface = this;
		
		this.fileLoader.download();
	}
	
	public void init(String xmlResult) throws ParserConfigurationException, SAXException, IOException {
		// Drop anything after the closing tag of the document
		String result = xmlResult.substring(0, xmlResult.lastIndexOf(">") + 1);
		
		// If the text has no '>', lastIndexOf gives -1, the string becomes empty, and parsing
		// throws SAXException, which reports false.
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// The handler matches localName, which the parser fills only when namespace-aware.
		spf.setNamespaceAware(true);
		// Do not resolve external entities from the downloaded document
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		SAXParser sp = spf.newSAXParser();
		
		VideoListXMLParser listXMLParser = new VideoListXMLParser();

		// getBytes encodes with the platform default charset.
		sp.parse(new ByteArrayInputStream(result.getBytes()), listXMLParser);
		
		this.list = listXMLParser.getData();
		
		// Success is reported only after list is assigned, so the listener's getList() returns the
		// new items.
		this.videoInterface.completedLoad(true);
	}
	
	@Override
	public void downloadProgress(int progressValue) {

	}

	@Override
	public void didCompleteFileLoader(FileLoader fileLoader) {
		try {
			// On any checked failure the previous list stays in place and the listener gets false.
			this.init(fileLoader.resultStr);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			this.videoInterface.completedLoad(false);
		} catch (SAXException e) {
			e.printStackTrace();
			this.videoInterface.completedLoad(false);
		} catch (IOException e) {
			e.printStackTrace();
			this.videoInterface.completedLoad(false);
		}
	}

	@Override
	public void didFailFileLoader(FileLoader fileLoader) {
		this.videoInterface.completedLoad(false);
	}

}
