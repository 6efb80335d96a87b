/*
 * Displays the member privilege explanation screen: onCreate sets the privilege_view layout first,
 * because head_title_txt is used only after that, and then sets the header title to "Member
 * privilege description".
 */
package com.cynonia.mobileapp.user;

import android.os.Bundle;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

public class PrivilegeViewActivity extends SurveyFinalActivity {

    @ViewInject(id=R.id.head_title_txt)
    TextView head_title_txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privilege_view);
        head_title_txt.setText("会员特权说明");
    }
}
