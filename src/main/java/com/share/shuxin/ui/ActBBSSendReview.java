/*
 * Lets the user write a reply made of text, up to nine cropped photos and one voice recording, and
 * then posts it. Photos come from the gallery or the camera and pass through the system crop
 * activity. They are written as JPEG files, and their paths are kept in the static photoPaths list
 * that the grid adapter reads. On send, UploadTask uploads each image and the audio in the
 * background and collects the names the server returns. Its onPostExecute then calls
 * submitMessage, which sends the text and those names as a GET request whose reply arrives in
 * onHttpSuccess or onHttpFailure. The request codes 1001 to 1004 link each started activity to its
 * branch in onActivityResult.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.http.UrlConstants;
import com.share.shuxin.http.entity.StatusBean;
import com.share.shuxin.mode.FileMetadata;
import com.share.shuxin.ui.widget.DialogAudioRecorder;
import com.share.shuxin.upload.UploadFile;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.FileUtils;
import com.share.shuxin.utils.JsonUtil;
import com.share.shuxin.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 发表评论
 */
public class ActBBSSendReview extends ShareBaseActivity  implements HttpCallBack, View.OnClickListener, DialogAudioRecorder.OnAudioRecordResultListener  {
	/**
	 * Static, so the value is shared by all instances of this screen; it is read and written only
	 * through the static accessors at the end of the class.
	 */
	private static String mServerHeadIconName="";//服务端返回的头像名字
	private TextView mTitTxt;
	private Button mSettBtn;
	private Button mBackBtn;
	private Button mAddImgBtn;
	private Button mAudioBtn;
	private Button mAudioClose;
	private ProgressDialog mDialog;
	private TextView mAudioTxt;
	private GridView mTabLay;//用来显示图片的
	private EditText mSendEdit;
	private DialogAudioRecorder mAudioRecordDialog;
	private UploadTask mUploadTask;
	
	private ImgAdapter mAdapter;
	/**
	 * Set in showPhotoSelectDialog before a picker opens and read later in storeImageData, so a
	 * cropped image is saved under the name chosen when its selection began.
	 */
	public String FILE_NAME;//裁剪后图片的文件名
	/**
	 * Shared by ImgAdapter, which draws the grid from it, and by UploadTask, which uploads each
	 * entry in order; it is cleared when the screen opens and after a successful post.
	 */
	public static ArrayList<String> photoPaths = new ArrayList<String>();//已添加的图片的位置
	private String mBBDId="";//板块对应的ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_new_bbs_send);
		// The list is static, so without this, images picked on an earlier reply screen would show
		// up and be uploaded again.
		photoPaths.clear();//先清空
		Intent intent = getIntent();
		if(intent != null){
			mBBDId = intent.getStringExtra("bbsID");
		}
		initByID();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘
	}
	/**初始化界面
	 * 
	 */
	private void initByID(){
		mTitTxt=(TextView)findViewById(R.id.tit_name_txt);
		mTitTxt.setText("发表回复");
		mBackBtn=(Button)findViewById(R.id.tit_back_btn);
		mSettBtn=(Button)findViewById(R.id.tit_sett_btn);
		mSettBtn.setBackgroundResource(R.drawable.bbs_send_btn_img);
		mAudioRecordDialog=new DialogAudioRecorder(this);
		mAudioRecordDialog.setOnAudioRecordResultListener(this);
		mSendEdit = (EditText)findViewById(R.id.id_send_edit);
		mAudioTxt = (TextView)findViewById(R.id.id_audio_txt);
		mAudioClose = (Button)findViewById(R.id.id_audio_close);
		mAddImgBtn = (Button)findViewById(R.id.id_add_img_btn);
		mAudioBtn = (Button)findViewById(R.id.id_audio_btn);
		mTabLay = (GridView)findViewById(R.id.id_tabrow_lay);
		mAdapter=new ImgAdapter(this);
		mTabLay.setAdapter(mAdapter);
		// Any thumbnail opens ActImageViews; when it returns with request code 1004, the grid is
		// refreshed from photoPaths.
		mTabLay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(ActBBSSendReview.this, ActImageViews.class);
				startActivityForResult(intent,1004);
			}
		});
		mAddImgBtn.setOnClickListener(this);
		mAudioClose.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mSettBtn.setOnClickListener(this);
		// A touch listener rather than a click listener, so that pressing and releasing can be
		// handled as separate steps of one recording.
		mAudioBtn.setOnTouchListener(new RecordTouchListener());//录音按钮监听
	}
	//判断SD卡
	private boolean hasStorage() {
		boolean ret = true;
		if (!FileUtils.hasStorage(true)) {
			Toast.makeText(ActBBSSendReview.this, getResources().getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
			ret = false;
		}
		return ret;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.id_audio_close:
			mAudioClose.setVisibility(View.GONE);
			mAudioTxt.setText("语音已取消");
			mAudioPath = null;
			break;
		case R.id.id_add_img_btn:
			// The limit is checked before the picker opens, and each pick-and-crop round adds at
			// most one path, so this button cannot take the list past nine.
			if(photoPaths.size()<9){
				showPhotoSelectDialog();
			}else{
				ApplicationUtil.ToastMessage(ActBBSSendReview.this, "最多只能添加九张图片！");
			}
			break;
		case R.id.tit_back_btn:
			finish();
			break;
		case R.id.tit_sett_btn:
			// Trimmed, so text made only of whitespace counts as empty and nothing is uploaded.
			String content = mSendEdit.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(content)){
				ApplicationUtil.ToastMessage(ActBBSSendReview.this, getString(R.string.bbs_hint));
			}else{
				doUpLoadTask();
			}
			break;
		}
	}
	@Override
	public void onHttpFailure(Exception exception) {
		if(mDialog.isShowing())
			mDialog.dismiss();
		ApplicationUtil.ToastMessage(ActBBSSendReview.this, getString(R.string.action_failed));
	}
	@Override
	public void onHttpStarted() {}
	
	@Override
	public void onHttpSuccess(Object result) {
		if(mDialog.isShowing())
			mDialog.dismiss();
		String json = result.toString();
		try {
			JSONObject obj = new JSONObject(json);
			// The reply must be JSON with a boolean "Success" and a string "Msg"; if a key is
			// missing or the JSON is bad, the exception is only printed and the screen stays open
			// with no message.
			boolean isSucced = obj.getBoolean("Success");
			if(isSucced){
				photoPaths.clear();//先清空
				ApplicationUtil.ToastMessage(ActBBSSendReview.this, obj.getString("Msg"));
				finish();
			}else{
				ApplicationUtil.ToastMessage(ActBBSSendReview.this, obj.getString("Msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class ImgAdapter extends BaseAdapter{
		private Context context;
		ImgAdapter(Context context) {
			this.context = context;
		}
		@Override
		public int getCount() {
			return photoPaths.size();
		}

		@Override
		public Object getItem(int item) {
			// Returns the position itself, not the path; callers that need the path read
			// photoPaths directly.
			return item;
		}
		@Override
		public long getItemId(int id) {
			return id;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(context);
				// A fixed 120 by 120 pixel cell; CENTER_CROP fills it by cutting off the edges of
				// non-square images.
				imageView.setLayoutParams(new AbsListView.LayoutParams(120, 120));
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setPadding(2, 2, 2, 2);
			} else {
				imageView = (ImageView) convertView;
			}
			String path = photoPaths.get(position);
			try {
				// Decodes the whole file again each time a cell is bound; recycled views only save
				// creating the ImageView.
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				imageView.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return imageView;
		}

	}
	//开启线程，用来处理图片的提交
	private void doUpLoadTask(){
		// A second tap on send while an upload is still running is ignored, not queued.
		if (mUploadTask != null && mUploadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		//AsyncTask只能执行一次，每次提交都新建
		mUploadTask = new UploadTask();
		mUploadTask.execute(null, null, null);
	}
	//用来存储图片路径格式为：以|为分隔符
	protected StringBuilder mImageParams;
	/**
	 * Set by onAudioRecord and cleared by the close button; mAudioParam holds the name the server
	 * returns for it, or null.
	 */
	protected String mAudioPath;
	protected String mAudioParam;
	
	/**
	 * Runs on the worker thread; it posts the file, parses the reply into a StatusBean and returns
	 * its message as the stored name. It returns null for no reply, a reply with success false, or
	 * any exception.
	 */
	public String upLoadImage(String imgPath) {
		try {
			String resImgPath = UploadFile.postFile(UrlConstant.UPLOAD_IMG,imgPath);
			if (resImgPath != null) {
				StatusBean bean = JsonUtil.getObject(resImgPath,StatusBean.class);
				if (bean.isSuccess()) {
					return bean.getMsg();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Same as upLoadImage, except that an empty reply also counts as no reply; a null result
	 * leaves Sounds empty in the post rather than stopping it.
	 */
	public String upLoadAudio(String audioPath) {
		try {
			String resAudioPath = UploadFile.postFile(UrlConstant.UPLOAD_VOICE, audioPath);
			if (!StringUtil.isNullOrEmpty(resAudioPath)) {
				StatusBean bean = JsonUtil.getObject(resAudioPath, StatusBean.class);
				if (bean.isSuccess()) {
					return bean.getMsg();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	//提交编辑好的信息到服务器上
	private void submitMessage(){
		String info = mSendEdit.getText().toString().trim();
		String uId = ShareCookie.getUserContact().getId();
		HttpClientAsync client = HttpClientAsync.getInstance();
		client.setPrintLog(true);
		HttpParams param = new HttpParams();
		if (mImageParams.length()>0) {
			String images = mImageParams.toString();
			if (images.endsWith("|")) {
				images = images.substring(0, images.length()-1);
			}
			param.put("Img", images);
			// onPreExecute builds a new builder before each upload.
			mImageParams = null;
		} else {
			param.put("Img", "");
		}
		if(mAudioParam == null){
			param.put("Sounds", "");
		}else{
			param.put("Sounds", mAudioParam);
		}
		param.put("SendCreate", uId);
		param.put("Info", info);
		// Location fields are sent as fixed "0.0" values.
		param.put("Position", "0.0");
		param.put("MapJD", "0.0");
		param.put("MapWD", "0.0");
		param.put("bbsid", mBBDId);//板块ID
		param.put("CompanyID", UrlConstant.ENTERPRISE_ID);
		// The reply goes to this activity's onHttpSuccess or onHttpFailure, which also close the
		// progress dialog opened by UploadTask.
		client.get(UrlConstants.getHttpUrl(UrlConstants.url_send_review_base), param,this);
	}
	//选择图片来源：1001图片库 1002相机，之后跳转到图片裁剪
	private void showPhotoSelectDialog() {
		Time time = new Time();
		time.setToNow();
		// The name is the user id plus the current time in milliseconds (to the second), so images
		// added at different times keep their own files. For example, id "u1" at 1400000000000
		// gives "u11400000000000.jpg".
		long ms = time.toMillis(false);
		FILE_NAME = ShareCookie.getUserContact().getId()+ms+".jpg";
		AlertDialog.Builder dialog = new AlertDialog.Builder(ActBBSSendReview.this);
		dialog.setTitle(R.string.title_choice);
		// Index 0 is the gallery and 1 the camera, matching the order of the item array.
		dialog.setItems(new String[]{getString(R.string.photo_local),getString(R.string.photo_camera)},new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {// 本地相册选择
							Intent intent = new Intent(Intent.ACTION_PICK, null);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(intent, 1001);
						}
						if (which == 1) {// 照相
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to one fixed temp.jpg, which case 1002 reads back;
							// each capture overwrites the last one.
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ShareCookie.SHARE_STORAGE_BBS_PHOTO_PATH, "temp.jpg")));
							startActivityForResult(intent, 1002);
						}
					}
				});
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1001:// 相册
				// Data is null when the picker returned no image, and nothing is cropped then.
				if (data != null) {
					startPhotoCrop(data.getData());
				}
				break;
			case 1002:// 相机
				File temp = new File(ShareCookie.SHARE_STORAGE_BBS_PHOTO_PATH + "/temp.jpg");
				// Crop starts only if the camera left a file at the temp path.
				if(temp.isFile() && temp.exists()){
					startPhotoCrop(Uri.fromFile(temp));
				}
				break;
			case 1003:// 裁剪
				// storeImageData checks for null itself, so a cancelled crop adds nothing.
				storeImageData(data);
				break;
			case 1004:
				mAdapter.notifyDataSetChanged();
				break;
		}
	}
	//根据裁剪后的图片重新赋值,创建文件
	private void storeImageData(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The crop request set return-data to true, so the cropped bitmap comes back
				// inline under "data" instead of as a file.
				Bitmap photo = extras.getParcelable("data");
				try {
					File file = new File(ShareCookie.SHARE_STORAGE_BBS_PHOTO_PATH + FILE_NAME);
					// A file with the same name is replaced rather than added to.
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
					photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);//100为原始图像
					bos.flush();
					bos.close();
					// The path is added only after the JPEG is fully written, so a failed write
					// leaves the list and grid unchanged.
					photoPaths.add(file.getAbsolutePath());
					mAdapter.notifyDataSetChanged();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	//裁剪图片
	public void startPhotoCrop(Uri uri) {
		// Asks for a square 480 by 480 crop; the result comes back with request code 1003.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 480);// 输出图片大小
		intent.putExtra("outputY", 480);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1003);
	}
	/**开启线程，用来提交图片
	 */
	private class UploadTask extends AsyncTask<Object, Object, Boolean> {
		@Override
		protected Boolean doInBackground(Object... params) {
			if (photoPaths != null && photoPaths.size() > 0) {
				for (int i = 0; i < photoPaths.size(); i++) {
					String path = photoPaths.get(i);
					String resPath = upLoadImage(path);
					if (resPath == null) {
						// One failed image stops the whole post. A cancelled task skips
						// onPostExecute for onCancelled, so nothing is submitted.
						cancel(true);
						return false;
					} 
					// Names are appended in photoPaths order.
					mImageParams.append(resPath+"|");
				}
			}
			// Audio is optional, and a failed audio upload does not stop the post.
			if(!StringUtil.isNullOrEmpty(mAudioPath)){
				mAudioParam = upLoadAudio(mAudioPath);
			}
			return true;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh builder for each run, so names from an earlier attempt are not sent again.
			mImageParams = new StringBuilder();
			mAudioParam = null;
			mDialog = ProgressDialog.show(ActBBSSendReview.this, null, getResources().getString(R.string.load_txt), true);
			// Cancelling only closes the dialog; the task itself keeps running.
			mDialog.setCancelable(true);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			String info = mSendEdit.getText().toString().trim();
			if(info != null){
				// The dialog stays open until the reply to this request dismisses it.
				submitMessage();
			}else {
				if(mDialog != null)
					mDialog.dismiss();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// An image failed to upload: the wait ends and the user is told.
			if(mDialog.isShowing())
				mDialog.dismiss();
			ApplicationUtil.ToastMessage(ActBBSSendReview.this, getString(R.string.action_failed));
		}
	}
	/**
	 * Static accessors for the shared head-icon name.
	 */
	public static void setHeadImageName(String myheadImageName){
		mServerHeadIconName=myheadImageName;
	}
	public static String getHeadImageName(){
		return mServerHeadIconName;
	}
	/**
	 * Duration of the last recording, shown with a seconds suffix.
	 */
	private int time = 0;
	@Override
	public void onAudioRecord(FileMetadata media) {
		if(media != null){
			mAudioPath = media.getPath();
			media.setType(1);
			time = media.getDuration();
			mAudioTxt.setText(time+"秒");
		}
	}
	//录音按钮监听事件
	class RecordTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (hasStorage()) {
					mAudioRecordDialog.onShow();
				}
				// The close button is shown on press even when no storage was found and the dialog
				// was not opened.
				mAudioClose.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
				mAudioRecordDialog.onCancel();
				break;
			}
			// Returning true consumes the gesture, so the later ACTION_UP is delivered to this
			// listener.
			return true;
		}
	}
}
