/*
 * Shows a QR code for the app's download page. onCreate writes a new QR image for the download URL
 * to a file under the shared storage path, deleting any earlier file first. It then decodes that
 * file into the image view and shows the file path as text.
 */
package com.share.shuxin.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.share.imdroid.zxing.ZxingUtil;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;

import java.io.File;

/***
 * 下载二维码
 *
 */
public class ActInstallation extends ShareBaseActivity
{
	/**
	 * The URL is built from the web server base address when the activity instance is created.
	 */
	private String DownloadUrl = ShareCookie.getWebServerBaseUri()+"/appinfo/ShuXin.html";

	private String saveFileName = "/ShareShuXin_Installation.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_qrcode);
		UiControl.setTitle(this, "扫描下载");
		
		String filepath=ShareCookie.SHARE_STORAGE_PATH + saveFileName;
		
		ImageView image = (ImageView) findViewById(R.id.qrimage);
		TextView view = (TextView) findViewById(R.id.userid);
		view.setText("二维码查看地址：" + filepath + "\n");
		
		// 每次重新生成二维码图片
		File file = new File(filepath);
		if (!file.exists()) {
			ZxingUtil.createImage(DownloadUrl, filepath);
		} else {
			file.delete();
			ZxingUtil.createImage(DownloadUrl, filepath);
		}
	
		// The bitmap is decoded from the file just written. If no readable image is there,
		// decodeFile returns null and the image view is left empty.
		Bitmap bmp = BitmapFactory.decodeFile(filepath);
		image.setImageBitmap(bmp);
		
	}
	
	@Override
	public void onBackPressed()
	{
		finishWithAnim();
	}

}
