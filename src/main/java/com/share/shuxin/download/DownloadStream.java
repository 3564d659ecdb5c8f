/*
 * Download target for content URIs, which receives an opened input stream.
 */
package com.share.shuxin.download;

import java.io.InputStream;

public interface DownloadStream extends DownloadObj {
	void onComplete(InputStream is);
}
