/*
 * Shows albums in a RecyclerView and forwards row and more-button taps to an AlbumActionListener.
 * The gridMode flag decides which item layout each newly created holder inflates. Binding reads
 * the album at the given position from the list passed to the constructor, so the list's owner
 * must notify the adapter after changing it.
 */
package com.obralix.music.ui.album.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Album;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncingClickListener;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This is the caller's list, held by reference; getItemCount and bindData read it directly.
     */
    private List<Album> albums;

    /**
     * Read only when holders are created, so changing it affects only holders made afterwards.
     */
    private boolean gridMode = false;

    private AlbumActionListener listener;

    public AlbumAdapter(Context context, List<Album> albums, AlbumActionListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }



    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Grid mode inflates item_album and list mode inflates item_album_list; the two may differ
        // in which optional views they contain.
        return new ViewHolder(LayoutInflater.from(context).inflate(gridMode?R.layout.item_album:R.layout.item_album_list,parent,false));
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns ViewHolder instances, which are
        // BaseViewHolders.
        bindViewHolder((BaseViewHolder) holder, position);
    }


    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_album_art) ImageView ivItemAlbumArt;
        @Nullable @BindView(R.id.tv_song_count) TextView tvSongCount;
        @BindView(R.id.tv_item_album_name) TextView tvItemAlbumName;
        @BindView(R.id.tv_item_album_info) TextView tvItemAlbumInfo;
        @Nullable @BindView(R.id.ib_item_album_more_list) ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void resetViews() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if(tvSongCount != null){
                tvSongCount.setText("0");
            }
        }

        @Override
        public void bindData(int position) {
            // The album is captured per binding, so the listeners set below always refer to the
            // album at this position.
            final Album album = albums.get(position);

            // Album art
            ToastUtils.loadImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default,ivItemAlbumArt);

            // Title, info
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            // String.valueOf renders a null name or info as the text "null" rather than throwing.
            tvItemAlbumInfo.setText(String.valueOf(album.getAlbumInfo()));

            // Song count
            if(tvSongCount != null)
            {
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            }

            // Event
            itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // The listener is checked when the tap happens, not when the row is bound.
                    if (listener != null) {
                        listener.openAlbumDetails(album);
                    }
                }
            });
            if (ibItemAlbumMore != null) {
                // The more-button handler receives the tapped view, the album and the position
                // captured when the row was bound.
                ibItemAlbumMore.setOnClickListener(v -> onMoreClicked(album, position, v));
            }
        }

        private void onMoreClicked(Album album, int position, View v) {
            if (listener != null) {
                listener.showAlbumMenu(v, album, position);
            }
        }
    }
}
