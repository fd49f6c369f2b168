/*
 * Connects the seven widget fields of JinkuActivity to views in its layout by resource id, and
 * clears them again. bind looks up each view through the finder and casts it into the matching
 * field; unbind sets the same fields back to null. bind has to run after the activity's content
 * view is set, because the views are searched for in that hierarchy.
 */
package com.meldebex;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class JinkuActivity$$ViewBinder<T extends com.meldebex.JinkuActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description when an id is absent, so a missing view
   * stops the binding instead of leaving a field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_tkje, "field 'et_tkje'");
    target.et_tkje = finder.castView(view, R.id.et_tkje, "field 'et_tkje'");
    view = finder.findRequiredView(source, R.id.btn_tx, "field 'btn_tx'");
    target.btn_tx = finder.castView(view, R.id.btn_tx, "field 'btn_tx'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'img_icon'");
    target.img_icon = finder.castView(view, R.id.img_icon, "field 'img_icon'");
    view = finder.findRequiredView(source, R.id.tv_zfb, "field 'tv_zfb'");
    target.tv_zfb = finder.castView(view, R.id.tv_zfb, "field 'tv_zfb'");
    view = finder.findRequiredView(source, R.id.tv_yue, "field 'tv_yue'");
    target.tv_yue = finder.castView(view, R.id.tv_yue, "field 'tv_yue'");
    view = finder.findRequiredView(source, R.id.tv_yue1, "field 'tv_yue1'");
    target.tv_yue1 = finder.castView(view, R.id.tv_yue1, "field 'tv_yue1'");
    view = finder.findRequiredView(source, R.id.tv_zfbname, "field 'tv_zfbname'");
    target.tv_zfbname = finder.castView(view, R.id.tv_zfbname, "field 'tv_zfbname'");
  }

  /**
   * Sets the fields to null so the target no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.et_tkje = null;
    target.btn_tx = null;
    target.img_icon = null;
    target.tv_zfb = null;
    target.tv_yue = null;
    target.tv_yue1 = null;
    target.tv_zfbname = null;
  }
}
