/*
 * Logs a user into the property service: onLoginAction checks both fields, shows a progress dialog
 * and starts query 1000 with the account and password, and onQueryActionComplete handles the
 * reply. The reply is read as a JSON string from the updateid field of ShareNewsProcessor, not
 * from the cursor. When "Success" is true, the account and password are saved into the stored user
 * contact and the screen jumps to ActQuery; otherwise the "Msg" text or a generic failure toast is
 * shown.
 */
package com.share.shuxin.ui;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.provider.ShareNewsProcessor;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;

import org.json.JSONObject;

/**
 * 物业登录界面
 */
public class ActWuyeLogin extends ShareBaseActivity implements View.OnClickListener,
		ShareQueryHandler.AsyncHandlerCallBack {
	private ShareQueryHandler queryHandler;
	private Button login;// 登录按钮
	private EditText name;// 账号editText
	private EditText password;// 密码editText
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wuyelogin);
		name = (EditText) findViewById(R.id.wuye_username);
		password = (EditText) findViewById(R.id.wuye_password);
		login = (Button) findViewById(R.id.wuye_login);
		dialog = new ProgressDialog(this);
		login.setOnClickListener(this);
		dialog.setMessage("登陆中,请稍候...");
		queryHandler = new ShareQueryHandler(this, this);
	}

	@Override
	public void onBackPressed() {
		// Closes with the same push-up animation that BaseTopBottomActivity uses.
		finish();
		this.overridePendingTransition(R.anim.push_up_in,
				R.anim.push_up_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wuye_login:
			onLoginAction();
			break;

		default:
			break;
		}
	}

	private void onLoginAction() {
		// The trimmed values only decide whether a field is empty; the query below sends the
		// untrimmed text.
		String user = name.getText().toString().trim();
		String pass = password.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(user)) {
			Toast.makeText(this,
					getString(R.string.check_edtxt_txt),
					Toast.LENGTH_LONG).show();
		} else if (StringUtil.isNullOrEmpty(pass)) {
			Toast.makeText(this, R.string.check_edtxt_txt,
					Toast.LENGTH_SHORT).show();
		} else {
			if (!dialog.isShowing()) {
				dialog.show();
			}
			// Cancelling the pending 1000 means a second tap replaces an unfinished login instead
			// of adding another.
			queryHandler.cancelOperation(1000);
			queryHandler.startQuery(
					1000,
					null,
					ShareUris.UPDATE_ID_URI,
					null,
					null,
					new String[] { name.getText().toString(),
							password.getText().toString() }, null);
		}
	}

	@Override
	public void onQueryActionComplete(int token, Cursor cursor) {
		if (token == 1000) {
			// The dialog is dismissed before the reply is parsed, so it closes on both success and
			// failure.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			String reply = ShareNewsProcessor
					.getInstance().updateid;
			if (reply != null) {
				try {
					JSONObject obj = new JSONObject(reply);
					if (obj.getBoolean("Success")) {
						ContactItemValues value = ShareCookie
								.getUserContact();
						value.setCodeno(name
								.getText().toString());
						value.setPwd(password
								.getText().toString());
						ShareCookie.saveUserContact(value);
						UiControl.jump(this,
								ActQuery.class, true);

					}else {
						Toast.makeText(this, obj.getString("Msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "登录失败请稍候重试...", Toast.LENGTH_SHORT).show();
				}

			}else{
				Toast.makeText(this, "登录失败请稍候重试...", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
