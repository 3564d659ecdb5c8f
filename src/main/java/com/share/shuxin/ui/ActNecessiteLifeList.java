/*
 * Shows one of four category tabs inside the inherited news screen. When a tab is checked, the
 * screen records a statistics hit, queries page 1 of that tab's type code and retitles itself. The
 * tab checked at start comes from the launching intent's id extra. Back returns to
 * ActNecessitiesofLife with the "lifelist" action.
 */
package com.share.shuxin.ui;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.share.shuxin.R;
import com.share.statistics.PublicMainStatistics;

public class ActNecessiteLifeList extends NewsActivity implements CompoundButton.OnCheckedChangeListener{

	@Override
	public void addListView(LinearLayout root) {
		root.addView(getLayoutInflater().inflate(R.layout.layout_necessitieslist,
				null));
		// Starting title comes from the newsType extra and is replaced as soon as a tab becomes
		// checked.
		setOurTitle(getIntent().getStringExtra(UiControl.newsType));
		RadioButton button0= (RadioButton) this.findViewById(R.id.necessitieslist_canyin);
		RadioButton button1= (RadioButton) this.findViewById(R.id.necessitieslist_jiaju);
		RadioButton button2= (RadioButton) this.findViewById(R.id.necessitieslist_jiaoyu);
		RadioButton button3= (RadioButton) this.findViewById(R.id.necessitieslist_shenghuo);
		// Listeners are attached before the setChecked calls below, so the initial selection goes
		// through onCheckedChanged and triggers the first query.
		button0.setOnCheckedChangeListener(this);
		button1.setOnCheckedChangeListener(this);
		button2.setOnCheckedChangeListener(this);
		button3.setOnCheckedChangeListener(this);
		// A missing id extra yields -1, which matches no case, so no tab is checked and nothing is
		// queried here.
		switch (getIntent().getIntExtra(UiControl.id,-1)) {
		case R.id.necessitieslist_canyin:
			button0.setChecked(true);
			break;
		case R.id.necessitieslist_jiaju:
			button1.setChecked(true);
			break;
		case R.id.necessitieslist_jiaoyu:
			button2.setChecked(true);
			break;
		case R.id.necessitieslist_shenghuo:
			button3.setChecked(true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.necessitieslist_canyin:
			// The isChecked guard keeps an unchecked callback from loading anything; only the
			// newly checked button records statistics and queries.
			if (isChecked) {
				getStatistics("7","");
				query("7", 1);
				setOurTitle("餐饮娱乐");
			}
			break;
		case R.id.necessitieslist_jiaju:
			if (isChecked) {
				getStatistics("8","");
				query("8", 1);
				setOurTitle("家居旅游");
			}
			break;
		case R.id.necessitieslist_jiaoyu:
			if (isChecked) {
				getStatistics("9","");
				query("9", 1);
				setOurTitle("教育培训");
			}
			break;
		case R.id.necessitieslist_shenghuo:
			if (isChecked) {
				getStatistics("10","");
				query("10", 1);
				setOurTitle("生活导航");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * A new PublicMainStatistics is built on every call; infoId is always passed empty from this
	 * class.
	 */
	private void getStatistics(String type,String infoId) {
		PublicMainStatistics publicMainStatistics = new PublicMainStatistics(ActNecessiteLifeList.this);
		publicMainStatistics.setPublicStatistics(ActNecessiteLifeList.this, type, infoId);
	}
	@Override
	public void onBackPressed() {
		// The "lifelist" action tells ActNecessitiesofLife's title-touch handler to skip its own
		// push-up transition when it goes back.
		Intent intent = new Intent(this, ActNecessitiesofLife.class);
		intent.setAction("lifelist");
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

}
