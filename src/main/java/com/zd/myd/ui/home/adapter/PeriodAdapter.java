/*
 * Lists loan period choices as checkboxes that behave as a single choice. A click stores the row's
 * position, tells the optional listener, and refreshes the list so that only the stored row is
 * checked. getSelectedPosition gives the current choice.
 */
package com.zd.myd.ui.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zd.myd.R;
import com.zd.myd.app.BaseListAdapter;
import com.zd.myd.model.PeriodInfo;

public class PeriodAdapter extends BaseListAdapter<PeriodInfo> {
    /**
     * Starts at 0, so the first row shows as checked before any click.
     */
    private int selectedPosition = 0;
    private OnPeriodSelectedListener listener;

    public interface OnPeriodSelectedListener{
        void onPeriodSelected(int position);
    }

    public void setOnPeriodSelectedListener(OnPeriodSelectedListener listener) {
        this.listener = listener;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public PeriodAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(int position, PeriodInfo item, ViewHolder holder) {
        PeriodHolder periodHolder = (PeriodHolder) holder;
        // Set in both directions, because clicking a CheckBox toggles it on its own; for example,
        // clicking the row that is already selected unchecks it, and the refresh then checks it
        // again.
        if(selectedPosition == position) {
            periodHolder.checkBox.setChecked(true);
        }else {
            periodHolder.checkBox.setChecked(false);
        }
        // The label is the period count followed by the 期 suffix, for example 12 gives "12期".
        periodHolder.checkBox.setText(item.getPeriods()+"期");
        // The position is stored on the view so the shared click code can tell which row was
        // clicked, for example row 2 gives tag 2.
        periodHolder.checkBox.setTag(position);
        periodHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unboxes the Integer tag set in bindView.
                selectedPosition = (int) view.getTag();
                if(listener != null) {
                    listener.onPeriodSelected(selectedPosition);
                }
                // A full refresh is needed so the row that was selected before is unchecked on
                // rebind.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    protected ViewHolder createViewHolder(int position, View convertView, ViewGroup parent) {
        View view = View.inflate(context, R.layout.periods_sing_item, null);
        PeriodHolder holder = new PeriodHolder();
        holder.checkBox = (CheckBox) view.findViewById(R.id.sing_box);
        holder.view = view;
        return holder;
    }

    /**
     * Holds the single checkbox that bindView sets up for each row.
     */
    class  PeriodHolder extends ViewHolder{
        CheckBox checkBox;
    }
}
