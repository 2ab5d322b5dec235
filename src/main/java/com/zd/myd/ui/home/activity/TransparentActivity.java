/*
 * Shows a full-window overlay with three guide panels, at most one of them visible at a time, each
 * pushed down by a top padding that comes from sticky EventBus events. YindaoEvent and
 * Yindao2Event each schedule a handler message, 300 ms later, whose what is the event's numeric
 * tag and whose obj is the padding text. Yindao1Event only records scrollOffset, which the first
 * button later uses to show panel 2. The second button posts a sticky YindaoCalEvent. The third
 * posts a sticky CheckUpdateEvent and closes the overlay. The activity listens for events only
 * between onStart and onStop, and on destroy it clears the first-guide flag in SessionManager.
 */
package com.zd.myd.ui.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zd.myd.R;
import com.zd.myd.session.SessionManager;
import com.zd.myd.util.DensityUtils;
import com.zd.myd.custome_view.ScollListenView;
import com.zd.myd.model.EventBusBean.BaseEventBean;
import com.zd.myd.model.EventBusBean.CheckUpdateEvent;
import com.zd.myd.model.EventBusBean.TransparentScrollEvent;
import com.zd.myd.model.EventBusBean.Yindao1Event;
import com.zd.myd.model.EventBusBean.Yindao2Event;
import com.zd.myd.model.EventBusBean.YindaoCalEvent;
import com.zd.myd.model.EventBusBean.YindaoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransparentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindao);

        // Passing -1 for both sizes is MATCH_PARENT, so the window covers the whole screen.
        getWindow().setLayout(-1, -1);
        firstButton = (Button) findViewById(R.id.yindao_btn_1);
        secondButton = (Button) findViewById(R.id.yindao_btn_2);
        thirdButton = (Button) findViewById(R.id.yindao_btn_3);
        scrollView = (ScollListenView) findViewById(R.id.myScrollview);
        guideLayout1 = (LinearLayout) findViewById(R.id.yindao1);
        guideLayout2 = (LinearLayout) findViewById(R.id.yindao2);
        guideLayout3 = (LinearLayout) findViewById(R.id.yindao3);

        guideImage1 = (ImageView) findViewById(R.id.yindaoimage1);

        guideImage2 = (ImageView) findViewById(R.id.yindaoimage2);

        guideImage3 = (ImageView) findViewById(R.id.yindaoimage3);

        // Shows panel 2 after 300 ms, using the last offset taken from a Yindao1Event, or 0 if
        // none has arrived; the boxed Integer in obj is what the handler's case 2 casts to.
        firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = scrollOffset;
                messageHandler.sendMessageDelayed(msg, 300);
            }
        });


        secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                EventBus.getDefault().postSticky(new YindaoCalEvent(TransparentActivity.class.getName(),""));
            }
        });


        thirdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Posted as sticky before finishing, so the event stays held by EventBus for
                // subscribers that register after this screen closes.
                EventBus.getDefault().postSticky(new CheckUpdateEvent("CheckUpdate", ""));
                TransparentActivity.this.finish();
                // Called after finish(), so this fade-out pair replaces the transition already set
                // inside the overridden finish().
                TransparentActivity.this.overridePendingTransition(R.anim.push_alpha_out, R.anim.push_alpha_out);
            }

        });
    }

    private LinearLayout guideLayout1;
    private LinearLayout guideLayout2;
    private LinearLayout guideLayout3;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private ImageView guideImage1;
    private ImageView guideImage2;
    private ImageView guideImage3;
    private int storedValue;
    /**
     * Top padding in pixels for panel 2, written from a Yindao1Event's message and read when the
     * first button is clicked.
     */
    private int scrollOffset;
    private int storedCount;
    private ScollListenView scrollView;

    /**
     * Hides all three panels first, so at most one is shown; what values 1 to 3 pick the panel,
     * and any other value leaves all of them hidden.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.GONE);
            guideLayout3.setVisibility(View.GONE);
            switch (msg.what) {
                case 1:
                    guideLayout1.setVisibility(View.VISIBLE);
                    // Cases 1 and 3 expect the padding as a numeric String, as carried by the
                    // guide events; for example "120" gives a top padding of 120 px.
                    int layoutTop = Integer.parseInt((String) msg.obj);
                    guideLayout1.setPadding(0,layoutTop,0,0);
                    ((View) guideLayout1.getParent()).invalidate();
                    guideLayout1.getParent().requestLayout();


                    break;
                case 2:
                    guideLayout2.setVisibility(View.VISIBLE);
                    // Case 2 expects a boxed Integer in obj, which is what the first button sends.
                    int layoutTop_2 = (Integer) msg.obj;
                    // Adds a 4 dp right inset, converted to pixels for the screen density, so the
                    // same gap shows on any device.
                    int MarginEnd = DensityUtils.dpToPx(getApplicationContext(), 4.0F);
                    guideLayout2.setPadding(0,layoutTop_2,MarginEnd,0);
                    ((View) guideLayout2.getParent()).invalidate();
                    guideLayout2.getParent().requestLayout();
                    break;
                case 3:
                    guideLayout3.setVisibility(View.VISIBLE);
                    int layoutTop_3 = Integer.parseInt((String) msg.obj);
                    guideLayout3.setPadding(0,layoutTop_3,0,0);
                    ((View) guideLayout3.getParent()).invalidate();
                    guideLayout3.getParent().requestLayout();
                    break;
            }
            // Replaces the scroll listener on each message; every scroll is posted as a sticky
            // TransparentScrollEvent with scrollY as text, for example 250 becomes "250".
            scrollView.setOnScrollListener(new ScollListenView.ScrollListener() {
                @Override
                public void onScroll(int scrollY) {
                    EventBus.getDefault().postSticky(new TransparentScrollEvent("scroll", scrollY + ""));

                }
            });
        }
    };

    /**
     * Being a sticky subscriber, it also receives matching sticky events already posted when it
     * registers in onStart; each handled branch removes the sticky copy so it is not delivered
     * again at the next registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void onEvent(BaseEventBean baseEventBean) {
        if (baseEventBean instanceof CheckUpdateEvent) {
            CheckUpdateEvent mCheckUpdateEvent = EventBus.getDefault().getStickyEvent(CheckUpdateEvent.class);
            if (mCheckUpdateEvent != null) {
                EventBus.getDefault().removeStickyEvent(mCheckUpdateEvent);
            }
        } else if (baseEventBean instanceof YindaoCalEvent){
            YindaoCalEvent mYindaoCalEvent = EventBus.getDefault().getStickyEvent(YindaoCalEvent.class);
            if (mYindaoCalEvent != null) {
                EventBus.getDefault().removeStickyEvent(mYindaoCalEvent);
            }
        } else if (baseEventBean instanceof YindaoEvent || baseEventBean instanceof Yindao1Event
                || baseEventBean instanceof Yindao2Event) {
            // The guide events carry a numeric tag, which becomes msg.what. Other events, such as
            // the scroll and log-in ones, are not for this screen.
            int tag = Integer.parseInt(baseEventBean.getmTag());
            // YindaoEvent and Yindao2Event go the same way: the tag picks the panel and the
            // message text becomes its top padding, 300 ms later.
            if (baseEventBean instanceof YindaoEvent) {
                Message msg = new Message();
                msg.what = tag;
                msg.obj = baseEventBean.getMsg();
                messageHandler.sendMessageDelayed(msg, 300);
            } else if (baseEventBean instanceof Yindao1Event){
                // Only stores the offset and shows nothing; the tag is still parsed above, so a
                // non-numeric tag throws NumberFormatException even here.
                scrollOffset = Integer.parseInt(baseEventBean.getMsg());
            } else if (baseEventBean instanceof Yindao2Event) {
                Message msg = new Message();
                msg.what = tag;
                msg.obj = baseEventBean.getMsg();
                messageHandler.sendMessageDelayed(msg, 300);
            }

            // All three guide sticky events are cleared, whichever of them arrived.
            YindaoEvent mYindaoEvent = EventBus.getDefault().getStickyEvent(YindaoEvent.class);
            if (mYindaoEvent != null) {
                EventBus.getDefault().removeStickyEvent(mYindaoEvent);
            }

            Yindao1Event mYindao1Event = EventBus.getDefault().getStickyEvent(Yindao1Event.class);
            if (mYindao1Event != null) {
                EventBus.getDefault().removeStickyEvent(mYindao1Event);
            }

            Yindao2Event mYindao2Event = EventBus.getDefault().getStickyEvent(Yindao2Event.class);
            if (mYindao2Event != null) {
                EventBus.getDefault().removeStickyEvent(mYindao2Event);
            }
        }

    }

    /**
     * Every launch from this overlay uses the slide-in and fade-out transition.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_alpha_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_alpha_out);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events are handled only while the overlay is
        // visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Clears the first-guide flag in SessionManager whenever the activity is destroyed,
        // whichever button, if any, was pressed.
        SessionManager.getInstance(this).setFirstNewbieGuide(false);
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
