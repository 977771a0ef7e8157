/*
 * Connects a SpareFormActivity instance to seventeen views by id and clears the same seventeen
 * fields in unbind. Five views get their own debounced listener: reutrnworkorder, shaixuanlay,
 * sousuo, cancel and sousuoqueding. Each of those listeners calls the single target.onViewClicked
 * with the tapped view. The other twelve views are fields only, set in the order written. If any
 * id is missing, the fields after it stay unset.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * Binds SpareFormActivity's fields to layout views by id, and routes the clicks to its @OnClick method.
 */
public class SpareFormActivity$$ViewBinder<T extends SpareFormActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are looked up through the source object passed in, which ButterKnife's Finder treats as
   * an activity, view or dialog depending on how bind was called.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder' and method 'onViewClicked'");
    target.reutrnworkorder = finder.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'");
    // A new DebouncingOnClickListener is created for each view, but ButterKnife keeps the debounce
    // flag static. A tap on one clickable view therefore blocks taps on all the others until the
    // main thread re-enables clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    // shaixuanlay takes the click, while shaixuantext and shaixuan are stored without listeners.
    view = finder.findRequiredView(source, R.id.shaixuanlay, "field 'shaixuanlay' and method 'onViewClicked'");
    target.shaixuanlay = finder.castView(view, R.id.shaixuanlay, "field 'shaixuanlay'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.shaixuantext, "field 'shaixuantext'");
    target.shaixuantext = finder.castView(view, R.id.shaixuantext, "field 'shaixuantext'");
    view = finder.findRequiredView(source, R.id.shaixuan, "field 'shaixuan'");
    target.shaixuan = finder.castView(view, R.id.shaixuan, "field 'shaixuan'");
    // sousuo, cancel and sousuoqueding all go to the same onViewClicked; the passed view is what
    // identifies which one was tapped.
    view = finder.findRequiredView(source, R.id.sousuo, "field 'sousuo' and method 'onViewClicked'");
    target.sousuo = finder.castView(view, R.id.sousuo, "field 'sousuo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    // fangdajing, search, title2, workSpareinfo, backtouming and sousuokuang are stored for the
    // activity to use directly; none of them gets a listener here.
    view = finder.findRequiredView(source, R.id.fangdajing, "field 'fangdajing'");
    target.fangdajing = finder.castView(view, R.id.fangdajing, "field 'fangdajing'");
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.title2, "field 'title2'");
    target.title2 = finder.castView(view, R.id.title2, "field 'title2'");
    view = finder.findRequiredView(source, R.id.work_spareinfo, "field 'workSpareinfo'");
    target.workSpareinfo = finder.castView(view, R.id.work_spareinfo, "field 'workSpareinfo'");
    view = finder.findRequiredView(source, R.id.backtouming, "field 'backtouming'");
    target.backtouming = finder.castView(view, R.id.backtouming, "field 'backtouming'");
    view = finder.findRequiredView(source, R.id.sousuokuang, "field 'sousuokuang'");
    target.sousuokuang = finder.castView(view, R.id.sousuokuang, "field 'sousuokuang'");
    view = finder.findRequiredView(source, R.id.sousuoqueding, "field 'sousuoqueding' and method 'onViewClicked'");
    target.sousuoqueding = finder.castView(view, R.id.sousuoqueding, "field 'sousuoqueding'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    // castView casts to whatever type the field declares, so a layout view of a different type
    // fails here rather than later.
    view = finder.findRequiredView(source, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'");
    target.regReqCodeGifView = finder.castView(view, R.id.reg_req_code_gif_view, "field 'regReqCodeGifView'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
  }

  /**
   * Nulls every field set in bind, in the same order. Listeners already attached to the views are
   * not removed.
   */
  @Override public void unbind(T target) {
    target.reutrnworkorder = null;
    target.shaixuanlay = null;
    target.title = null;
    target.shaixuantext = null;
    target.shaixuan = null;
    target.sousuo = null;
    target.cancel = null;
    target.fangdajing = null;
    target.search = null;
    target.title2 = null;
    target.workSpareinfo = null;
    target.backtouming = null;
    target.sousuokuang = null;
    target.sousuoqueding = null;
    target.statusBar = null;
    target.regReqCodeGifView = null;
    target.go = null;
  }
}
