/*
 * Callback contract with a single method that receives a SwipeMenu instance.
 */
package com.cynonia.mobileapp.util.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
