/*
 * Runs the first-launch guide as swipeable pages in a ViewPager. saveState builds five image pages
 * and a trailing transparent page, and attaches them through BannerAdapter. Finishing the guide
 * has three triggers: the start button on page five, the skip icon, and scrolling onto the
 * transparent page. Each trigger marks the guide as done in SessionManager and then calls
 * dispatchUri with a URI built from GuideFragment_'s class name. saveState needs viewPager and
 * skipView to be bound before it runs.
 */
package com.zd.myd.ui.home.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zd.myd.R;
import com.zd.myd.app.BaseFragment;
import com.zd.myd.session.SessionManager;
import com.zd.myd.ui.home.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.activity_guide)
public class GuideFragment extends BaseFragment {


    @ViewById
    ViewPager viewPager;

    @ViewById
    ImageView skipView;


    /**
     * Index 0 to 4 hold the image pages and index 5 holds the transparent page; the page listener
     * relies on these indices.
     */
    private List<View> pages;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns no view, so GuideFragment_ inflates activity_guide itself.
        return null;
    }

    @AfterViews
    public void saveState() {


        pages = new ArrayList<>();
        RelativeLayout page1 = (RelativeLayout) View.inflate(getActivity(), R.layout.item_guide, null);
        ((ImageView) page1.findViewById(R.id.guide_bg)).setImageResource(R.mipmap.guide1);


        pages.add(page1);

        RelativeLayout page2 = (RelativeLayout) View.inflate(getActivity(), R.layout.item_guide, null);
        ((ImageView) page2.findViewById(R.id.guide_bg)).setImageResource(R.mipmap.guide2);
        pages.add(page2);

        RelativeLayout page3 = (RelativeLayout) View.inflate(getActivity(), R.layout.item_guide, null);
        ((ImageView) page3.findViewById(R.id.guide_bg)).setImageResource(R.mipmap.guide3);
        pages.add(page3);


        RelativeLayout page4 = (RelativeLayout) View.inflate(getActivity(), R.layout.item_guide, null);
        ((ImageView) page4.findViewById(R.id.guide_bg)).setImageResource(R.mipmap.guide4);
        pages.add(page4);

        RelativeLayout page5 = (RelativeLayout) View.inflate(getActivity(), R.layout.item_guide, null);
        ((ImageView) page5.findViewById(R.id.guide_bg)).setImageResource(R.mipmap.guide5);
        ImageButton startHomeBtn = (ImageButton) page5.findViewById(R.id.goto_home);
        // Only the fifth page shows the start button; the other pages leave it in its layout
        // default state.
        startHomeBtn.setVisibility(View.VISIBLE);


        startHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                SessionManager.getInstance(getActivity()).setGuideDone();
                dispatchUri(Uri.parse("frament://" + GuideFragment_.class.getName()));


            }
        });
        pages.add(page5);

        // A transparent sixth page, so swiping past the last image ends the guide without a button
        // tap.
        View view = new View(getActivity());
        view.setBackgroundColor(getResources().getColor(R.color.transparent));
        view.setAlpha(0.75f);
        pages.add(view);


        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SessionManager.getInstance(getActivity()).setGuideDone();
                dispatchUri(Uri.parse("frament://" + GuideFragment_.class.getName()));
            }
        });



        BannerAdapter adapter = new BannerAdapter(pages, getActivity());


        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The transparent page is index 5, so the guide finishes as soon as scrolling
                // shows that page at the left edge; the listener may fire on several scroll frames
                // while it is there.
                if (position == 5) {

                    SessionManager.getInstance(getActivity()).setGuideDone();
                    dispatchUri(Uri.parse("frament://" + GuideFragment_.class.getName()));

                }
            }

            @Override
            public void onPageSelected(int position) {
                // Hides the skip icon on the last image page, index 4, where the start button
                // takes its place.
                if (position == 4) {
                    skipView.setVisibility(View.GONE);
                } else {
                    skipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }


    @Override
    protected void initViews() {

    }
}
