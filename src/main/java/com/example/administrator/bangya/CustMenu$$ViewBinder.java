/*
 * Binds the custom-menu screen's views to the fields of a CustMenu through ButterKnife's
 * ViewBinder contract. bind looks up each view by id, casts it to the field's type and stores it
 * on the target. It wires two of the views to the target's single onViewClicked method. unbind
 * clears the same ten fields, so bind must run before the target touches them and unbind after it
 * is done with them.
 */
package com.example.administrator.bangya;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * The type parameter lets the same binder serve CustMenu and its subclasses, because the fields
 * are assigned through T.
 */
public class CustMenu$$ViewBinder<T extends com.example.administrator.bangya.CustMenu> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks the id, so every bound view must exist in
    // activity_cust_menu.
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.titleText, "field 'titleText'");
    // goback and guanbi both call the same onViewClicked, so that method must tell the two apart
    // by the id of the view it receives.
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // DebouncingOnClickListener folds rapid repeated taps into a single doClick call, so one quick
    // double tap does not trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.guanbi, "field 'guanbi' and method 'onViewClicked'");
    target.guanbi = finder.castView(view, R.id.guanbi, "field 'guanbi'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder'");
    target.reutrnworkorder = finder.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'status_bar'");
    target.status_bar = finder.castView(view, R.id.status_bar, "field 'status_bar'");
    // The field name differs from the id: the view with id rich_text_webview is stored in
    // mwebView.
    view = finder.findRequiredView(source, R.id.rich_text_webview, "field 'mwebView'");
    target.mwebView = finder.castView(view, R.id.rich_text_webview, "field 'mwebView'");
    view = finder.findRequiredView(source, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'");
    target.urlClickOverScrooll = finder.castView(view, R.id.url_click_over_scrooll, "field 'urlClickOverScrooll'");
    view = finder.findRequiredView(source, R.id.rich_pb_progress, "field 'richPbProgress'");
    target.richPbProgress = finder.castView(view, R.id.rich_pb_progress, "field 'richPbProgress'");
    view = finder.findRequiredView(source, R.id.rich_detail_title, "field 'richDetailTitle'");
    target.richDetailTitle = finder.castView(view, R.id.rich_detail_title, "field 'richDetailTitle'");
  }

  /**
   * Nulls every field that bind assigns, ten in all, so the target drops its view references. A
   * field added to bind also needs a line here.
   */
  @Override public void unbind(T target) {
    target.titleText = null;
    target.goback = null;
    target.guanbi = null;
    target.reutrnworkorder = null;
    target.go = null;
    target.status_bar = null;
    target.mwebView = null;
    target.urlClickOverScrooll = null;
    target.richPbProgress = null;
    target.richDetailTitle = null;
  }
}
