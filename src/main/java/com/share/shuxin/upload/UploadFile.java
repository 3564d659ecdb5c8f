/*
 * Sends one file as the single part of a multipart/form-data POST. It writes the boundary lines
 * and part headers by hand and streams the file body from disk. It then reads the whole response
 * into a string decoded with the charset the server names.
 */
package com.share.shuxin.upload;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.UUID;

/**
 * 文件上传
 */
public class UploadFile {

	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";
	/** 表单中文件字段的名称 */
	private static final String FILE_FIELD = "file";

	/**
	 * 以multipart/form-data方式上传一个文件
	 * 
	 * @param url 上传地址（UrlConstant.UPLOAD_IMG / UPLOAD_VOICE）
	 * @param filePath 本地文件路径
	 * @return 服务器返回的内容（HTTP 200 时），否则为null
	 * @throws IOException 文件读取或网络出错
	 */
	public static String postFile(String url, String filePath) throws IOException {
		File file = new File(filePath);
		// A random UUID without dashes adds 32 hex digits, making it unlikely that the boundary
		// text appears inside the file.
		String boundary = "----ShareUpload" + UUID.randomUUID().toString().replace("-", "");
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		// Names the file-name table does not recognise fall back to generic binary data.
		if (contentType == null) {
			contentType = "application/octet-stream";
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.writeBytes(TWO_HYPHENS + boundary + LINE_END);
			// Encoded as UTF-8 because writeBytes keeps only the low byte of each char, which
			// would garble non-ASCII file names; the other header lines are plain ASCII.
			out.write(("Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\""
					+ file.getName() + "\"" + LINE_END).getBytes("UTF-8"));
			out.writeBytes("Content-Type: " + contentType + LINE_END);
			// The empty line ends the part headers, and the file bytes follow directly.
			out.writeBytes(LINE_END);
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4 * 1024];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.writeBytes(LINE_END);
			// The boundary followed by two hyphens closes the body.
			out.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
			out.flush();
			out.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A non-200 status yields null without reading the response body.
				return null;
			}
			InputStream is = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				return bos.toString(charsetOf(conn.getContentType()));
			} finally {
				is.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 返回内容的编码，未指定时为UTF-8
	 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.toLowerCase().startsWith("charset=")) {
					// e.g. text/html; charset="gb2312" yields gb2312; the parameter name is
					// matched case-insensitively.
					return param.substring("charset=".length()).replace("\"", "").trim();
				}
			}
		}
		return "UTF-8";
	}
}
