/*
 * Shows TMSTask cards, each with its own nested table of footer fields bound through a fresh
 * TMSTaskTableAdapter. The card background and check icon reflect the task's confirmed, downloaded
 * and checked flags. Tapping the check icon toggles the check flag in onItemChildClick and rebinds
 * that row, and notifyTaskChanged lets callers refresh one task after changing it elsewhere.
 */
package com.zaldator.m18erptrdg.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldator.m18base.custom.adapter.BaseAdapter;
import com.zaldator.m18erptrdg.R;
import com.zaldator.m18erptrdg.bean.TMS.TMSTask;
import com.zaldator.m18mobile.FooterTaskView;
import com.zaldator.m18mobile.TaskListView;

public class TMSTaskAdapter extends BaseAdapter<TMSTask, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Used only for its Context when loading card background drawables.
     */
    public final TaskListView contextProvider;
    /**
     * Handed to every nested table adapter, so field actions in any card reach the same view
     * together with that card's task id.
     */
    public final FooterTaskView tableListener;

    public TMSTaskAdapter(TaskListView contextProvider, FooterTaskView tableListener) {
        super(R.layout.m18erptrdg_fragment_task_list_item);
        this.contextProvider = contextProvider;
        this.tableListener = tableListener;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void convert(BaseViewHolder helper, TMSTask item) {
        // Registers the check icon so that taps arrive in onItemChildClick with the row position.
        helper.addOnClickListener(R.id.iv_check);
        RecyclerView rvTable = helper.getView(R.id.rv_table);
        rvTable.setLayoutManager(new LinearLayoutManager(mContext));
        // A new nested adapter is built on each bind with no fallback listener, so table actions
        // can only reach tableListener, tagged with this task's id.
        TMSTaskTableAdapter tableAdapter = new TMSTaskTableAdapter(null, tableListener,
                null, item.getId());
        tableAdapter.bindToRecyclerView(rvTable);
        tableAdapter.setNewData(item.getList());
        LinearLayout cardView = helper.getView(R.id.card_view);
        // Confirmed takes priority over downloaded: a task with both flags gets the primary
        // background.
        if (item.isConfirmed()) {
            cardView.setBackground(contextProvider.getContext().getDrawable(R.drawable.m18erptrdg_background_primary));
        } else if (item.isDownload()) {
            cardView.setBackground(contextProvider.getContext().getDrawable(R.drawable.m18erptrdg_background_orange));
        } else {
            cardView.setBackground(contextProvider.getContext().getDrawable(R.drawable.m18erptrdg_background_white));
        }
        ImageView ivCheck = helper.getView(R.id.iv_check);
        // Confirmed tasks hide the check icon; all other tasks show the checked or unchecked
        // image.
        if (item.isConfirmed()) {
            ivCheck.setVisibility(View.GONE);
        } else {
            ivCheck.setVisibility(View.VISIBLE);
            if (item.isCheck()) {
                ivCheck.setImageResource(R.drawable.m18base_ic_check);
            } else {
                ivCheck.setImageResource(R.drawable.m18base_ic_check_no);
            }
        }
    }

    public void notifyTaskChanged(@NonNull TMSTask item) {
        // The lookup relies on TMSTask equality, and an item that is not in the list is ignored.
        int index = getData().indexOf(item);
        if (index != -1) {
            notifyItemChanged(index, -1);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        TMSTask item = getItem(position);
        if (item != null) {
            item.setCheck(!item.isCheck());
            notifyItemChanged(position);
        }
    }

}
