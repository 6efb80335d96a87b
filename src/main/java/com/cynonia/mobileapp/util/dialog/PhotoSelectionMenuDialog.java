/*
 * Shows a photo source menu whose handlers close the screen. The camera and album choices also
 * post a UserEditEvent to the default EventBus, tagged "openImageCame" or "openImagePoto".
 */
package com.cynonia.mobileapp.util.dialog;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class PhotoSelectionMenuDialog extends SurveyFinalActivity
{
    @ViewInject(id = R.id.exit_layout2)
    LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_selection_menu_dialog);
    }
    
    /**
     * Touches that no view consumes close the menu without posting anything.
     */
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    public void exitbutton1(View v)
    {
        finish();
    }
    // 打开照相机
    public void exitbutton0(View v)
    {
        // Finishing first is fine: finish only schedules the close, so the rest of this method
        // still runs.
        finish();
        Event.UserEditEvent event = new Event.UserEditEvent();
        event.setTag("openImageCame");
        EventBus.getDefault().post(event);
    }
    // 打开相册
    public void exitbutton2(View v)
    {
        finish();
        Event.UserEditEvent event = new Event.UserEditEvent();
        event.setTag("openImagePoto");
        EventBus.getDefault().post(event);
    }
 
}
