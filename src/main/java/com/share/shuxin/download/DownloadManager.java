/*
 * Queues downloads by source url and runs them on one background worker thread, which takes the
 * first job of a sorted set and lets it transfer until another job reaches the front. Callers add
 * jobs through download, openStream or available, and each of these wakes the worker by notifying
 * on the worker object. That same object is the lock guarding the job set. Jobs report progress,
 * completion or failure to the objects attached to them and to every registered listener. Content
 * URIs are not transferred but opened through the content resolver.
 */
package com.share.shuxin.download;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.webkit.URLUtil;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.client.ShareClient;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.HashCodeUtil;
import com.share.shuxin.utils.ShareExecutor;
import com.share.shuxin.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;

public class DownloadManager
{

	private static DownloadManager instance = null;
	/**
	 * Its monitor guards jobList and is what the worker waits on; every access to jobList goes
	 * through synchronized (workerThread).
	 */
	private Worker workerThread = null;
	
	/**
	 * Kept in Job.compareTo order; the worker always runs first().
	 */
	private JobList jobList = new JobList();
	
	/**
	 * Keys are the listeners, held weakly so a listener that is otherwise unreachable drops out.
	 * The url value is stored, but notifyProgress and notifyFail send every event to every
	 * listener.
	 */
	private WeakHashMap<DownloadObj, String> mDownloadListeners = new WeakHashMap<DownloadObj, String>();

	private DownloadManager()
	{
		// Both folders exist before the worker thread starts taking jobs.
		createDir(ShareCookie.SHARE_TMP_PATH);
		createDir(ShareCookie.getDownloadPath());

		workerThread = new Worker();
		workerThread.start();
	}

	private void createDir(String dir)
	{
		File f = new File(dir);

		if (!f.exists())
		{
			f.mkdirs();
		}
		else if (!f.isDirectory())
		{
			f.delete();
			f.mkdirs();
		}
	}

	public static DownloadManager getInstance()
	{
		if (instance == null) instance = new DownloadManager();

		return instance;
	}

	/**
	 * Local files and content URIs keep the url as destination; anything else maps to a file under
	 * the download folder. A second call for the same url reuses the queued job and attaches obj
	 * to it.
	 */
	public void download(String url, DownloadObj obj)
	{
		String dst = null;
		if(isLocalFile(url))
		{
			dst = url;
		}
		else if(isContentUri(url))
		{
			dst = url;
		}
		else
		{
			dst = urlToLocalPath(url);
		}

		// Adding and notifying under the lock the worker waits on means the wake-up cannot slip in
		// between its size check and its wait.
		synchronized (workerThread)
		{
			jobList.add(url, dst, obj);

			workerThread.notify();
		}
	}

	/**
	 * Unlike download, a content URI here is passed to urlToLocalPath.
	 */
	private String getDstUrl(String url)
	{
		String dst = null;

		if (!isLocalFile(url))
		{
			dst = urlToLocalPath(url);
		}
		else
		{
			dst = url;
		}

		return dst;
	}
	
	/**
	 * Moves an existing file to the path urlToLocalPath gives for url, so later lookups for that
	 * url find it. Empty arguments, a missing file or any exception leave things as they are.
	 */
	public void renameLocalFile(String localPath, String url)
	{
		try 
		{
			if(!StringUtil.isNullOrEmpty(url) && !StringUtil.isNullOrEmpty(localPath))
			{
				String dst = urlToLocalPath(url);
				File f = new File(localPath);
				if(f.exists())
					f.renameTo(new File(dst));
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private String urlToLocalPath(String url)
	{
		String[] parts = url.split("/");
		String dst = ShareCookie.getDownloadPath();
		for (int i = 0; i < parts.length; i++) 
		{
			dst += ("_" + parts[i]);
		}
		
		if(URLUtil.isHttpUrl(url))
		{
			dst = ShareCookie.getDownloadPath()+dst.replace("http:", "").replace("/","");
		}
		
		return dst;
	}

	/**
	 * Any existing path counts, whether file or folder.
	 */
	private boolean isLocalFile(String url)
	{
		File f = new File(url);
		return f.exists();
	}
	
	private boolean isContentUri(String url)
	{
		return url.startsWith(ContentResolver.SCHEME_CONTENT + ":");
	}

	public void registerDownloadListener(DownloadObj downloadListener, String url)
	{
		if(StringUtil.isNullOrEmpty(url))
		{
			return;
		}
	
		//weak reference
		synchronized (mDownloadListeners)
		{
			mDownloadListeners.put(downloadListener, url);
		}
		
		// A listener registered mid-download gets the current percent at once; 0, and the -1
		// meaning no job, are not sent.
		final int progress = getProgress(url);
		if (progress > 0)
		{
			downloadListener.onProgress(url, progress);
		}
	}
	
	/**
	 * Returns -1 when no queued job has this url.
	 */
	private int getProgress(String url)
	{
		synchronized (workerThread)
		{
			Job job = jobList.get(url);
			
			if(job != null)
			{
				return job.percent;
			}
			
			return -1;
		}
	}
	
	public void unRegisterDownloadListener(DownloadObj listener) {
		if(listener != null)
		{
			synchronized (mDownloadListeners) {
				mDownloadListeners.remove(listener);					
			}

		}
	}
	
	/**
	 * Listeners are copied under the lock so callbacks run without holding it, and may register or
	 * unregister without upsetting the iteration.
	 */
	private void notifyProgress(String url, int percent)
	{
		Set<DownloadObj> downloadListeners;
		
		synchronized (mDownloadListeners)
		{
			downloadListeners = new HashSet<DownloadObj>(mDownloadListeners.keySet());
		}
		
		if (downloadListeners != null)
		{
			for(DownloadObj downloadListener : downloadListeners) {
				downloadListener.onProgress(url, percent);
	        }

		}
	}

	/**
	 * Finds or creates the job for url, seeks its connection to availableSize and marks it as
	 * streamed. The job is put back in the set even if the seek throws, and the exception reaches
	 * the caller.
	 */
	public InputStream openStream(String url, long availableSize) throws Exception
	{
		InputStream is = null;
		String dst = getDstUrl(url);

		synchronized (workerThread)
		{
			is = jobList.addStream(url, dst, availableSize);

			workerThread.notify();
		}

		return is;
	}
	
	/**
	 * Queues the job with no attached object so it starts or keeps downloading, then asks its
	 * connection, outside the lock, how much is available.
	 */
	public long available(String url, long availableSize) throws Exception
	{
		String dst = getDstUrl(url);
		Job job;

		synchronized (workerThread)
		{
			job = jobList.add(url, dst);

			workerThread.notify();
		}

		return job.available(availableSize);
	}

	/**
	 * Goes straight to a connection without queueing a job or waking the worker.
	 */
	public File openFile(String url)
	{
		String dst = getDstUrl(url);
		ShareClient.DownloadConn connection = ShareClient.getInstance()
				.getDownloadConn(url, dst);
		return connection.completeFile();
	}

	private void notifyFail(String url, Exception e)
	{
		Set<DownloadObj> downloadListeners;
		
		synchronized (mDownloadListeners)
		{
			downloadListeners = new HashSet<DownloadObj>(mDownloadListeners.keySet());
		}
		
		if (downloadListeners != null)
		{
			for(DownloadObj downloadListener : downloadListeners) {
				downloadListener.onFail(url, e);
	        }
		}
	}

	/**
	 * One transfer per src and dst. Equality and hash use only these two, while the sort order
	 * also uses openStream and lastUpdate, so those two may change only while the job is out of
	 * jobList.
	 */
	private class Job extends ShareExecutor.RoundRobin implements Comparable<Job>
	{
		private String src;
		private String dst;
		private boolean isContent;

		private ShareClient.DownloadConn conn;
		private boolean openStream = false;
		/**
		 * Set when an object is attached; an older value sorts earlier.
		 */
		private long lastUpdate = 0;

		private List<DownloadObj> objList = new ArrayList<DownloadObj>();

		private int percent = 0;

		public Job(String src, String dst)
		{
			isContent = isContentUri(src);
			this.src = src;
			this.dst = dst;
			this.conn = ShareClient.getInstance().getDownloadConn(src, dst);
		}

		public void add(DownloadObj obj)
		{
			objList.add(obj);
			lastUpdate = System.currentTimeMillis();
		}

		/**
		 * Runs one slice of work: connects, processes chunks until keepRunning yields, then
		 * disconnects, leaving the job queued so the worker resumes it later. Returns false when
		 * the transfer completes or throws, true otherwise.
		 */
		@Override
		public boolean runOnce()
		{
			boolean ok = true;
			try
			{
				if(!isContent)
				{
					conn.connect();

					long start = System.currentTimeMillis();

					onProgress();
					while (keepRunning(start))
					{
						// process() returning false means the transfer has ended.
						if (conn.process())
						{
							onProgress();
							updateStreamingState();
						}
						else
						{
							complete();
							return false;
						}
					}
					conn.disconnect();
				}
				else
				{
					getContentStream();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				fail(e);
				ok = false;
				try
				{
					if(conn!=null)
					{
						conn.disconnect();
					}
				}
				catch (Exception x)
				{
				}
			}

			return ok;
		}

		/**
		 * Once no reader streams from the connection the flag is cleared; the job is taken out and
		 * put back so the set re-sorts it.
		 */
		private void updateStreamingState()
		{
			if(openStream && !conn.hasStreamers())
			{
				//re-insert to update the sort order
				synchronized (workerThread)
				{
					jobList.remove(this);
					openStream = false;
					jobList.add(this);
				}
			}
		}

		/**
		 * Removes the job first, then opens a fresh descriptor for each attached object and hands
		 * it an input stream. Every attached object must be a DownloadStream for the cast to work.
		 * Each descriptor is closed after onComplete returns.
		 */
		private void getContentStream()
		{
			removeJob();
			AssetFileDescriptor desc;
			try 
			{
				for(DownloadObj obj : objList)
				{
					desc = ApplicationUtil.getApplicationContext().getContentResolver().openAssetFileDescriptor(Uri.parse(dst), "r");
					
					try 
					{
						((DownloadStream)obj).onComplete(desc.createInputStream());
					} catch (IOException e) 
					{
						e.printStackTrace();
					}
					
					try
					{
						desc.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			} 
			catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
				fail(e1);
			}
		}
		
		/**
		 * Lets a slice run at least 10 ms; after that it continues only while this job is still
		 * first in jobList. For example, 12 ms in with another job at the front, this returns
		 * false and runOnce disconnects.
		 */
		private boolean keepRunning(long start)
		{
			boolean res = true;

			long now = System.currentTimeMillis();
			if (now - start >= 10)
			{
				synchronized (workerThread)
				{
					Job front = jobList.first();
					boolean thisFront = front == this;

					if (!thisFront) res = false;
				}
			}

			return res;
		}

		/**
		 * Callbacks fire only when the percent changes.
		 */
		private void onProgress()
		{
			final int p = conn.percentComplete();
			if (p != percent)
			{
				percent = p;

				for(DownloadObj obj : objList)
				{
					obj.onProgress(src, percent);
				}
				
				notifyProgress(src, percent);
			}
		}

		/**
		 * Stamps the finished file with the current time, then tells the attached objects and
		 * sends 100 to the listeners.
		 */
		private void complete()
		{
			try
			{
				conn.disconnect();
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}

			removeJob();

			File f = new File(dst);
			if (f.exists())
			{
				f.setLastModified(System.currentTimeMillis());
			}

			for(DownloadObj obj : objList)
			{
				obj.onComplete(src, f);
			}
			
			notifyProgress(src, 100);
		}

		private void fail(Exception e)
		{
			try
			{
				conn.abort();
			}
			catch (Exception x)
			{
				x.printStackTrace();
			}

			removeJob();
			
			for(DownloadObj obj : objList)
			{
				obj.onFail(src, e);
			}
			
			notifyFail(src, e);
		}

		/**
		 * Disconnect errors are printed and ignored; the job leaves the set either way.
		 */
		private void removeJob()
		{
			if (conn != null)
			{
				try
				{
					conn.disconnect();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			synchronized (workerThread)
			{
				jobList.remove(this);
			}

			conn = null;
		}

		@Override
		public int hashCode()
		{
			int result = 23;
			result = HashCodeUtil.hash(result, src);
			result = HashCodeUtil.hash(result, dst);
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			Job other = (Job) obj;
			if (dst == null)
			{
				if (other.dst != null) return false;
			}
			else if (!dst.equals(other.dst)) return false;
			if (src == null)
			{
				if (other.src != null) return false;
			}
			else if (!src.equals(other.src)) return false;
			return true;
		}

		/**
		 * Jobs without an open stream sort before streamed ones. Within each group the older
		 * lastUpdate comes first, and src then dst break ties.
		 */
		@Override
		public int compareTo(Job o)
		{
			if (openStream && !o.openStream)
			{
				return 1; //o sorts before me
			}
			else if (!openStream && o.openStream)
			{
				return -1; //I sort before o
			}
			else
			{
				if (lastUpdate > o.lastUpdate)
				{
					return 1;
				}
				else if (lastUpdate < o.lastUpdate)
				{
					return -1;
				}

				// 同一毫秒的两个任务按src、dst区分，否则TreeSet会丢掉后一个
				int c = src.compareTo(o.src);
				return c != 0 ? c : dst.compareTo(o.dst);
			}
		}

		/**
		 * Called while the job is out of the set, because setting openStream changes its sort
		 * position.
		 */
		public InputStream stream(long pos) throws Exception
		{
			InputStream is = conn.seek(pos);
			openStream = true;
			return is;
		}
		
		public long available(long availableSize) throws IOException
		{
			return conn.available(availableSize);
		}
	}

	/**
	 * Sorted by Job.compareTo, so looking up by url means scanning the whole set.
	 */
	private class JobList extends TreeSet<Job>
	{
		private static final long serialVersionUID = 2281795450637893279L;

		public Job add(String src, String dst)
		{
			return add(src, dst, null);
		}

		/**
		 * newOrGet takes an existing job out before j.add changes lastUpdate; putting it back
		 * re-sorts it.
		 */
		public Job add(String src, String dst, DownloadObj obj)
		{
			Job j = newOrGet(src, dst);

			if(obj!=null)
				j.add(obj);

			add(j);

			return j;
		}

		public InputStream addStream(String src, String dst, long pos) throws Exception
		{
			InputStream is = null;
			Job j = newOrGet(src, dst);

			try
			{
				is = j.stream(pos);
			}
			finally
			{
				add(j);
			}

			return is;
		}

		/**
		 * Matches on src only, so a found job keeps its original dst even when a different one is
		 * passed.
		 */
		private Job newOrGet(String src, String dst)
		{
			Job j = get(src);
			if (j != null)
			{
				remove(j);
			}
			else
			{
				j = new Job(src, dst);
			}

			return j;
		}

		public Job get(String src)
		{
			Job j = null;
			Iterator<Job> i = iterator();
			while (i.hasNext())
			{
				j = i.next();
				if (j.src.equals(src)) return j;
			}

			return null;
		}
	}

	/**
	 * Waits while jobList is empty, takes the first job under the lock and runs its slice outside
	 * the lock, so other threads can queue jobs meanwhile.
	 */
	private class Worker extends Thread
	{
		public Worker()
		{
			super("DownloadMgr");
		}

		@Override
		public void run()
		{
			setPriority(Thread.NORM_PRIORITY);
			
			while (true)
			{
				Job job;
				synchronized (this)
				{
					// Rechecks the size after every wake-up, since a notify may arrive when
					// nothing new is queued for this loop.
					while (jobList.size() <= 0)
					{
						try
						{
							wait();
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}

					job = jobList.first();
					assert job != null;
				}

				// The return value is ignored: a finished job has already removed itself, and an
				// unfinished one runs again whenever it is first.
				job.runOnce();
			}
		}
	}

}
