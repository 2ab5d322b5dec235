/*
 * A FrameLayout header for the pull-to-refresh view that inflates one of two layouts picked by
 * viewStyle and shows text for the pull, release and refreshing states. The constructor stores the
 * three labels, and the show methods copy the current one into headerText. Setters replace the
 * stored labels without touching the displayed text, so a change appears only at the next show
 * call. setHeadView resizes the inflated layout after construction.
 */
package com.zd.myd.custome_view.PulltoRefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zd.myd.R;

public class RefreshHeaderLayout extends FrameLayout {

    static final int DEFAULT_DURATION = 150;

    private ProgressBar progressBar;
    private AnimationDrawable loadingAnimation;
    private Animation flipAnimation;
    private Animation reverseFlipAnimation;

    private TextView headerText;
    private TextView lastUpdateText;
    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;

    ViewGroup headerView;

    public RefreshHeaderLayout(Context context, int viewStyle, String releaseLabel, String pullLabel,
                               String refreshingLabel) {
        super(context);
        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;
        // viewStyle must be 1 or 2; any other value leaves headerView null, and the following
        // addView then throws.
        switch (viewStyle) {
            case 1:
                headerView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header,null);
                break;
            case 2:
                headerView = (ViewGroup) LayoutInflater.from(context)
                        .inflate(R.layout.pull_up_refresh_header,null);
                break;
        }
        // The header starts by filling the frame; setHeadView later overrides its height.
        this.addView(headerView,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);

        // Style 1 shows only the progress bar and hides the text; style 2 shows the text and
        // leaves the progress bar as the layout defines it.
        switch (viewStyle) {
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.GONE);
                break;
            case 2:
                headerText.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void showPullLabel() {
        headerText.setText(pullLabel);
    }

    public void showReleaseLabel() {
        headerText.setText(releaseLabel);

    }

    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    public void showRefreshingLabel() {
        headerText.setText(refreshingLabel);
    }

    public void setHeadView(int headerHeight) {
        // The params are non-null because the constructor attached headerView with explicit
        // LayoutParams; reapplying the mutated object makes the view request a new layout pass.
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        layoutParams.height = headerHeight;
        headerView.setLayoutParams(layoutParams);
    }

    public void setRefreshingLabel(String label) {
        // Takes effect on the next showRefreshingLabel call, not immediately.
        refreshingLabel=label;
    }

    public void setReleaseLabel(String label) {
        releaseLabel=label;
    }

    public void resetPullLabel() {
        // Same effect as showPullLabel.
        headerText.setText(pullLabel);
    }

    public void setTextColor(int color) {
        headerText.setTextColor(color);
    }

    public void setLastUpdate(CharSequence label) {
        // Returns quietly when no last-update view is bound; otherwise a null label hides it and a
        // non-null label shows it with that text.
        if (lastUpdateText == null) {
            return;
        }
        if (null != label) {
            lastUpdateText.setVisibility(View.VISIBLE);
            lastUpdateText.setText(label);
        } else {
            lastUpdateText.setVisibility(View.GONE);
        }
    }
}
