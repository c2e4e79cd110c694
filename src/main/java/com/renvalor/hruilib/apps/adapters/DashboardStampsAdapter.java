/*
 * Feeds a RecyclerView with a dashboard list of stamps, headed by one fixed "add new" tile.
 * Position 0 always gets the add-new view type and every later position gets a stamp, so adapter
 * positions run one ahead of list indices. Taps on either kind of row go to the single
 * OnStampItemActionListener. That listener is looked up at click time, so it may be set or
 * replaced after binding. Replacing the list through setStampsItems redraws every row.
 */
package com.renvalor.hruilib.apps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renvalor.hrinterfaces.IHRStamp;
import com.renvalor.hrobjects.HRPersonInfo;
import com.renvalor.hruilib.R;

import java.util.List;

public class DashboardStampsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ADD_NEW = 0;
    private static final int VIEW_TYPE_STAMP = 1;

    /**
     * May be null until setStampsItems is called, and getItemCount then treats it as empty. The
     * list is stored by reference, not copied.
     */
    private List<? extends IHRStamp> stampsItems;
    private OnStampItemActionListener onStampItemActionListener;

    public void setStampsItems(List<? extends IHRStamp> stampsItems) {
        this.stampsItems = stampsItems;
        notifyDataSetChanged();
    }

    public void setOnStampItemActionListener(OnStampItemActionListener onStampItemActionListener) {
        this.onStampItemActionListener = onStampItemActionListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than VIEW_TYPE_ADD_NEW falls to the default branch, which is where stamp
        // rows for VIEW_TYPE_STAMP are created.
        switch (viewType) {
            case VIEW_TYPE_ADD_NEW: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_layout_stamp_dashboard_add_new_stamp, parent, false);
                return new StampAddNewViewHolder(view);
            }
            default:{
                View stampItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.apps_layout_stamps_dashboard_stamp_item, parent, false);
                return new StampViewHolder(stampItemView);
            }

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int viewPosition) {
        switch (viewHolder.getItemViewType()) {
            case VIEW_TYPE_ADD_NEW: {
                // The click listener is set again on every bind because holders are recycled, and
                // the new listener replaces the previous one.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStampItemActionListener != null) {
                            onStampItemActionListener.onNewStampRequested();
                        }
                    }
                });
                break;
            }
            case VIEW_TYPE_STAMP: {
                Context context = viewHolder.itemView.getContext();
                StampViewHolder stampViewHolder = (StampViewHolder) viewHolder;

                // position 0 is the "add new" item
                final IHRStamp stamp = stampsItems.get(viewPosition - 1);

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStampItemActionListener != null) {
                            onStampItemActionListener.onStampClicked(stamp);
                        }
                    }
                });

                // A null entry in the list is allowed: every text field is then cleared to an
                // empty string instead of being read from the stamp.
                stampViewHolder.stampItemTimeView.setText(stamp == null ? "" : stamp.getItemTime().toShortString(context));
                if (stamp != null && stamp.getPersonInfo() != null) {
                    // When person info is present but fails isSbjEmpAllOk, the name slot shows the
                    // subject_not_found text instead of the employee's formatted name.
                    if (!HRPersonInfo.isSbjEmpAllOk(stamp.getPersonInfo())) {
                        stampViewHolder.stampItemNameView.setText(R.string.subject_not_found);
                    }
                    else {
                        stampViewHolder.stampItemNameView.setText(stamp.getPersonInfo().getFormattedEmployee(context, false));
                    }
                } else {
                    stampViewHolder.stampItemNameView.setText("");
                }
                stampViewHolder.stampItemCategoryView.setText(stamp == null ? "" : stamp.getStampType().getCaption(context));
                stampViewHolder.stampItemDirectionView.setText(stamp == null ? "" : StampingsViewUtils.getUnifiedDirectionOperationCaption(context, stamp));
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemsCount = (stampsItems == null) ? 0 : stampsItems.size();
        // The extra count is the add-new tile, so a null or empty list still yields 1. With 3
        // stamps the count is 4, and positions 1 to 3 map to list indices 0 to 2.
        itemsCount++;
        return itemsCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position decides the type, which keeps this in step with the minus-one index
        // shift in onBindViewHolder.
        return position == 0 ? VIEW_TYPE_ADD_NEW : VIEW_TYPE_STAMP;
    }

    /**
     * Receives the two user actions: a tap on the add-new tile, and a tap on a stamp row together
     * with that row's stamp, which may be null.
     */
    public interface OnStampItemActionListener {

        void onNewStampRequested();

        void onStampClicked(IHRStamp stamp);
    }

    static class StampAddNewViewHolder
            extends RecyclerView.ViewHolder {

        StampAddNewViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class StampViewHolder
            extends RecyclerView.ViewHolder {

        TextView stampItemTimeView;
        TextView stampItemNameView;
        TextView stampItemCategoryView;
        TextView stampItemDirectionView;

        StampViewHolder(@NonNull View itemView) {
            super(itemView);

            stampItemTimeView = itemView.findViewById(R.id.stamp_item_time);
            stampItemNameView = itemView.findViewById(R.id.stamp_item_name);
            stampItemCategoryView = itemView.findViewById(R.id.stamp_item_category);
            stampItemDirectionView = itemView.findViewById(R.id.stamp_item_direction);
        }
    }
}
