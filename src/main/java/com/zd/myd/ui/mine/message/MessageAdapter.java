/*
 * Binds each MessageBean of the list into one row of the item_message layout. createViewHolder
 * inflates the row and keeps its two TextViews in the inner ViewHolder, and bindView later fills
 * them from the bean at that position.
 */
package com.zd.myd.ui.mine.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.model.MessageBean;
import com.zd.myd.util.DateUtil;
import com.zd.myd.util.StringUtils;
import com.zd.myd.session.ServiceConstants;

public class MessageAdapter extends BaseListAdapter<MessageBean> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(int position, MessageBean bean, BaseListAdapter<MessageBean>.ViewHolder holder) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // An empty or missing time leaves the time TextView's current text untouched. Otherwise
        // the compact timestamp is parsed and written out again in the display format.
        if (!StringUtils.isEmpty(bean.getMtime())) {
            String time = DateUtil.formatDate(DateUtil.parseDate(bean.getMtime(), ServiceConstants.DATE_TIME_COMPACT_FORMAT), ServiceConstants.DATE_TIME_FORMAT);
            viewHolder.timeText.setText(time);
        }

        if (!StringUtils.isEmpty(bean.getContent())) {
            viewHolder.contentText.setText(bean.getContent());
        }

    }

    @Override
    protected BaseListAdapter<MessageBean>.ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.item_message, null);
        ViewHolder holder = new ViewHolder();
        holder.view = layout;
        holder.contentText = (TextView) layout.findViewById(R.id.msg_content);
        holder.timeText = (TextView) layout.findViewById(R.id.msg_time);
        return holder;
    }

    /**
     * Row holder that keeps the row's two TextViews. The cast in bindView relies on
     * createViewHolder always returning this subtype.
     */
    class ViewHolder extends BaseListAdapter<MessageBean>.ViewHolder {
        TextView contentText;
        TextView timeText;

    }
}
