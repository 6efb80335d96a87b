package com.cynonia.mobileapp.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.StoreClassObj;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 帮助中心
 *
 */
public class SaSaHelpCenterActivity extends SurveyFinalActivity {
    /**
     * Expandable list that shows the headings from group_list and, under each one, the entries
     * from item_list.
     */
    @ViewInject(id = R.id.expendlist)
    ExpandableListView expandableListView;
    @ViewInject(id = R.id.head_title_txt)
    TextView head_title_txt;
    @ViewInject(id=R.id.content_txt)
    TextView content_txt;

    /**
     * Created in initView after both lists are filled, so its first count calls see complete data.
     */
    private MyExpandableListViewAdapter adapter;

    /**
     * Heading rows, in display order. Their keys are empty because a heading only expands or
     * collapses and never opens a page.
     */
    private List<StoreClassObj> group_list = new ArrayList<StoreClassObj>();
    /**
     * Child entries per heading, where index i holds the children of group_list index i. The
     * adapter and the click listener both index it with the list's group position.
     */
    private List<List<StoreClassObj>> item_list = new ArrayList<List<StoreClassObj>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // head_title_txt is first used after setContentView has inflated the layout that holds
        // R.id.head_title_txt.
        setContentView(R.layout.sasa_help_center_view);
        head_title_txt.setText("帮助中心");
        ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"帮助中心");
        initView();
    }

    /**
     * Fills the menu data first and attaches the adapter and listeners after it. Any exception is
     * only printed, so a failure partway through leaves the list with whatever was set up before
     * it.
     */
    public void initView() {
        try {
            StoreClassObj sco1 = new StoreClassObj();
            sco1.setLable("新手上路");
            sco1.setKey("");
            group_list.add(sco1);

            StoreClassObj sco2 = new StoreClassObj();
            sco2.setLable("付款方式");
            sco2.setKey("");
            group_list.add(sco2);

            StoreClassObj sco3 = new StoreClassObj();
            sco3.setLable("配送方式");
            sco3.setKey("");
            group_list.add(sco3);

            StoreClassObj sco4 = new StoreClassObj();
            sco4.setLable("售后服务");
            sco4.setKey("");
            group_list.add(sco4);

            //新手上路
            List<StoreClassObj> item_list1 = new ArrayList<StoreClassObj>();
            StoreClassObj sci1 = new StoreClassObj();
            sci1.setLable("购物流程");
            sci1.setKey("shopping_process");
            item_list1.add(sci1);
            StoreClassObj sci3 = new StoreClassObj();
            sci3.setLable("优惠券说明");
            sci3.setKey("coupon_note");
            item_list1.add(sci3);
            StoreClassObj sci4 = new StoreClassObj();
            sci4.setLable("常见问题");
            sci4.setKey("common_problem");
            item_list1.add(sci4);

            //付款方式
            List<StoreClassObj> item_list2 = new ArrayList<StoreClassObj>();
            StoreClassObj sci22 = new StoreClassObj();
            sci22.setLable("在线支付");
            sci22.setKey("online_payment");
            item_list2.add(sci22);

            //配送方式
            List<StoreClassObj> item_list3 = new ArrayList<StoreClassObj>();
            StoreClassObj sci32 = new StoreClassObj();
            sci32.setLable("配送说明");
            sci32.setKey("distribution_description");
            item_list3.add(sci32);
            StoreClassObj sci33 = new StoreClassObj();
            sci33.setLable("追踪订单");
            sci33.setKey("tracking_order");
            item_list3.add(sci33);

            //售后服务
            List<StoreClassObj> item_list4 = new ArrayList<StoreClassObj>();
            StoreClassObj sci42 = new StoreClassObj();
            sci42.setLable("正品保证");
            sci42.setKey("genuine_guarantee");
            item_list4.add(sci42);
            StoreClassObj sci43 = new StoreClassObj();
            sci43.setLable("价格承诺");
            sci43.setKey("price_commitment");
            item_list4.add(sci43);
            StoreClassObj sci44 = new StoreClassObj();
            sci44.setLable("30日退换保证");
            sci44.setKey("days_return_guarantee");
            item_list4.add(sci44);
            StoreClassObj sci45 = new StoreClassObj();
            sci45.setLable("退款程序");
            sci45.setKey("refund_procedure");
            item_list4.add(sci45);
            StoreClassObj sci46 = new StoreClassObj();
            sci46.setLable("更改订单");
            sci46.setKey("change_order");
            item_list4.add(sci46);

            //会员
            List<StoreClassObj> item_list5 = new ArrayList<StoreClassObj>();
            StoreClassObj sci52 = new StoreClassObj();
            sci52.setLable("积分奖赏");
            sci52.setKey("integral_reward");
            item_list5.add(sci52);
            StoreClassObj sci53 = new StoreClassObj();
            sci53.setLable("会员计划");
            sci53.setKey("membership_plan");
            item_list5.add(sci53);

            // group_list has four entries here, so item_list receives item_list1 to item_list4 in
            // that order. This keeps item_list.size() equal to group_list.size(), which
            // getChildrenCount relies on for every group position the list asks about.
            for (int i = 0; i < group_list.size(); i++) {
                if (i == 0) {
                    item_list.add(item_list1);
                } else if (i == 1) {
                    item_list.add(item_list2);
                } else if (i == 2) {
                    item_list.add(item_list3);
                } else if (i == 3) {
                    item_list.add(item_list4);
                }
            }
            adapter = new MyExpandableListViewAdapter(this);
            expandableListView.setAdapter(adapter);
            expandableListView.setGroupIndicator(null);
            // Swaps the arrow drawable on the tapped heading according to its state before the
            // tap.
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Group rows are inflated from menu_class_group_item and are cast here to
                    // LinearLayout. The img lookup is null-checked, so a row without that view
                    // only skips the arrow change.
                    LinearLayout ll = (LinearLayout) v;
                    ImageView img = (ImageView) ll.findViewById(R.id.img);
                    if (img != null) {
                        if (expandableListView.isGroupExpanded(groupPosition)) {
                            img.setImageResource(R.drawable.cashier_other_payment_up_arrow);
                        } else {
                            img.setImageResource(R.drawable.cashier_other_payment_arrow);
                        }
                    }
                    if (groupPosition == 0) {
                        int childrenCount_2 = adapter.getChildrenCount(groupPosition);
                    }
                    // Returning false leaves the expand or collapse itself to ExpandableListView.
                    return false;
                }
            });
            // Only called because isChildSelectable returns true. It opens the local help page for
            // the tapped entry.
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Positions index item_list directly. For example, group 0, child 1 gives the
                    // coupon_note entry, which maps to coupon_note.html.
                    final StoreClassObj sco = item_list.get(groupPosition).get(childPosition);
                    String key = sco.getKey();

                    String title = "";
                    String url = "";

                    // Keys are compared with equals on the stored key, so every child needs a
                    // non-null key, and every child built in initView sets one.
                    if (key.equals("contact_wom")) {
                        //联系我们
                        Intent i = new Intent(SaSaHelpCenterActivity.this,SaSaContactUsActivity.class);
                        startActivity(i);
                    } else {
                        // Each matching key sets both the page title and its asset URL. A key that
                        // matches no branch leaves both as empty strings and still starts
                        // LocalHtmlWebView with them.
                        if (key.equals("shopping_process")) {
                            //购物流程
                            title="购物流程";
                            url= "file:///android_asset/shoppingprocess.html";
                        } else if(key.equals("coupon_note")){
                            //优惠券说明
                            title="优惠券说明";
                            url= "file:///android_asset/coupon_note.html";
                        }else if(key.equals("common_problem")){
                            //常见问题
                            title="常见问题";
                            url= "file:///android_asset/Commonproblem.html";
                        }else if(key.equals("online_payment")){
                            //在线支付
                            title="在线支付";
                            url= "file:///android_asset/Onlinepayment.html";
                        }else if(key.equals("integral_payment")){
                            //积分支付
                            title="积分支付";
                            url= "file:///android_asset/Integralpayment.html";
                        }else if(key.equals("distribution_description")){
                            //配送说明
                            title="配送说明";
                            url= "file:///android_asset/Distributiondescription.html";
                        }else if(key.equals("tracking_order")){
                            //追踪订单
                            title="追踪订单";
                            url= "file:///android_asset/Trackingorder.html";
                        }else if(key.equals("genuine_guarantee")){
                            //正品保证
                            title="正品保证";
                            url= "file:///android_asset/Genuineguarantee.html";
                        }else if(key.equals("price_commitment")){
                            //价格承诺
                            title="价格承诺";
                            url= "file:///android_asset/Pricecommitment.html";
                        }else if(key.equals("days_return_guarantee")){
                            //30日退换保证
                            title="30日退换保证";
                            url= "file:///android_asset/daysreturnguarantee.html";
                        }else if(key.equals("refund_procedure")){
                            //退款程序
                            title="退款程序";
                            url= "file:///android_asset/Refundprocedure.html";
                        }else if(key.equals("change_order")){
                            //更改订单
                            title="更改订单";
                            url= "file:///android_asset/Changeorder.html";
                        }else if(key.equals("integral_reward")){
                            //积分奖赏
                            title="积分奖赏";
                            url= "file:///android_asset/Integralreward.html";
                        }else if(key.equals("membership_plan")){
                            //会员计划
                            title="会员计划";
                            url= "file:///android_asset/Membershipplan.html";
                        }
                        // The page viewer reads its heading from the "title" extra and its page
                        // from the "url" extra.
                        Intent i=new Intent(SaSaHelpCenterActivity.this,LocalHtmlWebView.class);
                        i.putExtra("title",title);
                        i.putExtra("url",url);
                        startActivity(i);
                    }
                    // Returning false tells the list the click was not fully handled here.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 适配器
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

        /**
         * Used only to get a LayoutInflater for new rows.
         */
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        /**
         * 一级条目总数
         */
        @Override
        public int getGroupCount() {
            return group_list.size();
        }

        /**
         * 一级条目下二级条目总数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            // Throws IndexOutOfBoundsException if groupPosition has no matching list in item_list,
            // which is why initView adds one child list per heading.
            return item_list.get(groupPosition).size();
        }

        /**
         * 一级条目
         */
        @Override
        public Object getGroup(int groupPosition) {
            return group_list.get(groupPosition);
        }

        /**
         * 二级条目
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return item_list.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions. That matches hasStableIds() returning true only because the
            // lists never change once the adapter is set.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
            GroupHolder gh;
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_class_group_item, null);
                gh = new GroupHolder();
                gh.txt = (TextView) convertView.findViewById(R.id.txt);
                gh.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(gh);
            } else {
                gh = (GroupHolder) convertView.getTag();
            }
            StoreClassObj sco = group_list.get(groupPosition);
            gh.txt.setText(sco.getLable());

            // The arrow is hidden for a heading with no children. Each of the four headings built
            // in initView has at least one child, for example 付款方式 with one.
            if (getChildrenCount(groupPosition) > 0) {
                gh.img.setVisibility(View.VISIBLE);
            } else {
                gh.img.setVisibility(View.GONE);
            }

            // isExpand comes from the list, so every redraw shows the up arrow for an open heading
            // and the plain arrow for a closed one.
            if (isExpand) {
                gh.img.setImageResource(R.drawable.cashier_other_payment_up_arrow);
            } else {
                gh.img.setImageResource(R.drawable.cashier_other_payment_arrow);
            }

            return convertView;
        }

        /**
         * Cached views of one heading row, stored as the row's tag.
         */
        class GroupHolder {
            public TextView txt;
            public ImageView img;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder ih;
            if (convertView == null) {
                getLayoutInflater();
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_class_item, null);
                ih = new ItemHolder();
                ih.txt = (TextView) convertView.findViewById(R.id.txt);
                ih.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(ih);
            } else {
                ih = (ItemHolder) convertView.getTag();
            }
            StoreClassObj sco = item_list.get(groupPosition).get(childPosition);
            ih.txt.setText(sco.getLable());
            return convertView;
        }

        /**
         * Cached views of one entry row, stored as the row's tag.
         */
        class ItemHolder {
            public TextView txt;
            public ImageView img;
        }

        /**
         * 二级列表，选中方法
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Must return true, or ExpandableListView would not deliver child taps to the
            // OnChildClickListener set in initView.
            return true;
        }

    }
}
