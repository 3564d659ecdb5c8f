/*
 * Describes one piece of a download: a byte range starting at start, held in its own file under
 * the download path, with length bytes written so far and a maxLength cap. Chunks sort by start,
 * then length, then file name, so DownloadChunkSet walks them in file order. merge appends a
 * following chunk's file onto this one, and valid and merge reread length from the file on disk.
 */
package com.share.shuxin.download;

import com.share.shuxin.ShareCookie;
import com.share.shuxin.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

public final class DownloadChunk implements Comparable<DownloadChunk> {

	private String fileName;
	private long start;
	private long length;
	/**
	 * Stays at Long.MAX_VALUE until DownloadChunkSet sets it. It is then either the gap before the
	 * next chunk or the bytes left to the end of the download.
	 */
	private long maxLength = Long.MAX_VALUE;

	public DownloadChunk() {

	}

	public DownloadChunk(long position) {
		this.start = position;
		this.length = 0;
		// A random UUID in the name gives each new chunk its own file in the download directory.
		this.fileName = new File(ShareCookie.getDownloadPath(), "chunk."
				+ UUID.randomUUID().toString()).getAbsolutePath();

	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (length ^ (length >>> 32));
		result = prime * result
				+ ((fileName == null) ? 0 : fileName.hashCode());
		result = prime * result + (int) (start ^ (start >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownloadChunk other = (DownloadChunk) obj;
		if (length != other.length)
			return false;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		if (start != other.start)
			return false;
		return true;
	}

	@Override
	public int compareTo(DownloadChunk another) {
		if (start < another.start) {
			return -1;
		} else if (start > another.start) {
			return 1;
		} else if (length < another.length) {
			return -1;
		} else if (length > another.length) {
			return 1;
		} else {
			return fileName.compareTo(another.fileName);
		}
	}

	/**
	 * Syncs length with the file on disk. A missing file returns false, and an empty file is
	 * deleted and also returns false, so only a non-empty file counts as valid.
	 */
	public boolean valid() {
		File file = new File(fileName);
		if (file.exists()) {
			setLength(file.length());
			if (getLength() <= 0)
				file.delete();
			else
				return true;
		}
		return false;
	}

	private void setLength() {
		File file = new File(fileName);
		if (file.exists()) {
			this.length = file.length();
		} else {
			this.length = 0;
		}
	}

	boolean merge(DownloadChunk chunk) throws IOException {
		// Example: this chunk starts at 0 with 100 bytes and the next starts at 80, giving an
		// overlap of 20, which is handed to FileUtils.concat with the next chunk's file. If the
		// next chunk starts at 120 instead, the overlap is -20, nothing merges, and false is
		// returned.
		long overlap = getStart() + getLength() - chunk.getStart();
		if (overlap < 0)
			return false;
		FileUtils.concat(chunk.getFileName(), overlap, fileName);
		// The length is reread from the file after concat. maxLength is reset so the caller can
		// recompute the merged chunk's limit.
		setLength();
		maxLength = Long.MAX_VALUE;
		return true;
	}

	public void delete() {
		new File(fileName).delete();
		length = 0;
	}

	public void setMaxLength(long maxLength) {
		this.maxLength = maxLength;
	}

	public long getMaxLength() {
		return maxLength;
	}

	/**
	 * Only adds to the in-memory count without touching the file. A later valid or merge call
	 * overwrites it with the real file size.
	 */
	public void incLength(int n) {
		this.length += n;
	}

	/**
	 * True only when length exactly equals maxLength, so a chunk whose cap is still Long.MAX_VALUE
	 * is not complete.
	 */
	public boolean isComplete() {
		return getLength() == getMaxLength();
	}

	@Override
	public String toString() {
		return new StringBuilder().append(getStart()).append(":")
				.append(getLength()).append(":").append(getMaxLength())
				.toString();
	}

}
