/*
 * Connects four views of the Main6Activity layout to the activity's fields and sends taps on
 * button to onViewClicked. unbind clears the same four fields, so the activity no longer holds the
 * views.
 */
package com.example.administrator.bangya.bootpage;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

public class Main6Activity$$ViewBinder<T extends com.example.administrator.bangya.bootpage.Main6Activity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks the id, so every bound view must exist in
    // activity_main6.
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkBox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.edit, "field 'edit'");
    target.edit = finder.castView(view, R.id.edit, "field 'edit'");
    // button is the only bound view with a click handler; checkBox, edit and checkBox2 are bound
    // as fields only.
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    // The debouncing listener ignores a click while an earlier debounced click is still waiting
    // for the next main-thread frame, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.checkBox2, "field 'checkBox2'");
    target.checkBox2 = finder.castView(view, R.id.checkBox2, "field 'checkBox2'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.edit = null;
    target.button = null;
    target.checkBox2 = null;
  }
}
