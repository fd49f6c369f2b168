/*
 * Binds SettingActivity's four SwitchButton fields. bind looks each one up by id in the inflated
 * layout, fails if it is absent, and casts it into its field; unbind sets all four back to null.
 */
package com.meldebex;

import android.view.View;

import butterknife.ButterKnife;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Must run before the activity reads the switches, which is why SettingActivity calls
   * ButterKnife.bind ahead of initview.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_ts, "field 'switch_ts'");
    target.switch_ts = finder.castView(view, R.id.switch_ts, "field 'switch_ts'");
    view = finder.findRequiredView(source, R.id.switch_sy, "field 'switch_sy'");
    target.switch_sy = finder.castView(view, R.id.switch_sy, "field 'switch_sy'");
    view = finder.findRequiredView(source, R.id.switch_zd, "field 'switch_zd'");
    target.switch_zd = finder.castView(view, R.id.switch_zd, "field 'switch_zd'");
    view = finder.findRequiredView(source, R.id.switch_mdr, "field 'switch_mdr'");
    target.switch_mdr = finder.castView(view, R.id.switch_mdr, "field 'switch_mdr'");
  }

  @Override public void unbind(T target) {
    target.switch_ts = null;
    target.switch_sy = null;
    target.switch_zd = null;
    target.switch_mdr = null;
  }
}
