/*
 * Fills the news screen with a radio group of public-information categories and loads the one
 * chosen. Each selection first records a statistics hit for the category id and then queries page
 * 1 of that category. Category 3 loads by default when the view is added.
 */
package com.share.shuxin.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.share.shuxin.R;
import com.share.statistics.PublicMainStatistics;

public class ActGovment extends NewsActivity {
	@Override
	public void addListView(LinearLayout linearlayout) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_govment,null);
		linearlayout.addView(view);
		// The group is looked up from the activity after the inflated view is attached, so the id
		// resolves inside the newly added layout.
		RadioGroup group = (RadioGroup) findViewById(R.id.govment_group);
		getStatistics(3,"");//统计教育
		query("3",1);//教育信息
		setOurTitle("公共信息");
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup arg0, int checkedId) {
						switch (checkedId) {
						case R.id.govment_jiaoyu:
							getStatistics(3,"");
							query("3",1);
							break;
						case R.id.govment_jiaotong:
							getStatistics(4,"");
							query("4",1);
							break;
						case R.id.govment_yiliao:
							getStatistics(5,"");
							query("5",1);
							break;
						case R.id.govment_shequ:
							getStatistics(6,"");
							query("6",1);
							break;
						}
					}
				});
	}
	
	//统计
	private void getStatistics(int catId,String infoId){
		// Every call in this class passes an empty infoId, so only the category id is recorded.
		PublicMainStatistics publicMainStatistics = new PublicMainStatistics(this);
		publicMainStatistics.setPublicStatistics(this, catId+"", infoId);
	}

}
