/*
 * Callbacks a loader uses to drive a view through start, progress, result and failure, each tagged
 * with the url.
 */
package com.share.shuxin.download;

public interface LoadableObj<T>
{
	public String getUrl();
	public boolean onComplete(String url,T obj);
	public void onProgress(String url, int percent);
	public void onFail(String url,Exception e);
	public void onStartLoad(String url);
}
