package com.obralix.music.ui.exclude;

import com.obralix.music.ui.base.BaseFragment;

/**
 * Base of the two folder lists (excluded and normal folders) shown by ExcludeSongActivity.
 */
public class BaseExcludeFragment extends BaseFragment {
}
