/*
 * A pull-to-refresh container whose scrollable content is a ListView subclass: the base class
 * obtains it through createRefreshableView, and the adapter, item click listeners and context-menu
 * info are forwarded to that inner list. The inner list tracks finger travel from each ACTION_DOWN
 * and declines to intercept moves whose accumulated horizontal travel exceeds vertical travel,
 * leaving those gestures to its children. Empty-view calls on the inner list are routed back to
 * the container's setEmptyView, while setEmptyViewDirect reaches ListView's own implementation.
 */
package com.zd.myd.custome_view.PulltoRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zd.myd.custome_view.widget.ExtendedListView;

public class PullToRefreshListView extends PullRefreshBase {
   private static final String TAG =  PullToRefreshListView.class.getSimpleName();

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createListView(context, attrs);
    }

    public PullToRefreshListView(Context context) {
        super(context);
        // All three constructors make this same call right after super, so the setting holds
        // whichever constructor the inflater or code uses.
        setDisableScrollingWhileRefreshing(false);
    }

    public PullToRefreshListView(Context context, int mode) {
        super(context, mode);
        setDisableScrollingWhileRefreshing(false);

    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisableScrollingWhileRefreshing(false);
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // The cast holds only while createRefreshableView returns the InternalListView built by
        // createListView; a subclass returning another view type would throw ClassCastException
        // here.
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }


    protected final ListView createListView(Context context, AttributeSet attrs) {
        final ListView lv = new InternalListView(context, attrs);
        // android.R.id.list is the standard id that ListActivity and ListFragment look up to find
        // their list.
        lv.setId(android.R.id.list);
        return lv;
    }


    public void setLastUpdateLabel(CharSequence label) {
        headerLayout.setLastUpdate(label);
        // Updating the label also calls the base class's onRefreshComplete, so the two always
        // happen together.
        super.onRefreshComplete();
    }

    public void setFooterViewVisible(int visibility) {
        // GONE detaches the footer, sets footerState and loadState to 1 and clears the bottom
        // padding; any other value, INVISIBLE included, sets footerState to 3 and re-attaches the
        // footer with a bottom padding of -headerHeight. The top padding is -headerHeight in both
        // branches.
        if (visibility == View.GONE) {
            removeView(footerView);
            footerState = 1;
            loadState = 1;
            this.setPadding(0, -headerHeight, 0, 0);
        } else {
            footerState = 3;
            if (footerView != null) {
                removeView(footerView);
                // Removing first keeps addView from throwing for a child that already has this
                // parent, and it also moves the footer to the last child position.
                addView(footerView);
            }
            this.setPadding(0, -headerHeight, 0, -headerHeight);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        ((ListView) getRefreshableView()).setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((ListView) getRefreshableView()).setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        ((ListView) getRefreshableView()).setOnItemLongClickListener(listener);
    }

    public void startHeaderRefreshing() {
        setHeaderRefreshingInternal(true);
    }

    public ListView getActureListView() {
        // Same instance that createListView built, exposed as a plain ListView.
        return (ListView)getRefreshableView();
    }

    class InternalListView extends ExtendedListView implements EmptyViewSupport {

        /**
         * Distances are summed absolute travel since the last ACTION_DOWN; lastX and lastY hold
         * the previous event's coordinates.
         */
        private float xDistance, yDistance, lastX, lastY;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            super.setAdapter(adapter);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // Sends the call to the enclosing container so it decides how the empty view is shown;
            // setEmptyViewDirect is the path to ListView's own handling.
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewDirect(View emptyView) {
            super.setEmptyView(emptyView);
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            boolean returnValue;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts the totals from zero so earlier swipes don't bias the
                    // comparison.
                    xDistance = yDistance = 0f;
                    lastX = ev.getX();
                    lastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    final float curX = ev.getX();
                    final float curY = ev.getY();
                    // Example: points (0,0), (5,2), (8,6) give xDistance 5+3=8 and yDistance
                    // 2+4=6; since 8 > 6 the move returns false and is not intercepted.
                    xDistance += Math.abs(curX - lastX);
                    yDistance += Math.abs(curY - lastY);
                    lastX = curX;
                    lastY = curY;
                    Log.d(TAG, "ACTION_MOVE xDistance, yDistance :(" + xDistance + ", " + yDistance + ")");
                    // Mostly horizontal movement: leave the touch to the children
                    if (xDistance > yDistance) {
                        Log.d(TAG, " xDistance > yDistance ");
                        return false;
                    } else {
                        Log.d(TAG, " xDistance <= yDistance ");
                    }
                    break;
            }
            // ACTION_DOWN, vertically dominated moves and every other action fall through to
            // ExtendedListView's interception logic.
            returnValue = super.onInterceptTouchEvent(ev);
            Log.d(TAG, "returnValue :" + returnValue);
            return returnValue;
        }
    }
}
