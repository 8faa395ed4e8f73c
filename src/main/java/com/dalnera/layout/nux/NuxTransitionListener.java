/*
 * Keeps a view a fixed distance above a logo as the logo moves on each spring update, and fades
 * that view out as the spring advances.
 */
package com.dalnera.layout.nux;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.SpringUtil;
import com.dalnera.layout.ui.LogoView;

final class NuxTransitionListener extends SimpleSpringListener {
    final NuxView nuxView;
    final float offsetY;
    final LogoView logoView;

    NuxTransitionListener(NuxView nuxView, LogoView logoView, float offsetY) {
        this.nuxView = nuxView;
        this.logoView = logoView;
        this.offsetY = offsetY;
    }

    // Follows the logo vertically and fades out as the clamped spring position runs to one.
    @Override
    public final void onSpringUpdate(com.facebook.rebound.Spring spring) {
        float translationY = this.logoView.getTranslationY() - this.offsetY;
        this.nuxView.setTranslationY(translationY);
        // Position 0.3 gives alpha 0.7; an overshoot past 1 clamps to alpha 0.
        float alpha = 1.0f - (float) SpringUtil.clamp(spring.currentState.position, 0.0d, 1.0d);
        // Once alpha reaches 0, this listener stops updating it, so the view stays hidden even if
        // the spring moves back.
        if (this.nuxView.getAlpha() > 0.0f) {
            this.nuxView.setAlpha(alpha);
        }
    }
}
