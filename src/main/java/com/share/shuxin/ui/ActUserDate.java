/*
 * Shows and edits the logged-in user's profile and password on one screen. onCreate loads the
 * stored contact through initUserData, fills the fields with setUserData and locks them with
 * disableEdit; the Edit button unlocks them, and Save validates the form and sends it as an insert
 * through the ShareQueryHandler. Changing the password takes two presses of one button and sends a
 * separate insert. Both requests report back through onInsertActionComplete, keyed by token, which
 * reads the first path segment of the returned Uri as the outcome. A new head photo comes from the
 * gallery or the camera, goes through a crop activity, and is written under SHARE_PHOTO_PATH.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.download.LoadableImageView;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.mode.User;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.BitmapUtil;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;
import com.share.shuxin.utils.TokenConstant;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for every clickable view here and as the insert callback target for
 * ShareQueryHandler.
 */
public class ActUserDate extends ShareBaseActivity implements View.OnClickListener, ShareQueryHandler.AsyncHandlerInsert {
	/**
	 * Sent as "_auto" for a profile save; the password request sends "uppwd" in the same key
	 * instead.
	 */
	private final String OPERATION_TYPE = "up";
	private EditText mEditName,mSignature,mEmail,mEdDuty,mPhone;
	private TextView mSex,mBirthday,mEditCompany;
	private Button mSubUpBtn,mBtnEdit, mBtnSave;
	private LoadableImageView mHeadPhoto;
	private LinearLayout mUpPassLayout;
	private EditText mOldPwdEdit,mNewPwdEdit,mNewsPwdEdit;
	private ImageView mUpPwdIcon;
	/**
	 * Trimmed field text captured when Save or the password submit is pressed; the insert callback
	 * later reads these same values, so they must not change while a request is pending.
	 */
	private String newPwdVal, oldPwdVal, newsPwdVal, mSexVal,mBirthdayVal,mSignatureVal,mNameVal,mCompanyVal
				   ,mEdDutyVal,mEmailVal,mPhoneVal;
	/**
	 * Local file path of the last cropped photo, set by storeImageData; while null or empty, the
	 * save sends "" as userheadphoto.
	 */
	private String mUrl = null;
	private AsyncQueryHandler mQueryHandler;
	private ContactItemValues mDateVal;	
	/**
	 * Static, so every instance shares it and getHeadImageName can read it without an activity;
	 * setUserData overwrites it from the loaded contact.
	 */
	private static String mServerHeadIconName = "";
	private ProgressDialog mDateDialog, mUpDialog;
	/**
	 * Computed once per instance from the server user id, so each user's cropped photo goes to its
	 * own file under SHARE_PHOTO_PATH.
	 */
	public  String FILE_NAME = String.valueOf(ShareCookie.getServierUserUid()) + ".jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_user_date);
		// Passing this as the callback routes each finished insert to onInsertActionComplete with
		// the token it was started under.
		mQueryHandler = new ShareQueryHandler(this, this);
		initUserData();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	private void initUserData() {
        UiControl.setTitle(this, "个人中心");
		ContactItemValues item = ShareCookie.getUserContact();
		// All edits and the final save act on the object returned by clones(), which is written
		// back through ShareCookie.saveUserContact only after a successful save.
		mDateVal = item.clones();
		// Creates the photo directory up front, because storeImageData calls createNewFile there
		// and that fails if the folder is missing.
		File filedir = new File(ShareCookie.SHARE_PHOTO_PATH);
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		mOldPwdEdit = (EditText) findViewById(R.id.user_old_pwd_edit);
		mNewPwdEdit = (EditText) findViewById(R.id.user_new_pwd_edit);
		mNewsPwdEdit = (EditText) findViewById(R.id.user_news_pwd_edit);
		mUpPwdIcon = (ImageView) findViewById(R.id.up_pwd_icon);
		mSubUpBtn = (Button) findViewById(R.id.sub_up_pwd_btn);
		mSubUpBtn.setText(getString(R.string.sub_up_pass_btn));
		mSubUpBtn.setVisibility(View.VISIBLE);
		mUpPassLayout = (LinearLayout) findViewById(R.id.up_pass_layout);
		mSignature = (EditText) findViewById(R.id.ed_signature);
		mEditName = (EditText) findViewById(R.id.ed_name);
		mSex = (TextView) findViewById(R.id.ed_sex);
		mBirthday = (TextView) findViewById(R.id.ed_birthday);
		mEditCompany = (TextView) findViewById(R.id.ed_companyName);
		mEdDuty = (EditText)findViewById(R.id.ed_duty);
		mEmail = (EditText)findViewById(R.id.ed_email);
		mPhone = (EditText)findViewById(R.id.ed_phone);

	    mBtnEdit = (Button) findViewById(R.id.edit_btn);
	    mBtnSave = (Button) findViewById(R.id.save_btn);
	    mHeadPhoto = (LoadableImageView) findViewById(R.id.head_photo_img);
	    
	    mSex.setOnClickListener(this);
	    mBirthday.setOnClickListener(this);
	    mHeadPhoto.setOnClickListener(this);
	    mBtnEdit.setOnClickListener(this);
	    mBtnSave.setOnClickListener(this);
	    mSubUpBtn.setOnClickListener(this);

	    // Fields start read-only and are then filled, so the screen opens in view mode until Edit
	    // is pressed.
	    disableEdit();
	    setUserData(); 
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_photo_img:
			
			showPhotoSelectDialog();
			
			break;

		case R.id.edit_btn:

			mBtnSave.setVisibility(View.VISIBLE);
			mBtnEdit.setVisibility(View.GONE);
			enableUserEdit();

			break;

		case R.id.ed_sex:
			
			showSexSelectDialog();
			
			break;

		case R.id.ed_birthday:
			
			showDataSelectDialog();
			
			break;
		case R.id.save_btn:
			
			onUserDateAction();
			
			break;
		case R.id.sub_up_pwd_btn:
			
			 // The button label serves as the state: the submit label shows the password fields
			 // and switches to the save label, and a press with the save label submits the form.
			 if(mSubUpBtn.getText().toString().trim().equals(getString(R.string.sub_up_pass_btn))) {
				 mUpPassLayout.setVisibility(View.VISIBLE);
				 mUpPwdIcon.setVisibility(View.GONE);
				 mSubUpBtn.setText(getString(R.string.sub_save_pass_btn));
			 }else if(mSubUpBtn.getText().toString().trim().equals(getString(R.string.sub_save_pass_btn))){
				 onUpdatePassAction();
			 }else{
				 // Any other label hides the password fields again and sets the save label.
				 mUpPwdIcon.setVisibility(View.VISIBLE);
				 mUpPassLayout.setVisibility(View.GONE);
				 mSubUpBtn.setText(getString(R.string.sub_save_pass_btn));
			 }
			
			break;
		case R.id.tit_back_btn:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	public void onUpdatePassAction(){
		oldPwdVal = mOldPwdEdit.getText().toString().trim();
		newPwdVal = mNewPwdEdit.getText().toString().trim();
		newsPwdVal = mNewsPwdEdit.getText().toString().trim();
		// Checks run in order and stop at the first failure: old password empty, new password
		// empty, new password shorter than 4 characters (for example "abc"), confirmation empty,
		// confirmation different.
		if(StringUtil.isNullOrEmpty(oldPwdVal)){
			Toast.makeText(this, R.string.check_edtxt_txt, Toast.LENGTH_LONG).show();
		}else if(StringUtil.isNullOrEmpty(newPwdVal)){
			Toast.makeText(this, R.string.check_edtxt_txt, Toast.LENGTH_LONG).show();
		}else if(newPwdVal.length() < 4){
			Toast.makeText(this, R.string.check_length, Toast.LENGTH_LONG).show();
		}else if(StringUtil.isNullOrEmpty(newsPwdVal)){
			Toast.makeText(this, R.string.check_edtxt_txt, Toast.LENGTH_LONG).show();
		}else if(!newPwdVal.equals(newsPwdVal)){
			Toast.makeText(this, R.string.check_the_same, Toast.LENGTH_LONG).show();
		}else{
			ContentValues value = new ContentValues();
			value.put("_auto", "uppwd");
			value.put("username", ShareCookie.getLoginUser().getUserName());
			value.put("userpass", oldPwdVal);
			value.put("new_pass", newPwdVal);
			// The server id comes from the contact's role id, the same value the profile save
			// sends.
			value.put("_serverid", mDateVal.getRoleid());
			// Cancelling the same token first leaves at most one pending password request, so the
			// single callback for TOKEN_UP_USER_PASS matches the latest submission.
			mQueryHandler.cancelOperation(TokenConstant.TOKEN_UP_USER_PASS);
			mQueryHandler.startInsert(TokenConstant.TOKEN_UP_USER_PASS, null,
					ShareUris.USERS_UP_USER_PASS_URI, value);
			mUpDialog = ProgressDialog.show(this, null, getResources().getString(R.string.toast_operation_waiting), false);
			mUpDialog.setCancelable(true);
		}
		
	}

	public void onUserDateAction() {
		mSignatureVal = mSignature.getText().toString().trim();
		mNameVal = mEditName.getText().toString().trim();
		mSexVal = mSex.getText().toString().trim();
		mBirthdayVal = mBirthday.getText().toString().trim();
		mCompanyVal = mEditCompany.getText().toString().trim();
		mEdDutyVal = mEdDuty.getText().toString().trim();
		mEmailVal = mEmail.getText().toString().trim();
		mPhoneVal = mPhone.getText().toString().trim();
		// The phone number is checked only when one was entered; an empty phone passes and is sent
		// as "".
		if(!StringUtil.isNullOrEmpty(mPhoneVal) && !ShareCookie.checkPhoneNumber(mPhoneVal)) {
			Toast.makeText(this, R.string.check_phone_txt, Toast.LENGTH_LONG).show();
		}else{
			ContentValues values = new ContentValues();
			values.put("_auto", OPERATION_TYPE);
			values.put("_serverid", mDateVal.getRoleid());
			values.put("_loginjid", mDateVal.getId());
			values.put("useremail", mEmailVal);
			values.put("username", mNameVal);
			values.put("phone", mPhoneVal);
			values.put("usercompany", mCompanyVal);
			values.put("userduty", mEdDutyVal);
			// Sends the local path of a newly cropped photo, or "" when no photo was picked in
			// this session.
			if(!StringUtil.isNullOrEmpty(mUrl)){
			values.put("userheadphoto",mUrl);
			}else{
				values.put("userheadphoto","");
			}
			// Maps the displayed sex text to the "true" or "false" string the server expects; text
			// that matches neither literal is also sent as "true".
			if(mSexVal.equals("男")){
				values.put("usersex","true");
			}else if(mSexVal.equals("女")){
				values.put("usersex","false");
			}else{
				values.put("usersex","true");
			}
			values.put("userbirthday",mBirthdayVal);
			values.put("signature", mSignatureVal);
			// storexml carries the contact's code number, with "" in place of a null or empty
			// value.
			if(!StringUtil.isNullOrEmpty(mDateVal.getCodeno())){
			    values.put("storexml",mDateVal.getCodeno());
			}else{
				values.put("storexml","");
			}
			// TOKEN_SET_USERDATE is the profile save. Cancelling it first means a second Save press
			// replaces the pending request, and the dialog below is cancelled by the callback for
			// that token.
			mQueryHandler.cancelOperation(TokenConstant.TOKEN_SET_USERDATE);
			mQueryHandler.startInsert(TokenConstant.TOKEN_SET_USERDATE, null,
					ShareUris.USERS_GET_USERDATE_URI, values);
			mDateDialog = ProgressDialog.show(this, null, getResources().getString(R.string.toast_operation_waiting), false);
			mDateDialog.setCancelable(true);
		}
	}

	/**
	 * Runs only after the server confirms the profile save, and copies the captured field values
	 * into the cloned contact before persisting it. Sex is left unchanged when the text matches
	 * neither literal, and the head photo is taken from mServerHeadIconName rather than mUrl.
	 */
	private void saveUserDataToDB() {
		mDateVal.setSignature(mSignatureVal);
		mDateVal.setName(mNameVal);
		if(mSexVal.equals("男")){
		mDateVal.setSex(true);
		}else if(mSexVal.equals("女")){
			mDateVal.setSex(false);
		}
		mDateVal.setBirthday(mBirthdayVal);
		mDateVal.setCompanyname(mCompanyVal);
		mDateVal.setDuty(mEdDutyVal);
		mDateVal.setEmail(mEmailVal);
		mDateVal.setPhone(mPhoneVal);
		mDateVal.setHeadphoto(mServerHeadIconName);
		ShareCookie.saveUserContact(mDateVal);
	}
	
	private void setUserData(){
		mSignature.setText(mDateVal.getSignature());
		mEditName.setText(mDateVal.getName());
		if(mDateVal.isSex()){
			mSex.setText(R.string.sex_male);
		}else{
			mSex.setText(R.string.sex_female);
		}
		// With no stored birthday, today's date is shown as year-month-day without zero padding;
		// Calendar.MONTH is zero-based, so month 0 is shown as 1.
		if(!StringUtil.isNullOrEmpty(mDateVal.getBirthday())) {
			mBirthday.setText(mDateVal.getBirthday());
		}else{
			Calendar ca = Calendar.getInstance();
		    int year = ca.get(Calendar.YEAR);      
            int month = ca.get(Calendar.MONTH); //获得的月份比实际月份少1  
            int day = ca.get(Calendar.DATE);
			mBirthday.setText(year+"-"+(month+1)+"-"+day);
		}
		mEditCompany.setText(mDateVal.getCompanyname());
		mEdDuty.setText(mDateVal.getDuty());
		mEmail.setText(mDateVal.getEmail());
		mPhone.setText(mDateVal.getPhone());
		// A non-empty server image name is loaded from the relative path "Wap/ImgUpload/" plus the
		// name; otherwise the bundled default head image is shown.
		mServerHeadIconName = mDateVal.getHeadphoto();
		if(StringUtil.isNullOrEmpty(mServerHeadIconName)){
		mHeadPhoto.setImageResource(R.drawable.user_head_img);
		}else{
		mHeadPhoto.load("Wap/ImgUpload/" + mServerHeadIconName);
		}
	}
	
	/**
	 * Read-only mode also disables the head photo, so tapping it does nothing until Edit is
	 * pressed.
	 */
	private void disableEdit(){
		mHeadPhoto.setEnabled(false);
		mSignature.setBackgroundResource(R.color.white);
		mSignature.setEnabled(false);
		mEditName.setBackgroundResource(R.color.white);
		mEditName.setEnabled(false);
		mSex.setEnabled(false);
		mSex.setBackgroundResource(R.color.white);
		mBirthday.setEnabled(false);
		mBirthday.setBackgroundResource(R.color.white);
		mEditCompany.setEnabled(false);
		mEdDuty.setBackgroundResource(R.color.white);
		mEdDuty.setEnabled(false);
		mEmail.setBackgroundResource(R.color.white);
		mEmail.setEnabled(false);
		mPhone.setBackgroundResource(R.color.white);
		mPhone.setEnabled(false);
	}
	
	private void enableUserEdit(){
		mHeadPhoto.setEnabled(true);
		mSignature.setBackgroundResource(R.drawable.user_date_signature_ed_bg_img);
		mSignature.setEnabled(true);
		mEditName.setBackgroundResource(R.drawable.user_date_signature_ed_bg_img);
		mEditName.setEnabled(true);
		mSex.setEnabled(true);
		mSex.setBackgroundResource(R.drawable.user_date_signature_ed_bg_img);
		mBirthday.setEnabled(true);
		mBirthday.setBackgroundResource(R.drawable.user_date_signature_ed_bg_img);
		// The company field stays disabled even in edit mode, so it always sends the stored value.
		mEditCompany.setEnabled(false);
		mEdDuty.setBackgroundResource(R.drawable.user_date_signature_ed_bg_img);
		mEdDuty.setEnabled(true);
		mEmail.setBackgroundResource(R.drawable.user_date_signature_ed_bg_img);
		mEmail.setEnabled(true);
		mPhone.setBackgroundResource(R.drawable.user_date_signature_ed_bg_img);
		mPhone.setEnabled(true);
	}

	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {

	}

	@Override
	public void onInsertActionComplete(int token, Uri uri) {
		// A callback for this token comes only after onUserDateAction has created mDateDialog, so
		// the dialog is set here.
		if(TokenConstant.TOKEN_SET_USERDATE == token){
			mDateDialog.cancel();
			List<String> pathSegments = uri.getPathSegments();
			// The first path segment of the returned Uri carries the result: "1" is success, "0"
			// is failure, and any other text is shown to the user as a message.
			if (pathSegments.get(0).equals("1")) {
				Toast.makeText(this, R.string.toast_success_txt, Toast.LENGTH_LONG).show();
				mBtnSave.setVisibility(View.GONE);
				mBtnEdit.setVisibility(View.VISIBLE);
				   disableEdit();
				   // Fields are locked before the values are persisted, returning the screen to
				   // view mode with the saved data.
				   saveUserDataToDB();
			} else if (pathSegments.get(0).equals("0")) {
				// 修改失败
				Toast.makeText(this, R.string.toast_failure_txt, Toast.LENGTH_LONG).show();
			} else {
				// Text that is neither "1" nor "0" is shown to the user as it arrives.
				Toast.makeText(this, pathSegments.get(0), Toast.LENGTH_LONG).show();
			}
			
		}else if(TokenConstant.TOKEN_UP_USER_PASS == token){
			mUpDialog.cancel();
			List<String> pathSegments = uri.getPathSegments();
			if (pathSegments.get(0).equals("1")) {
				Toast.makeText(this, R.string.toast_success_txt, Toast.LENGTH_LONG).show();
				// The stored login user gets the new password, so the saved credentials match the
				// server after the change.
				User user = ShareCookie.getLoginUser();
				user.setPassword(newPwdVal);
				ShareCookie.saveUserInfo(user);
				mUpPwdIcon.setVisibility(View.VISIBLE);
				mUpPassLayout.setVisibility(View.GONE);
				mSubUpBtn.setText(getString(R.string.sub_save_pass_btn));
				turnToActivity(ActUserCenter.class, true);
			} else if (pathSegments.get(0).equals("0")) {
				Toast.makeText(this, R.string.toast_failure_txt, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, pathSegments.get(0), Toast.LENGTH_LONG).show();
			}
		}
	}

	private void showSexSelectDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ActUserDate.this);
        dialog.setTitle(R.string.dialog_tit_txt);   
        dialog.setItems(new String[] {getString(R.string.sex_male), getString(R.string.sex_female)}, 
        		new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Index 0 is the male entry in the items array; any other index is female. The
				// contact copy is updated right away, before any save.
				if(which==0){
					mDateVal.setSex(true);
					mSex.setText(R.string.sex_male);
				}else{
					mDateVal.setSex(false);
					mSex.setText(R.string.sex_female);
				}				
			}
		});
        dialog.show();
	}

	private void showDataSelectDialog() {

        DatePickerDialog datePickerDialog = null;
        String text = mBirthday.getText().toString().trim();
        // An empty field opens the picker on today's date.
        if(StringUtil.isNullOrEmpty(text)){
        	Calendar date = Calendar.getInstance();
        	datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
        		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
        			mBirthday.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                }
            }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }else{
        	// Expects the "year-month-day" text written by this class; a month part of 3 opens the
        	// picker on month index 2, and onDateSet adds 1 back when it writes the text.
        	String [] parts = text.split("-");
            int month = Integer.parseInt(parts[1]);
            if(month > 0){
            	month = month-1;
            }
            datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					mBirthday.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}}, Integer.parseInt(parts[0]), month, Integer.parseInt(parts[2]));
        }
	    datePickerDialog.show();

	}

	/**
	 * 通过弹窗来选择从什么地方获取头像
	 */
	private void showPhotoSelectDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ActUserDate.this);
        dialog.setTitle(R.string.dialog_tit_txt);  
           
         // Only two items are offered, so which is 0 for the gallery and 1 for the camera.
         dialog.setItems(new String[] {getString(R.string.photo_local), getString(R.string.photo_camera)},
        		 new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(which==0){
						/** 从手机相册中选择图片*/
			        	Intent intent = new Intent(Intent.ACTION_PICK, null);
			        	intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			        	startActivityForResult(intent, 1);
					}
					if(which==1){
						/** 拍照并把相片保存为temp.jpg*/
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its full-size picture to temp.jpg, which
						// onActivityResult looks for under request code 2.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
								ShareCookie.SHARE_STORAGE_PHOTO_PATH, "temp.jpg")));
						startActivityForResult(intent, 2);
					}
					if(which==2){
						/**删除本地头像并恢复默认头像*/
						File file = new File(ShareCookie.SHARE_PHOTO_PATH + ActUserDate.this.FILE_NAME);
						if(file.exists()){
							file.delete();
						}
						mUrl = null;
						mHeadPhoto.setImageResource(R.drawable.user_head_img);
						
					}
				}
			});
         dialog.show();

	}

	/**
	 * 裁剪从摄像机或从手机相册获取的头像照片
	 * @param uri 图片所在的URI
	 */
    public void startPhotoCrop(Uri uri) {
	
    	// Asks the system crop activity for a square 128 by 128 image; request code 3 sends the
    	// result to storeImageData.
    	Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 128);
		intent.putExtra("outputY", 128);
		// return-data makes the crop activity return the bitmap itself in the extras under "data",
		// where storeImageData reads it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
 }
    

    /** 将裁剪后的图像保存到本地的指定空间，并在View控件中显示*/
    private void storeImageData(Intent data) {
    	// A result without an Intent leaves the photo and mUrl unchanged.
    	if(data == null) {
    		System.out.println("data=null");
    		return;
    	}
    	
    	Bundle bundle = data.getExtras();
    	if(bundle != null) {
    		//解析返回的数据包装成Bitmap实例然后在View控件中显示
    		Bitmap photo = BitmapUtil.toRoundCorner((Bitmap) bundle.getParcelable("data"));
    		mHeadPhoto.setImageBitmap(photo);	
    		
    		try {
	             File file = new File(ShareCookie.SHARE_PHOTO_PATH + FILE_NAME);
	             /** 已存在指定图片*/
	             if (file.exists()) {
	                 file.delete();
	             }
			    file.createNewFile();
				// mUrl is set as soon as the file exists, before the bitmap is written, so the
				// next save sends this path.
				mUrl = ShareCookie.SHARE_PHOTO_PATH + FILE_NAME;
				/**将数据以流的形式写入到磁盘上*/  
	            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				// PNG is lossless, so the quality value 80 does not change the output.
				photo.compress(Bitmap.CompressFormat.PNG, 80, bos);
				bos.flush();
				bos.close();
				bos = null;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 is a gallery pick, 2 is a camera capture, and 3 is the crop result.
		switch (requestCode) {
		case 1:                                 //从手机相册中获取的图片
			if (data != null) {
				startPhotoCrop(data.getData());
			}
			break;
		case 2:                                 //通过访问摄像机获取的图片
			File temp = new File(ShareCookie.SHARE_STORAGE_PHOTO_PATH+"/temp.jpg");
			// The camera result is used only when temp.jpg was actually written.
			if (temp.isFile() && temp.exists()) {
				startPhotoCrop(Uri.fromFile(temp));
			}			
			break;
		case 3:									//将裁剪过后的图标显示到指定本地
			// The camera's temporary file is removed once cropping is done, whether the photo came
			// from the camera or the gallery.
			File file = new File(ShareCookie.SHARE_STORAGE_PHOTO_PATH+"/temp.jpg");
			if(file.exists()){
			file.delete();
			}
		     // A new photo puts the screen in edit mode with Save visible, so the user can send it
		     // right away.
		     enableUserEdit();
		     mBtnSave.setVisibility(View.VISIBLE);
		     mBtnEdit.setVisibility(View.GONE);
			storeImageData(data);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the shared static name that saveUserDataToDB stores as the contact's head photo.
	 */
	public static void setHeadImageName(String name){
		mServerHeadIconName = name;
	}
	
	public static String getHeadImageName(){
		return mServerHeadIconName;
	}

	@Override
	public void onBackPressed() {
		// Finishes the activity, then plays the exit animation through finishWithAnim.
		finish();
		finishWithAnim();
	}
	
	
}
