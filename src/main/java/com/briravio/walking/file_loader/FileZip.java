/*
 * Extracts a zip archive into the app's files directory and deletes files or folder trees. UnZip
 * streams each entry to disk in BUFFER-sized chunks. It skips names starting with '_', names
 * containing "/." and any entry whose canonical path lies outside the files directory. It then
 * deletes the archive through clearCache and returns a folder derived from the last entry it kept.
 * deleteFile delegates to RecursiveDelete.
 */
package com.briravio.walking.file_loader;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileZip {
	private Context mContext;
	private final int BUFFER = 2048;  
	
	public FileZip( Context context){
		mContext = context;
	}
	/**
	 * delete specified file or folder recursively
	 */
	  public void deleteFile(String deletePath) {
		  
		  
		  File deleteBookFile = new File(deletePath);
		  RecursiveDelete(deleteBookFile);
	  }
	  /**
	   * UnZip MaterialFolder
	   */
	  
	  public File UnZip(File materialZipFile) {  	
		  File lastFile = null; 
		  try {  
			  ZipInputStream zin = new ZipInputStream(new FileInputStream(materialZipFile));
			  // The trailing separator keeps the prefix check below from accepting a sibling path
			  // such as a folder whose name only starts with the same text.
			  String basePath = mContext.getFilesDir().getCanonicalPath() + File.separator;
			  ZipEntry entry = zin.getNextEntry();   
			  while (entry !=null) {   

				  // skip entries starting with '_' and hidden paths
				  if(entry.getName().charAt(0) == '_' || entry.getName().contains("/.")){
					  entry = zin.getNextEntry();
					  continue;
				  }
				  
				  String fileName = mContext.getFilesDir()+"/"+entry.getName(); //文件名
				  
				  File myFile = new File(fileName);  //建立文件位置

				  // skip entries that resolve outside the files directory
				  if(!myFile.getCanonicalPath().startsWith(basePath)){
					  entry = zin.getNextEntry();
					  continue;
				  }

				  lastFile = myFile;
				  
				  // An existing file is removed before it is rewritten. For a directory, delete()
				  // only succeeds when it is empty.
				  if(myFile.exists()){
					  myFile.delete();
				  }
				
				  if (!entry.isDirectory()) {  
					  // Parent folders are created here because an archive may list files without
					  // separate directory entries.
					  myFile.getParentFile().mkdirs();
					  FileOutputStream out = new FileOutputStream(myFile);
					  BufferedOutputStream dest = new BufferedOutputStream(out, BUFFER);  //缓存文件输出流
					  int count;  
					  byte data[] = new byte[BUFFER];  
					  // read returns -1 at the end of the current entry, not at the end of the
					  // archive.
					  while ((count = zin.read(data, 0, BUFFER)) != -1) {  
						  dest.write(data, 0, count);   
					  }  
					  dest.flush();   
					  dest.close();   
				  } else {   
					  myFile.mkdirs();   
				  } 
				  zin.closeEntry();  
				  entry = zin.getNextEntry();  
			  }  

			  zin.close(); 					
			  
			 clearCache(materialZipFile);
			 
			 // Returns the grandparent of the last kept entry. For example, "book/img/a.png"
			 // yields filesDir/book.
			 return lastFile.getParentFile().getParentFile();
			 
		  }catch (IOException e) {  
			  // On IOException the archive is not deleted and null is returned, which FileLoader
			  // reports as a failure.
			  e.printStackTrace();  
			  return null;
		  }  
	  }
	  
	  public void clearCache(File materialZipFile){
			if(materialZipFile.exists()){
				materialZipFile.delete();
			}
	  }
	  
	  /**
	   * Works depth first: children are removed before dirFile itself, because File.delete only
	   * removes empty directories. A plain file skips the loop and is deleted directly.
	   */
	  private void RecursiveDelete(File dirFile){
		   if(dirFile.exists()){
		    File files[] = dirFile.listFiles();
		    // listFiles() returns null when dirFile is not a directory
		    if(files != null){
		    for(int i=0; i<files.length; i++){
		     if(files[i].isDirectory()){
		      RecursiveDelete(files[i]);
		     }else{
		      files[i].delete();
		     }
		    }
		    }
		   }
		      
		   dirFile.delete();
		  } 
}
