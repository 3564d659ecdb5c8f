package com.share.shuxin.download;

import com.share.shuxin.ShareCookie;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpDownloader
{
	private static String localfile = ShareCookie.getDownloadPath();

	public static void download(String urlstr) throws Exception
	{
		HttpURLConnection conn = getConnection(urlstr);
		InputStream is = conn.getInputStream();
		saveFile(is);
	}

	private static HttpURLConnection getConnection(String urlstr)
			throws Exception
	{
		URL url = new URL(urlstr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// This is the connect timeout, 5000 ms (5 s).
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		return conn;
	}

	public static String getRequest(String urlstr) throws Exception
	{
		HttpURLConnection conn = getConnection(urlstr);

		String result = "";

		// For an HTTP error status, getInputStream() throws before the code is checked. Other
		// non-200 codes return "".
		InputStream input = conn.getInputStream();
		if (conn.getResponseCode() == 200)
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input), 16 * 1024);
			StringBuilder builder = new StringBuilder();
			try
			{
				String line;
				while ((line = reader.readLine()) != null)
				{
					// Every line gets "\n", so "\r\n" endings become "\n" and the result always
					// ends with one.
					builder.append(line + "\n");
				}
			}
			catch (IOException e)
			{
				// A body cut off while reading is an error, not a shorter result.
				throw e;
			}
			finally
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

			result = builder.toString();

		}
		return result;
	}

	private static void saveFile(InputStream is) throws Exception
	{
		// Every download goes to the same file name in the download directory.
		String filename = localfile + "loading.jpg";

		File file = new File(filename);
		if (!file.exists())
		{
			file.createNewFile();
		}

		// "rwd" mode syncs each write's content to storage before returning. The old content is
		// dropped first, so a smaller picture leaves none of the old one's bytes behind.
		RandomAccessFile raf = new RandomAccessFile(filename, "rwd");
		raf.setLength(0);
		byte[] buffer = new byte[4 * 1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1)
		{
			raf.write(buffer, 0, len);
		}
		raf.close();
	}

}
