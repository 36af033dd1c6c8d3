/*
 * Shows playlists in a RecyclerView as two sections, each led by a header row. Playlists at the
 * front of the list that are favorites or have a negative id count as system playlists, and the
 * rest count as user playlists. getItemViewType recounts the system playlists into
 * systemPlaylistCount, and both holder types read that shared field when they bind. They use it to
 * turn adapter positions into list indexes by subtracting one or two. Taps on a row and on its
 * more button go to the PlaylistActionListener.
 */
package com.obralix.music.ui.playlist.list;

import android.content.Context;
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
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Playlist;
import com.obralix.music.pservices.loader.MostPlayedSongLoader;
import com.obralix.music.pservices.loader.RecentlyAddedSongLoader;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncingClickListener;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The list is held by reference, so changes the owner makes to it show up after the owner
     * notifies the adapter.
     */
    private List<Playlist> playlists;
    private PlaylistActionListener listener;
    /**
     * Holds the number of system playlists plus one for the first header, which is also the
     * adapter position of the second header. For example, for [favorite, id -1, id -2, user A,
     * user B] it is 4: position 0 is a header, 1 to 3 are system rows, 4 is a header, and 5 and 6
     * are user rows.
     */
    private int systemPlaylistCount = 0;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistActionListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates a playlist row, and any other type inflates a header row.
        return viewType == 1 ?
                new PlaylistAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false))
                : new PlaylistAdapter.HViewHolder(LayoutInflater.from(context).inflate(R.layout.item_playlist_header, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The count is reset on every call so that repeated calls do not add to it. Holders read
        // the value from the most recent call.
        systemPlaylistCount = 1;// header system playlist
        // The loop stops at the first playlist that is neither a favorite nor negative-id, so
        // system playlists are counted only while they lead the list.
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).getFavorite() || playlists.get(i).getId() < 0) systemPlaylistCount++;
            else break;
        }
        // 0 = section header (system / user playlists), 1 = playlist item
        if (position == 0|| position == systemPlaylistCount) {
            return 0;
        }

        return 1;
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, headers included. Otherwise two rows are added, one
        // for each header.
        return playlists.size() > 0 ? playlists.size() + 2 : 0;// header system and header playlist
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder only creates BaseViewHolder subclasses.
        bindViewHolder(((BaseViewHolder) holder), position);
    }

    public class HViewHolder extends BaseViewHolder {

        @BindView(com.utility.R.id.title)
        TextView tvTitle;

        public HViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void resetViews() {
            tvTitle.setText("");
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            if (position == 0) {
                // Subtracting one removes the header's own slot from the count, so a count of 4
                // shows 3 system playlists.
                tvTitle.setText(context.getString(R.string.s_system_playlists) + " (" + (systemPlaylistCount - 1) + ")");
            } else {
                // User playlists are the list size minus the system ones. With 5 playlists and a
                // count of 4 this is 5 - 4 + 1 = 2.
                tvTitle.setText(context.getString(R.string.s_user_playlists) + " (" + (playlists.size() - systemPlaylistCount + 1) + ")");
            }
        }
    }

    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;
        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;
        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void resetViews() {
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            Playlist playlist;
            // Rows after the second header skip both headers, and earlier rows skip only the
            // first. With a count of 4, position 2 maps to index 1 and position 5 maps to index 3.
            // Position 4 is the header and never reaches this holder.
            if (position > systemPlaylistCount) {
                playlist = playlists.get(position - 2);
            } else {
                playlist = playlists.get(position - 1);
            }
            int songCount;
            // Ids -3 and -2 take their song counts from the song loaders, and id -1 from the
            // history count in the database helper. These loads run on every bind. Other playlists
            // count their own shown song list.
            if (playlist.getId() == -3L) {
                songCount = RecentlyAddedSongLoader.getSongs(context).size();
            } else if (playlist.getId() == -2L) {
                songCount = MostPlayedSongLoader.getSongs(context).size();
            } else if (playlist.getId() == -1L) {
                songCount = (int) DataManager.getInstance().getGreenDAOHelper().getSongCountInHistory();
            } else {
                songCount = playlist.getSongShowInPlaylist().size();
            }
            String sInfo = songCount + " ";
            // Counts of zero and one both use the singular text.
            if (songCount <= 1) sInfo += context.getString(R.string.info_song_one);
            else sInfo += context.getString(R.string.info_song_multi);

            // A playlist without a song avatar passes an empty path, along with the default
            // playlist drawable.
            ToastUtils.loadImage(context,
                    (playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : ""),
                    R.drawable.ic_img_playlist_default, ivPlaylistArt);

            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText(sInfo);

            // Listeners are set again on every bind because holders are recycled. The lambda
            // captures this bind's playlist and adapter position, and that position includes the
            // header rows.
            ibItemPlaylistMore.setOnClickListener(v -> onMoreClicked(playlist, position, v));

            itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Clicks are ignored when no listener was supplied.
                    if (listener != null) {
                        listener.openPlaylist(playlist);
                    }
                }
            });
        }

        private void onMoreClicked(Playlist playlist, int position, View view) {
            if (listener != null) {
                listener.showPlaylistMenu(view, playlist, position);
            }
        }
    }
}
