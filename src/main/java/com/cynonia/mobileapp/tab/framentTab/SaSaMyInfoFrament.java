package com.cynonia.mobileapp.tab.framentTab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.integral.MyIntegralActivity;
import com.cynonia.mobileapp.login.LoginMainActivity;
import com.cynonia.mobileapp.login.RegisterAction;
import com.cynonia.mobileapp.message.SaSaMessageMainActivity;
import com.cynonia.mobileapp.message.UserSearchActivity;
import com.cynonia.mobileapp.order.SaSaMyOrderListActivity;
import com.cynonia.mobileapp.setting.SaSaHelpCenterActivity;
import com.cynonia.mobileapp.user.EmailSunscriptionActivity;
import com.cynonia.mobileapp.user.MyBrowseRecordListActivity;
import com.cynonia.mobileapp.user.MyCollectionRecordListActivity;
import com.cynonia.mobileapp.user.PrivilegeViewActivity;
import com.cynonia.mobileapp.user.SaSaArrivalNoticeActivity;
import com.cynonia.mobileapp.user.SaSaMyCouponsListActivity;
import com.cynonia.mobileapp.user.SaSaUserInfoEditActivity;
import com.cynonia.mobileapp.user.SaSaUserSettingActivity;
import com.cynonia.mobileapp.user.UserConsultActivity;
import com.cynonia.mobileapp.user.UserEvaluateActivity;
import com.cynonia.mobileapp.user.UserFeedbackActivity;
import com.cynonia.mobileapp.user.UserInfoEditActivity;
import com.cynonia.mobileapp.util.dataobject.ArrivalObj;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.html.HtmlWebViewActivity;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.image.RoundedCornersImage;
import com.cynonia.mobileapp.util.publish.PublishImageSelectActivity;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class SaSaMyInfoFrament extends BaseFragment {
	private static final String TAG="SaSaMyInfoFrament";
	private RoundedCornersImage user_img;
	private TextView user_name_txt;
	private ImageView vip_icon_img;
	private ImageView setting_img;
	private ImageView notice_img;
	private LinearLayout collection_layout;
	private LinearLayout record_layout;
	private LinearLayout unpaid_layout;
	private LinearLayout paid_layout;
	private LinearLayout evaluated_layout;
	private LinearLayout my_order_layout;
	private LinearLayout my_coupons_layout;
	private LinearLayout online_service_layout;
	private LinearLayout order_unpaid_layout;
	private LinearLayout order_paid_layout;
	private LinearLayout order_evaluated_layout;
	private LinearLayout my_pingjia_layout;
	private TextView notice_new_txt;

	@ViewInject(id=R.id.log_img)
	ImageView log_img;
	@ViewInject(click="openLongin",id=R.id.login_txt_btn)
	TextView login_txt_btn;
	@ViewInject(click="openRegistered",id=R.id.zhuce_txt_btn)
	TextView zhuce_txt_btn;
	@ViewInject(id=R.id.no_login_layout)
	LinearLayout no_login_layout;
	@ViewInject(id=R.id.user_img_layout)
	LinearLayout user_img_layout;
	@ViewInject(click="openEmailSunscription",id=R.id.ll_email_subscriptions)
	LinearLayout ll_email_subscriptions;//邮件通知
	@ViewInject(click="openMyConsult",id=R.id.my_consult_layout)
	LinearLayout my_consult_layout;//我的咨询
	@ViewInject(click="openHelpCenter",id=R.id.help_center_layout)
	LinearLayout help_center_layout;//帮助中心
	@ViewInject(click="openMyIntegral",id=R.id.my_integral_layout)
	LinearLayout my_integral_layout;//我的积分
	@ViewInject(click="openArrivalNotice",id=R.id.arrival_notice_layout)
	LinearLayout arrival_notice_layout;//到货通知
	@ViewInject(click="openPublish",id=R.id.publish_layout)
	LinearLayout publish_layout;//发布晒单
	@ViewInject(click="openUserSearch",id=R.id.user_search_layout)
	LinearLayout user_search_layout;//找人
	
	public static SaSaMyInfoFrament newInstance() {
		SaSaMyInfoFrament fragment = new SaSaMyInfoFrament();
		return fragment;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sasa_user_info_view, container, false);
		FinalActivity.initInjectedView(this, view);
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(),"我的");
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public String getFragmentName() {
		return TAG;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	public void onEventMainThread(Event.CollectionEvent event){
    	 if(event.getTag().equals("refreshCollectionList")){
    	 }else if(event.getTag().equals("refreshBrowseList")){
    		 loadBrowseSize();
    	 }
     }
	
	public void onEventMainThread(Event.UserEditEvent event){
		 if(event.getTag().equals("userEditSucc")||event.getTag().equals("updateUserName")){
			 if(!TextUtils.isEmpty(event.getNickname())){
				 myapp.setNickname(event.getNickname());
				 user_name_txt.setText(myapp.getNickname());
			 }		  
		 }else if(event.getTag().equals("updateUserImage")){
			 ImageLoader.getInstance().cancelDisplayTask(user_img);
			 user_img.setImageBitmap(event.getUserbitmap());
		 }
	}
	
	
	 public void onEventMainThread(Event.HometClassBtnClickEvent event){
			 if(event.getTag().equals("loginout")){
				 log_img.setVisibility(View.INVISIBLE);
				 user_img_layout.setVisibility(View.GONE);
				 no_login_layout.setVisibility(View.VISIBLE);
				 notice_new_txt.setVisibility(View.GONE);
				 notice_new_txt.setText("");
			 }
		}
	 
	 
	public void setPointText() {

	}

	public void initViews(View v) {
		try {
			user_img = (RoundedCornersImage) v.findViewById(R.id.user_img);
			user_name_txt = (TextView) v.findViewById(R.id.user_name_txt);
			vip_icon_img = (ImageView) v.findViewById(R.id.vip_icon_img);
			setting_img = (ImageView) v.findViewById(R.id.setting_img);
			notice_img = (ImageView) v.findViewById(R.id.notice_img);
			notice_new_txt = (TextView) v.findViewById(R.id.notice_new_txt);
			collection_layout = (LinearLayout) v.findViewById(R.id.collection_layout);
			record_layout = (LinearLayout) v.findViewById(R.id.record_layout);
			unpaid_layout = (LinearLayout) v.findViewById(R.id.unpaid_layout);
			paid_layout = (LinearLayout) v.findViewById(R.id.paid_layout);
			evaluated_layout = (LinearLayout) v.findViewById(R.id.evaluated_layout);
			my_order_layout = (LinearLayout) v.findViewById(R.id.my_order_layout);
			my_coupons_layout = (LinearLayout) v.findViewById(R.id.my_coupons_layout);
			online_service_layout = (LinearLayout) v.findViewById(R.id.online_service_layout);
			order_unpaid_layout=(LinearLayout)v.findViewById(R.id.order_unpaid_layout);
			order_paid_layout=(LinearLayout)v.findViewById(R.id.order_paid_layout);
			order_evaluated_layout=(LinearLayout)v.findViewById(R.id.order_evaluated_layout);
			my_pingjia_layout=(LinearLayout)v.findViewById(R.id.my_pingjia_layout);
			
			String userimg=myapp.getImageAddress() + myapp.getUserimg();
			
			ImageLoader.getInstance().displayImage(userimg, user_img);
			
			if(!TextUtils.isEmpty(myapp.getNickname())){
					user_name_txt.setText(myapp.getNickname());
				
			}else{
				user_name_txt.setText(myapp.getMyaccount());
			}

			if (myapp.getGradeid() != null && !myapp.getGradeid().equals("")) {
				vip_icon_img.setVisibility(View.VISIBLE);
			} else {
				vip_icon_img.setVisibility(View.GONE);
			}

			if (isLogin()) {
				log_img.setVisibility(View.VISIBLE);
				user_img_layout.setVisibility(View.VISIBLE);
			}else{
				no_login_layout.setVisibility(View.VISIBLE);
			}
			
			setting_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openSettingView();
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			notice_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openMessageList();
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});

			collection_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openCollectionView();
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			record_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openRecordView();
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			my_coupons_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openMyCoupons();
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			my_order_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openMyOrderList("all");
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			order_unpaid_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openMyOrderList("1");
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			order_paid_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openMyOrderList("2");
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			order_evaluated_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openMyOrderList("3");
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			online_service_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openUserFeedBack();
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			my_pingjia_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(isLogin()){
						openMyEvaluationView();
	  	  			}else{
	  	  				openLongin(v);
	  	  			}
				}
			});
			
			user_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), UserInfoEditActivity.class));
				}
			});
			user_name_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SaSaUserInfoEditActivity.class));
				}
			});
			vip_icon_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), PrivilegeViewActivity.class));
				}
			});
			
			if(isLogin()){
				loadNewMessageLable();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	 public void loadNewMessageLable(){
		  try {
			  if(myapp.getNewMsgNumber()>0){
				  notice_new_txt.setVisibility(View.VISIBLE);
				  notice_new_txt.setText(myapp.getNewMsgNumber()+"");
			  }else{
				  notice_new_txt.setVisibility(View.GONE);
			  }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	  }
	
	/**
	 * 加载浏览历史
	 */
	  public void loadBrowseSize(){
		  try {
				String url="http://"+myapp.getEcstorebbcip()+"/index.php/openapi/cellphone/api";
				RequestParams params=new RequestParams(); 
				params.put("method", "member.history.goods"); //浏览历史
				params.put("session", myapp.getSessionId());
				TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							if (responseString != null && !responseString.equals("")) {
								JSONObject job = new JSONObject(responseString);
								ArrayList<ArrivalObj> list= new ArrayList<ArrivalObj>();
								JSONArray jsonArray = job.getJSONArray("result");
								list=(ArrayList<ArrivalObj>) GsonUtils.fromJsonList(jsonArray.toString(), ArrivalObj.class);
								int number=jsonArray.length();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			} catch(Exception ex) {
				ex.printStackTrace();
			}
	  
	  }
	  
	  public void openMyConsult(View view) {
				if(isLogin()){
					Intent intent=new Intent(getActivity(), UserConsultActivity.class);
					startActivity(intent);
				}else{
					openLongin(view);
				}
		}
	  
	  /**
		 * 打开设置
		 */
		public void openSettingView(){
			Intent intent=new Intent(getActivity(),SaSaUserSettingActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * 打开到货通知
		 */
		public void openNoticeView(){
			Intent intent=new Intent(getActivity(),SaSaArrivalNoticeActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * 打开站内消息列表
		 */
		public void openMessageList(){
			Intent intent=new Intent();
			intent.setClass(getActivity(), SaSaMessageMainActivity.class);
			startActivity(intent);
		}
		/**
		 * 打开收藏列表
		 */
		public void openCollectionView(){
			Intent intent=new Intent(getActivity(),MyCollectionRecordListActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * 打开浏览历史列表
		 */
		public void openRecordView(){
			Intent intent=new Intent(getActivity(),MyBrowseRecordListActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * 我的积分
		 */
		public void openIntegralView(){
			Intent intent=new Intent(getActivity(),MyIntegralActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * 我的优惠券
		 */
		public void openMyCoupons(){
			Intent intent=new Intent(getActivity(),SaSaMyCouponsListActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * 打开售后咨询
		 */
		public void openSalesQuestionView(){
			try {
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMddHm");
				String time = formatter.format(new Date());
				String member_id=myapp.getMemberid();
				String md=time+member_id+"SIGN_KEY_PLACEHOLDER";
				String email="";
				String sign=MD5(md);
				
				
				showProgressDialog();
				String url=myapp.getIfrmeurl()+"/SasaAdmin/ecstore/api/getToken.jsp";
				RequestParams params=new RequestParams(); 
				params.put("member_id",member_id); //member_id
				params.put("time", time);  //time
				params.put("email",email);  //email
				params.put("sign",sign );  //sign
				TwitterRestClient.post(url, params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						try {
							JSONObject job = new JSONObject(responseString);
							
							String result=job.getString("result");
							String mid=job.getString("member_id");
							
							if(result.equals("00") && mid.equals(member_id)){
								String token=job.getString("token");
								String url=myapp.getIfrmeurl2()+"/SasaWeb/eapp/shopping/prepareOrderEnquiryList.jspa?member_id="+member_id+"&token="+token+"&sign="+sign+"&email=";
								Intent intent=new Intent(getActivity(),HtmlWebViewActivity.class);
								Bundle bundle=new Bundle();
								bundle.putString("url", url);
								bundle.putString("title", "售后咨询");
								intent.putExtras(bundle);
								startActivity(intent);
							}
							if(mypDialog!=null){
								mypDialog.dismiss();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		/**
		 * 打开帮助中心
		 */
		public void openHrepView(){
			Intent intent=new Intent(getActivity(),SaSaHelpCenterActivity.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		/**
		 * 我的订单列表
		 */
		public void openMyOrderList(String tag){
			Intent intent=new Intent(getActivity(),SaSaMyOrderListActivity.class);
			intent.putExtra("tag", tag);
			startActivity(intent);
		}
		/**
		 * 我的评价
		 */
		public void openMyEvaluationView(){
			Intent intent=new Intent(getActivity(),UserEvaluateActivity.class);
			startActivity(intent);
		}
	
		public void openLongin(View v) {
			Intent intent=new Intent();
			intent.setClass(getActivity(), LoginMainActivity.class);
			startActivity(intent);
		}
		/**
		 * 意见反馈
		 */
		private void openUserFeedBack(){
			Intent intent = new Intent(getActivity(), UserFeedbackActivity.class);
			startActivity(intent);
		}
		
		public void openRegistered(View v) {
			Intent intent=new Intent();
			intent.setClass(getActivity(), RegisterAction.class);
			Bundle bundle=new Bundle();
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
		public void openHelpCenter(View v) {
			openHrepView();
		}
		
		public void openMyIntegral(View v) {
			if(isLogin()){
				openIntegralView();
			}else{
				openLongin(v);
			}
		}
		
		public void openArrivalNotice(View v) {
			if(isLogin()){
				openNoticeView();
			}else{
				openLongin(v);
			}
		}
		
		public void openEmailSunscription(View v) {
			if(isLogin()){
				Intent intent=new Intent(getActivity(), EmailSunscriptionActivity.class);
				startActivity(intent);
			}else{
				openLongin(v);
			}
		}
		
		public void openPublish(View v) {
			if(isLogin()){
				Intent intent=new Intent(getActivity(), PublishImageSelectActivity.class);
				intent.putExtra("publishType", "image");
				startActivity(intent);
			}else{
				openLongin(v);
			}
		}
		
		public void openUserSearch(View v) {
			if(isLogin()){
				startActivity(new Intent(getActivity(), UserSearchActivity.class));
			}else{
				openLongin(v);
			}
		}
		
	/**
	 * 计算MD5摘要（十六进制小写），失败时返回null
	 */
	public final static String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
				'a', 'b', 'c', 'd', 'e', 'f' };
		String result = null;
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdTemp.update(btInput);
			// 获得摘要
			byte[] md = mdTemp.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(str);
		} catch (Exception e) {
		}
		return result;
	}
}
