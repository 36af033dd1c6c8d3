/*
 * Holds the bound fragment only so unbind can tell a first call from a repeated one.
 */
package com.obralix.music.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

/**
 * Binding of BaseFragment, which binds no views; subclass bindings call it first and last.
 */
public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;

    @UiThread
    public BaseFragment_ViewBinding(BaseFragment target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        // A repeated unbind throws IllegalStateException; subclass bindings call this last, after
        // clearing their own fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
