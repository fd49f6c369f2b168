/*
 * Copies each view from the activity's layout into the matching field of a BianjiActivity, and
 * clears those fields again. bind looks up each id in the given source and casts it to the field's
 * declared type. unbind sets the same eleven fields back to null so the views can be released. The
 * id and field pairs here must stay in step with the @Bind annotations on the activity.
 */
package com.meldebex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldebex.view.RoundImageView;

public class BianjiActivity$$ViewBinder<T extends BianjiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from the source, so every one of these views must
   * exist in the layout. castView fails when the found view is not of the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'iv_avatar'");
    target.iv_avatar = finder.castView(view, R.id.iv_avatar, "field 'iv_avatar'");
    view = finder.findRequiredView(source, R.id.mysex, "field 'mysex'");
    target.mysex = finder.castView(view, R.id.mysex, "field 'mysex'");
    view = finder.findRequiredView(source, R.id.llcity, "field 'llcity'");
    target.llcity = finder.castView(view, R.id.llcity, "field 'llcity'");
    view = finder.findRequiredView(source, R.id.btn_tuichu, "field 'btn_tuichu'");
    target.btn_tuichu = finder.castView(view, R.id.btn_tuichu, "field 'btn_tuichu'");
    // The field named btn_post is bound to the view with id tv_icon, as its @Bind annotation on
    // the activity declares.
    view = finder.findRequiredView(source, R.id.tv_icon, "field 'btn_post'");
    target.btn_post = finder.castView(view, R.id.tv_icon, "field 'btn_post'");
    view = finder.findRequiredView(source, R.id.tv_sex, "field 'tv_sex'");
    target.tv_sex = finder.castView(view, R.id.tv_sex, "field 'tv_sex'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.llnick, "field 'llnick'");
    target.llnick = finder.castView(view, R.id.llnick, "field 'llnick'");
    view = finder.findRequiredView(source, R.id.tv_nick, "field 'tv_nick'");
    target.tv_nick = finder.castView(view, R.id.tv_nick, "field 'tv_nick'");
    view = finder.findRequiredView(source, R.id.lljianjie, "field 'lljianjie'");
    target.lljianjie = finder.castView(view, R.id.lljianjie, "field 'lljianjie'");
    view = finder.findRequiredView(source, R.id.tv_jianjie, "field 'tv_jianjie'");
    target.tv_jianjie = finder.castView(view, R.id.tv_jianjie, "field 'tv_jianjie'");
  }

  /**
   * Nulls exactly the fields that bind filled, so no view outlives the binding through this
   * target.
   */
  @Override public void unbind(T target) {
    target.iv_avatar = null;
    target.mysex = null;
    target.llcity = null;
    target.btn_tuichu = null;
    target.btn_post = null;
    target.tv_sex = null;
    target.tv_city = null;
    target.llnick = null;
    target.tv_nick = null;
    target.lljianjie = null;
    target.tv_jianjie = null;
  }
}
