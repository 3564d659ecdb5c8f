/*
 * Stores one downloaded file as chunks that may start at any offset and keeps the chunk layout in
 * a metafile at the path given to the constructor. A writer calls seek or open to choose or create
 * the chunk it appends to, then write; any number of ChunkInputStream readers share the same lock
 * and block on its condition until the bytes they need exist. Every state change signals the
 * condition so that blocked readers recheck. firstWaitingPosition lets the writer move to where a
 * blocked reader is waiting, and renameTo turns a finished single-chunk download into the target
 * file.
 */
package com.share.shuxin.download;

import com.share.shuxin.utils.LogUtil;
import com.share.shuxin.utils.Serialize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A file written in chunks that can be positioned with seek. The chunk layout
 * is persisted to a metafile, and readers obtained through inputStream() wait
 * until the data they need has been written.
 */
public class DownloadFile {
	/**
	 * Slack in bytes: a position up to this far past the written end of a chunk is treated as
	 * belonging to that chunk instead of starting a new one.
	 */
	private static final long POS_CLOSE_ENOUGH = 8192;
	private static final long PERSIST_INTVL = 50 * 1024;
	private static final String LOG_TAG = DownloadFile.class.getSimpleName();
	private DownloadChunk currentChunk = null;
	private final ReentrantLock lock = new ReentrantLock();
	private Condition cond; // signalled when data or state changes

	private long currentPosition = 0;
	private FileOutputStream fos = null;
	private File tmpFile;
	private DownloadChunkSet chunkSet;
	private List<ChunkInputStream> openIs = new ArrayList<ChunkInputStream>();
	private long writeCount = 0;

	/**
	 * A metafile that is missing or fails to load or validate is deleted by readChunkSet, and the
	 * download restarts as an empty set whose total length is -1, meaning unknown.
	 */
	public DownloadFile(String filePath) {
		tmpFile = new File(filePath);
		try {
			chunkSet = readChunkSet(filePath);
			LogUtil.d(LOG_TAG, "Open file " + chunkSet);
		} catch (Exception e) {
			LogUtil.d(LOG_TAG, "Open file exception " + e.toString());
			chunkSet = new DownloadChunkSet(-1);
		}
		cond = lock.newCondition();
	}

	public void delete() throws IOException {
		lock.lock();
		try {
			chunkSet.clear();
			tmpFile.delete();
			close();
		} finally {
			cond.signalAll();
			lock.unlock();
		}
	}

	public void open() throws IOException {
		seek(currentPosition);
	}

	/**
	 * Write position selection: the last chunk that starts at or before position and ends less
	 * than POS_CLOSE_ENOUGH before it is reused. For example, a chunk at 0 holding 10000 bytes is
	 * kept for a seek to 15000 (less than 18192), and writing resumes by appending at 10000, not
	 * at 15000.
	 */
	public void seek(long position) throws IOException {
		LogUtil.d(LOG_TAG, "Seek to " + position + " " + chunkSet);
		lock.lock();
		currentPosition = position;
		try {
			closeStream();
			try {
				chunkSet.validate();
				// Readers drop their open file and chunk so that they look up their chunk again
				// after the layout changes.
				resetInputStreams();
			} catch (IOException e) {

				e.printStackTrace();
			}
			Iterator<DownloadChunk> chunkIt = chunkSet.iterator();
			while (chunkIt.hasNext()) {
				DownloadChunk chunk = chunkIt.next();
				if (position < chunk.getStart()) {
					break;
				}
				if (position < chunk.getStart() + chunk.getLength()
						+ POS_CLOSE_ENOUGH) {
					currentChunk = chunk;
				}
			}
			// closeStream cleared currentChunk, so null here means that no chunk matched.
			if (currentChunk == null) {
				currentChunk = new DownloadChunk(position);
				chunkSet.add(currentChunk);
				chunkSet.normalize();
			}
			openStream();
		} finally {
			// Persisting and signalling run even if opening the stream failed, so the metafile and
			// waiting readers see the new layout.
			persist();
			cond.signalAll();
			if (currentChunk == null)
				LogUtil.d(LOG_TAG, "no currentchunk");

			else
				LogUtil.d(LOG_TAG, "Seek current chunk " + currentChunk + " "
						+ chunkSet);
			lock.unlock();
		}

	}

	private void resetInputStreams() {
		for (ChunkInputStream is : openIs) {
			is.closeStream();
		}
	}

	private void openStream() throws IOException {
		File f = new File(currentChunk.getFileName());
		if (!f.exists()) {
			File d = f.getParentFile();
			if (!d.exists())
				d.mkdirs();
			f.createNewFile();
		}
		// Opened in append mode, so bytes always go to the end of the chunk's data file, which
		// matches getPos.
		fos = new FileOutputStream(f, true);
	}

	private void closeStream() {
		lock.lock();
		try {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fos = null;
			}
			currentChunk = null;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Absolute offset of the next byte to be written. It needs a current chunk, which exists only
	 * after seek or open.
	 */
	public long getPos() {
		return currentChunk.getStart() + currentChunk.getLength();
	}

	public long getMaxSequence() {
		return currentChunk.getMaxLength();
	}

	private DownloadChunkSet readChunkSet(String tmpPath) throws Exception {
		File file = new File(tmpPath);
		try {
			DownloadChunkSet chunks = (DownloadChunkSet) Serialize.toObject(
					file, DownloadChunkSet.class);
			chunks.validate();
			return chunks;
		} catch (Exception e) {
			file.delete();
			throw e;
		}
	}

	/**
	 * Once renameTo has cleared tmpFile, this stores nothing. If saving fails, the whole download
	 * is discarded through delete.
	 */
	public void persist() throws IOException {
		lock.lock();
		try {
			if (tmpFile != null) {
				LogUtil.d(LOG_TAG, "Perisist " + chunkSet);
				Serialize.writeTo(tmpFile, chunkSet);
				writeCount = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			delete();

		} finally {
			lock.unlock();
		}
	}

	public long length() {
		return chunkSet.length();
	}

	/**
	 * With an unknown total length (negative), any non-negative position is larger, so the answer
	 * is false. With a known length, a position past the end throws. The current write chunk
	 * counts up to POS_CLOSE_ENOUGH beyond its written end, inclusive.
	 */
	public boolean isAvailable(long position) throws IOException {
		lock.lock();
		try {
			if (position > length()) {
				if (length() >= 0)
					throw new IOException();
				return false;
			}
			if (currentChunk != null && position >= currentChunk.getStart()
					&& position <= currentChunk.getStart()
							+ currentChunk.getLength() + POS_CLOSE_ENOUGH)
				return true;
			return chunkSet.isAvailable(position);
		} finally {
			lock.unlock();
		}
	}

	public void renameTo(File dst) throws IOException {
		lock.lock();
		try {
			if (fos != null) {
				fos.flush();
				fos.close();
				fos = null;
			}
			chunkSet.validate();
			// Rename is allowed only when the set holds a single chunk containing every byte of
			// the file.
			if (chunkSet.size() != 1
					|| chunkSet.getBytesRead() != chunkSet.length())
				throw new IOException();
			currentChunk = chunkSet.first();
			File src = new File(currentChunk.getFileName());
			if (!src.renameTo(dst))
				throw new IOException("Rename " + src + " to " + dst + " failed");
			currentChunk.setFileName(dst.getAbsolutePath());

			// After this, persist does nothing, and readers reopen from the renamed path.
			if (tmpFile != null) {
				try {
					tmpFile.delete();
				} catch (Exception e) {
				}
				tmpFile = null;
			}
			resetInputStreams();
			cond.signalAll();
		} finally {
			lock.unlock();
		}
	}

	public ChunkInputStream inputStream() {
		lock.lock();
		try {
			ChunkInputStream chunkInputStream = new ChunkInputStream();
			// Registration lets seek, renameTo and close reset or abort this stream.
			openIs.add(chunkInputStream);
			return chunkInputStream;
		} finally {
			lock.unlock();
		}
	}

	public void write(byte[] data, int ptr, int len) throws IOException {
		lock.lock();
		try {
			// Writes are clipped to the room left in the chunk. With max 100, length 90 and len
			// 50, only 10 bytes are written. The rest is dropped silently, because the method
			// returns no count.
			int numWrite = (int) Math.min(len, currentChunk.getMaxLength()
					- currentChunk.getLength());
			if (numWrite > 0) {
				fos.write(data, ptr, numWrite);
				fos.flush();
				currentChunk.incLength(numWrite);
				chunkSet.incLength(numWrite);
				writeCount += numWrite;
				cond.signalAll();
			}
		} finally {
			lock.unlock();
		}
	}

	public boolean isComplete() {
		lock.lock();
		try {
			return chunkSet.isComplete();
		} finally {
			lock.unlock();
		}
	}

	public boolean chunkComplete() {
		lock.lock();
		try {
			return currentChunk.isComplete();
		} finally {
			lock.unlock();
		}
	}

	public long getBytesRead() {
		lock.lock();
		try {
			return chunkSet.getBytesRead();
		} finally {
			lock.unlock();
		}
	}

	public void close() throws IOException {
		lock.lock();
		try {
			abortInputStreams();
			cond.signalAll();
		} finally {
			lock.unlock();
		}
	}

	private void abortInputStreams() {
		// Each close removes its stream from openIs, so a copy is iterated.
		for (ChunkInputStream is : new ArrayList<ChunkInputStream>(openIs)) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void setChunkRemainingLength(long chunkContentLength) {
		lock.lock();
		try {
			// This applies only while the total length is unknown. A chunk starting at 1000 with
			// 5000 remaining bytes sets the total to 6000 and caps the chunk at 5000.
			if (length() < 0) {
				chunkSet.setLength(currentChunk.getStart()
						+ chunkContentLength);
				currentChunk.setMaxLength(Math.min(currentChunk.getMaxLength(),
						chunkContentLength));
			}
		} finally {
			cond.signalAll();
			lock.unlock();
		}
	}

	public long getChunkEndPos() {
		lock.lock();
		try {
			// Long.MAX_VALUE marks an unbounded chunk and is returned as is, because adding the
			// start to it would overflow.
			if (currentChunk.getMaxLength() == Long.MAX_VALUE)
				return Long.MAX_VALUE;
			else
				return currentChunk.getMaxLength()
						+ currentChunk.getStart();
		} finally {
			cond.signalAll();
			lock.unlock();
		}
	}

	public int getNumOpenStreams() {
		return openIs.size();
	}

	/**
	 * Returns the position of the first input stream that waits for data the
	 * current write chunk will not deliver, or -1 if there is none.
	 */
	private long firstWaitingPosition() throws IOException {
		long pos = -1;
		int i;
		// Streams are checked in creation order. A stream with no chunk stops the scan at its
		// position. A stream whose chunk is complete is skipped. A stream in an incomplete chunk
		// is returned when there is no write chunk, when the writer is in another chunk, or when
		// the writer is more than POS_CLOSE_ENOUGH behind it. Otherwise, if the write chunk is
		// still filling, the scan stops and -1 is returned.
		for (i = 0; i < getNumOpenStreams(); i++) {
			ChunkInputStream is = openIs.get(i);
			is.openStream();
			if (is.currentChunk == null) {
				LogUtil.d(LOG_TAG, "Waiting input no chunk "
						+ is.currentPosition);
				pos = is.currentPosition;
				break;
			} else if (!is.currentChunk.isComplete()) {
				if (currentChunk == null) {
					LogUtil.e(LOG_TAG, "Waiting input no write chunk "
							+ is.currentPosition);
					return is.currentPosition;
				}
				if (is.currentChunk != currentChunk) {
					LogUtil.e(LOG_TAG, "Waiting input different write chunk "
							+ is.currentPosition);
					return is.currentPosition;
				}
				if (is.currentPosition > getPos() + POS_CLOSE_ENOUGH) {
					LogUtil.e(LOG_TAG, "Waiting input write chunk at "
							+ getPos() + " behind " + is.currentPosition);
					return is.currentPosition;
				}
				if (!currentChunk.isComplete()) {
					break;
				}
			}
		}
		return pos;
	}

	public void seek() throws IOException {
		lock.lock();
		try {
			// With no waiting reader, the writer goes back to position 0.
			long waitingPos = Math.max(firstWaitingPosition(), 0);
			seek(waitingPos);
		} finally {
			lock.unlock();
		}
	}

	public boolean seekToNextInputStream() throws IOException {
		lock.lock();
		try {
			long nextPos = firstWaitingPosition();
			// The writer stays where it is when no reader is waiting elsewhere.
			if (nextPos < 0)
				return false;
			LogUtil.d(LOG_TAG, "Seek for waiting is " + getPos() + " to "
					+ nextPos);
			seek(nextPos);
			return true;
		} finally {
			lock.unlock();
		}
	}

	public class ChunkInputStream extends InputStream {
		private long currentPosition = 0;
		private DownloadChunk currentChunk = null;
		private boolean isClosed = false;
		private RandomAccessFile readFile = null;

		@Override
		public int read() throws IOException {
			byte[] buf = new byte[1];
			if (read(buf, 0, buf.length) < 0)
				return -1;
			return buf[0] & 0xff;
		}

		public int available() throws IOException {
			lock.lock();
			try {
				// Blocks until the total length is known and positive, then returns the bytes left
				// from this stream's position.
				while (length() <= 0) {
					if (isClosed)
						throw new IOException("closed");
					try {
						cond.await();
					} catch (InterruptedException e) {
						throw new IOException(e.toString());
					}
				}
				return (int) (length() - currentPosition);
			} finally {
				lock.unlock();
			}
		}

		public void close() throws IOException {
			LogUtil.d(LOG_TAG, "Close inputstream " + currentPosition);
			lock.lock();
			try {
				// Closing again is harmless. Removal from openIs and the signal still happen, so
				// blocked calls of this stream wake and throw "closed".
				if (!isClosed) {
					isClosed = true;
					closeStream();
				}
			} finally {
				openIs.remove(this);
				cond.signalAll();
				lock.unlock();
			}
		}

		@Override
		public boolean markSupported() {
			return false;
		}

		@Override
		public int read(byte[] data) throws IOException {
			// Keeps reading until the buffer is full. At end of stream it returns the bytes
			// already read, or the final result if none were read.
			for (int ptr = 0; ptr < data.length;) {
				int numRead = read(data, ptr, data.length - ptr);
				if (numRead <= 0)
					return ptr == 0 ? numRead : ptr;
				ptr += numRead;
			}
			return data.length;

		}

		public int read(byte[] data, int ptr, int len) throws IOException {
			lock.lock();
			try {
				// End of stream can be reported only once the total length is known. Before that,
				// callers wait.
				if (length() > 0 && currentPosition >= length())
					return -1;
				for (;;) {
					if (dataReady())
						break;
					if (isClosed) {
						throw new IOException("closed");
					}
					cond.await();
				}
				int numRead = readFile.read(data, ptr, len);
				if (numRead > 0) {
					currentPosition += numRead;
				}
				return numRead;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupted wait is reported as end of stream.
				return -1;
			} finally {
				lock.unlock();
			}
		}

		private boolean dataReady() throws IOException {
			openStream();
			if (readFile == null || currentChunk == null)
				return false;
			// Offset inside the chunk's data file. With a chunk starting at 1000 and position
			// 1500, this is 500, and data is ready once the chunk holds more than 500 bytes.
			long pos = currentPosition - currentChunk.getStart();
			if (currentChunk.getLength() > pos) {
				if (readFile.getFilePointer() == pos) {
					return true;
				}
				readFile.seek(pos);
				return readFile.getFilePointer() == pos;
			}
			return false;
		}

		@Override
		public void reset() throws IOException {
			// Mark is not supported, so reset returns to the start of the file.
			seek(0);
		}

		@Override
		public long skip(long count) throws IOException {
			lock.lock();
			if (count < 0) {
				lock.unlock();
				return 0;
			}
			try {
				// No bounds check is made: the position moves by count and the full count is
				// reported as skipped.
				seek(currentPosition + count);
			} finally {
				lock.unlock();
			}
			return count;
		}

		public void seek(long position) throws IOException {
			LogUtil.d(LOG_TAG, "Input seek " + position);
			lock.lock();
			try {
				closeStream();
				currentPosition = position;
				openStream();
			} finally {
				lock.unlock();
			}
		}

		private void closeStream() {
			if (readFile != null) {
				try {
					readFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				readFile = null;
			}
			currentChunk = null;
		}

		private void openStream() throws FileNotFoundException {
			if (readFile != null && currentChunk != null)
				return;
			// While the total length is unknown (-1), every position fails this test, so no chunk
			// opens and reads wait.
			if (currentPosition >= chunkSet.length())
				return;

			Iterator<DownloadChunk> chunkIt = chunkSet.iterator();
			while (chunkIt.hasNext()) {
				DownloadChunk chunk = chunkIt.next();
				if (currentPosition < chunk.getStart())
					break;
				// Both ends are inclusive, up to the chunk's maximum length. When several chunks
				// match, the last one found wins.
				if (currentPosition >= chunk.getStart()
						&& currentPosition <= chunk.getStart()
								+ chunk.getMaxLength()) {
					currentChunk = chunk;
				}
			}
			if (currentChunk != null) {
				readFile = new RandomAccessFile(currentChunk.getFileName(), "r");
			}
		}
	}

	/**
	 * Carries the absolute position at which it was created.
	 */
	public class MoveException extends IOException {
		private static final long serialVersionUID = 1L;
		private long position;

		public MoveException(long position) {
			this.position = position;
		}

		public long getPosition() {
			return position;
		}
	}
}
