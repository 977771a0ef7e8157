/*
 * ButterKnife binder for an Autograph target: bind finds each required view by id in source and
 * casts it into the matching field. goback, chexiao, chongzuo and tijiao also get debounced
 * listeners that call onViewClicked with the clicked view. unbind nulls all eight fields.
 */
package com.example.administrator.bangya.workorder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.example.administrator.bangya.R;

/**
 * Binds Autograph's fields to layout views by id, and routes the clicks to its @OnClick method.
 */
public class Autograph$$ViewBinder<T extends Autograph> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, and its message comes from the description string
    // that names the field and method.
    view = finder.findRequiredView(source, R.id.goback, "field 'goback' and method 'onViewClicked'");
    target.goback = finder.castView(view, R.id.goback, "field 'goback'");
    // DebouncingOnClickListener drops clicks that follow too closely, so a quick double tap
    // reaches onViewClicked once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    // chexiao, chongzuo and tijiao share onViewClicked with goback, so that method receives the
    // clicked view to tell them apart.
    view = finder.findRequiredView(source, R.id.chexiao, "field 'chexiao' and method 'onViewClicked'");
    target.chexiao = finder.castView(view, R.id.chexiao, "field 'chexiao'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chongzuo, "field 'chongzuo' and method 'onViewClicked'");
    target.chongzuo = finder.castView(view, R.id.chongzuo, "field 'chongzuo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    // palette, nativ, image and statusBar are bound without listeners.
    view = finder.findRequiredView(source, R.id.palette, "field 'palette'");
    target.palette = finder.castView(view, R.id.palette, "field 'palette'");
    view = finder.findRequiredView(source, R.id.tijiao, "field 'tijiao' and method 'onViewClicked'");
    target.tijiao = finder.castView(view, R.id.tijiao, "field 'tijiao'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.nativ, "field 'nativ'");
    target.nativ = finder.castView(view, R.id.nativ, "field 'nativ'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.statusBar = finder.castView(view, R.id.status_bar, "field 'statusBar'");
  }

  /**
   * Takes the same target that bind filled. Clearing the fields removes its references to the view
   * tree.
   */
  @Override public void unbind(T target) {
    target.goback = null;
    target.chexiao = null;
    target.chongzuo = null;
    target.palette = null;
    target.tijiao = null;
    target.nativ = null;
    target.image = null;
    target.statusBar = null;
  }
}
