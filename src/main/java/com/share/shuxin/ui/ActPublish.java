/*
 * Shows a news list chosen by the title extra: "物业公告" (the default) queries category "2", and
 * "房屋租售" logs statistic "13" and queries category "12".
 */
package com.share.shuxin.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.share.shuxin.R;
import com.share.statistics.PublicMainStatistics;

public class ActPublish extends NewsActivity {

	/**
	 * Static, so every instance shares it; each addListView call overwrites it.
	 */
	public static String title="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void addListView(LinearLayout linearlayout) {
		linearlayout.addView(getLayoutInflater().inflate(R.layout.layout_publish, null));
		title="物业公告";
		if (getIntent().getExtras() != null) {
			title=getIntent().getExtras().getString(UiControl.newsType);
		}
		setOurTitle(title);

		// A title other than the two listed sets the heading but starts no query.
		if (title.equals("物业公告")) {
			query("2", 1);
		} else if (title.equals("房屋租售")) {
			new PublicMainStatistics(this).setPublicStatistics(this, "13", "");
			query("12", 1);
		}
		
	}
	@Override
	public void onBackPressed() {
		finish();
		finishWithAnim();
	}

}
