package com.cynonia.mobileapp.animaion;

/**
 * 切换动画工具: the search screen keeps one for switching its views in. Nothing calls into it
 * yet, so it holds no members.
 */
public class SwitchAnimationUtil {
}
