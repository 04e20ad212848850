/*
 * Carries one HTTP request and, after it runs, its result: the caller sets method, url, parameters
 * and listener, and NetworkWorker fills in responseCode, receiveData or saveFile, progress and
 * errorException.
 */
package com.briravio.walking.network;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class NetworkJob
{
	////////////////////////////////////////////////
	// define request method
	////////////////////////////////////////////////
	final public static int REQUEST_GET = 0;
	final public static int REQUEST_POST = 1;
	/**
	 * Any value other than REQUEST_POST is sent as GET.
	 */
	public int requestMethod = REQUEST_GET;

	////////////////////////////////////////////////
	// url
	////////////////////////////////////////////////		 
	public String url;
	/**
	 * Used only by POST requests.
	 */
	public ArrayList<NameValuePair> postParams = new ArrayList<NameValuePair>();

	////////////////////////////////////////////////
	// error 
	////////////////////////////////////////////////		 
	public Exception errorException = null;
	public int failType;
	
	////////////////////////////////////////////////
	// save to file
	////////////////////////////////////////////////		
	public int responseCode;
	public byte receiveData[];
	/**
	 * When true the body is streamed into saveFile and progress is reported chunk by chunk.
	 */
	public boolean isSaveFile = false;
	public File saveFile;
	public File unzipFile;
	public boolean showProgress = false;
	public int progress = 0;
	public NetworkInterface networkInterface;	
	public Object tag;	
}
