/*
 * ButterKnife binder: bind looks up each required view by id in source and casts it into the
 * matching field of an AddWorkFormInfo target. It also attaches debounced click listeners that
 * call onViewClicked for goback and but. unbind nulls the same six fields, so the target no longer
 * references the views.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * Binds AddWorkFormInfo's fields to layout views by id, and routes the clicks to its @OnClick method.
 */
public class AddWorkFormInfo$$ViewBinder<T extends AddWorkFormInfo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // Both clickable views go to the same onViewClicked, with the clicked view as the argument.
    // DebouncingOnClickListener drops clicks that follow too closely.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.go, "field 'go'");
    target.go = finder.castView(view, R.id.go, "field 'go'");
    view = finder.findRequiredView(source, R.id.workorderlayout, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.workorderlayout, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.but, "field 'but' and method 'onViewClicked'");
    target.but = finder.castView(view, R.id.but, "field 'but'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title1, "field 'title1'");
    target.title1 = finder.castView(view, R.id.title1, "field 'title1'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
  }

  /**
   * Must clear every field that bind set, including the ones without listeners.
   */
  @Override public void unbind(T target) {
    target.goback = null;
    target.go = null;
    target.linearLayout = null;
    target.but = null;
    target.title1 = null;
    target.statusBar = null;
  }
}
