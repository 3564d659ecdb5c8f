/*
 * Form for posting a flea-market item with a title, a description and an optional image. The image
 * comes from the camera (request 1001) or the gallery (1002). Either one is passed to a square
 * crop (1003), whose returned bitmap is written as a JPEG to tempFile and shown in the preview.
 * submit() inserts the fields through ShareQueryHandler. onInsertActionComplete treats a first
 * path segment of "1" as success and clears the form; any other segment is shown as the message.
 */
package com.share.shuxin.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;
import com.share.shuxin.utils.TokenConstant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActSendSale extends BaseTopBottomActivity implements View.OnClickListener,ShareQueryHandler.AsyncHandlerInsert{

	private EditText title;
	private EditText content;
	private ShareQueryHandler handler;
	private ProgressDialog dialog;
	/**
	 * This one path serves three purposes: the camera writes its full photo here, the crop result
	 * overwrites it, and the path itself is sent as "image".
	 */
	private String tempFile = "/sdcard/temp.jpg";
	private ImageView imageview;
	/**
	 * This is set to true only when a crop result arrives, and cleared by tapping the preview or
	 * after a successful post.
	 */
	private boolean hasImage=false;
	@Override
	public void addView(LinearLayout layout) {
		layout.addView(this.getLayoutInflater().inflate(R.layout.sendsale, null));
		this.setOurTitle("跳蚤市场");
		dialog=new ProgressDialog(ActSendSale.this);
		dialog.setMessage("物品发布中,请稍候...");
		title=(EditText)this.findViewById(R.id.sendsale_title);
		content=(EditText)this.findViewById(R.id.sendsale_content);
		imageview=(ImageView)this.findViewById(R.id.sale_image);
		Button submit=(Button)this.findViewById(R.id.sendsale_submit);
		ImageView carmea=(ImageView)this.findViewById(R.id.carmea);
		ImageView select=(ImageView)this.findViewById(R.id.select);
		submit.setOnClickListener(this);
		carmea.setOnClickListener(this);
		select.setOnClickListener(this);
		imageview.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	    this.finishWithAnim();
	}
	
	private void submit(){
		// Both fields must be non-empty after trimming, but the values put into the request are
		// the untrimmed text.
		if(!StringUtil.isNullOrEmpty(title.getText().toString().trim())&&!StringUtil.isNullOrEmpty(content.getText().toString().trim())){
				if(!dialog.isShowing())dialog.show();
				handler=new ShareQueryHandler(ActSendSale.this,ActSendSale.this);
				ContentValues vals = new ContentValues();
				vals.put("info", content.getText().toString());
				vals.put("title", title.getText().toString());
				if(hasImage==true){
					vals.put("image", tempFile);
				}else{
					// Without an image, "image" is still sent, as an empty string.
					vals.put("image", "");
				}
				handler.cancelOperation(TokenConstant.TOKEN_INSERT_SALE);
				// The result of the insert is delivered to onInsertActionComplete.
				handler.startInsert(TokenConstant.TOKEN_INSERT_SALE, null, ShareUris.POST_SALE, vals);
		}else{
			Toast.makeText(ActSendSale.this, ActSendSale.this.getString(R.string.check_edtxt_txt), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sendsale_submit:
			submit();
			break;
		case R.id.carmea:
			Intent intentphoto = new Intent("android.media.action.IMAGE_CAPTURE",null);
			// The camera saves to tempFile rather than returning a bitmap, so request 1001 crops
			// that file.
			intentphoto.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFile)));
			startActivityForResult(intentphoto,1001);
			break;
		case R.id.select:
			Intent intentscan = new Intent(Intent.ACTION_PICK);
			intentscan.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			intentscan.setType("image/*");
			startActivityForResult(Intent.createChooser(intentscan, "选择图片"), 1002);
			break;
			case R.id.sale_image:
				// Tapping the preview discards the image. The file stays on disk, but it is not
				// sent while hasImage is false.
				hasImage=false;
				imageview.setImageBitmap(null);
				break;
		}
	}

	@Override
	public void onInsertActionComplete(int token, Uri uri) {
		if(dialog.isShowing())dialog.dismiss();
		// The first path segment of the returned Uri is the server status: "1" means posted, and
		// anything else is shown to the user word for word.
		if(token==TokenConstant.TOKEN_INSERT_SALE&&!uri.getPathSegments().get(0).equals("1")){
			Toast.makeText(ActSendSale.this, uri.getPathSegments().get(0), Toast.LENGTH_LONG).show();
		}else if(token==TokenConstant.TOKEN_INSERT_SALE){
			hasImage=false;
			imageview.setImageBitmap(null);
			title.setText("");
			content.setText("");
			Toast.makeText(ActSendSale.this, "恭喜您，发布成功！审核通过后可以在‘跳蚤市场’主页查看。", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1003 is the crop result. The cropped bitmap arrives in the "data" extra because
		// startPhotoCrop asks for return-data.
		if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				hasImage=true;
				Bitmap photo = extras.getParcelable("data");
				imageview.setImageBitmap(photo);
				try {
					File file = new File(tempFile);
					// The old file is deleted and recreated, so the JPEG is written into an empty
					// file.
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream outputStream = new FileOutputStream(
							tempFile);
					// The bitmap is written at JPEG quality 80. If writing fails, hasImage is
					// already true and the preview is already set.
					photo.compress(Bitmap.CompressFormat.JPEG, 80,
							outputStream);
					outputStream.flush();
					outputStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri dataUri = data.getData();
				startPhotoCrop(dataUri);
			}
		} else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			File file = new File(tempFile);
			// The crop starts only if the camera actually left a file at tempFile.
			if (file.exists()) {
				startPhotoCrop(Uri.fromFile(file));
			}
		}
	}

	public void startPhotoCrop(Uri dataUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(dataUri, "image/*");
		intent.putExtra("crop", "true");
		// The crop uses a 1:1 aspect ratio and a 256 by 256 output, returned as a bitmap in the
		// result intent.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1003);
	}

	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
		
	}

}
