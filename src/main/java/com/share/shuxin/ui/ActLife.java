/*
 * Life-style news screen that inflates its layout into the supplied container and sets its title.
 * A radio group switches between two news types, recording a statistics event with each switch.
 */
package com.share.shuxin.ui;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.share.shuxin.R;
import com.share.statistics.PublicMainStatistics;

/*
 * 生活方式
 */
public class ActLife extends NewsActivity {

    @Override
    public void addListView(LinearLayout linearlayout) {
        linearlayout.addView(getLayoutInflater().inflate(R.layout.layout_life, null));
        setOurTitle("生活方式");
        // The initial load repeats the first option's pair, so the screen is filled before any
        // choice is made.
        getStatistics("11","");
        query("13", 1);
        RadioGroup lifeGroup = (RadioGroup) findViewById(R.id.life_group);
        lifeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each option pairs a statistics type with a query type: 11 with 13, and 12 with
                // 14. Any other id does nothing.
                switch (checkedId) {
                    case R.id.life_coming:
                        getStatistics("11","");
                        query("13", 1);
                        break;
                    case R.id.life_xiaozu:
                        getStatistics("12","");
                        query("14", 1);
                        break;
                }
            }
        });
    }

    private void getStatistics(String type,String infoId){
        PublicMainStatistics publicMainStatistics=new PublicMainStatistics(ActLife.this);
        publicMainStatistics.setPublicStatistics(ActLife.this, type, infoId);
    }
}
