/*
 * Ties the four view fields of an XiaoXiFragment to views in its inflated layout. bind looks up
 * each id in the source as a required view and casts it to the field's type. unbind sets the same
 * four fields back to null, so the fragment stops holding those views.
 */
package com.meldebex.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldebex.R;
import com.meldebex.view.RoundImageView;
import com.meldebex.view.SmoothListView.SmoothListView;

public class XiaoXiFragment$$ViewBinder<T extends XiaoXiFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A required lookup fails instead of giving null when the id is absent. The quoted field name
    // only serves that error message, which also covers a view of the wrong type.
    view = (View) finder.findRequiredView(source, R.id.iv_avatar_alpha, "field 'iv_avatar_alpha'");
    target.iv_avatar_alpha = (RoundImageView) finder.castView(view, R.id.iv_avatar_alpha, "field 'iv_avatar_alpha'");
    view = (View) finder.findRequiredView(source, R.id.hot_listview, "field 'smoothListView'");
    target.smoothListView = (SmoothListView) finder.castView(view, R.id.hot_listview, "field 'smoothListView'");
    view = (View) finder.findRequiredView(source, R.id.r, "field 'r'");
    target.r = (ImageView) finder.castView(view, R.id.r, "field 'r'");
    view = (View) finder.findRequiredView(source, R.id.jd, "field 'jd'");
    target.jd = (TextView) finder.castView(view, R.id.jd, "field 'jd'");
  }

  @Override public void unbind(T target) {
    target.iv_avatar_alpha = null;
    target.smoothListView = null;
    target.r = null;
    target.jd = null;
  }
}
