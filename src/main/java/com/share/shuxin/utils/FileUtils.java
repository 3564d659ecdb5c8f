/*
 * Collects static helpers for external-storage files in an Android app: checking that storage is
 * mounted and writable, hashing strings to a 64-bit CRC, trimming the thumbnail and photo caches,
 * classifying names by extension, asking the media scanner to index paths, and copying or
 * appending file contents. hasStorage relies on checkFsWritable, which probes by creating and
 * deleting a hidden file, and clearCache calls hasStorage(true) before deleting anything. The CRC
 * lookup table and the extension-to-type map are shared static state, filled lazily on first use
 * by Crc64Long and getFileType. The copy and append helpers move data through FileChannel in 4 KB
 * chunks and force it to disk before closing.
 */
package com.share.shuxin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.share.shuxin.ShareCookie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件操作类<br>
 * 1. 判断SD卡是否存在，挂载权限<br>
 * 2. 获取文件类型及创建操作应用
 * 
 * 
 */
public class FileUtils {
	/******************************************************************************
	 * 一 空间判断
	 ******************************************************************************/
	/**
	 * 获取程序sd卡的路径
	 * 
	 * @return
	 */

	public static File getSDcardDirection() {// 获取SD路径
		// Wraps the external storage root in a fresh File built from its path string.
		File sdCardDir = new File(Environment.getExternalStorageDirectory()
				.toString());
		return sdCardDir;
	}

	public static String getSDCardPath() {
		File path = FileUtils.getSDcardDirection();
		return path.getAbsolutePath();
	}

	/**
	 * 判断SDCard是否存在<br>
	 * 
	 * @param requireWriteAccess
	 *            是否需要修改权限
	 * @return
	 */
	public static boolean hasStorage(boolean requireWriteAccess) {
		boolean bSuccess = false;

		// Mounted read-write storage satisfies either request, but when write access is required
		// it must also pass a real file-creation probe. Read-only media counts only when no write
		// access is asked for, and any other state gives false.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			if (requireWriteAccess) {
				bSuccess = checkFsWritable();
			} else {
				bSuccess = true;
			}
		} else if (!requireWriteAccess
				&& Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			bSuccess = true;
		} else {
			bSuccess = false;
		}

		return bSuccess;
	}

	/**
	 * 检查SDCARD是否有权限<br>
	 * 能否在ShareJKT目录下创建名为.probe的隐藏文件<br>
	 * 
	 * @return
	 */
	private static boolean checkFsWritable() {
		boolean bSuccess = false;

		// Probes inside the ShareJKT folder of external storage, creating it if needed; the folder
		// stays in place after the probe.
		String directoryName = Environment.getExternalStorageDirectory()
				.toString() + "/ShareJKT";

		File directory = new File(directoryName);
		if (directory.isDirectory() || directory.mkdirs()) {
			File f = new File(directoryName, ".probe");
			try {
				// Remove stale file if any
				if (f.exists()) {
					f.delete();
				}
				// createNewFile returns false when the file already exists, which is why a stale
				// copy is removed first. Success means a file could really be written, and the
				// probe is deleted again.
				if (!f.createNewFile()) {
					return false;
				}
				bSuccess = true;
				f.delete();
			} catch (IOException ex) {
			}
		}

		// An IOException leaves bSuccess false, so a failing probe reports no write access.
		return bSuccess;
	}

	/**********************************************************************************************
	 * 二 CRC
	 **********************************************************************************************/
	private static final int KB_SIZE = 1;
	private static final int M_SIZE = 2;
	private static final int G_SIZE = 3;
	private static final int B_SIZE = 0;
	private static final long POLY64REV = 0x95AC9329AC4BC9B5L;
	/**
	 * The CRC starts with all 64 bits set.
	 */
	private static final long INITIALCRC = -1L;
	/**
	 * Set once CRCTable has been filled, so the table is built only on the first Crc64Long call.
	 */
	private static boolean init = false;
	private static long[] CRCTable = new long[256];

	/**
	 * Maps the unit indexes 0 to 3 (B_SIZE, KB_SIZE, M_SIZE, G_SIZE) to their labels; filled once
	 * by the static block below.
	 */
	private static Map<Integer, String> sizeMap = new HashMap<Integer, String>();

	/**
	 * Extension-to-type table, left null until getFileType first needs it; keys are lower-case
	 * extensions that keep their leading dot.
	 */
	private static Map<String, Integer> typeMap = null;

	static {
		sizeMap.put(B_SIZE, "B");
		sizeMap.put(KB_SIZE, "KB");
		sizeMap.put(M_SIZE, "M");
		sizeMap.put(G_SIZE, "G");
	}

	public final static long Crc64Long(String s) {
		// Null or empty input returns 0 without touching the table.
		if (s == null || s.length() == 0) {
			return 0;
		}

		long crc = INITIALCRC, part;

		if (!init) {
			// Each table entry is the byte value i shifted right through eight rounds, with
			// POLY64REV XORed in whenever the bit shifted out is 1.
			for (int i = 0; i < 256; i++) {
				part = i;
				for (int j = 0; j < 8; j++) {
					long value = ((part & 1) != 0) ? POLY64REV : 0;
					part = (part >> 1) ^ value;
				}
				CRCTable[i] = part;
			}
			init = true;
		}
		int length = s.length();
		for (int k = 0; k < length; ++k) {
			char c = s.charAt(k);
			// The low byte of the running CRC XOR the character picks a table entry, which is
			// XORed with the CRC shifted right by 8. Because of the 0xff mask, only the low 8 bits
			// of each char take part.
			crc = CRCTable[(((int) crc) ^ c) & 0xff] ^ (crc >> 8);
		}
		// The running value is returned as is, with no final XOR.
		return crc;
	}

	public static String Crc64(String in) {
		String str = null;
		// Null input gives null, while an empty string goes through Crc64Long and comes out as the
		// hex of 0 twice, "00".
		if (in == null)
			return str;

		long crc = Crc64Long(in);
		// Splits the 64-bit value into its upper and lower 32-bit halves and joins their hex
		// forms, upper half first; Integer.toHexString treats each half as unsigned.
		int low = (int) crc;
		int high = (int) (crc >> 32);
		str = Integer.toHexString(high) + Integer.toHexString(low);
		return str;
	}

	/**
	 * 文件缓存数量，超出删除
	 * 
	 */

	public static void clearCache() {
		// Orders files newest first by lastModified, so after sorting, the entries to keep sit at
		// the front of the array.
		Comparator<File> cmp = new Comparator<File>() {

			@Override
			public int compare(File f1, File f2) {
				return (f1.lastModified() > f2.lastModified()) ? -1 : (f1
						.lastModified() < f2.lastModified()) ? 1 : 0;
			}
		};

		File thumbnail = new File(ShareCookie.SHARE_THUMBNAIL_PATH);
		File[] files;
		// Trims only when the folder exists and the write probe passes; a null result from
		// listFiles is skipped.
		if (thumbnail.exists() && hasStorage(true)) {

			files = thumbnail.listFiles();

			if (files != null && files.length > 1000) {
				Arrays.sort(files, cmp);

				// Keeps the 1000 newest thumbnails: with 1005 entries, indexes 1000 to 1004, the
				// five oldest, are deleted.
				for (int i = 1000; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
		// The photo folder is held to its 10 newest entries in the same way.
		File photo = new File(ShareCookie.SHARE_PHOTO_PATH);
		if (photo.exists() && hasStorage(true)) {
			files = photo.listFiles();

			if (files != null && files.length > 10) {
				Arrays.sort(files, cmp);
				for (int i = 10; i < files.length; i++) {
					files[i].delete();
				}
			}
		}
	}

	// ***************************************************************************************
	// 文件的扩展名
	// ***************************************************************************************
	/** audio/video **/
	public final static String FILE_EXTENSION_MP1 = ".mp1";
	public final static String FILE_EXTENSION_MP2 = ".mp2";
	public final static String FILE_EXTENSION_MP3 = ".mp3";
	public final static String FILE_EXTENSION_AMR = ".amr";
	public final static String FILE_EXTENSION_WMA = ".wma";
	public final static String FILE_EXTENSION_WAV = ".wav";
	public final static String FILE_EXTENSION_MID = ".mid";
	public final static String FILE_EXTENSION_RMI = ".rmi";
	public final static String FILE_EXTENSION_MOD = ".mod";
	public final static String FILE_EXTENSION_VOC = ".voc";
	public final static String FILE_EXTENSION_SND = ".snd";
	public final static String FILE_EXTENSION_AU = ".au";
	public final static String FILE_EXTENSION_AIF = ".aif";
	public final static String FILE_EXTENSION_AIFF = ".aiff";
	public final static String FILE_EXTENSION_CMF = ".cmf";
	public final static String FILE_EXTENSION_AAC = ".aac";
	public final static String FILE_EXTENSION_CDA = ".cda";

	public final static String FILE_EXTENSION_RA = ".ra";
	public final static String FILE_EXTENSION_RAM = ".ram";
	public final static String FILE_EXTENSION_RCP = ".rcp";
	public final static String FILE_EXTENSION_APE = ".ape";
	public final static String FILE_EXTENSION_AC3 = ".ac3";
	public final static String FILE_EXTENSION_OGG = ".ogg";
	public final static String FILE_EXTENSION_FLAC = ".flac";
	public final static String FILE_EXTENSION_M4A = ".m4a";
	public final static String FILE_EXTENSION_PCM = ".pcm";
	public final static String FILE_EXTENSION_MKA = ".mka";

	public final static String FILE_EXTENSION_MP4 = ".mp4";
	public final static String FILE_EXTENSION_AVI = ".avi";
	public final static String FILE_EXTENSION_MPG = ".mpg";
	public final static String FILE_EXTENSION_MPEG = ".mpeg";
	public final static String FILE_EXTENSION_RM = ".rm";
	public final static String FILE_EXTENSION_MLV = ".mlv";
	public final static String FILE_EXTENSION_VOB = ".vob";
	public final static String FILE_EXTENSION_M2V = ".m2v";
	public final static String FILE_EXTENSION_MPE = ".mpe";
	public final static String FILE_EXTENSION_RMVB = ".rmvb";
	public final static String FILE_EXTENSION_MOV = ".mov";
	public final static String FILE_EXTENSION_QT = ".qt";
	public final static String FILE_EXTENSION_WMV = ".wmv";
	public final static String FILE_EXTENSION_MKV = ".mkv";
	public final static String FILE_EXTENSION_DIVX = ".divx";
	public final static String FILE_EXTENSION_XVID = ".xvid";
	public final static String FILE_EXTENSION_3GP = ".3gp";
	public final static String FILE_EXTENSION_FLV = ".flv";
	public final static String FILE_EXTENSION_F4V = ".f4v";
	public final static String FILE_EXTENSION_MTS = ".mts";
	public final static String FILE_EXTENSION_OGM = ".ogm";
	public final static String FILE_EXTENSION_M2TS = ".m2ts";
	public final static String FILE_EXTENSION_TS = ".ts";

	/** 图片 **/
	public final static String FILE_EXTENSION_JPG = ".jpg";
	public final static String FILE_EXTENSION_GIF = ".gif";
	public final static String FILE_EXTENSION_PNG = ".png";
	public final static String FILE_EXTENSION_BMP = ".bmp";
	public final static String FILE_EXTENSION_TIF = ".tif";
	public final static String FILE_EXTENSION_WMF = ".wmf";
	public final static String FILE_EXTENSION_TIFF = ".tiff";
	public final static String FILE_EXTENSION_RLE = ".rle";

	public final static String FILE_EXTENSION_JPEG = ".jpeg";
	public final static String FILE_EXTENSION_PSD = ".psd";
	public final static String FILE_EXTENSION_SWF = ".swf";
	public final static String FILE_EXTENSION_SVG = ".svg";
	public final static String FILE_EXTENSION_DXF = ".dxf";
	public final static String FILE_EXTENSION_DMF = ".dmf";

	public final static String FILE_EXTENSION_ICO = ".ico";
	public final static String FILE_EXTENSION_DAT = ".dat";
	public final static String FILE_EXTENSION_LBM = ".lbm";
	public final static String FILE_EXTENSION_EMF = ".emf";
	public final static String FILE_EXTENSION_DWG = ".dwg";
	public final static String FILE_EXTENSION_DXB = ".dxb";
	public final static String FILE_EXTENSION_PIC = ".pic";
	public final static String FILE_EXTENSION_EPS = ".eps";
	public final static String FILE_EXTENSION_MAG = ".mag";
	public final static String FILE_EXTENSION_COL = ".col";
	public final static String FILE_EXTENSION_BW = ".bw";

	/**
	 * Must run only after typeMap has been created, as getFileType does. The values mark the audio
	 * extensions as 4, the video ones as 5 and the image ones as 3.
	 */
	public static void initHashMap() {
		typeMap.put(FILE_EXTENSION_MP1, 4);
		typeMap.put(FILE_EXTENSION_MP2, 4);
		typeMap.put(FILE_EXTENSION_MP3, 4);
		typeMap.put(FILE_EXTENSION_AMR, 4);
		typeMap.put(FILE_EXTENSION_WMA, 4);
		typeMap.put(FILE_EXTENSION_WAV, 4);
		typeMap.put(FILE_EXTENSION_MID, 4);
		typeMap.put(FILE_EXTENSION_RMI, 4);
		typeMap.put(FILE_EXTENSION_MOD, 4);
		typeMap.put(FILE_EXTENSION_VOC, 4);
		typeMap.put(FILE_EXTENSION_SND, 4);
		typeMap.put(FILE_EXTENSION_AU, 4);
		typeMap.put(FILE_EXTENSION_AIF, 4);
		typeMap.put(FILE_EXTENSION_AIFF, 4);
		typeMap.put(FILE_EXTENSION_CMF, 4);
		typeMap.put(FILE_EXTENSION_AAC, 4);
		typeMap.put(FILE_EXTENSION_CDA, 4);

		typeMap.put(FILE_EXTENSION_RA, 4);
		typeMap.put(FILE_EXTENSION_RAM, 4);
		typeMap.put(FILE_EXTENSION_RCP, 4);
		typeMap.put(FILE_EXTENSION_APE, 4);
		typeMap.put(FILE_EXTENSION_AC3, 4);
		typeMap.put(FILE_EXTENSION_OGG, 4);
		typeMap.put(FILE_EXTENSION_FLAC, 4);
		typeMap.put(FILE_EXTENSION_M4A, 4);
		typeMap.put(FILE_EXTENSION_PCM, 4);
		typeMap.put(FILE_EXTENSION_MKA, 4);

		typeMap.put(FILE_EXTENSION_MP4, 5);
		typeMap.put(FILE_EXTENSION_AVI, 5);
		typeMap.put(FILE_EXTENSION_MPG, 5);
		typeMap.put(FILE_EXTENSION_MPEG, 5);
		typeMap.put(FILE_EXTENSION_RM, 5);
		typeMap.put(FILE_EXTENSION_MLV, 5);
		typeMap.put(FILE_EXTENSION_VOB, 5);
		typeMap.put(FILE_EXTENSION_M2V, 5);
		typeMap.put(FILE_EXTENSION_MPE, 5);
		typeMap.put(FILE_EXTENSION_RMVB, 5);
		typeMap.put(FILE_EXTENSION_MOV, 5);
		typeMap.put(FILE_EXTENSION_QT, 5);
		typeMap.put(FILE_EXTENSION_WMV, 5);
		typeMap.put(FILE_EXTENSION_MKV, 5);
		typeMap.put(FILE_EXTENSION_DIVX, 5);
		typeMap.put(FILE_EXTENSION_XVID, 5);
		typeMap.put(FILE_EXTENSION_3GP, 5);
		typeMap.put(FILE_EXTENSION_FLV, 5);
		typeMap.put(FILE_EXTENSION_F4V, 5);
		typeMap.put(FILE_EXTENSION_MTS, 5);
		typeMap.put(FILE_EXTENSION_OGM, 5);
		typeMap.put(FILE_EXTENSION_M2TS, 5);
		typeMap.put(FILE_EXTENSION_TS, 5);

		typeMap.put(FILE_EXTENSION_JPEG, 3);
		typeMap.put(FILE_EXTENSION_BMP, 3);
		typeMap.put(FILE_EXTENSION_JPG, 3);
		typeMap.put(FILE_EXTENSION_GIF, 3);
		typeMap.put(FILE_EXTENSION_PSD, 3);
		typeMap.put(FILE_EXTENSION_PNG, 3);
		typeMap.put(FILE_EXTENSION_SWF, 3);
		typeMap.put(FILE_EXTENSION_SVG, 3);
		typeMap.put(FILE_EXTENSION_DXF, 3);
		typeMap.put(FILE_EXTENSION_DMF, 3);
		typeMap.put(FILE_EXTENSION_WMF, 3);
		typeMap.put(FILE_EXTENSION_EMF, 3);
		typeMap.put(FILE_EXTENSION_TIFF, 3);
		typeMap.put(FILE_EXTENSION_RLE, 3);
		typeMap.put(FILE_EXTENSION_TIF, 3);
		typeMap.put(FILE_EXTENSION_BW, 3);
		typeMap.put(FILE_EXTENSION_COL, 3);
		typeMap.put(FILE_EXTENSION_DWG, 3);
		typeMap.put(FILE_EXTENSION_DXB, 3);
		typeMap.put(FILE_EXTENSION_EPS, 3);
		typeMap.put(FILE_EXTENSION_ICO, 3);
		typeMap.put(FILE_EXTENSION_LBM, 3);
		typeMap.put(FILE_EXTENSION_MAG, 3);
		typeMap.put(FILE_EXTENSION_PIC, 3);

	}

	public static int getFileType(String file) {
		// Names with no listed extension keep the default type 2.
		int nPos, nFileType = 2;
		// Requires a dot at index 1 or later, so a bare hidden name such as ".png" stays 2. The
		// extension keeps its dot and is lower-cased, so "Photo.JPG" looks up ".jpg" and yields 3.
		// file must not be null.
		if ((nPos = file.lastIndexOf(".")) >= 1) {
			String strExt = file.substring(nPos);
			strExt = strExt.toLowerCase();
			// Builds the shared static map on the first lookup that gets this far.
			if (typeMap == null) {
				typeMap = new HashMap<String, Integer>();
				initHashMap();
			}
			Integer type = typeMap.get(strExt);
			if (type != null) {
				nFileType = type;
			}

		}
		return nFileType;
	}

	/**
	 * 创建操作应用
	 * 
	 * @param context
	 * @param param
	 */

	public static void openPhoto(Context context, String param) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK lets this start an activity from a Context that is not an
		// Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		File file = new File(param);
		Uri uri = Uri.fromFile(file);
		i.setDataAndType(uri, "image/*");
		context.startActivity(i);
	}

	/**
	 * Broadcasts ACTION_MEDIA_MOUNTED for the whole external storage root rather than for a single
	 * file.
	 */
	public static void systemScan(Context context) {

		/*
		 * 单媒体扫描
		 */
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
						+ Environment.getExternalStorageDirectory())));

	}

	public static void fileScan(Context context, String file) {
		Uri data = Uri.parse("file://" + file);
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
	}

	public static void folderScan(Context context, String filePath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] array = file.listFiles();

			for (int i = 0; i < array.length; i++) {
				File f = array[i];
				if (f.isFile()) {
					f.getName();
				}
			}
		}

		// One scan request is sent for filePath's absolute path, whether or not it is a directory.
		fileScan(context, file.getAbsolutePath());
	}

	/**
	 * Walks one level. Each direct child file gets its own scan request, while each child folder
	 * goes to folderScan, which sends a single request for that folder's path. A filePath that is
	 * not a directory sends nothing.
	 */
	public static void folderScanRecursive(Context context, String filePath) {
		File file = new File(filePath);
		if (file.isDirectory()) {
			File[] array = file.listFiles();

			for (int i = 0; i < array.length; i++) {
				File f = array[i];
				if (f.isFile()) {
					f.getName();
					fileScan(context, f.getAbsolutePath());
				} else {
					folderScan(context, f.getAbsolutePath());
				}
			}
		}
	}

	/***
	 * 查找缓存目录中的下一个文件名(用来文件下载到缓存中时先存储中间文件)
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getNextValidNewFileName(String filePath) {
		// Appends 1, 2 and so on to the path with no separator until it finds a name that does not
		// exist: if "/cache/a.tmp1" exists, "/cache/a.tmp2" is returned.
		for (int index = 1; index < Integer.MAX_VALUE; index++) {
			String newFilePath = filePath + index + "";
			File file = new File(newFilePath);
			if (!file.exists()) {
				return newFilePath;
			}
		}
		// Reached only after every index up to Integer.MAX_VALUE - 1 is taken.
		return filePath + '_' + System.currentTimeMillis();

	}

	/**
	 * 拷贝文件（可以复制大文件）
	 * 
	 * @param file
	 * @param toFile
	 * @throws IOException
	 */
	public static void copy(final File file, final File toFile)
			throws IOException {

		// A directory destination is refused up front; an existing regular file is truncated when
		// FileOutputStream opens it below.
		if (toFile.exists() && toFile.isDirectory()) {
			throw new IOException("Destination '" + toFile
					+ "' exists but is a directory");
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel input = null;
		FileChannel output = null;
		try {
			fis = new FileInputStream(file);
			fos = new FileOutputStream(toFile);
			input = fis.getChannel();
			output = fos.getChannel();
			long size = input.size();
			long pos = 0;
			long count = 0;
			while (pos < size) {
				// Each pass asks for at most 4096 bytes at the same offset and advances by what
				// transferFrom actually moved, so a 10000-byte file goes across as 4096, 4096 and
				// 1808 bytes.
				count = size - pos > 1024 * 4 ? 1024 * 4 : size - pos;
				pos += output.transferFrom(input, pos, count);
			}
		} finally {
			if (output != null) {
				// Forces data and metadata to disk before closing the destination channel.
				output.force(true);
				output.close();
			}

			if (fos != null) {
				fos.flush();
				fos.close();
			}

			if (input != null) {
				input.close();
			}

			if (fis != null) {
				fis.close();
			}
		}

		// Once everything is closed, differing source and destination lengths are reported as an
		// IOException.
		if (file.length() != toFile.length()) {
			throw new IOException("Failed to copy full contents from '" + file
					+ "' to '" + toFile + "'");
		}

	}

	/***
	 * 拷贝部分到目标文件中
	 * 
	 * @param file
	 *            拷贝源文件
	 * @param offset
	 *            偏移量
	 * @param toFile
	 *            保存文件
	 * @throws IOException
	 */
	public static void concat(final File file, long offset, final File toFile)
			throws IOException {

		if (toFile.exists() && toFile.isDirectory()) {
			throw new IOException("Destination '" + toFile
					+ "' exists but is a directory");
		}

		// The source is opened before the try, so a missing source throws before toFile is opened
		// or created.
		RandomAccessFile rif = new RandomAccessFile(file, "r");
		FileOutputStream fos = null;
		FileChannel input = null;
		FileChannel output = null;
		try {
			long size = rif.length();
			// An offset past the end returns without creating or touching toFile. An offset equal
			// to the size skips the loop, but the append-mode open below still creates toFile if
			// it is absent.
			if (offset > size) {
				return;
			}
			// The channel taken below shares this position, so reading starts at offset.
			rif.seek(offset);
			long pos = offset;
			long count = 0;
			// Append mode keeps toFile's existing bytes, so repeated calls join the pieces in call
			// order.
			fos = new FileOutputStream(toFile, true);
			input = rif.getChannel();
			output = fos.getChannel();

			while (pos < size) {
				// For a 10000-byte source read from offset 6000, a single pass appends 4000 bytes.
				count = size - pos > 1024 * 4 ? 1024 * 4 : size - pos;
				// pos counts in the source; the bytes go to the end of toFile.
				pos += output.transferFrom(input, output.size(), count);
			}
		} finally {
			if (output != null) {
				output.force(true);
				output.close();
			}

			if (fos != null) {
				fos.flush();
				fos.close();
			}

			if (input != null) {
				input.close();
			}

			if (rif != null) {
				rif.close();
			}
		}

	}

	/***
	 * 拷贝部分到目标文件中
	 * 
	 * @param srcFile
	 *            源文件
	 * @param offset
	 *            偏移量
	 * @param dstFile
	 *            保存文件
	 * @throws IOException
	 */
	public static void concat(String srcFile, long offset, String dstFile)
			throws IOException {
		// Wraps both paths in File objects; relative paths resolve against the process working
		// directory.
		concat(new File(srcFile), offset, new File(dstFile));
	}

	/***
	 * 获取文件扩展名称
	 * 
	 * @param filename
	 * @return
	 */
	public static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// Returns the text after the last dot, so "a.tar.gz" gives "gz". With no dot, or with
			// the dot as the last character as in "file.", the input comes back unchanged, and
			// null or "" are returned as given.
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	/**
	 * 删除目录下的所有文件
	 * 
	 * @param dirPath
	 */
	public static void deleteDir(File dirPath) {
		// listFiles gives null when dirPath is not a readable directory, and then nothing happens;
		// dirPath itself is never deleted.
		File[] listFiles = dirPath.listFiles();
		if (null != listFiles && listFiles.length > 0) {
			File file;
			boolean result = true;
			for (int i = 0; i < listFiles.length; i++) {
				file = listFiles[i];
				// Subfolders are emptied first because File.delete fails on a non-empty directory.
				if (file.isDirectory()) {
					deleteDir(file);
				}
				result = file.delete() && result;
			}
		}
	}

	/**
	 * 删除头像文件
	 */
	public static boolean deleteFile(String avatar) {
		File f = new File(avatar);
		// Returns false when nothing was deleted, for example when the path does not exist.
		return f.delete();
	}

	/**
	 * 是否网络文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isServerFile(String filePath) {
		boolean result = false;
		if (StringUtil.isNullOrEmpty(filePath)) {
			return result;
		}

		// Paths under the external storage root count as local, and any other path starting with
		// "/", such as "/upload/a.jpg", counts as a server path. Relative paths and full URLs give
		// false.
		if (filePath != null
				&& filePath.startsWith(Environment
						.getExternalStorageDirectory().toString())) {
			result = false;
		} else if (filePath != null && filePath.startsWith("/")) {
			result = true;
		}
		return result;
	}

	/**
	 * 是否本地文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isLocalFile(String filePath) {
		boolean result = false;
		if (StringUtil.isNullOrEmpty(filePath)) {
			return result;
		}

		if (filePath != null
				&& filePath.startsWith(Environment
						.getExternalStorageDirectory().toString())) {
			File f = new File(filePath);
			// True only when the path is under the external storage root and the file exists
			// there.
			if (null != f && f.exists()) {
				result = true;
			}
		}
		return result;
	}
	
	public static String filterFileName(String fileName){
		// Removes every '/' and ':', so "a/b:c" becomes "abc"; a null name throws
		// NullPointerException.
		return fileName.replace("/", "").replace(":", "");
	}
}
