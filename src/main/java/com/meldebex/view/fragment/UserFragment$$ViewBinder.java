/*
 * Connects thirteen views of the user header layout to the same-named UserFragment fields and
 * later clears them. ButterKnife runs bind from UserFragment.onCreateView with the inflated layout
 * as source. bind looks up each view by id and casts it to the field's declared type, which is
 * TextView, ImageView, RoundImageView or LinearLayout. unbind runs from onDestroyView and sets all
 * thirteen fields back to null.
 */
package com.meldebex.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldebex.R;
import com.meldebex.view.RoundImageView;

public class UserFragment$$ViewBinder<T extends com.meldebex.view.fragment.UserFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with the quoted field name if the layout lacks the id, and the fields
    // after it stay unset.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.img_icon, "field 'img_icon'");
    target.img_icon = finder.castView(view, R.id.img_icon, "field 'img_icon'");
    // Cast to RoundImageView, so the layout must hold that class, or a subclass, under this id.
    view = finder.findRequiredView(source, R.id.iv_avatar_alpha, "field 'iv_avatar_alpha'");
    target.iv_avatar_alpha = finder.castView(view, R.id.iv_avatar_alpha, "field 'iv_avatar_alpha'");
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'iv_arrow'");
    target.iv_arrow = finder.castView(view, R.id.iv_arrow, "field 'iv_arrow'");
    view = finder.findRequiredView(source, R.id.mypost, "field 'mypost'");
    target.mypost = finder.castView(view, R.id.mypost, "field 'mypost'");
    view = finder.findRequiredView(source, R.id.myss, "field 'myss'");
    target.myss = finder.castView(view, R.id.myss, "field 'myss'");
    view = finder.findRequiredView(source, R.id.myjd, "field 'myjd'");
    target.myjd = finder.castView(view, R.id.myjd, "field 'myjd'");
    view = finder.findRequiredView(source, R.id.mypyq, "field 'mypyq'");
    target.mypyq = finder.castView(view, R.id.mypyq, "field 'mypyq'");
    view = finder.findRequiredView(source, R.id.myjk, "field 'myjk'");
    target.myjk = finder.castView(view, R.id.myjk, "field 'myjk'");
    view = finder.findRequiredView(source, R.id.tv_favorites, "field 'tv_favorites'");
    target.tv_favorites = finder.castView(view, R.id.tv_favorites, "field 'tv_favorites'");
    view = finder.findRequiredView(source, R.id.tv_code, "field 'tv_code'");
    target.tv_code = finder.castView(view, R.id.tv_code, "field 'tv_code'");
    view = finder.findRequiredView(source, R.id.tv_city, "field 'tv_city'");
    target.tv_city = finder.castView(view, R.id.tv_city, "field 'tv_city'");
    view = finder.findRequiredView(source, R.id.mypyqtv, "field 'mypyqtv'");
    target.mypyqtv = finder.castView(view, R.id.mypyqtv, "field 'mypyqtv'");
  }

  @Override public void unbind(T target) {
    // After this, tv_favorites is null, which the statistics callback in UserFragment checks to
    // know the views are gone.
    target.tv_name = null;
    target.img_icon = null;
    target.iv_avatar_alpha = null;
    target.iv_arrow = null;
    target.mypost = null;
    target.myss = null;
    target.myjd = null;
    target.mypyq = null;
    target.myjk = null;
    target.tv_favorites = null;
    target.tv_code = null;
    target.tv_city = null;
    target.mypyqtv = null;
  }
}
