/*
 * Integer codes that classify a synced item as folder, generic file, photo, audio, video or voice,
 * with 0 for any other kind.
 */
package com.share.shuxin.mode;

public class SyncFile {
	public static final int TYPE_UNKNOW = 0;  //其它类型文件
	public static final int TYPE_FOLDER = 1;  //文件夹
	public static final int TYPE_FILE = 2;    //文件
	public static final int TYPE_FILE_PHOTO = 3;   //图片
	public static final int TYPE_FILE_AUDIO = 4;   //音频
	public static final int TYPE_FILE_VIDEO = 5;   //视频
	public static final int TYPE_FILE_VOICE= 6;   //语音
}
