/*
 * Lists the folders currently included in the music library so the user can move them to the
 * hidden set, either one folder at once by tapping its row or every selected row at once through
 * hideSelectedFolders. The presenter is created and attached in onCreate, starts loading only
 * after the views are bound, and answers through setFolders and onFoldersHidden; it is detached in
 * onDestroyView. The folders list is shared with the adapter, so it is cleared and refilled in
 * place rather than replaced. The empty-state views, the ad container and the host activity's save
 * button all follow from whether that list is empty.
 */
package com.obralix.music.ui.exclude.item.include;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.exclude.BaseExcludeFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.exclude.SongsIncludeExclueFragment;
import com.obralix.music.ui.exclude.item.FolderSelectAdapter;
import com.obralix.music.ui.exclude.item.FolderSelectListener;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends BaseExcludeFragment implements IncludeFoldersView {
    private Unbinder unbinder;

    private Context context;
    private IncludeFoldersPresenter presenter;

    private FolderSelectAdapter adapter;
    /**
     * Handed to the adapter by reference; setFolders mutates this same list so the adapter shows
     * the new rows after notifyDataSetChanged.
     */
    private List<Folder> folders = new ArrayList<>();
    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    public static IncludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();

        // The presenter exists before any view does, but loadFolders is only called from
        // initViews, after ButterKnife has filled the fields that setFolders touches.
        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    private void initViews() {
        // The layout's add-folder button is hidden on this list.
        fab.setVisibility(View.GONE);
        // Tapping a row hides just that folder straight away, wrapped in a one-element list
        // because hideFolders takes a list.
        adapter = new FolderSelectAdapter(context, folders, false, new FolderSelectListener() {
            @Override
            public void onFolderSelected(int position, Folder folder) {
                List<Folder> foldersHide = new ArrayList<>();
                foldersHide.add(folder);
                presenter.hideFolders(foldersHide);
            }

            @Override
            public void onFolderInfo(int position, Folder folder) {
                // A folder with no songs only shows a toast; otherwise any fragment already shown
                // under the tag "dialog" is removed first, so the new song list dialog does not
                // stack on an old one.
                if (folder.getSongList().size() > 0) {
                    Fragment fragmentByTag = getFragmentManager().findFragmentByTag("dialog");
                    if (fragmentByTag != null) {
                        getFragmentManager().beginTransaction().remove(fragmentByTag).commit();
                    }

                    SongsIncludeExclueFragment.newInstance(folder).show(getFragmentManager(), "dialog");
                } else {
                    ToastUtils.showToast(getActivity(), R.string.no_song_folder);
                }
            }
        });
        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        // Loading starts only after the adapter is attached, since setFolders calls
        // notifyDataSetChanged on it.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    @Override
    public void updateAdsAndEmptyView() {
        // After the base update, the shared ad is moved into the empty-state container only when
        // ads are enabled, the list is empty, the fragment is added and the ad view exists and is
        // visible; then the placeholder image is hidden. With ads enabled and an empty list but no
        // visible ad, the image is shown instead. Any exception is printed and ignored.
        super.updateAdsAndEmptyView();
        try {
            if (AppConfig.adsEnabled && folders.isEmpty() && isAdded()) {
                if (AdsHelper.instance != null &&
                        AdsHelper.instance.getAdView() != null &&
                        AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                    AdsHelper.instance.attachTo(llAdsContainerEmptySong);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFolders(List<Folder> folderList) {
        // A null argument is treated as an empty list, so setFolders(null) shows the empty text,
        // image and ad container just like an empty result.
        folders.clear();
        if (folderList != null) {
            folders.addAll(folderList);
        }
        if (folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateAdsAndEmptyView();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        ((ExcludeSongActivity)getBaseActivity()).setSaveHidden(isListEmpty());
        adapter.notifyDataSetChanged();
    }

    public void hideSelectedFolders() {
        // An empty selection only shows a toast and nothing is sent to the presenter.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
            return;
        }
        presenter.hideFolders(adapter.getSelectedFolders());
    }

    public boolean isListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public boolean onBackPressed() {
        // Back is handed to the activity, and returning true marks the event as handled here.
        getBaseActivity().onBackPressed();
        return true;
    }

    @Override
    public void onFoldersHidden() {
        try {
            // The message comes from the adapter's selection: two or more folders get a generic
            // text, otherwise the first folder's name is quoted before the hidden-folder text,
            // e.g. 'Rock' followed by that string. Any exception here is printed, and the
            // selection is cleared in every case.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        // View bindings are released first, then the presenter is detached from this fragment.
        super.onDestroyView();
        unbinder.unbind();

        presenter.detachView();
    }
}
