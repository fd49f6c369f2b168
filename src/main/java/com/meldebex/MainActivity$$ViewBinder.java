/*
 * Binds the two views MainActivity needs from its inflated layout. bind looks each view up by id,
 * fails if it is absent, and casts it into its field; unbind clears both fields so the activity no
 * longer holds those views.
 */
package com.meldebex;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_rgp_menu, "field 'mainRgpMenu'");
    target.mainRgpMenu = finder.castView(view, R.id.main_rgp_menu, "field 'mainRgpMenu'");
    view = finder.findRequiredView(source, R.id.hot_viewpager, "field 'hotViewpager'");
    target.hotViewpager = finder.castView(view, R.id.hot_viewpager, "field 'hotViewpager'");
  }

  @Override public void unbind(T target) {
    target.mainRgpMenu = null;
    target.hotViewpager = null;
  }
}
