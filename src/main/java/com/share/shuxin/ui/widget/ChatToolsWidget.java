/*
 * Chat input bar that inflates its own layout, keeps the typed text and hands it to a registered
 * callback when the send image is tapped. An empty message only shows a hint. Otherwise the
 * callback's boolean decides whether the box is cleared or an error toast appears. The soft
 * keyboard is hidden after every send attempt.
 */
package com.share.shuxin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.utils.StringUtil;

public class ChatToolsWidget extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	private EditText mEditContent;
	private ImageView mSend;
	private InputMethodManager mInputMethodManager = null;
	private OnSendMessageCallBack mMessageCallBack;

	public ChatToolsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initControl(context);
		mInputMethodManager = (InputMethodManager) this.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void initControl(Context context) {
		// Inflating with this as root and attach set to true adds the layout's views as children,
		// so the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.layout_widget_chattools,
				this, true);
		mEditContent = (EditText) findViewById(R.id.input_message);
		mSend = (ImageView) findViewById(R.id.sms_send);
		mSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sms_send) {
			doSendMessageAction();
		}
	}

	public void onHideInputMethod() {
		mInputMethodManager.hideSoftInputFromWindow(mEditContent
				.getWindowToken(), 0);
	}

	private void doSendMessageAction() {
		String message = mEditContent.getText().toString();
		if (StringUtil.isNullOrEmpty(message)) {
			Toast.makeText(mContext, R.string.text_empty, Toast.LENGTH_SHORT).show();
			onHideInputMethod();
			return;
		}
		// With no callback set, the text stays in the box and only the keyboard is hidden.
		if (mMessageCallBack != null) {
			boolean ret = mMessageCallBack.onSendMessage(message);
			// A false result keeps the text so the user can retry.
			if (ret)
				mEditContent.setText("");
			else
				Toast.makeText(mContext, "send error", Toast.LENGTH_SHORT).show();
		}
		onHideInputMethod();
	}

	public void setSendMessageCallBack(OnSendMessageCallBack callBack) {
		mMessageCallBack = callBack;
	}

	public interface OnSendMessageCallBack {
		public boolean onSendMessage(String message);
	}
}
