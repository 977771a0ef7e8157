/*
 * Connects TicketTemplateActivity's bound fields to views found in source. Clicks on both the back
 * row and the confirm text go to the single onViewClicked(View), which tells the two apart by the
 * clicked view's id. It must run after the layout is set, since each required lookup throws when
 * its id is missing. unbind clears only the fields.
 */
package com.example.administrator.bangya.callcenter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class TicketTemplateActivity$$ViewBinder<T extends com.example.administrator.bangya.callcenter.TicketTemplateActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // The clicked view p0 is passed through unchanged so that the activity's switch on
    // view.getId() can pick the branch for goback.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.confirm_select, "field 'confirmSelect' and method 'onViewClicked'");
    target.confirmSelect = finder.castView(view, R.id.confirm_select, "field 'confirmSelect'");
    // Same handler as goback. Here the id is R.id.confirm_select, so the activity takes its
    // create-order branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.template_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.template_progress, "field 'progressBar'");
  }

  /**
   * The two click listeners stay on their views; only the field references are dropped.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.goback = null;
    target.listview = null;
    target.confirmSelect = null;
    target.progressBar = null;
  }
}
