/*
 * Shows the folders loaded by ExcludeFoldersPresenter in a blacklist-mode FolderSelectAdapter and
 * passes chosen folders to the presenter's unhideFolders. onCreate creates the presenter and
 * attaches this fragment as its view. onViewCreated builds the adapter over this fragment's own
 * folders list and then asks the presenter to load, and results come back through showFolders. A
 * row's show button unhides one folder, while showSelectedFolders unhides the adapter's whole
 * selection. Either way, onFolderShown then shows a toast and clears the selection. The floating
 * button opens IncludeFoldersFragment and slides away while the list scrolls.
 */
package com.obralix.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigad.inc.musicplayer.free.R;
import com.obralix.music.AppConfig;
import com.obralix.music.data.models.Folder;
import com.obralix.music.ui.custom.ScrollVisibilityListener;
import com.obralix.music.ui.exclude.BaseExcludeFragment;
import com.obralix.music.ui.exclude.ExcludeSongActivity;
import com.obralix.music.ui.exclude.SongsIncludeExclueFragment;
import com.obralix.music.ui.exclude.item.FolderSelectAdapter;
import com.obralix.music.ui.exclude.item.FolderSelectListener;
import com.obralix.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.obralix.music.ui.settings.LanguagePrefs;
import com.obralix.music.utils.AdsHelper;
import com.obralix.music.utils.FragmentUtils;
import com.obralix.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ExcludeFoldersFragment extends BaseExcludeFragment implements ExcludeFoldersView {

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

    private Unbinder unbinder;
    private Context context;
    private FolderSelectAdapter adapter;
    private ExcludeFoldersPresenter presenter;

    /**
     * The adapter keeps this exact list, so showFolders refills it in place. Assigning a new list
     * would leave the adapter showing the old one.
     */
    private List<Folder> folders = new ArrayList<>();

    public ExcludeFoldersFragment() {
    }

    public static ExcludeFoldersFragment newInstance() {

        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Cached once and shared by the presenter, the adapter and every toast in this class.
        context = getContext();

        presenter = new ExcludeFoldersPresenter(context);
        // Paired with detachView in onDestroyView.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);

        // The Unbinder is kept so onDestroyView can release these views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupList();
    }

    private void setupList() {
        // Passing true selects blacklist mode, which gives the rows the show icon and the
        // blacklist folder image.
        adapter = new FolderSelectAdapter(context, folders, true, new FolderSelectListener() {
            @Override
            public void onFolderSelected(int position, Folder folder) {
                List<Folder> selected = new ArrayList<>();
                selected.add(folder);

                presenter.unhideFolders(selected);
            }

            @Override
            public void onFolderInfo(int position, Folder folder) {
                // An existing fragment under the "dialog" tag is removed before a new dialog is
                // shown with the same tag.
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    getFragmentManager().beginTransaction().remove(prev).commit();
                }

                SongsIncludeExclueFragment dialog = SongsIncludeExclueFragment.newInstance(folder);
                dialog.show(getFragmentManager(), "dialog");
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        // On hide, the button slides down by its own height while fading out over 300 ms and
        // becomes GONE when done. On show, it slides back to 0 and fades in over the same time.
        rvExInSongs.addOnScrollListener(new ScrollVisibilityListener() {
            @Override
            public void onHide() {
                fab.animate().translationY(fab.getHeight())
                        .alpha(0.0F)
                        .setDuration(300L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                super.onAnimationEnd(a);
                                fab.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void onShow() {
                // Shown before the fade-in starts, so the fade is seen.
                fab.setVisibility(View.VISIBLE);
                fab.animate().translationY(0.0F)
                        .alpha(1.0F)
                        .setDuration(300L)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator a) {
                                super.onAnimationEnd(a);
                                fab.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });

        // Loading is requested only after the adapter exists, because showFolders ends by
        // notifying the adapter.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    @Override
    public void updateAdsAndEmptyView() {
        super.updateAdsAndEmptyView();
        try {
            // Ad handling runs only when ads are on, the list is empty and isAdded() holds. The shared
            // ad view is moved into the empty container only if it is already visible. Otherwise
            // the placeholder image shows. Any exception is logged so ad failures cannot crash the
            // screen.
            if (AppConfig.adsEnabled && folders.isEmpty() && isAdded()) {
                if (AdsHelper.instance != null && AdsHelper.instance.getAdView() != null
                        && AdsHelper.instance.getAdView().getVisibility() == View.VISIBLE) {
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
    public void showFolders(List<Folder> folderList) {
        // A null result from the presenter is treated as an empty list.
        folders.clear();
        if (folderList != null) {
            folders.addAll(folderList);
        }

        // For an empty list, the text, image and ad container are made visible first.
        // updateAdsAndEmptyView can then hide the image again if an ad is placed.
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

        ((ExcludeSongActivity) getBaseActivity()).setSaveHidden(isFolderListEmpty());
        // Notified after the shared list is refilled, so the adapter counts and binds the new
        // contents.
        adapter.notifyDataSetChanged();
    }

    /**
     * Unhides every folder currently selected in the adapter. An empty selection shows a toast
     * instead of calling the presenter.
     */
    public void showSelectedFolders() {
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_include_folders_selected_empty);
            return;
        }

        presenter.unhideFolders(adapter.getSelectedFolders());
    }

    public void reloadFolders() {
        presenter.loadFolders();
    }

    /**
     * Also used by showFolders to tell ExcludeSongActivity whether to hide its save control.
     */
    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public void onFolderShown() {
        try {
            // More than one selected folder gives a generic message. Exactly one gives its name in
            // quotes followed by the localized txt_show_folder text. An empty selection makes
            // get(0) throw, and the catch only logs that.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'"
                        + folder.getName() + "' "
                        + LanguagePrefs.get(context).getString(R.string.txt_show_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the selection is cleared even when building the toast fails.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView, then detaches the presenter attached in
        // onCreate.
        unbinder.unbind();
        presenter.detachView();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void OnClick(View view) {
        // Adds IncludeFoldersFragment into the fr_normal_folder container under the FOLDER_INCLUDE
        // tag, using the activity's fragment manager.
        FragmentUtils.addFragment(IncludeFoldersFragment.newInstance(), true, "FOLDER_INCLUDE", getBaseActivity().getSupportFragmentManager(), R.id.fr_normal_folder);
    }
}
