/*
 * Tracks the chunks of one download, sorted by start offset, together with the total size, which
 * is -1 when unknown. The overridden collection methods work on the private set field rather than
 * on the inherited TreeSet storage. normalize and validate walk the chunks in order, merging
 * touching or overlapping neighbours, capping each chunk's maxLength and recomputing bytesRead.
 * isComplete then compares bytesRead with the total size.
 */
package com.share.shuxin.download;

import java.io.IOException;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public final class DownloadChunkSet extends TreeSet<DownloadChunk> {

	private static final long serialVersionUID = -4909797775428998217L;
	/**
	 * Recomputed from chunk lengths by walk, and increased by incLength between walks.
	 */
	private long bytesRead = 0;
	/**
	 * -1 means the total length is unknown. In that state isComplete stays false and the last
	 * chunk is left uncapped.
	 */
	private long size = -1L;
	private TreeSet<DownloadChunk> set;

	public DownloadChunkSet() {
		 set=new TreeSet<DownloadChunk>();
	}

	public DownloadChunkSet(long len) {
		set=new TreeSet<DownloadChunk>();
		this.size = len;
	}

	@Override
	public boolean equals(Object object) {
		return set.equals(object);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return set.removeAll(collection);
	}

	@Override
	public boolean add(DownloadChunk object) {
		return set.add(object);
	}

	@Override
	public boolean addAll(Collection<? extends DownloadChunk> collection) {
		return set.addAll(collection);
	}

	@Override
	public Comparator<? super DownloadChunk> comparator() {
		return set.comparator();
	}

	@Override
	public boolean containsAll(Collection<?> collection) {
		return set.containsAll(collection);
	}

	@Override
	public boolean contains(Object object) {
		return set.contains(object);
	}

	@Override
	public DownloadChunk first() {
		return set.first();
	}

	@Override
	public boolean isEmpty() {
		return set.isEmpty();
	}

	@Override
	public Iterator<DownloadChunk> iterator() {
		return set.iterator();
	}

	@Override
	public DownloadChunk last() {
		return set.last();
	}

	@Override
	public boolean remove(Object object) {
		return set.remove(object);
	}

	@Override
	public int size() {
		return set.size();
	}

	@Override
	public SortedSet<DownloadChunk> subSet(DownloadChunk start, DownloadChunk end) {
		return set.subSet(start, end);
	}

	@Override
	public SortedSet<DownloadChunk> tailSet(DownloadChunk start) {
		return set.tailSet(start);
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return set.retainAll(collection);
	}

	@Override
	public Object[] toArray() {
		return set.toArray();
	}

	@Override
	public <T> T[] toArray(T[] contents) {
		return set.toArray(contents);
	}

	long normalize() throws IOException {
		return walk(true);
	}

	long validate() throws IOException {
		return walk(false);
	}

	// Merges adjacent chunks and recomputes bytesRead; unless merge is set, invalid chunks are dropped first.
	private long walk(boolean merge) throws IOException {
		// Reset first so that repeated walks do not count the same bytes twice.
		bytesRead = 0;
		try {
			DownloadChunk prev = null;
			Iterator<DownloadChunk> iter = iterator();
			while (iter.hasNext()) {
				DownloadChunk curr = iter.next();
				// With merge set, chunk files are not checked. Otherwise valid() rereads each
				// length from disk, and a missing or empty chunk is deleted and removed through
				// the iterator.
				if (merge || curr.valid()) {
					if (prev == null) {
						prev = curr;
					} else if (prev.merge(curr)) {
						curr.delete();
						iter.remove();
					} else {
						// There is a gap, so prev is final for this walk. Example: prev starts at
						// 0 with 50 bytes and curr starts at 100, so 50 is added to bytesRead and
						// prev's maxLength becomes 100.
						bytesRead += prev.getLength();
						prev.setMaxLength(curr.getStart() - prev.getStart());
						prev = curr;
					}
				} else {
					curr.delete();
					iter.remove();
				}
			}
			// The last chunk is capped at the bytes left in the download. For example, size 1000
			// and start 600 give a maxLength of 400.
			if (prev != null) {
				bytesRead += prev.getLength();
				if (length() < 0)
					prev.setMaxLength(Long.MAX_VALUE);
				else
					prev.setMaxLength(length() - prev.getStart());
			}
			return bytesRead;
		} catch (Exception ex) {
			ex.printStackTrace();
			clear();
		}
		return 0;
	}

	@Override
	public void clear() {
		// Each chunk's file is deleted before the set is emptied. Failures are swallowed so the
		// remaining files still get deleted.
		Iterator<DownloadChunk> iter = iterator();
		while (iter.hasNext()) {
			DownloadChunk chunk = iter.next();
			try {
				chunk.delete();
			} catch (Exception ex) {
			}
		}

		set.clear();
	}

	public long length() {
		return size;
	}

	public boolean isComplete() {
		// Depends on bytesRead being current from the last walk or the incLength calls.
		return (size >= 0 && bytesRead == size);
	}

	public long getBytesRead() {
		return bytesRead;
	}

	public boolean isAvailable(long offset) {
		Iterator<DownloadChunk> iter = iterator();
		while (iter.hasNext()) {
			DownloadChunk curr = iter.next();
			// The end is inclusive, so a chunk at 0 with 100 bytes reports offsets 0 through 100
			// as available.
			if (offset >= curr.getStart()
					&& offset <= curr.getStart() + curr.getLength()) {
				return true;
			}
		}
		return false;
	}

	public void setLength(long httpLength) {
		size = httpLength;
	}

	public void incLength(int n) {
		bytesRead += n;
	}

	@Override
	public String toString() {
		// Output looks like "C0:0:50:100 C1:100:20:…", giving each chunk's index followed by its
		// start:length:maxLength.
		if (size() > 0) {
			StringBuilder sb = new StringBuilder();
			Iterator<DownloadChunk> iter = iterator();
			for (int i = 0; iter.hasNext(); i++) {
				DownloadChunk chunk = iter.next();
				sb.append('C');
				sb.append(i);
				sb.append(':');
				sb.append(chunk.toString());
				sb.append(' ');
			}
			return sb.toString();
		} else {
			return "empty";
		}
	}
}
