package com.cynonia.mobileapp.integral;

import android.os.Bundle;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 积分规则: the rules of the points (how they are earned, spent and when they lapse), opened
 * from the points centre's title bar.
 */
public class IntegralClauseInfoActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.clause_txt)
	TextView clause_txt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_clause_info_view);
		head_title_txt.setText(R.string.records_integral_clause_title);
		clause_txt.setText(R.string.records_integral_clause);
	}
}
