/*
 * Lets the user write a forum post with up to nine cropped photos and one voice clip, then uploads
 * the media and submits the post. Photos come in through a pick-or-capture dialog and go through a
 * system crop step. The cropped image is written as a JPEG file, and its path is added to the
 * static photoPaths list that the grid shows. Sending runs UploadTask, which uploads each image
 * and the audio in the background and stores the server paths in mImageParams and mAudioParam. Its
 * onPostExecute then calls submitMessage, which sends a GET request with those values. The
 * activity is its own HTTP callback, so onHttpSuccess or onHttpFailure closes the progress dialog
 * that the task opened.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.ImgsAdapter;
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
 * 发布消息界面
 */
public class ActNewSendBBS extends ShareBaseActivity implements HttpCallBack, View.OnClickListener,
        DialogAudioRecorder.OnAudioRecordResultListener {

    private TextView mTitTxt;

    private Button mBackBtn;

    private Button mSettBtn;

    /** 输入框 */
    private EditText mSendEdit;

    /** 添加图片,语音按钮 */
    private Button mAddImgBtn, mAudioBtn;

    private TextView mAudioTxt;

    private Button mAudioClose;

    private GridView mImgGrid;

    /**
     * Post type taken from the "tid" intent extra and sent unchanged as typeid; it is null when
     * the extra is absent.
     */
    private String mTypeID;

    /**
     * Created only in UploadTask.onPreExecute; the HTTP callbacks dereference it, so they rely on
     * an upload having started first.
     */
    private ProgressDialog mDialog;

    private ImgsAdapter mAdapter;

    /**
     * Server image paths, each followed by "|", e.g. "a.jpg|b.jpg|"; rebuilt before each upload
     * and set to null by submitMessage once used.
     */
    protected StringBuilder mImageParams;

    /**
     * mAudioPath is the local recording set by onAudioRecord and cleared by the close button;
     * mAudioParam is the server path returned by upLoadAudio, null when there was no audio or its
     * upload failed.
     */
    protected String mAudioPath, mAudioParam;

    /**
     * Duration of the last recording as reported by FileMetadata, shown with the 秒 suffix.
     */
    private int time = 0;

    private DialogAudioRecorder mAudioRecordDialog;

    /** 临时变量 */
    public String FILE_NAME;

    /**
     * Kept so that a tap on send while an upload is running is ignored by doUpLoadTask instead of
     * starting a second task.
     */
    private UploadTask mUploadTask;

    /**
     * HeadName
     */
    private static String mServerHeadIconName = "";

    /** 保存选择的图片路径array */
    public static ArrayList<String> photoPaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_new_bbs_send);
        // The list is static, so it is cleared here; otherwise it would still hold images from an
        // earlier instance of this screen.
        photoPaths.clear();
        Intent intent = getIntent();
        if (intent != null) {
            mTypeID = intent.getStringExtra("tid");
        }
        initByID();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSendEdit.invalidate();
        mSendEdit.setFocusable(true);
        mImgGrid.invalidate();
    }

    /**
     * 参数初始化
     */
    private void initByID() {
        mTitTxt = (TextView) findViewById(R.id.tit_name_txt);
        mTitTxt.setText("发布信息");
        mBackBtn = (Button) findViewById(R.id.tit_back_btn);
        mSettBtn = (Button) findViewById(R.id.tit_sett_btn);
        // The right-hand title button acts as the send button; onClick handles it as tit_sett_btn.
        mSettBtn.setBackgroundResource(R.drawable.bbs_send_btn_img);
        // Finished recordings come back from this dialog through onAudioRecord.
        mAudioRecordDialog = new DialogAudioRecorder(this);
        mAudioRecordDialog.setOnAudioRecordResultListener(this);
        mSendEdit = (EditText) findViewById(R.id.id_send_edit);
        mAudioTxt = (TextView) findViewById(R.id.id_audio_txt);
        mAudioClose = (Button) findViewById(R.id.id_audio_close);
        mAddImgBtn = (Button) findViewById(R.id.id_add_img_btn);
        mAudioBtn = (Button) findViewById(R.id.id_audio_btn);
        mImgGrid = (GridView) findViewById(R.id.id_tabrow_lay);
        mAdapter = new ImgsAdapter(this);
        mImgGrid.setAdapter(mAdapter);
        mImgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // 预览图片
                Intent intent = new Intent(ActNewSendBBS.this, ActImageViews.class);
                // Request code 1004 makes onActivityResult redraw the grid from photoPaths when
                // the preview returns.
                startActivityForResult(intent, 1004);
            }
        });
        mAddImgBtn.setOnClickListener(this);
        mAudioClose.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mSettBtn.setOnClickListener(this);
        // Recording is driven by touch rather than click: pressing opens the recorder dialog and
        // releasing ends it.
        mAudioBtn.setOnTouchListener(new RecordTouchListener());
    }

    /**
     * 检查SDCard
     */
    private boolean hasStorage() {
        // When this returns false, a toast tells the user there is no SD card and the recorder is
        // not opened.
        boolean hasStorage = FileUtils.hasStorage(true);
        if (!hasStorage) {
            Toast.makeText(this, getResources().getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Hold-to-record: ACTION_DOWN opens the recorder only when storage exists, and ACTION_UP calls
     * onCancel on it. Returning true consumes every event, so the whole press sequence keeps
     * arriving here.
     */
    class RecordTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (hasStorage()) {
                    mAudioRecordDialog.onShow();
                }
                // 显示删除语音按钮
                mAudioClose.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                mAudioRecordDialog.onCancel();
                break;
            }
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_audio_close:
            // 取消语音按钮
            mAudioClose.setVisibility(View.GONE);
            mAudioTxt.setText("语音已取消");
            // Clearing the path is what drops the audio, because UploadTask only uploads when
            // mAudioPath is non-empty.
            mAudioPath = null;
            break;
        case R.id.id_add_img_btn:
            // With eight images the dialog still opens; with nine, a toast is shown instead.
            if (photoPaths.size() < 9) {
                showPhotoSelectDialog();
            } else {
                ApplicationUtil.ToastMessage(ActNewSendBBS.this, "最多只能添加九张图片！");
            }
            break;

        case R.id.tit_back_btn:
            finish();
            break;
        case R.id.tit_sett_btn:
            // Text is required; images or audio alone cannot be sent, and whitespace-only input
            // counts as empty because of trim.
            String text = mSendEdit.getText().toString().trim();
            if (!StringUtil.isNullOrEmpty(text)) {
                // 提交信息
                doUpLoadTask();
            } else {
                ApplicationUtil.ToastMessage(this, getString(R.string.bbs_hint));
            }
            break;
        }
    }

    @Override
    public void onHttpFailure(Exception error) {
        // mDialog was created by UploadTask, the only path that leads to a request.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        ApplicationUtil.ToastMessage(ActNewSendBBS.this, getString(R.string.action_failed));
    }

    @Override
    public void onHttpStarted() {

    }

    @Override
    public void onHttpSuccess(Object response) {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The reply is parsed as JSON with a boolean Success and a string Msg. On success the
        // static photo list is emptied and the screen closes; otherwise Msg is shown and the draft
        // is kept. A reply that is not such JSON is only printed to the log.
        String result = response.toString();
        try {
            JSONObject jObject = new JSONObject(result);
            boolean isSucced = jObject.getBoolean("Success");
            if (isSucced) {
                // 清除图片
                photoPaths.clear();
                ApplicationUtil.ToastMessage(ActNewSendBBS.this, jObject.getString("Msg"));
                finish();
            } else {
                ApplicationUtil.ToastMessage(ActNewSendBBS.this, jObject.getString("Msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传图片或声音
     */
    private void doUpLoadTask() {
        // 一个AsyncTask只能执行一次，已结束的任务需重新创建
        if (mUploadTask == null || mUploadTask.getStatus() == AsyncTask.Status.FINISHED) {
            mUploadTask = new UploadTask();
        }
        // A task that is RUNNING is left alone, so repeated taps during an upload do nothing.
        if (mUploadTask.getStatus() == AsyncTask.Status.PENDING) {
            // No arguments are used; doInBackground reads the activity's fields.
            mUploadTask.execute(null, null, null);
        }
    }

    private class UploadTask extends AsyncTask<Object, Object, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Results from a previous attempt are reset before each run, so a retry does not
            // repeat old paths.
            mImageParams = new StringBuilder();
            mAudioParam = null;
            // Indeterminate dialog; it can be dismissed with back, which only hides it and does
            // not stop the task.
            mDialog = ProgressDialog.show(ActNewSendBBS.this, null, getResources().getString(R.string.load_txt), true);
            mDialog.setCancelable(true);
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            // 上传图档
            if (photoPaths != null && photoPaths.size() > 0) {
                // Images are uploaded one by one in list order, so the joined Img value keeps the
                // grid order.
                for (int i = 0; i < photoPaths.size(); i++) {
                    String path = photoPaths.get(i);
                    String resPath = upLoadImage(path);
                    if (resPath == null) {
                        // One failed image aborts the whole post. A cancelled AsyncTask skips
                        // onPostExecute for onCancelled, so nothing is sent.
                        cancel(true);
                        return false;
                    } else {
                        mImageParams.append(resPath + "|");
                    }
                }
            }
            // 上传音档
            if (!StringUtil.isNullOrEmpty(mAudioPath)) {
                // Unlike images, a failed audio upload does not stop the post; mAudioParam stays
                // null and Sounds is sent empty.
                mAudioParam = upLoadAudio(mAudioPath);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            String info = mSendEdit.getText().toString().trim();
            if (info != null) {
                // Runs on the UI thread after every upload succeeded; submitMessage uses the
                // fields filled in the background.
                submitMessage();
            } else {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // An image failed to upload: the wait ends and the user is told.
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            ApplicationUtil.ToastMessage(ActNewSendBBS.this, getString(R.string.action_failed));
        }

    }

    /**
     * 图片上传
     * @param resPath
     * @return 服务器返回的图片路径，失败时为null
     */
    public String upLoadImage(String resPath) {
        try {
            // Posts the local file to the image upload URL. A StatusBean whose success is true
            // carries the server path in Msg: Success true with Msg "x.jpg" returns "x.jpg". An
            // exception, a null reply or an unsuccessful status all yield null.
            String result = UploadFile.postFile(UrlConstant.UPLOAD_IMG, resPath);
            if (result != null) {
                StatusBean sBean = JsonUtil.getObject(result, StatusBean.class);
                if (sBean.isSuccess()) {
                    return sBean.getMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 语音上传
     * @param filePath
     * @return 服务器返回的语音路径，失败时为null
     */
    public String upLoadAudio(String filePath) {
        try {
            // Same contract as upLoadImage, except that an empty reply string also counts as
            // failure.
            String result = UploadFile.postFile(UrlConstant.UPLOAD_VOICE, filePath);
            if (!StringUtil.isNullOrEmpty(result)) {
                StatusBean sBean = JsonUtil.getObject(result, StatusBean.class);
                if (sBean.isSuccess()) {
                    return sBean.getMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 提交信息
     */
    private void submitMessage() {
        // 添加发送帖子
        String info = mSendEdit.getText().toString().trim();
        // Requires a current user contact; its id is sent as SendCreate.
        String uId = ShareCookie.getUserContact().getId();
        HttpClientAsync httpClientAsync = HttpClientAsync.getInstance();
        httpClientAsync.setPrintLog(true);
        HttpParams httpParams = new HttpParams();
        if (mImageParams.length() > 0) {
            String imgStrings = mImageParams.toString();
            // Removes the trailing separator, so "a.jpg|b.jpg|" becomes "a.jpg|b.jpg".
            if (imgStrings.endsWith("|")) {
                imgStrings = imgStrings.substring(0, imgStrings.length() - 1);
            }
            httpParams.put("Img", imgStrings);
            // Because the builder is nulled, each upload run must rebuild it, which onPreExecute
            // does.
            mImageParams = null;
        } else {
            httpParams.put("Img", "");
        }
        // 上传音档
        if (mAudioParam == null) {
            httpParams.put("Sounds", "");
        } else {
            httpParams.put("Sounds", mAudioParam);
        }
        httpParams.put("SendCreate", uId);
        httpParams.put("Info", info);
        // Position and map coordinates are always sent as the fixed value "0.0".
        httpParams.put("Position", "0.0");
        httpParams.put("MapJD", "0.0");
        httpParams.put("MapWD", "0.0");
        httpParams.put("typeid", mTypeID);
        httpParams.put("CompanyID", UrlConstant.ENTERPRISE_ID);
        // Sent as a GET request with this activity as the callback, so the result arrives in
        // onHttpSuccess or onHttpFailure.
        httpClientAsync.get(UrlConstants.getHttpUrl(UrlConstants.url_send_bbs_base), httpParams, this);
    }

    /**
     * 展现选择照片对话框
     */
    private void showPhotoSelectDialog() {
        Time t = new Time();
        t.setToNow();
        long millis = t.toMillis(false);
        // The name is fixed here, before picking, because storeImageData later writes the cropped
        // image under it. Example: id "42" at 1400000000000 ms gives "421400000000000.jpg"; the
        // whole time to the second is used, so images added at different times keep their own files.
        FILE_NAME = ShareCookie.getUserContact().getId() + millis + ".jpg";
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.title_choice);
        dialog.setItems(new String[] { getString(R.string.photo_local),
                getString(R.string.photo_camera) }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    // Both the gallery pick (1001) and the camera (1002) lead to startPhotoCrop;
                    // only the crop result (1003) gets stored.
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, 1001);
                }
                if (which == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes to a fixed temp.jpg, so each capture replaces the previous
                    // one; case 1002 reads it back from the same folder.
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
        // Returns focus to the text box after any sub-screen closes.
        mSendEdit.requestFocus();
        switch (requestCode) {
        case 1001:
            if (data != null) {
                Uri originalUri = data.getData();
                // 裁剪
                startPhotoCrop(originalUri);
            }
            break;
        case 1002:
            File temp = new File(ShareCookie.SHARE_STORAGE_BBS_PHOTO_PATH + "/temp.jpg");
            // Cropping starts only when the capture file is actually there.
            if (temp.isFile() && temp.exists()) {
                Uri originalUri = Uri.fromFile(temp);
                startPhotoCrop(originalUri);
            }
            break;

        case 1003:
            // 转换
            storeImageData(data);
            break;
        case 1004:
            // 刷新视图
            mAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * Writes the Bitmap from the crop result's "data" extra as a JPEG at quality 100 under
     * FILE_NAME, replacing any file of that name. It then adds the absolute path to photoPaths and
     * redraws the grid. Nothing is added when the intent or its extras are null, and I/O errors
     * are only logged.
     */
    private void storeImageData(Intent data) {
        if (data != null) {
            Bundle extra = data.getExtras();
            if (extra != null) {
                Bitmap photo = extra.getParcelable("data");
                try {
                    File file = new File(ShareCookie.SHARE_STORAGE_BBS_PHOTO_PATH + FILE_NAME);
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                    bos.close();
                    // The path is recorded only after the file has been fully written and closed.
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

    /**
     * 根据URI裁剪
     * @param uri
     */
    public void startPhotoCrop(Uri uri) {
        // Requests a square 1:1 selection scaled to 480 by 480 pixels and returned inline as a
        // Bitmap (return-data) rather than as a file; storeImageData reads it from the "data"
        // extra.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 480);
        intent.putExtra("outputY", 480);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1003);
    }

    /**
     * 设置头像名称
     * @param name
     */
    public static void setHeadImageName(String name) {
        // Static, so the name is shared by every instance and outlives any single activity.
        mServerHeadIconName = name;
    }

    /**
     * 获取头像名称
     * @return String
     */
    public static String getHeadImageName() {
        return mServerHeadIconName;
    }

    @Override
    public void onAudioRecord(FileMetadata fileMetadata) {
        if (fileMetadata != null) {
            mAudioPath = fileMetadata.getPath();
            // Only the path and duration are kept by the activity; the type is set to 1 on the
            // metadata object itself.
            fileMetadata.setType(1);
            // The duration is shown in seconds, e.g. a duration of 12 is shown as "12秒".
            time = fileMetadata.getDuration();
            mAudioTxt.setText(time + "秒");
        }
    }

}
