/*
 * Callbacks a download target gets for progress, a finished file, or failure.
 */
package com.share.shuxin.download;

import java.io.File;

public interface DownloadObj {
	void onComplete(String url,File file);
	void onProgress(String url,int percent);
	void onFail(String url,Exception e);
}
