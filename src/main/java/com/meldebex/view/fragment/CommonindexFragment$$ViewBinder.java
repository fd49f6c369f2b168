/*
 * Looks up the list view and image view by id in the inflated layout, casts them and stores them
 * on the fragment's fields; unbind sets both fields back to null.
 */
package com.meldebex.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.meldebex.R;
import com.meldebex.view.SmoothListView.SmoothListView;

public class CommonindexFragment$$ViewBinder<T extends CommonindexFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.hot_listview, "field 'smoothListView'");
        target.smoothListView = finder.castView(view, R.id.hot_listview, "field 'smoothListView'");
        view = finder.findRequiredView(source, R.id.r, "field 'r'");
        target.r = finder.castView(view, R.id.r, "field 'r'");
    }

    @Override
    public void unbind(T target) {
        // Nulling r here is what makes a query callback that arrives later return early in the
        // fragment.
        target.smoothListView = null;
        target.r = null;
    }
}
