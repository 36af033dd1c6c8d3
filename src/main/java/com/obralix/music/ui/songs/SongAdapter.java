/*
 * Binds each Song of a caller-owned list to an item_song row and turns taps into SongListener
 * calls. The adapter keeps a reference to the list, not a copy, so the caller changes that list
 * and then notifies. Each click looks the song up again by the holder's current adapter position,
 * not the position it was bound with, so taps stay correct after rows move without a rebind.
 */
package com.obralix.music.ui.songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.models.Song;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncingClickListener;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

/**
 * Song rows (title, artist, duration, a more button). The list is the caller's own; after changing
 * it the caller calls notifyDataSetChanged().
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.ViewHolder> {

    /** What a row does when tapped, or its more button when tapped. */
    public interface SongListener {
        void playSong(Song song, int position);

        void showSongContextMenu(View view, Song song, int position);
    }

    private final Context context;
    private final List<Song> songs;
    private final SongListener listener;

    /**
     * listener may be null: the rows then do nothing when tapped.
     */
    public SongAdapter(Context context, List<Song> songs, SongListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
    }

    /** The playlist the list shows, if any; rows act the same in every list, so it is not kept. */
    public void setPlaylistId(long playlistId) {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_song, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows, so bindData is never reached with it.
        return songs == null ? 0 : songs.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated, and installs fresh click
     * listeners on every bind.
     */
    class ViewHolder extends BaseViewHolder {
        final TextView tvTitle;
        final TextView tvArtist;
        final TextView tvDuration;
        final View btnMore;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_item_song_title);
            tvArtist = itemView.findViewById(R.id.tv_item_song_artist);
            tvDuration = itemView.findViewById(R.id.tv_item_song_duration);
            btnMore = itemView.findViewById(R.id.ib_item_song_more);
        }

        @Override
        protected void resetViews() {
            tvTitle.setText("");
            tvArtist.setText("");
            tvDuration.setText("");
        }

        @Override
        public void bindData(int position) {
            super.bindData(position);
            Song song = songs.get(position);
            tvTitle.setText(song.title);
            tvArtist.setText(song.artistName);
            // Duration is in milliseconds; 185000 shows as 3:05.
            tvDuration.setText(ToastUtils.formatTime(song.duration));
            // The row tap goes through DebouncingClickListener, so a fast double tap starts
            // playback once. The more button uses a plain listener and is not debounced.
            itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // NO_POSITION comes back while the row is being removed, or when the data
                    // changed and layout has not run yet; the tap is ignored then.
                    int pos = getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) listener.playSong(songs.get(pos), pos);
                }
            });
            btnMore.setOnClickListener(v -> {
                int pos = getAdapterPosition();
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.showSongContextMenu(v, songs.get(pos), pos);
                }
            });
        }
    }
}
