/*
 * Full-screen first-run guide that pages through three images and ends by recording the guide as
 * done and closing. Pages sit in pageViews and are shown through BannerAdapter; the third has a
 * button that ends the guide, and a blank fourth page lets a swipe past the last image end it as
 * well. Leaving with back needs two presses within backPressInterval, and the second also closes
 * the home screen.
 */
package com.zd.myd.ui.home.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zd.myd.R;
import com.zd.myd.session.SessionManager;
import com.zd.myd.util.ToastUtils;
import com.zd.myd.ui.home.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuideActivity extends Activity{

    private List<View> pageViews;

    // 用于返回键退出应用的时间间隔
    private long backPressInterval = 3000;
    /**
     * Zero means back has not been pressed yet, so the first press always warns instead of
     * exiting.
     */
    private long lastBackPressTime = 0;

    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉Activity上面的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        pageViews = new ArrayList<>();

        viewPager = (ViewPager) findViewById(R.id.guide_vp);
        RelativeLayout guideItem1 = (RelativeLayout)View.inflate(getApplicationContext(), R.layout.item_guide, null);
        ((ImageView)guideItem1.findViewById(R.id.guide_bg)).setImageResource(R.mipmap.guide1);
        pageViews.add(guideItem1);
        RelativeLayout guideItem2 = (RelativeLayout)View.inflate(getApplicationContext(), R.layout.item_guide, null);
        ((ImageView)guideItem2.findViewById(R.id.guide_bg)).setImageResource(R.mipmap.guide2);
        pageViews.add(guideItem2);
        RelativeLayout guideItem3 = (RelativeLayout)View.inflate(getApplicationContext(), R.layout.item_guide, null);
        ImageView guideBg = (ImageView) guideItem3.findViewById(R.id.guide_bg);
        guideBg.setImageResource(R.mipmap.guide3);

        ImageButton bntGoto = (ImageButton)guideItem3.findViewById(R.id.goto_home);
        bntGoto.setVisibility(View.VISIBLE);
        bntGoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.getInstance(getApplicationContext()).setGuideDone();
                finish();
            }
        });

        guideBg.setImageResource(R.mipmap.guide3);
        pageViews.add(guideItem3);

        // Blank page at index 3, present only so there is somewhere to swipe after the last image;
        // onPageScrolled uses reaching it to end the guide.
        View empty = new View(getApplicationContext());
        pageViews.add(empty);
        BannerAdapter guideAdapter = new BannerAdapter(pageViews, getApplicationContext());
        viewPager.setAdapter(guideAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // The first argument is the leftmost visible page, so while sliding from page 2 it
                // stays 2 and becomes 3 only once the pager settles on the blank page.
                if (i == 3){
                    SessionManager.getInstance(getApplicationContext()).setGuideDone();
                    finish();
                }
            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the closing screen fades with alpha_out while the incoming
        // one gets no animation.
        overridePendingTransition(0, R.anim.alpha_out);
    }

    @Override
    public void onBackPressed() {
        long currentTime = new Date().getTime();
        // Example: a press at 10000 ms stores the time and warns; another at 11500 ms is 1500 ms
        // later, within 3000, so the activity closes; one at 14000 ms would instead restart the
        // window.
        if (lastBackPressTime == 0 || currentTime - lastBackPressTime > backPressInterval) {
            lastBackPressTime = currentTime;
            ToastUtils.show(getApplicationContext(), "再按一次程序退出", backPressInterval);
        } else {
            super.onBackPressed();
            Home_Activity.closeHome();
        }
    }
}
