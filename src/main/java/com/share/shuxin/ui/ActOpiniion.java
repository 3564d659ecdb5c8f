/*
 * Runs a feedback screen with two tabs: a form that posts the typed text and a history list of
 * earlier posts. A post builds ContentValues from the device model, OS release, the text and the
 * user's contact, and inserts them through ShareQueryHandler with token 1015. If the first path
 * segment of the returned URI is "1", a dialog appears whose OK button switches to the history tab
 * and reloads page 1. History pages load with token 1012, and scrolling to the end asks for the
 * next page while fewer rows are shown than the adapter's total. mDialog and mPageIndex are shared
 * by all of these paths.
 */
package com.share.shuxin.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.share.shuxin.R;
import com.share.shuxin.ShareCookie;
import com.share.shuxin.adapter.SuggestAdapter;
import com.share.shuxin.mode.ContactItemValues;
import com.share.shuxin.provider.ShareUris;
import com.share.shuxin.utils.ShareQueryHandler;
import com.share.shuxin.utils.StringUtil;

import java.util.List;

/**
 * 意见反馈
 */
public class ActOpiniion extends ShareBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ShareQueryHandler.AsyncHandlerInsert, AbsListView.OnScrollListener {

    /**
     * Backs the history list; built on the first completed history query and reused after that.
     */
    private SuggestAdapter mAdapter;

    private LinearLayout mSuggestContent;

    /**
     * Progress dialog of the latest request; each request replaces it, and the completion
     * callbacks dismiss whichever one is current.
     */
    private ProgressDialog mDialog;

    private ShareQueryHandler mQueryHandler;

    private ListView mList;

    private Button mSubBtn;

    private EditText mEditSuggest;

    private RadioButton mGroupHistory;

    /**
     * Page of history to request, counted from 1; it resets to 1 whenever the history list is
     * reopened and grows by one per scroll-triggered load.
     */
    private int mPageIndex = 1;
    
    /**
     * Contact name sent with a post; it is set only when the user is login-authorised, otherwise
     * the value from an earlier post in this activity is kept.
     */
    private String LinkUser="";
    
    private String LinkPhone="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_opinion);
        initOpinionLayout();
        // The activity is passed as the handler's callback, so insert and query results come back
        // to onInsertActionComplete and onQueryActionComplete.
        mQueryHandler = new ShareQueryHandler(this, this);
    }

    private void initOpinionLayout() {
        UiControl.setTitle(this, "意见反馈");
        mGroupHistory = (RadioButton) findViewById(R.id.suggest_group_history);
        mSubBtn = (Button) findViewById(R.id.id_btn_suggest);
        mSubBtn.setOnClickListener(this);
        RadioGroup group = (RadioGroup) findViewById(R.id.suggest_group);
        group.setOnCheckedChangeListener(this);
        mEditSuggest = (EditText) findViewById(R.id.id_edit_suggest);
        mSuggestContent = (LinearLayout) findViewById(R.id.id_suggestion);
        mList = (ListView) findViewById(R.id.id_suggest_list);
        mList.setOnScrollListener(this);
    }

    /**
     * Cancels any pending history query before starting one, and sends the page number as the
     * final string argument, e.g. page 2 sends "2".
     */
    private void doQuerySuggest(int pageIndex) {
        mQueryHandler.cancelOperation(1012);
        mQueryHandler.startQuery(1012, null, ShareUris.QUERY_SUGGEST_URI, null, null, null,
                String.valueOf(pageIndex));
        mDialog = ProgressDialog.show(this, null, getResources()
                .getString(R.string.toast_operation_waiting), false);
        mDialog.setCancelable(true);
    }

    /**
     * Collects contact, device and text, then starts the insert; nothing is sent when the text is
     * empty.
     */
    private void doSuggestPostAction() {
        ContactItemValues contact = ShareCookie.getUserContact();
        if (ShareCookie.isLoginAuth()){
        	// The placeholder is used only when both name and phone are empty; if just one is
        	// empty, both real values are sent.
        	if (StringUtil.isNullOrEmpty(contact.getName())&&StringUtil.isNullOrEmpty(contact.getPhone())){
        		LinkUser="未填写";
        		LinkPhone="未填写";
        	}else{
        	    LinkUser=contact.getName();
        	    LinkPhone=contact.getPhone();
        	  }
        }
        // The column keys do not match their contents: the model goes under username, the OS
        // release under usernick, the text under useremail and the contact name under storexml.
        String phoneName=Build.MODEL;
        String phoneVersion=Build.VERSION.RELEASE;
        String content = mEditSuggest.getText().toString().trim();
        // The text is trimmed first, so input of spaces only shows the empty-text toast and starts
        // no request.
        if (StringUtil.isNullOrEmpty(content)) {
            Toast.makeText(this, R.string.empty_text, Toast.LENGTH_SHORT).show();
        } else {
            ContentValues values = new ContentValues();
            values.put("username", phoneName);
            values.put("usernick", phoneVersion);
            values.put("useremail", content);
            values.put("storexml", LinkUser);
            values.put("phone", LinkPhone);
            // Cancels any pending post with the same token before a new one starts.
            mQueryHandler.cancelOperation(1015);
            mQueryHandler.startInsert(1015, null, ShareUris.SUGGEST_POST_URI, values);
            mDialog = ProgressDialog.show(this, null, getResources().getString(
                    R.string.toast_operation_waiting), false);
            mDialog.setCancelable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_btn_suggest:
                doSuggestPostAction();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.suggest_group_post:
                mList.setVisibility(View.GONE);
                mSuggestContent.setVisibility(View.VISIBLE);
                break;
            case R.id.suggest_group_history:
                mList.setVisibility(View.VISIBLE);
                mSuggestContent.setVisibility(View.GONE);
                // Each time the history tab is chosen, loading restarts from the first page.
                mPageIndex = 1;
                doQuerySuggest(mPageIndex);
                break;
        }
    }

    /**
     * Shows a result message; its OK button moves the screen to the history tab and reloads page
     * 1.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mList.setVisibility(View.VISIBLE);
                mSuggestContent.setVisibility(View.GONE);
                // Checks the history radio button so the tab bar matches the list now shown.
                mGroupHistory.setChecked(true);
                mDialog.dismiss();
                mPageIndex = 1;
                doQuerySuggest(mPageIndex);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Only token 1012 is handled, and the cursor argument is not read; the list refreshes through
     * the adapter's onShow followed by notifyDataSetChanged.
     */
    @Override
    public void onQueryActionComplete(int token, Cursor cursor) {
        switch (token) {
            case 1012:
                mDialog.dismiss();
                if (mAdapter == null) {
                    mAdapter = new SuggestAdapter(this);
                    mList.setAdapter(mAdapter);
                }
                mAdapter.onShow();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * The first path segment of the result URI is the status: "1" clears the input and shows the
     * thank-you dialog, and any other segment text is shown as a long toast.
     */
    @Override
    public void onInsertActionComplete(int token, Uri uri) {
        mDialog.dismiss();
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.get(0).equals("1")) {
            mEditSuggest.setText("");
            showMessageDialog("操作已成功，非常感谢您的建议！");
        } else {
            Toast.makeText(ActOpiniion.this, pathSegments.get(0),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page only when scrolling has stopped, the list holds fewer rows than the
        // adapter's total, and its last row is visible; e.g. 20 rows, total 45, last visible
        // position 19 asks for page 2.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() < mAdapter.getTotal()
                && (view.getCount() - 1) == view.getLastVisiblePosition()) {
            mPageIndex++;
            doQuerySuggest(mPageIndex);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so the push-up animation plays on this exit.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

}
