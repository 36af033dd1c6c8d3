/*
 * Feeds a RecyclerView with one row per folder, each with a checkbox, a show/hide button and an
 * info button, and keeps a list of selected folders. onCreateViewHolder inflates a row.
 * onBindViewHolder hands the position to BaseViewHolder.bindData, which reads the folder from the
 * caller's list and sets up the click handlers. A row click toggles the folder in the selection.
 * The show button adds the folder to the selection and reports it to the listener. The info button
 * only reports. The selection lasts until clearSelection, and changes to the folder list need a
 * notify call from the caller.
 */
package com.obralix.music.ui.exclude.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so the row count and row contents follow whatever the caller
     * puts in this list.
     */
    private List<Folder> folders;
    /**
     * Membership is tested with List.contains, so it depends on how Folder defines equality.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    /**
     * Fixed at construction. Each ViewHolder reads it once to pick its button icon and folder
     * image.
     */
    private boolean blacklistMode = false;

    private FolderSelectListener listener;

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean blacklistMode, FolderSelectListener listener) {
        this.context = context;
        this.folders = folders;
        this.blacklistMode = blacklistMode;
        this.listener = listener;
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles, and clearSelection
     * empties what they hold.
     */
    public List<Folder> getSelectedFolders() {
        return selectedFolders;
    }

    /**
     * notifyDataSetChanged rebinds the visible rows, and bindData then unchecks every checkbox
     * because the selection is empty.
     */
    public void clearSelection() {
        selectedFolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_folder_select, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.cbItemFolderSelected)
        CheckBox cbItemFolderSelected;
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;
        @BindView(R.id.btn_show)
        ImageButton btnShow;
        @BindView(R.id.btn_info)
        ImageButton btnInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The icons depend only on the mode, not on the folder, so they are set once when the
            // holder is created instead of on every bind.
            if (blacklistMode) {
                btnShow.setImageResource(R.drawable.ic_show);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                ToastUtils.loadImage(itemView.getContext(), R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }
        }

        @Override
        protected void resetViews() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);

            final Folder folder = folders.get(position);

            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // Holders are recycled, so the checkbox is reset from the selection on each bind.
            // Without this, a reused row would keep the previous folder's check state.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            // Listeners are set again on every bind so that the lambdas capture this row's folder
            // and its bind-time position.
            itemView.setOnClickListener(v -> {
                toggleSelection(folder, v);
            });

            btnShow.setOnClickListener(v -> {
                selectAndNotify(folder, position, v);
            });

            btnInfo.setOnClickListener(v -> {
                showInfo(position, folder, v);
            });
        }

        /**
         * Updates only this row's checkbox and calls no notify method, so other rows are left as
         * they are.
         */
        private void toggleSelection(Folder folder, View v) {
            if (selectedFolders.contains(folder)) {
                selectedFolders.remove(folder);
                cbItemFolderSelected.setChecked(false);
            } else {
                selectedFolders.add(folder);
                cbItemFolderSelected.setChecked(true);
            }
        }

        private void selectAndNotify(Folder folder, int position, View v) {
            // There is no contains check, so the folder is appended even if a row click has
            // already selected it. The listener is called after the add.
            selectedFolders.add(folder);
            listener.onFolderSelected(position, folder);
        }

        private void showInfo(int position, Folder folder, View v) {
            listener.onFolderInfo(position, folder);
        }
    }
}
