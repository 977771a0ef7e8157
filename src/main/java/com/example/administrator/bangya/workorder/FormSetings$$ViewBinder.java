/*
 * Connects a FormSetings instance to its inflated layout. bind looks up seven views by id and
 * stores each one in the target's field of that name. goback and tijiao each get a debounced
 * listener, and both call onViewClicked with the tapped view. unbind clears the same seven fields.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * Binds FormSetings's fields to layout views by id, and routes the clicks to its @OnClick method.
 */
public class FormSetings$$ViewBinder<T extends FormSetings> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when an id is missing from the layout.
   * Every id here must therefore exist, and fields after a missing one are never set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    // The field linearLayout is bound to the lay_main id, not to an id of its own name.
    view = finder.findRequiredView(source, R.id.lay_main, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.lay_main, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.button_sele, "field 'buttonSele'");
    target.buttonSele = finder.castView(view, R.id.button_sele, "field 'buttonSele'");
    view = finder.findRequiredView(source, R.id.tijiao, "field 'tijiao' and method 'onViewClicked'");
    target.tijiao = finder.castView(view, R.id.tijiao, "field 'tijiao'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.srco, "field 'srco'");
    target.srco = finder.castView(view, R.id.srco, "field 'srco'");
  }

  /**
   * Sets each field assigned in bind back to null. A field added to bind must be cleared here too.
   */
  @Override public void unbind(T target) {
    target.statusBar = null;
    target.goback = null;
    target.title = null;
    target.linearLayout = null;
    target.buttonSele = null;
    target.tijiao = null;
    target.srco = null;
  }
}
