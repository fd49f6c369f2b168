/*
 * Connects every view field of ShActivity to the widget with the matching id in an inflated
 * layout, and later releases those references. ButterKnife calls bind once with a Finder that
 * knows how to search the given source. Each field is filled in two steps: a required lookup by
 * id, then a cast to the field's declared type. unbind is the counterpart and lists the same
 * fields, so the activity drops its view references on unbinding. Adding a @Bind field to
 * ShActivity means adding one lookup pair here and one null assignment in unbind, with the same id
 * and field name.
 */
package com.meldebex;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * The type parameter lets this binder serve ShActivity or any subclass, because it only touches
 * fields declared on ShActivity. Those fields have package access, which is why this class must
 * stay in com.meldebex.
 */
public class ShActivity$$ViewBinder<T extends ShActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Runs every lookup in declaration order. Because each one uses findRequiredView, the first id
     * missing from the layout stops binding with an error that quotes the description string, and
     * the fields after it stay null.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; it only carries the raw View from
        // findRequiredView to castView.
        View view;
        view = finder.findRequiredView(source, R.id.etwz, "field 'etwz'");
        //noinspection unchecked
        target.etwz = finder.castView(view, R.id.etwz, "field 'etwz'");
        view = finder.findRequiredView(source, R.id.et_zfb, "field 'et_zfb'");
        //noinspection unchecked
        target.et_zfb = finder.castView(view, R.id.et_zfb, "field 'et_zfb'");
        view = finder.findRequiredView(source, R.id.et_sfz, "field 'et_sfz'");
        //noinspection unchecked
        target.et_sfz = finder.castView(view, R.id.et_sfz, "field 'et_sfz'");
        view = finder.findRequiredView(source, R.id.iv_xsz, "field 'iv_xsz'");
        //noinspection unchecked
        target.iv_xsz = finder.castView(view, R.id.iv_xsz, "field 'iv_xsz'");
        view = finder.findRequiredView(source, R.id.iv_sfz, "field 'iv_sfz'");
        //noinspection unchecked
        target.iv_sfz = finder.castView(view, R.id.iv_sfz, "field 'iv_sfz'");
        view = finder.findRequiredView(source, R.id.iv_sczj, "field 'iv_sczj'");
        //noinspection unchecked
        target.iv_sczj = finder.castView(view, R.id.iv_sczj, "field 'iv_sczj'");
        view = finder.findRequiredView(source, R.id.ivico, "field 'ivico'");
        //noinspection unchecked
        target.ivico = finder.castView(view, R.id.ivico, "field 'ivico'");
        view = finder.findRequiredView(source, R.id.iv_sfzpic, "field 'iv_sfzpic'");
        //noinspection unchecked
        target.iv_sfzpic = finder.castView(view, R.id.iv_sfzpic, "field 'iv_sfzpic'");
        view = finder.findRequiredView(source, R.id.ivback, "field 'ivback'");
        //noinspection unchecked
        target.ivback = finder.castView(view, R.id.ivback, "field 'ivback'");
        view = finder.findRequiredView(source, R.id.ivzk, "field 'ivzk'");
        //noinspection unchecked
        target.ivzk = finder.castView(view, R.id.ivzk, "field 'ivzk'");
        view = finder.findRequiredView(source, R.id.txt_title, "field 'txt_title'");
        //noinspection unchecked
        target.txt_title = finder.castView(view, R.id.txt_title, "field 'txt_title'");
        view = finder.findRequiredView(source, R.id.btn_post, "field 'btn_post'");
        //noinspection unchecked
        target.btn_post = finder.castView(view, R.id.btn_post, "field 'btn_post'");
        view = finder.findRequiredView(source, R.id.tv_ok, "field 'tv_ok'");
        //noinspection unchecked
        target.tv_ok = finder.castView(view, R.id.tv_ok, "field 'tv_ok'");
        view = finder.findRequiredView(source, R.id.tv_ts1, "field 'tv_ts1'");
        //noinspection unchecked
        target.tv_ts1 = finder.castView(view, R.id.tv_ts1, "field 'tv_ts1'");
        view = finder.findRequiredView(source, R.id.tv_ts11, "field 'tv_ts11'");
        //noinspection unchecked
        target.tv_ts11 = finder.castView(view, R.id.tv_ts11, "field 'tv_ts11'");
        view = finder.findRequiredView(source, R.id.tv_ts12, "field 'tv_ts12'");
        //noinspection unchecked
        target.tv_ts12 = finder.castView(view, R.id.tv_ts12, "field 'tv_ts12'");
        view = finder.findRequiredView(source, R.id.tv_ts2, "field 'tv_ts2'");
        //noinspection unchecked
        target.tv_ts2 = finder.castView(view, R.id.tv_ts2, "field 'tv_ts2'");
        view = finder.findRequiredView(source, R.id.save, "field 'save'");
        //noinspection unchecked
        target.save = finder.castView(view, R.id.save, "field 'save'");
        view = finder.findRequiredView(source, R.id.tv_xj, "field 'tv_xj'");
        //noinspection unchecked
        target.tv_xj = finder.castView(view, R.id.tv_xj, "field 'tv_xj'");
        view = finder.findRequiredView(source, R.id.tv_xc, "field 'tv_xc'");
        //noinspection unchecked
        target.tv_xc = finder.castView(view, R.id.tv_xc, "field 'tv_xc'");
        view = finder.findRequiredView(source, R.id.tv_qx, "field 'tv_qx'");
        //noinspection unchecked
        target.tv_qx = finder.castView(view, R.id.tv_qx, "field 'tv_qx'");
        view = finder.findRequiredView(source, R.id.tv_sczj, "field 'tv_sczj'");
        //noinspection unchecked
        target.tv_sczj = finder.castView(view, R.id.tv_sczj, "field 'tv_sczj'");
        view = finder.findRequiredView(source, R.id.tv_xsz, "field 'tv_xsz'");
        //noinspection unchecked
        target.tv_xsz = finder.castView(view, R.id.tv_xsz, "field 'tv_xsz'");
        view = finder.findRequiredView(source, R.id.tv_sfz, "field 'tv_sfz'");
        //noinspection unchecked
        target.tv_sfz = finder.castView(view, R.id.tv_sfz, "field 'tv_sfz'");
        // Here the layout id and the field name differ: the view with id sfz goes into sfz1, and
        // the description quotes the field name, so an error points at the Java field rather than
        // the id. zfb1 and name1 below follow the same pattern.
        view = finder.findRequiredView(source, R.id.sfz, "field 'sfz1'");
        //noinspection unchecked
        target.sfz1 = finder.castView(view, R.id.sfz, "field 'sfz1'");
        view = finder.findRequiredView(source, R.id.zfb, "field 'zfb1'");
        //noinspection unchecked
        target.zfb1 = finder.castView(view, R.id.zfb, "field 'zfb1'");
        view = finder.findRequiredView(source, R.id.name, "field 'name1'");
        //noinspection unchecked
        target.name1 = finder.castView(view, R.id.name, "field 'name1'");
        // From here on the targets are LinearLayout containers, which ShActivity shows and hides
        // to switch between its panels. The cast fails if any of these ids belongs to a view of
        // another type in the layout.
        view = finder.findRequiredView(source, R.id.llgmsfz, "field 'llgmsfz'");
        //noinspection unchecked
        target.llgmsfz = finder.castView(view, R.id.llgmsfz, "field 'llgmsfz'");
        view = finder.findRequiredView(source, R.id.llxsz, "field 'llxsz'");
        //noinspection unchecked
        target.llxsz = finder.castView(view, R.id.llxsz, "field 'llxsz'");
        view = finder.findRequiredView(source, R.id.llsczj, "field 'llsczj'");
        //noinspection unchecked
        target.llsczj = finder.castView(view, R.id.llsczj, "field 'llsczj'");
        view = finder.findRequiredView(source, R.id.llname, "field 'llname'");
        //noinspection unchecked
        target.llname = finder.castView(view, R.id.llname, "field 'llname'");
        view = finder.findRequiredView(source, R.id.llsfz, "field 'llsfz'");
        //noinspection unchecked
        target.llsfz = finder.castView(view, R.id.llsfz, "field 'llsfz'");
        view = finder.findRequiredView(source, R.id.llzfb, "field 'llzfb'");
        //noinspection unchecked
        target.llzfb = finder.castView(view, R.id.llzfb, "field 'llzfb'");
        view = finder.findRequiredView(source, R.id.lljs, "field 'lljs'");
        //noinspection unchecked
        target.lljs = finder.castView(view, R.id.lljs, "field 'lljs'");
        view = finder.findRequiredView(source, R.id.llwz, "field 'llwz'");
        //noinspection unchecked
        target.llwz = finder.castView(view, R.id.llwz, "field 'llwz'");
        view = finder.findRequiredView(source, R.id.llpz, "field 'llpz'");
        //noinspection unchecked
        target.llpz = finder.castView(view, R.id.llpz, "field 'llpz'");
        view = finder.findRequiredView(source, R.id.llts, "field 'llts'");
        //noinspection unchecked
        target.llts = finder.castView(view, R.id.llts, "field 'llts'");
        // lluplodepic is the outer panel whose visibility the activity toggles to open and close
        // its editing overlay. Like every other lookup here, it is mandatory.
        view = finder.findRequiredView(source, R.id.lluplodepic, "field 'lluplodepic'");
        //noinspection unchecked
        target.lluplodepic = finder.castView(view, R.id.lluplodepic, "field 'lluplodepic'");
        view = finder.findRequiredView(source, R.id.lladd, "field 'lladd'");
        //noinspection unchecked
        target.lladd = finder.castView(view, R.id.lladd, "field 'lladd'");
    }

    /**
     * Clears every field bound above, so the activity no longer holds its views after unbinding.
     * Reading any of these fields afterwards yields null, and this list must stay in step with
     * bind.
     */
    @Override
    public void unbind(T target) {
        target.etwz = null;
        target.et_zfb = null;
        target.et_sfz = null;
        target.iv_xsz = null;
        target.iv_sfz = null;
        target.iv_sczj = null;
        target.ivico = null;
        target.iv_sfzpic = null;
        target.ivback = null;
        target.ivzk = null;
        target.txt_title = null;
        target.btn_post = null;
        target.tv_ok = null;
        target.tv_ts1 = null;
        target.tv_ts11 = null;
        target.tv_ts12 = null;
        target.tv_ts2 = null;
        target.save = null;
        target.tv_xj = null;
        target.tv_xc = null;
        target.tv_qx = null;
        target.tv_sczj = null;
        target.tv_xsz = null;
        target.tv_sfz = null;
        target.sfz1 = null;
        target.zfb1 = null;
        target.name1 = null;
        target.llgmsfz = null;
        target.llxsz = null;
        target.llsczj = null;
        target.llname = null;
        target.llsfz = null;
        target.llzfb = null;
        target.lljs = null;
        target.llwz = null;
        target.llpz = null;
        target.llts = null;
        target.lluplodepic = null;
        target.lladd = null;
    }
}
