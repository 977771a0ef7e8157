/*
 * Connects ServiceTemplateActivity's bound fields to the views found in source, and routes clicks
 * on the back row to the activity's onViewClicked(). It must run after the activity's layout is
 * set, because each findRequiredView call throws if the id is absent. The error text names the
 * field, so a failed lookup points at the field or method that needs it. unbind only clears the
 * fields again.
 */
package com.example.administrator.bangya.callcenter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class ServiceTemplateActivity$$ViewBinder<T extends com.example.administrator.bangya.callcenter.ServiceTemplateActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    view = finder.findRequiredView(source, R.id.reutrnworkorder, "field 'reutrnworkorder'");
    target.reutrnworkorder = finder.castView(view, R.id.reutrnworkorder, "field 'reutrnworkorder'");
    // One lookup serves both the goback field and its click listener. The debouncing listener
    // filters out rapid repeated taps before they reach onViewClicked().
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.template_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.template_progress, "field 'progressBar'");
  }

  /**
   * Only the fields are cleared here. The click listener set in bind stays attached to the goback
   * view.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.go = null;
    target.reutrnworkorder = null;
    target.goback = null;
    target.title = null;
    target.listview = null;
    target.progressBar = null;
  }
}
