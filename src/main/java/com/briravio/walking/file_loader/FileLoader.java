/*
 * Downloads a URL into the app's files directory through a queued NetworkJob, then either unzips
 * it or reads it into a string, and reports each outcome to a FileLoaderInterface listener.
 * Callers set url, context, saveFilename, needToUnzip and fileLoaderInterface before calling
 * download(). NetworkManager then calls back into didProgress, didComplete or didFailNetworkJob.
 * Text results are read on a background ReadFileTask, and only that path fills resultStr. If the
 * network fails, any file already at filePath is read instead.
 */
package com.briravio.walking.file_loader;

import android.content.Context;
import android.os.AsyncTask;

import com.briravio.walking.network.NetworkAdvInterface;
import com.briravio.walking.network.NetworkJob;
import com.briravio.walking.network.NetworkManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FileLoader implements NetworkAdvInterface{

	public FileLoader fileLoader;
	public String url;
	public Context context;
	public String filePath;
	public String saveFilename;
	public boolean needToUnzip;
	public FileLoaderInterface fileLoaderInterface;
	public String resultStr;
	
	public void download() {
		NetworkJob networkJob = new NetworkJob();
		networkJob.networkInterface = this;
		networkJob.url = this.url;
		networkJob.requestMethod = NetworkJob.REQUEST_GET;

		networkJob.showProgress = true;
		// filePath is only assigned here, so getModifiedDate and every callback depend on
		// download() having run first.
		filePath =context.getFilesDir().getAbsolutePath() + "/" + saveFilename;
		File targetFile = new File(filePath);
		networkJob.isSaveFile = true;
		networkJob.saveFile = targetFile;

		// The inner ReadFileTask and the unzip branch hand this reference to the listener, so it
		// is set before the job is queued.
		fileLoader = this;
		NetworkManager nm = NetworkManager.getInstance();
		nm.addJob(networkJob);
	}
	
	public Date getModifiedDate(){
		File toCheck = new File(filePath);
		if(toCheck.exists()){
			return new Date(toCheck.lastModified());
		}
		else{
			return null;
		}
	}


	@Override
	public void didProgressNetworkJob(NetworkJob finishedNetworkJob) {
		// The job's progress value is forwarded unchanged.
		fileLoaderInterface.downloadProgress(finishedNetworkJob.progress);
	}

	@Override
	public void didCompleteNetworkJob(NetworkJob finishedNetworkJob) {
		// The unzip path completes without setting resultStr; a failed UnZip (null) is a failure.
		if(needToUnzip){
			File downlaodFile = new File(filePath);
			FileZip fileZip = new FileZip(context);
			if(fileZip.UnZip(downlaodFile) == null){
				fileLoaderInterface.didFailFileLoader(fileLoader);
			}
			else{
				fileLoaderInterface.didCompleteFileLoader(fileLoader);
			}
		}
		else{		
			File downlaodFile = new File(filePath);
	    	// The read runs off the UI thread; the listener hears the outcome later, in
	    	// onPostExecute.
	    	new ReadFileTask().execute(downlaodFile);
		}
	}

	@Override
	public void didFailNetworkJob(NetworkJob finishedNetworkJob) {
		File downlaodFile = new File(filePath);
		
		// A failed request still succeeds when a file already exists at filePath, so content saved
		// by an earlier run can be served.
		if(downlaodFile.exists()){
			new ReadFileTask().execute(downlaodFile);
		}
		else{
			fileLoaderInterface.didFailFileLoader(this);
		}
		
	}
	
	
/**
 * Reads the whole file into memory. An empty result counts as failure, whether the file is
 * missing, reading threw IOException or the file has zero bytes.
 */
private class ReadFileTask extends AsyncTask<File, Integer, String> {
		
		//在后台运行，读取文件内容
		@Override
		protected String doInBackground(File... params) {
			//params[0]的意思就是上面传递过来的File
			
			String result = "";
			File downlaodFile = params[0];

			InputStream inStream = null;
			
			byte[] buf = new byte[10240];
			int len= -1;
			try{
				ByteArrayOutputStream os  =new ByteArrayOutputStream();
				
				if(downlaodFile.exists()){
					inStream  = new BufferedInputStream(new FileInputStream(downlaodFile));
	            	while((len=inStream.read(buf,0,buf.length))!=-1){
	            		os.write(buf, 0, len);
	            	}
	            	// new String(byte[]) decodes with the platform default charset.
	            	result = new String(os.toByteArray());
					
				}
			}
			catch(IOException e){
				e.printStackTrace();	
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			

		}

		//当后台操作结束时，此方法将会被调用，计算结果将做为参数传递到此方法中。
		@Override
		protected void onPostExecute(String result) {
			// An empty string is treated as failure, so a zero-byte download reaches
			// didFailFileLoader and not didCompleteFileLoader.
			if(result.length() > 0){
				fileLoader.resultStr = result;
				fileLoaderInterface.didCompleteFileLoader(fileLoader);
			}
			else{
				fileLoaderInterface.didFailFileLoader(fileLoader);
			}
		}
	  }
}
