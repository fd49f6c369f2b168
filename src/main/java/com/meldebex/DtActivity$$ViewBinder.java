/*
 * Connects the views of the inflated layout to the matching fields of a DtActivity. bind looks up
 * each of fourteen views by resource id in the source and casts it into its field. unbind sets
 * those same fields back to null, so bind must run before the fields are used.
 */
package com.meldebex;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The type parameter lets the same binder fill any subclass of DtActivity, since it only touches
 * fields declared there.
 */
public class DtActivity$$ViewBinder<T extends DtActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws rather than returning null when an id is absent, so a layout missing
   * any of these views fails here and not later at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only feeds the error message if lookup or cast fails.
    view = finder.findRequiredView(source, R.id.btn_post, "field 'btn_post'");
    target.btn_post = finder.castView(view, R.id.btn_post, "field 'btn_post'");
    view = finder.findRequiredView(source, R.id.sChi, "field 'sChi'");
    target.sChi = finder.castView(view, R.id.sChi, "field 'sChi'");
    view = finder.findRequiredView(source, R.id.sEng, "field 'sEng'");
    target.sEng = finder.castView(view, R.id.sEng, "field 'sEng'");
    view = finder.findRequiredView(source, R.id.sMaths, "field 'sMaths'");
    target.sMaths = finder.castView(view, R.id.sMaths, "field 'sMaths'");
    view = finder.findRequiredView(source, R.id.mChi, "field 'mChi'");
    target.mChi = finder.castView(view, R.id.mChi, "field 'mChi'");
    view = finder.findRequiredView(source, R.id.mEng, "field 'mEng'");
    target.mEng = finder.castView(view, R.id.mEng, "field 'mEng'");
    view = finder.findRequiredView(source, R.id.mMaths, "field 'mMaths'");
    target.mMaths = finder.castView(view, R.id.mMaths, "field 'mMaths'");
    view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
    target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
    view = finder.findRequiredView(source, R.id.mBiology, "field 'mBiology'");
    target.mBiology = finder.castView(view, R.id.mBiology, "field 'mBiology'");
    view = finder.findRequiredView(source, R.id.mGeography, "field 'mGeography'");
    target.mGeography = finder.castView(view, R.id.mGeography, "field 'mGeography'");
    view = finder.findRequiredView(source, R.id.mHistory, "field 'mHistory'");
    target.mHistory = finder.castView(view, R.id.mHistory, "field 'mHistory'");
    view = finder.findRequiredView(source, R.id.mPhysics, "field 'mPhysics'");
    target.mPhysics = finder.castView(view, R.id.mPhysics, "field 'mPhysics'");
    view = finder.findRequiredView(source, R.id.mChem, "field 'mChem'");
    target.mChem = finder.castView(view, R.id.mChem, "field 'mChem'");
    view = finder.findRequiredView(source, R.id.mPolitics, "field 'mPolitics'");
    target.mPolitics = finder.castView(view, R.id.mPolitics, "field 'mPolitics'");
  }

  @Override public void unbind(T target) {
    // Nulling each field drops the activity's references to the views, and any later access to
    // them throws a NullPointerException until bind runs again.
    target.btn_post = null;
    target.sChi = null;
    target.sEng = null;
    target.sMaths = null;
    target.mChi = null;
    target.mEng = null;
    target.mMaths = null;
    target.txt_title = null;
    target.mBiology = null;
    target.mGeography = null;
    target.mHistory = null;
    target.mPhysics = null;
    target.mChem = null;
    target.mPolitics = null;
  }
}
