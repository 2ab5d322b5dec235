/*
 * Renders each progress step as one row of a vertical timeline. createViewHolder inflates a row
 * and stores its views in a ProgressViewHolder. bindView then fills in the text, colours the first
 * row differently from the rest, and shows or hides the connecting line segments based on the
 * row's position and the list size.
 */
package com.zd.myd.ui.mine.query_progress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.model.QueryProgressStatusBean;
import com.zd.myd.util.DateUtil;
import com.zd.myd.session.ServiceConstants;

public class QueryProgressAdapter extends BaseListAdapter<QueryProgressStatusBean> {

    /**
     * Used to inflate rows and read colours; the activity passes its application object.
     */
    private Context context;

    public QueryProgressAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void bindView(int position, QueryProgressStatusBean t, BaseListAdapter<QueryProgressStatusBean>.ViewHolder holder) {
        ProgressViewHolder holder2 = (ProgressViewHolder) holder;

        String stutas = t.getStutas();

        // Row 0 gets the circle_state icon and the color_90C31F colour on all three texts; every
        // other row gets the circle icon and coupon_used_grey.
        if (position == 0) {
            holder2.statusIcon.setImageResource(R.mipmap.circle_state);
            holder2.statusText.setTextColor(context.getResources().getColor(R.color.color_90C31F));
            holder2.descriptionText.setTextColor(context.getResources().getColor(R.color.color_90C31F));
            holder2.timeText.setTextColor(context.getResources().getColor(R.color.color_90C31F));
        } else {
            holder2.statusIcon.setImageResource(R.mipmap.circle);
            holder2.statusText.setTextColor(context.getResources().getColor(R.color.coupon_used_grey));
            holder2.descriptionText.setTextColor(context.getResources().getColor(R.color.coupon_used_grey));
            holder2.timeText.setTextColor(context.getResources().getColor(R.color.coupon_used_grey));
        }

        holder2.statusText.setText(stutas);
        holder2.descriptionText.setText(t.getDescribe());

        // The step time is parsed with the compact date-time pattern and reformatted with the
        // display pattern, both from ServiceConstants.
        String s = DateUtil.formatDate(DateUtil.parseDate(t.getTime(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_TIME_FORMAT);
        holder2.timeText.setText(s);

        // All three lines are reset to visible first, so no visibility set for another position
        // carries over if the row view is reused.
        holder2.lineUp.setVisibility(View.VISIBLE);
        holder2.lineDown.setVisibility(View.VISIBLE);
        holder2.dividerLine.setVisibility(View.VISIBLE);

        // With three steps, row 0 hides lineUp, row 1 keeps all lines, and row 2 hides lineDown
        // and dividerLine; a single step hides both line segments but keeps the divider.
        if (getData().size() == 1) {
            holder2.lineUp.setVisibility(View.INVISIBLE);
            holder2.lineDown.setVisibility(View.INVISIBLE);
        } else {
            if (position == 0) {
                holder2.dividerLine.setVisibility(View.VISIBLE);
                holder2.lineUp.setVisibility(View.INVISIBLE);
                holder2.lineDown.setVisibility(View.VISIBLE);
            }
            if (position == (getData().size() - 1)) {
                holder2.lineUp.setVisibility(View.VISIBLE);
                holder2.lineDown.setVisibility(View.INVISIBLE);
                holder2.dividerLine.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    protected BaseListAdapter<QueryProgressStatusBean>.ViewHolder createViewHolder(int itemViewType, View convertView, ViewGroup parent) {
        // Inflated without a parent, and convertView is not used here; the holder keeps the root
        // view in its view field.
        View view = View.inflate(context, R.layout.item_progress, null);
        ProgressViewHolder viewHolder = new ProgressViewHolder();
        viewHolder.statusIcon = (ImageView) view.findViewById(R.id.img_item_progress);
        viewHolder.statusText = (TextView) view.findViewById(R.id.check_status);
        viewHolder.descriptionText = (TextView) view.findViewById(R.id.check_description);
        viewHolder.timeText = (TextView) view.findViewById(R.id.check_time);
        viewHolder.lineUp = view.findViewById(R.id.line_up);
        viewHolder.lineDown = view.findViewById(R.id.line_down);
        viewHolder.dividerLine = view.findViewById(R.id.diver_line);
        viewHolder.view = view;
        return viewHolder;
    }

    /**
     * Holds the row's views so bindView can set them without searching by id again.
     */
    class ProgressViewHolder extends BaseListAdapter<QueryProgressStatusBean>.ViewHolder {
        ImageView statusIcon;
        TextView statusText;
        TextView descriptionText;
        TextView timeText;
        View lineUp, lineDown, dividerLine;// lineUp:上半部分线条，lineDown：下半部分线条，dividerLine:下面那条灰线
    }

}
