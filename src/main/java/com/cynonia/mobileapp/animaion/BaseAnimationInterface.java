/*
 * Declares callbacks for animating incoming and outgoing item views: a prepare step and an appear
 * or disappear step for each.
 */
package com.cynonia.mobileapp.animaion;

import android.view.View;

/**
 * 基础动画接口
 */
public interface BaseAnimationInterface {
    void onNextItemAppear(View view);

    void onPrepareNextItemShowInScreen(final View view);

    void onCurrentItemDisappear(View view);

    void onPrepareCurrentItemLeaveScreen(final View view);
}
