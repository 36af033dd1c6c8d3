/*
 * Feeds artist rows to a RecyclerView. Each row is inflated from item_artist and filled from the
 * artists list at the bound position, and its clicks are reported to an ArtistItemListener.
 * onCreateViewHolder and onBindViewHolder forward to createItemViewHolder and bindViewHolder, and
 * these hand the actual filling to the holder's bindData. The list is kept by reference, so the
 * owner changes it in place and then calls notifyDataSetChanged.
 */
package com.obralix.music.ui.artist.list;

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
import com.obralix.music.data.models.Artist;
import com.obralix.music.ui.base.BaseViewHolder;
import com.obralix.music.utils.DebouncingClickListener;
import com.obralix.music.utils.ToastUtils;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Artist> artists;
    /**
     * May be null; both click paths check it before calling.
     */
    private ArtistItemListener listener;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistItemListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent is
        // still passed so the row root gets layout params from it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ViewHolder, which is a
        // BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_artist_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;

        /**
         * ButterKnife.bind fills the four annotated fields from itemView, so they are set before
         * any bindData call.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        @Override
        protected void resetViews() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }


        /**
         * Builds the info line as "<albums> <word>, <songs> <word>". For example, 1 album and 12
         * tracks give "1 " plus info_album_one, then ", ", then "12 " plus info_song_multi. The
         * test is <= 1, so a count of 0 also takes the singular string.
         */
        @Override
        public void bindData(int position) {
            super.bindData(position);
            final Artist artist = artists.get(position);

            int albums = artist.getNoOfAlbums();
            String albumsInfo = albums + " ";
            if (albums <= 1)
                albumsInfo += context.getString(R.string.info_album_one);
            else
                albumsInfo += context.getString(R.string.info_album_multi);

            int songs = artist.getNoOfTracks();
            String songsInfo = songs + " ";
            if (songs <= 1)
                songsInfo += context.getString(R.string.info_song_one);
            else
                songsInfo += context.getString(R.string.info_song_multi);

            String info = albumsInfo + ", " + songsInfo;

            ToastUtils.loadImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemArtistArt);
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(info);

            // Both listeners are set again on every bind because a holder is reused for other
            // positions. The lambdas capture this bind's artist and position.
            ibItemArtistMore.setOnClickListener(v -> onMoreClicked(artist, position, v));
            itemView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    if (listener != null)
                        listener.openArtistDetails(artist);
                }
            });
        }


        private void onMoreClicked(Artist artist, int position, View clickedView) {
            if (listener != null)
                listener.showOptionsMenu(clickedView, artist, position);
        }

    }
}
