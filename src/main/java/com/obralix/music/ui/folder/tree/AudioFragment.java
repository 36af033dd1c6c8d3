/*
 * Browses device storage as a folder tree. showFolder lists one folder's visible sub-folders and
 * audio files into entries, and TreeAdapter draws them. A tapped row either opens the sub-folder
 * or plays every audio file of the shown folder, starting from the tapped one. The current folder
 * survives view re-creation, and back walks up to the storage root. Audio files are matched to
 * library songs by path, and unknown ones are built from their own tags.
 */
package com.obralix.music.ui.folder.tree;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.data.DataManager;
import com.obralix.music.data.models.Folder;
import com.obralix.music.data.models.Song;
import com.obralix.music.pservices.MusicPlayback;
import com.obralix.music.ui.base.BaseFragment;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

/**
 * Folder tree of the storage, starting at its root: lists the sub-folders and audio files of one
 * folder, opens a folder on tap, plays the folder's audio files from the tapped one, and goes up
 * a level on back (false at the root, where FolderFragment shows its list again).
 */
public class AudioFragment extends BaseFragment {

  /**
   * The extensions are lower-case, and isAudio lowercases the file's extension before the lookup,
   * so "Song.MP3" matches.
   */
  private static final List<String> AUDIO_EXTENSIONS = Arrays.asList("mp3", "m4a", "aac", "ogg",
      "oga", "opus", "wav", "flac", "wma", "amr", "mid", "midi", "3gp");

  @BindView(R.id.tv_tree_path)
  TextView tvTreePath;
  @BindView(R.id.rv_tree)
  RecyclerView rvTree;
  private Unbinder unbinder;

  /**
   * The root is the top of the tree; back stops there.
   */
  private File root;
  /**
   * The folder on screen; it outlives the view, so a rebuilt view reopens the same folder.
   */
  private File current;
  /**
   * Sub-folders first, then audio files, each group by name.
   */
  private final List<File> entries = new ArrayList<>();
  /**
   * The adapter reads entries directly, so every change to entries must be followed by
   * notifyDataSetChanged, as showFolder does.
   */
  private final TreeAdapter adapter = new TreeAdapter();

  public static AudioFragment newInstance() {
    AudioFragment fragment = new AudioFragment();
    fragment.setArguments(new Bundle());
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_folder_tree, container, false);
    unbinder = ButterKnife.bind(this, view);
    File storage = Environment.getExternalStorageDirectory();
    // Falls back to the file system root when external storage is missing or isn't a directory.
    root = storage != null && storage.isDirectory() ? storage : new File("/");
    rvTree.setLayoutManager(new LinearLayoutManager(getContext()));
    rvTree.setAdapter(adapter);
    // On the first view, current is null and the root is shown; later views reopen the last
    // folder.
    showFolder(current != null ? current : root);
    return view;
  }

  private void showFolder(File folder) {
    current = folder;
    entries.clear();
    // listFiles returns null for an unreadable folder, which then shows as empty instead of
    // failing.
    File[] files = folder.listFiles();
    if (files != null) {
      for (File file : files) {
        if (!file.isHidden() && (file.isDirectory() || isAudio(file))) entries.add(file);
      }
    }
    // Example: [b.mp3, Music/, a.flac, Alarms/] sorts to Alarms/, Music/, a.flac, b.mp3, because a
    // folder comes before a file and names otherwise compare ignoring case.
    Collections.sort(entries, (a, b) -> a.isDirectory() != b.isDirectory()
        ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
    tvTreePath.setText(folder.getAbsolutePath());
    adapter.notifyDataSetChanged();
  }

  private static boolean isAudio(File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    // dot > 0 rejects names with no dot and names that start with one, so ".mp3" alone is not
    // audio, while "a.b.MP3" is judged by "mp3" after the last dot.
    return file.isFile() && dot > 0
        && AUDIO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
  }

  private void openEntry(File file) {
    if (file.isDirectory()) {
      showFolder(file);
      return;
    }
    // Files the library knows play as its songs; the others are read from the file itself.
    Folder folder = DataManager.getInstance().getGreenDAOHelper().getFolderByPath(current.getAbsolutePath());
    List<Song> librarySongs = folder != null && folder.getSongList() != null
        ? folder.getSongList() : new ArrayList<>();
    ArrayList<Song> songs = new ArrayList<>();
    // position counts audio files only, since folders are skipped: in [Alarms/, a.flac, b.mp3],
    // tapping b.mp3 gives 1.
    int position = 0;
    for (File entry : entries) {
      if (entry.isDirectory()) continue;
      if (entry.equals(file)) position = songs.size();
      songs.add(toSong(entry, librarySongs));
    }
    // The queue is every audio file of this folder in list order, starting at the tapped one.
    MusicPlayback.playSongs(songs, position, true);
  }

  /**
   * The library's song with this file's path, else a song read from the file itself.
   */
  private static Song toSong(File file, List<Song> librarySongs) {
    for (Song song : librarySongs) {
      if (file.getAbsolutePath().equals(song.getData())) return song;
    }
    String name = file.getName();
    Song song = new Song();
    // Not from the media store: no database id; cursorId 0 so it counts as a real current song.
    song.setCursorId(0);
    song.setData(file.getAbsolutePath());
    song.setNameFile(name);
    // Only files that passed isAudio reach this method, so the name has a dot after its first
    // character and lastIndexOf never returns -1.
    song.setTitle(name.substring(0, name.lastIndexOf('.')));
    song.setDateModified(file.lastModified());
    try {
      AudioFile audioFile = AudioFileIO.read(file);
      // getTrackLength gives seconds, and multiplying by 1000L gives milliseconds: 215 s becomes
      // 215000.
      song.setDuration(audioFile.getAudioHeader().getTrackLength() * 1000L);
      Tag tag = audioFile.getTag();
      if (tag != null) {
        // An empty or missing title tag keeps the file-name title; artist and album are copied as
        // read.
        if (!TextUtils.isEmpty(tag.getFirst(FieldKey.TITLE))) song.setTitle(tag.getFirst(FieldKey.TITLE));
        song.setArtistName(tag.getFirst(FieldKey.ARTIST));
        song.setAlbumName(tag.getFirst(FieldKey.ALBUM));
      }
    } catch (Exception e) {
      // Unreadable tags leave the file name as the title; the file still plays.
      DebugLog.loge(e);
    }
    return song;
  }

  /**
   * Reads the folder shown again, e.g. when the tree is opened another time.
   */
  @Override
  public void updateAdsAndEmptyView() {
    super.updateAdsAndEmptyView();
    // unbind clears tvTreePath, so this check skips the reload while no view is bound.
    if (tvTreePath != null && current != null) showFolder(current);
  }

  @Override
  public synchronized boolean onBackPressed() {
    // Back returns false at the root, at a folder with no parent, and before any folder was shown,
    // leaving the back press to the caller.
    if (current == null || current.equals(root) || current.getParentFile() == null) return false;
    showFolder(current.getParentFile());
    return true;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Only the bound views are cleared; current and entries stay for the next view.
    unbinder.unbind();
  }

  private class TreeAdapter extends RecyclerView.Adapter<TreeHolder> {

    @Override
    public TreeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new TreeHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_folder_tree, parent, false));
    }

    @Override
    public void onBindViewHolder(TreeHolder holder, int position) {
      File file = entries.get(position);
      holder.ivIcon.setImageResource(
          file.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_img_song_default);
      holder.tvName.setText(file.getName());
      // The listener captures this row's File at bind time, and a rebind replaces it.
      holder.itemView.setOnClickListener(v -> openEntry(file));
    }

    @Override
    public int getItemCount() {
      return entries.size();
    }
  }

  private static class TreeHolder extends RecyclerView.ViewHolder {
    final ImageView ivIcon;
    final TextView tvName;

    TreeHolder(View itemView) {
      super(itemView);
      ivIcon = itemView.findViewById(R.id.iv_tree_icon);
      tvName = itemView.findViewById(R.id.tv_tree_name);
    }
  }
}
