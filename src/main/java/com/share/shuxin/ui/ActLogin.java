/*
 * Login screen. The username is prefilled from the stored user, and the password only when saving
 * is enabled. A login is sent as an insert through ShareQueryHandler with device, location and
 * version details. onInsertActionComplete reads the outcome from the returned URI and, on success,
 * stores the credentials and opens ActMain. The two checkboxes stay consistent: auto-login implies
 * saving the password, and clearing the saved password clears auto-login. The guest button clears
 * the login flag and also opens ActMain.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.http.UrlConstant;
import com.share.shuxin.mode.User;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.service.MessagePushService;
import com.share.shuxin.utils.ApplicationUtil;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;
import com.share.shuxin.utils.TokenConstant;

import java.util.List;

/*
 * 登录模块
 */
public class ActLogin extends ShareBaseActivity implements View.OnClickListener,
        ShareQueryHandler.AsyncHandlerInsert, CompoundButton.OnCheckedChangeListener {

    private EditText mUserPass, mUserName;
    private ShareQueryHandler mQueryHandler;
    private ProgressDialog mDialog;
    private Button mBtnLogin, mBtnGuest;
    private CheckBox mCheckPwd, mCheckAuto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        initViewLayout();
        mQueryHandler = new ShareQueryHandler(this, this);
    }

    private void initViewLayout() {
        User user = ShareCookie.getLoginUser();
        mUserName = (EditText) findViewById(R.id.id_username);
        mUserName.setText(user.getUserName());
        mUserPass = (EditText) findViewById(R.id.id_password);
        mBtnGuest = (Button) findViewById(R.id.btn_guest);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnGuest.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        mCheckPwd = (CheckBox) findViewById(R.id.check_pwd);
        mCheckAuto = (CheckBox) findViewById(R.id.check_auto);
        mCheckPwd.setOnCheckedChangeListener(this);
        mCheckAuto.setOnCheckedChangeListener(this);

        // Restoring the password and checking the box can also fire onCheckedChanged, which writes
        // the same setting back.
        if (ShareCookie.isSavePassword()) {
            mUserPass.setText(user.getPassword());
            mCheckPwd.setChecked(true);
        }

        if (ShareCookie.isAutoLogin()) {
            mCheckAuto.setChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Gathers the form text and device details. A non-empty username must pass the phone-number
     * check, while an empty one goes on to the insert.
     */
    private void onLoginAction() {
        int version = ApplicationUtil.getVerCode(this);
        String marker = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        String user = mUserName.getText().toString().trim();
        String pass = mUserPass.getText().toString().trim();
        if (!StringUtil.isNullOrEmpty(user) && !ShareCookie.checkPhoneNumber(user)) {
            Toast.makeText(this, getString(R.string.check_login_name), Toast.LENGTH_LONG).show();
        } else {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The device id is sent in the usernick column. map_x and map_y come from static
            // fields of MessagePushService.
            String accCode = tm.getDeviceId();
            ContentValues values = new ContentValues();
            values.put("username", user);
            values.put("userpass", pass);
            values.put("usernick", accCode);
            values.put("map_x", MessagePushService.mapX);
            values.put("map_y", MessagePushService.mapY);
            values.put("phone_marker", marker);
            values.put("phone_pversion", release);
            values.put("phone_version", version);
            values.put("phone_type", "Android");
            values.put("_auto", "login");
            values.put("_serverid", UrlConstant.ENTERPRISE_ID);
            // Any queued login with TOKEN_USER_LOGIN is cancelled first, so repeated taps do not stack
            // up requests.
            mQueryHandler.cancelOperation(TokenConstant.TOKEN_USER_LOGIN);
            mQueryHandler.startInsert(TokenConstant.TOKEN_USER_LOGIN,
                    null, ShareUris.USERS_LOGIN_URI, values);
            // The dialog is cancelled in the completion callbacks, and the user can also cancel
            // it.
            mDialog = ProgressDialog.show(this, null, getResources()
                    .getString(R.string.toast_operation_waiting), true);
            mDialog.setCancelable(true);
        }
    }

    @Override
    public void onBackPressed() {
        ApplicationUtil.onExitAction(this);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guest:
                ShareCookie.setLoginAuth(false);
                turnToActivity(ActMain.class, true);
                break;
            case R.id.btn_login:
                onLoginAction();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_pwd:
                mCheckPwd.setChecked(isChecked);
                ShareCookie.setSavePassword(isChecked);
                if (!isChecked && ShareCookie.isAutoLogin()) {
                    mCheckAuto.setChecked(isChecked);
                    ShareCookie.setAutoLogin(isChecked);
                }
                break;
            case R.id.check_auto:
                if (isChecked) {
                    mCheckPwd.setChecked(isChecked);
                    ShareCookie.setSavePassword(isChecked);
                }
                mCheckAuto.setChecked(isChecked);
                ShareCookie.setAutoLogin(isChecked);
                break;
        }
    }

    @Override
    public void onQueryActionComplete(int token, Cursor cursor) {
        // A query completion only closes the dialog; this screen starts no query itself.
        mDialog.cancel();
    }

    @Override
    public void onInsertActionComplete(int token, Uri result) {
        mDialog.cancel();
        List<String> segments = result.getPathSegments();
        if (segments.get(0).equals("1")) {
            // The credentials are read from the fields again at completion time, not taken from
            // the values that were sent.
            String username = mUserName.getText().toString().trim();
            String userpass = mUserPass.getText().toString().trim();
            User user = new User(username, userpass);
            ShareCookie.saveUserInfo(user);
            ShareCookie.setLoginAuth(true);
            turnToActivity(ActMain.class, true);
        } else if (segments.get(0).equals("0")) {
            Toast.makeText(this, R.string.toast_failure_txt, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, segments.get(0), Toast.LENGTH_LONG).show();
        }
    }
}
