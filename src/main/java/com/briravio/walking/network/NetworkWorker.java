/*
 * Runs one NetworkJob on the calling thread. addJob picks GET or POST, and the request is sent
 * with a 10-second connect and read timeout. The status is stored, and 300 or above becomes an
 * HttpResponseException. The body is then either buffered into receiveData or streamed into
 * saveFile, with progress pushed through the owning task. Every exception is caught and kept in
 * errorException, so callers read the outcome from the returned job.
 */
package com.briravio.walking.network;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkWorker
{
	/**
	 * Milliseconds, used for both the connection timeout and the socket read timeout.
	 */
	private int TIMEOUT = 10000;
	/**
	 * Only the save-to-file loops use this, so a worker built with the no-argument constructor
	 * leaves it null and can only run jobs without isSaveFile.
	 */
	private NetworkManager.NetworkWorkerTask mAsyncTaskEx; 
	
	public NetworkWorker(){	}
	
	public NetworkWorker(NetworkManager.NetworkWorkerTask asyncTaskEx)
	{
		mAsyncTaskEx = asyncTaskEx;
	}

	/**
	 * Returns the same job it was given, now holding either its results or errorException.
	 */
	public NetworkJob addJob(NetworkJob networkJob)
	{
		// setup parameter and call to process data
		if(networkJob.requestMethod==NetworkJob.REQUEST_POST)
		{					
			httpPost(networkJob);
		}
		else
		{
			httpGet(networkJob);
		}
		return networkJob;
	}
	
	private void httpGet(NetworkJob networkJob)
	{
		try
		{			
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
			// A new client is built for each request, so no client state is shared between jobs.
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(networkJob.url);
		
			HttpResponse response = httpclient.execute(httpget);
			// Set before the status check, so the code is still on the job when it fails.
			networkJob.responseCode = response.getStatusLine().getStatusCode();
			// An error status fails the job before its body is saved or kept.
			if(networkJob.responseCode >= 300) {throw new HttpResponseException(networkJob.responseCode, response.getStatusLine().getReasonPhrase());}
			HttpEntity entity = response.getEntity();	
			
			InputStream inputStream = entity.getContent();
			// 100 KB buffer; a read may return fewer bytes, so each write uses byteRead rather
			// than the buffer length.
			byte[] buffer = new byte[1024*100];
			
			int currentLength;
			int get = 0;
			
			OutputStream oStream;
			
			if(networkJob.isSaveFile)
			{				
				// false opens the file for overwrite, replacing any earlier download.
				oStream = new BufferedOutputStream(new FileOutputStream(networkJob.saveFile, false));
				for(;;)				
				{	
					int byteRead = inputStream.read(buffer,0,buffer.length);	
					if (byteRead == -1) {break;}	
					get +=byteRead;
					
					// bytes per percent; falls back to the bytes read so far when the length is unknown or small
					currentLength = (int)(entity.getContentLength() / 100L);				
					// Example: a 50,000-byte body gives 500 bytes per percent, so after 25,000
					// bytes progress is 50. An unknown length (-1) or one under 100 divides to 0,
					// the fallback makes it get/get, and progress stays at 1.
					if(currentLength == 0)
					{
						currentLength = get;
					}									
					currentLength = get/currentLength;					
					oStream.write(buffer,0,byteRead);
					oStream.flush();
					networkJob.progress = currentLength;
					// Reported after every chunk; NetworkManager forwards it only when
					// showProgress is set.
					mAsyncTaskEx.updateProgress(networkJob);
				}
				
				oStream.close();
				inputStream.close();
			}
			else
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				for(;;)				
				{
					int byteRead = inputStream.read(buffer,0,buffer.length);	
					if (byteRead == -1) {break;}	
					bos.write(buffer, 0, byteRead);
				}				
				byte[] readBytes = bos.toByteArray();	
				
				// In the GET path receiveData is set only when the body is kept in memory; a saved
				// file leaves it unset.
				networkJob.receiveData = readBytes;
				bos.close();
				inputStream.close();
			}			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A non-null errorException is what NetworkManager treats as failure.
			networkJob.errorException = e;
		}
	}
	
	private void httpPost(NetworkJob networkJob)
	{
		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(networkJob.url);
			
			// postParams are sent as a form-encoded UTF-8 body; an empty list sends an empty body.
			httppost.setEntity(new UrlEncodedFormEntity(networkJob.postParams,"utf-8"));
			HttpResponse response = httpclient.execute(httppost);
			networkJob.responseCode = response.getStatusLine().getStatusCode();
			if(networkJob.responseCode >= 300) {throw new HttpResponseException(networkJob.responseCode, response.getStatusLine().getReasonPhrase());}
			HttpEntity entity = response.getEntity();
			
			InputStream inputStream = entity.getContent();		
			byte[] buffer = new byte[1024*100];
			
			int currentLength;
			int get=0;
			
			OutputStream oStream;
			
			if(networkJob.isSaveFile)
			{
				oStream = new BufferedOutputStream(new FileOutputStream(networkJob.saveFile, false));
				// Unlike GET, a POST that saves to a file also keeps a copy of the body, so
				// receiveData is filled in both branches.
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				for(;;)				
				{
					int byteRead = inputStream.read(buffer,0,buffer.length);	
					if (byteRead == -1) {break;}	
					get +=byteRead;
					// Same percent calculation as in httpGet.
					currentLength = (int)(entity.getContentLength() / 100L);
					if(currentLength == 0)
					{
						currentLength = get;
					}
					currentLength = get/currentLength;										
					bos.write(buffer, 0, byteRead);
					oStream.write(buffer,0,byteRead);
					oStream.flush();
					networkJob.progress = currentLength;
					mAsyncTaskEx.updateProgress(networkJob);
				}
				
				byte[] readBytes = bos.toByteArray();							
	
				networkJob.receiveData = readBytes;
				bos.close();
				oStream.close();
				inputStream.close();
			}
			else
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				for(;;)				
				{	
					int byteRead = inputStream.read(buffer,0,buffer.length);	
					if (byteRead == -1) {break;}	
					bos.write(buffer, 0, byteRead);
				}				
				
				byte[] readBytes = bos.toByteArray();	
				
				networkJob.receiveData = readBytes;
				bos.close();
				inputStream.close();
			}			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			networkJob.errorException = e;
		}
	}
}
