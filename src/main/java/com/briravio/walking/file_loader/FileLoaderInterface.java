/*
 * Callbacks a FileLoader uses to report progress, completion and failure.
 */
package com.briravio.walking.file_loader;

public interface FileLoaderInterface {
	void downloadProgress(int progress);
	void didCompleteFileLoader(FileLoader finishedFileLoader);
	void didFailFileLoader(FileLoader finishedFileLoader);
}
