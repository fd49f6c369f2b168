/*
 * Binds five views of a ZDActivity to its fields by resource id, and clears those fields again on
 * unbind. ButterKnife's findRequiredView fails with a message naming the field when the layout
 * lacks the id. castView converts the view to the field's declared type, such as SmoothListView,
 * ImageView, TextView or LinearLayout.
 */
package com.meldebex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldebex.view.SmoothListView.SmoothListView;

public class ZDActivity$$ViewBinder<T extends ZDActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hot_listview, "field 'smoothListView'");
    target.smoothListView = finder.castView(view, R.id.hot_listview, "field 'smoothListView'");
    view = finder.findRequiredView(source, R.id.r, "field 'r'");
    target.r = finder.castView(view, R.id.r, "field 'r'");
    view = finder.findRequiredView(source, R.id.img_fanhui, "field 'img_fanhui'");
    target.img_fanhui = finder.castView(view, R.id.img_fanhui, "field 'img_fanhui'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
    view = finder.findRequiredView(source, R.id.llkong, "field 'llkong'");
    target.llkong = finder.castView(view, R.id.llkong, "field 'llkong'");
  }

  /**
   * Nulling each bound field means the activity keeps no view references after unbind, so any use
   * of these fields after that point gets null.
   */
  @Override public void unbind(T target) {
    target.smoothListView = null;
    target.r = null;
    target.img_fanhui = null;
    target.txt_title = null;
    target.llkong = null;
  }
}
