/*
 * Contact form screen. Three tap targets open SelectClassWheelDialog with a type of one, two or
 * three. Choices are taken in as SaSaContactUsEvent objects from the default EventBus, which this
 * activity joins in onCreate and leaves in onDestroy. onEventMainThread writes each choice into
 * its label through setItemTextView and keeps onetag and twotag, so a new first-level choice
 * clears the lower levels. The second and third pickers open only for one fixed first-level value,
 * and user_info_layout is revealed by the first choice.
 */
package com.cynonia.mobileapp.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.annotation.view.ViewInject;

public class SaSaContactUsActivity extends SurveyFinalActivity {

    /**
     * 头部标题
     */
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;

    @ViewInject(id = R.id.content_txt)
    TextView content_txt;

    @ViewInject(click = "openWheelOne", id = R.id.item_one_layout)
    LinearLayout item_one_layout;

    @ViewInject(id = R.id.item_one_txt)
    TextView item_one_txt;

    @ViewInject(click = "openWheelTwo", id = R.id.item_two_layout)
    LinearLayout item_two_layout;

    @ViewInject(id = R.id.item_two_txt)
    TextView item_two_txt;

    @ViewInject(click = "openWheelThree", id = R.id.item_three_layout)
    LinearLayout item_three_layout;

    @ViewInject(id = R.id.item_three_txt)
    TextView item_three_txt;

    @ViewInject(id = R.id.user_info_layout)
    LinearLayout user_info_layout;

    @ViewInject(id = R.id.name_edit)
    EditText name_edit;

    @ViewInject(id = R.id.surname_edit)
    EditText surname_edit;

    @ViewInject(click = "openSexDiog", id = R.id.sex_txt)
    TextView sex_txt;

    @ViewInject(id = R.id.order_no_edit)
    EditText order_no_edit;

    @ViewInject(id = R.id.email_edit)
    EditText email_edit;

    @ViewInject(id = R.id.content_edit)
    EditText content_edit;

    /**
     * The first-level choice, compared with a fixed value to decide whether the second and third
     * pickers may open.
     */
    private String onetag;

    /**
     * The second-level choice, passed to the third picker; it is null until chosen and is cleared
     * whenever the first level changes.
     */
    private String twotag;

    /**
     * The level (one, two or three) of the most recent choice, set by the event handler.
     */
    private String currtype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us_view);
        // Must be paired with the unregister in onDestroy; without it onEventMainThread is never
        // called.
        EventBus.getDefault().register(this);
        head_title_txt.setText("联络我们");
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "联络我们");
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    //---------------------------------------以下为EventBus接收订阅事件的处理函数----------------------------------
    public void onEventMainThread(Event.SaSaContactUsEvent event) {
        // EventBus calls this method on the main thread, so views can be written directly. Only
        // the setItemTextView tag is handled, and a null tag or type throws NullPointerException.
        if (event.getTag().equals("setItemTextView")) {
            this.setItemTextView(event.getType(), event.getValue());
            // A first-level choice resets both lower labels to their prompts; a second-level
            // choice resets only the third.
            if (event.getType().equals("one")) {
                onetag = event.getValue();
                twotag = null;
                item_two_txt.setText("请选择查询主题");
                item_three_txt.setText("请选择查询分类");
            } else if (event.getType().equals("two")) {
                twotag = event.getValue();
                item_three_txt.setText("请选择查询分类");
            }
            currtype = event.getType();
        }
    }


    public void initView() {
        try {
            // Inline font tags give colours to parts of the notice; Html.fromHtml turns the string
            // into styled text.
            String str = "<font size='14px' color='#333333'>" +
                    "温馨提示：<br/>" +
                    "为使我们能为你提供最快的协助，请紧记提供订单编码。" +
                    "现时大部分的电邮服务供应商或软件均有提供电邮过滤功能，" +
                    "防御电邮病毒及垃圾电邮等，有可能误将示例网发送电子邮件过滤掉。" +
                    "如阁下于发出【联络我们】电邮后一星期内仍未收到回复，" +
                    "请再次电邮告诉我们，以便我们透过其他方式与阁下联络，提供协助。<br/><br/>" +
                    "网上商店客户服务热线 " +
                    "</font><font size='14px' color='#ec3e7d'>+852 21234567</font><br/><br/>" +
                    "<font size='14px' color='#4c4c4c'>办公时间:<br/>星期一至五，早上九时至晚上六时" +
                    "(香港时间GMT+8/公众假期除外)</font>";
            content_txt.setText(Html.fromHtml(str));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * item one 打开picker
     */
    public void openWheelOne(View v) {
        // Opened with startActivity, not for a result; the chosen value comes in only through the
        // event handler.
        Intent intent = new Intent();
        intent.setClass(this, SelectClassWheelDialog.class);
        intent.putExtra("type", "one");
        startActivity(intent);
    }

    /**
     * item two 打开picker
     */
    public void openWheelTwo(View v) {
        // Calling equals on the literal means a null onetag gives false instead of throwing; any
        // other value makes the tap do nothing.
        if ("莎莎网店销售服务".equals(onetag)) {
            Intent intent = new Intent();
            intent.setClass(this, SelectClassWheelDialog.class);
            intent.putExtra("type", "two");
            intent.putExtra("onetag", onetag);
            startActivity(intent);
        }
    }

    /**
     * item three 打开picker
     */
    public void openWheelThree(View v) {
        if ("莎莎网店销售服务".equals(onetag)) {
            Intent intent = new Intent();
            intent.setClass(this, SelectClassWheelDialog.class);
            intent.putExtra("type", "three");
            // twotag may still be null here if no second-level choice has been made.
            intent.putExtra("twotag", twotag);
            startActivity(intent);
        }
    }

    /**
     * 方法描述：设置文字
     */
    public void setItemTextView(String type, String value) {
        // Any type other than one or two goes to the third label.
        if (type.equals("one")) {
            item_one_txt.setText(value);
            item_one_txt.setTextColor(Color.parseColor("#333333"));
        } else if (type.equals("two")) {
            item_two_txt.setText(value);
            item_two_txt.setTextColor(Color.parseColor("#333333"));
        } else {
            item_three_txt.setText(value);
            item_three_txt.setTextColor(Color.parseColor("#333333"));
        }

        // The user info fields stay hidden until the first choice at any level.
        if (user_info_layout.getVisibility() == View.GONE) {
            user_info_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开选择性别的dialog
     */
    public void openSexDiog(View v) {
        final String[] sexs = new String[]{"先生", "女士"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(sexs, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // arg1 is the clicked position in sexs, so the label gets the text of that item.
                sex_txt.setText(sexs[arg1]);// 选中后调用语句
            }
        });
        builder.show();
    }

}
