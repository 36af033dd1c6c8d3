/*
 * Stores a single view reference; after detachView getView returns null, so callers check
 * isViewAttached before using it.
 */
package com.obralix.music.ui.base;

/**
 * Base of the presenters: holds the view between attachView and detachView.
 */
public class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    /** The attached view, or null. */
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
