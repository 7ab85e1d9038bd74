/*
 * Makes a view span its parent's width by moving padding around the view hierarchy.
 * FollowParentWidth first clears the padding of the view and each ancestor, adding the removed
 * amounts into a Rect the caller supplies. After a post, it walks up the ancestors and gives each
 * parent horizontal padding equal to the gap between its edges and its child's.
 * makeFullscreenWindow can be chained first to widen the window to the display.
 */
package com.altato.autotranslation.util;

import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ViewUtil {

    /**
     * 自分自身と祖先要素のpaddingを調整し、親要素の幅に合わせるクラス。
     */
    public static class FollowParentWidth {
        View originView;

        public FollowParentWidth(View originView) {
            this.originView = originView;
        }

        /**
         * Windowの幅を画面の幅に設定します
         * @param window
         * @return
         */
        public FollowParentWidth makeFullscreenWindow(Window window) {
            WindowManager.LayoutParams param=new WindowManager.LayoutParams();
            param.copyFrom(window.getAttributes());
            int displayWidth = window.getContext().getResources().getDisplayMetrics().widthPixels;
            // Only the width changes; every other attribute is copied from the window's current
            // ones.
            param.width = displayWidth;
            window.setAttributes(param);
            return this;
        }

        /**
         * originViewと祖先要素のpaddingを0にしてその合計をcopyPaddingに加算し、描画後に親の幅へ合わせる処理を開始する。
         * @param copyPadding
         */
        public void following(Rect copyPadding) {
            allPaddingZero(originView, copyPadding);
            // Posting delays the walk until the view has been laid out, when getGlobalVisibleRect
            // returns real positions.
            originView.post(new Runnable() {
                public void run() {
                    //自分の幅を親と同じに合わせる
                    followParentWidth(originView);
                }
            });
        }

        private void allPaddingZero(View originView, Rect copyPaddingRect) {
            if (originView != null) {
                // Values are added, not assigned. For example, a Rect starting at zero, left
                // padding 8 on the view and 4 on its parent give left 12.
                copyPaddingRect.left += originView.getPaddingLeft();
                copyPaddingRect.top += originView.getPaddingTop();
                copyPaddingRect.right += originView.getPaddingRight();
                copyPaddingRect.bottom += originView.getPaddingBottom();
                originView.setPadding(0, 0, 0, 0);
                if (originView.getParent() instanceof View) {
                    allPaddingZero((View)originView.getParent(), copyPaddingRect);
                }
            }
        }

        /*
         * 再帰的に親をたどり、子と親の左右の差分を親のpaddingに設定する。
         */
        final void followParentWidth(View origViewItem) {
            // 親が存在し、親がViewの場合に追いかける
            final View parentView;
            if (origViewItem != null && origViewItem.getParent() instanceof View) {
                parentView = (View)origViewItem.getParent();
            }else {
                parentView = null;
            }

            if (parentView != null) {
                Rect parentRect = new Rect();
                parentView.getGlobalVisibleRect(parentRect);

                Rect originViewRect = new Rect();
                origViewItem.getGlobalVisibleRect(originViewRect);

                // 左右の差分を親のpaddingに設定する
                int addLeft = parentRect.left - originViewRect.left;
                int addRight = originViewRect.right - parentRect.right;
                parentView.setPadding(addLeft,  0, addRight, 0);

                followParentWidth(parentView);
            }
        }
    }
}
