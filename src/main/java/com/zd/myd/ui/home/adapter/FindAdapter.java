/*
 * Shows FindBean items as list rows. createViewHolder inflates item_find and caches its four child
 * views in a FindHolder, and bindView fills the banner image and title text from an item. bindView
 * casts whatever holder it receives to FindHolder, so holders must come from createViewHolder.
 */
package com.zd.myd.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.custome_view.TiltTextview;
import com.zd.myd.model.FindBean;
import com.zd.myd.net.HttpManager;

public class FindAdapter extends BaseListAdapter<FindBean> {
    public FindAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(int position, FindBean item, ViewHolder holder) {
        FindHolder findHolder = (FindHolder) holder;
        // Every row loads its banner through the same loader from HttpManager, rather than
        // creating one for each row.
        ImageLoader imageLoader = HttpManager.getImageLoader();
        findHolder.banner.setImageUrl(item.getImageUrl(),imageLoader);
        findHolder.banner.setStretch(true);
        // Only the image and title are filled here; labelView and findButton are looked up but not
        // set by bindView.
        findHolder.findText.setText(item.getTitle());
    }

    @Override
    protected ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        // Inflated with a null parent, so the root's layout_ attributes in the XML are not applied
        // to it; the position and convertView arguments are not used.
        View view = View.inflate(context, R.layout.item_find, null);
        FindHolder holder = new FindHolder();
        holder.banner = (NetworkImageView) view.findViewById(R.id.project_bg);
        holder.labelView = (TiltTextview) view.findViewById(R.id.label_tv);
        holder.findText = (TextView) view.findViewById(R.id.find_tv);
        holder.findButton = (Button) view.findViewById(R.id.btn_find);
        holder.view = view;
        return holder;
    }

    /**
     * Caches the row's child views so bindView does not repeat findViewById calls for them.
     */
    class FindHolder extends ViewHolder {
        NetworkImageView banner;
        TiltTextview labelView;
        TextView  findText;
        Button findButton;
    }
}
