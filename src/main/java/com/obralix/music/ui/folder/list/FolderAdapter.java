/*
 * Feeds a list of Folder records into a RecyclerView, one item_folder row per entry. The adapter
 * keeps the caller's list by reference and reads its size on each getItemCount, so whoever changes
 * that list must notify the adapter afterwards. Binding is handed to the inner ViewHolder, which
 * fills the row from the folder at the given position and routes row and more-button taps to the
 * FolderItemListener.
 */
package com.obralix.music.ui.folder.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncingClickListener;
import com.obralix.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Shared with the owner, not copied; the fragment clears and refills this same list in place.
     */
    private List<Folder> folders;
    /**
     * May be null; every click handler checks it and then does nothing.
     */
    private FolderItemListener listener;

    public FolderAdapter(Context context, List<Folder> folders, FolderItemListener listener) {
        this.context = context;
        this.folders = folders;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    /**
     * Inner class so it can read the adapter's folders, context and listener directly.
     */
    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void resetViews() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            tvItemFolderCreated.setText(UtilsLib.getDateTime(folder.getCreated(), "dd/MM/yyyy"));
            // Excluded folders get the blacklist drawable and all others the plain folder icon;
            // the same id is passed as both drawable arguments.
            if (DataManager.getInstance().getGreenDAOHelper().isExcludeFolder(folder.getId())) {
                ToastUtils.loadImage(context, R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                ToastUtils.loadImage(context, R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }

            // Listeners are set again on every bind because rows are recycled; each lambda
            // captures this bind's folder and position, so a reused row never reports the item it
            // showed before.
            ibItemFolderMore.setOnClickListener(v -> onMoreClicked(folder, position, v));
            itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View view) {
                    if (listener != null) {
                        listener.openFolder(folder);
                    }
                }
            });
        }

        private void onMoreClicked(Folder folder, int position, View view) {
            if (listener != null) {
                listener.showFolderMenu(view, folder, position);
            }
        }
    }
}
