package cn.m4399.ad.control.ui;

import android.animation.Animator;

import cn.m4399.support.transition.SimpleAnimatorListener;

class DetailsAnimationAdapter extends SimpleAnimatorListener {
    final AndroidGameDetails details;

    DetailsAnimationAdapter(AndroidGameDetails details) {
        this.details = details;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        details.bindActionButton();
        details.bindContent();
    }
}
