/*
 * Connects four views of the message list layout to MsgFragment fields and later clears them. bind
 * looks up each view by id in the inflated layout and stores it in the field of the same name.
 * unbind sets those fields back to null. ButterKnife calls bind from MsgFragment.onCreateView and
 * unbind from onDestroyView.
 */
package com.meldebex.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldebex.R;
import com.meldebex.view.SmoothListView.SmoothListView;

public class MsgFragment$$ViewBinder<T extends com.meldebex.view.fragment.MsgFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id, or a view of the wrong type at castView, fails with the quoted field name in
    // the message, and the fields after it stay unset.
    view = finder.findRequiredView(source, R.id.hot_listview, "field 'smoothListView'");
    target.smoothListView = finder.castView(view, R.id.hot_listview, "field 'smoothListView'");
    view = finder.findRequiredView(source, R.id.r, "field 'r'");
    target.r = finder.castView(view, R.id.r, "field 'r'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
    view = finder.findRequiredView(source, R.id.llkong, "field 'llkong'");
    target.llkong = finder.castView(view, R.id.llkong, "field 'llkong'");
  }

  @Override public void unbind(T target) {
    target.smoothListView = null;
    target.r = null;
    target.txt_title = null;
    target.llkong = null;
  }
}
