/*
 * Collects a recipient's name, a mobile or landline number, a region, a street address and a zip
 * code, validates them, and posts them to the store's openapi endpoint as a new or an updated
 * address. The region comes from the LocalAreaWheelDialog picker through an EventBus
 * UserEditEvent, or from a Baidu reverse geocode. Either way it is turned into a region id by
 * searching the bundled city_json.json asset, and that id is kept in the shared field areid. On
 * save, saveAddress checks the fields in order and fills areid if it is still empty. It then calls
 * saveAddressBBC when no AddressObj was passed in, and updateAddressBBC otherwise. A successful
 * response posts a DeliveryAddressEvent and closes the screen, with an extra setdefault request
 * when the toggle is on.
 */
package com.cynonia.mobileapp.shopingcart;

import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.util.SurveyFinalActivity;
import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.dialog.LocalAreaWheelDialog;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.storage.ApplicationUtil;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressActivity extends SurveyFinalActivity {

	@ViewInject(id = R.id.head_title_txt)
	TextView head_title_txt;
	@ViewInject(id = R.id.head_string_txt)
	TextView head_string_txt;
	
	@ViewInject(id= R.id.user_name)
	EditText user_name;
	
	@ViewInject(id= R.id.phone_txt)
	EditText phone_txt;
	@ViewInject(id= R.id.telephone_quhao_txt)
	EditText telephone_quhao_txt;
	@ViewInject(id= R.id.telephone_haoma_txt)
	EditText telephone_haoma_txt;
	@ViewInject(id= R.id.telephone_fenji_txt)
	EditText telephone_fenji_txt;
	
	@ViewInject(id= R.id.criy_txt)
	TextView criy_txt;
	
	@ViewInject(id= R.id.toggle_btn)
	ToggleButton toggle_btn;
	
	@ViewInject(id = R.id.user_name_lable)
    TextView user_name_lable;
	@ViewInject(id = R.id.phone_lable)
    TextView phone_lable;
	@ViewInject(id = R.id.telephone_lable)
    TextView telephone_lable;
	@ViewInject(id = R.id.email_lable)
    TextView email_lable;
	@ViewInject(id = R.id.area_city_lable)
    TextView area_city_lable;
	@ViewInject(id = R.id.address_lable)
    TextView address_lable;
	@ViewInject(id = R.id.zipcode_lable)
    TextView zipcode_lable;
	
	
    @ViewInject(id= R.id.address_txt)
    EditText address_txt;
    
    @ViewInject(id= R.id.zipcode_txt)
    EditText zipcode_txt;
    
    @ViewInject(id= R.id.save_btn , click="saveAddress")
    Button save_btn;
    
	
    /**
     * Address being edited, taken from the "item" extra; null means the screen creates a new
     * address, which makes saveAddress call saveAddressBBC instead of updateAddressBBC.
     */
    private AddressObj dataSet = null;
    /**
     * Copy of the toggle's checked state, written by its listener; when true, a successful save
     * also calls setDefaultAddr.
     */
    private boolean isdufle = false;
    /**
     * Province, city and district names set by the picker event or split from dataSet's
     * regionPathSplit; they are the lookup keys passed to getRegionId.
     */
    private String mCurrentProviceName;
	private String mCurrentCity;
	private String mCurrentAre;
	/**
	 * Region key in the form "mainland:province/city/district:id", built from a picker or geocode
	 * result or copied from dataSet.getArea().
	 */
	private String addreKey;
	/**
	 * Caller-supplied "tag" extra; the value "settlement" switches the button and title to
	 * checkout wording.
	 */
	private String tag;
	
	/**
	 * Baidu search object used only for reverse geocoding; its results arrive in
	 * MySearchListener.onGetAddrResult.
	 */
	private MKSearch mMKSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_address_view);
		// Registration is needed for onEventMainThread to receive region picks; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		head_title_txt.setText("收货地址");

		// Records this page for the member through ApplicationUtil.
		ApplicationUtil.setOmniturePageData(myapp.getMemberid(), "收货地址");
		
		mMKSearch = new MKSearch();
		// Bound to the application's map manager; without this init, reverseGeocode in setLatitude
		// has no listener to report to.
		mMKSearch.init(myapp.getmBMapManager(), new MySearchListener());

		final Intent bundle = getIntent();
		if (bundle != null) {
			// dataSet is set only when both "index" and "item" are present, so an intent carrying
			// just "item" opens the screen in create mode.
			if (bundle.hasExtra("index") && bundle.hasExtra("item")) {
				bundle.getIntExtra("index", 0);
				dataSet = (AddressObj)bundle.getSerializableExtra("item");
			}
		}

		tag = bundle.getStringExtra("tag"); 
		if (tag.equals("settlement")) {
			save_btn.setText("保存及确认收货地址");
			head_title_txt.setText("结账");
		}

		// Runs after dataSet is read so the fields can be prefilled from it.
		initView();

	}

	@Override
	public void openbreak(View view) {

		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press (repeat count 0) finishes; the method returns false in every
		// case.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}
		return false;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Receives the region chosen in LocalAreaWheelDialog; only the tag "updatecityaddress" is
	 * handled. For province "P", city "C", district "D" and id "12", the field shows "P C D" and
	 * addreKey becomes "mainland:P/C/D:12". Setting areid here lets saveAddress skip its own
	 * lookup.
	 */
	public void onEventMainThread(Event.UserEditEvent event) {
		if (event.getTag().equals("updatecityaddress")) {
			mCurrentProviceName = event.getmCurrentProviceName();
			mCurrentCity = event.getmCurrentCityName();
			mCurrentAre = event.getmCurrentAreName();
			areid = event.getAreid();
			criy_txt.setText( mCurrentProviceName + " " +  mCurrentCity + " " + mCurrentAre);
			addreKey = "mainland:" + mCurrentProviceName + "/" +  mCurrentCity + "/" + mCurrentAre + ":" + areid;
		}
    }


	public void initView() {
		try {

			user_name = (EditText) findViewById(R.id.user_name);
			phone_txt = (EditText) findViewById(R.id.phone_txt);
			criy_txt = (TextView) findViewById(R.id.criy_txt);
			address_txt = (EditText) findViewById(R.id.address_txt);

			// Prefill from the edited address; without dataSet, every field keeps its layout
			// default.
			if (dataSet != null) {
				String username = dataSet.getName();
				String phonevalue = dataSet.getMobile();
				String provinceCityvalue = dataSet.getRegionPath();
				String addressvalue = dataSet.getAddr();

				// A number with no dash is a mobile, e.g. "13800000000". "010-1234567-89" fills
				// area code 010, number 1234567 and extension 89, and a two-part value leaves the
				// extension empty.
				String[] phones = phonevalue.split("-");
				if (phones.length == 1) {
					phone_txt.setText(phonevalue);
				} else {
					telephone_quhao_txt.setText(phones[0]);
					telephone_haoma_txt.setText(phones[1]);
					telephone_fenji_txt.setText(phones.length > 2 ? phones[2] : "");
				}

				user_name.setText(username);
				criy_txt.setText(provinceCityvalue);
				address_txt.setText(addressvalue);
				addreKey = dataSet.getArea();
				zipcode_txt.setText(dataSet.getZip());

				// The toggle is on only when def_addr is exactly "1"; null or any other value
				// counts as not default.
				if (dataSet.getDef_addr() != null
						&& dataSet.getDef_addr().equals("1")) {
					toggle_btn.setChecked(true);
				} else {
					toggle_btn.setChecked(false);
				}
			}

			toggle_btn
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isdufle = isChecked;

						}
					});

			// Tapping the region text opens the picker activity, whose choice comes back through
			// onEventMainThread.
			criy_txt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DeliveryAddressActivity.this,
							LocalAreaWheelDialog.class);
					startActivity(intent);

				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Click handler wired through the ViewInject click attribute on save_btn. Fields are checked
	 * in a fixed order: name, phone, region, address, zip. The first failing field's label turns
	 * red with a message and the method returns. Labels of fields that pass are reset to grey.
	 */
	public void saveAddress(View v) {
		try {

			String username = user_name.getText().toString();
			String phone = phone_txt.getText().toString();
			String quhao = telephone_quhao_txt.getText().toString();
			String haoma = telephone_haoma_txt.getText().toString();
			String fenji = telephone_fenji_txt.getText().toString();
			String city = criy_txt.getText().toString();
			String address = address_txt.getText().toString();
			String zipcode = zipcode_txt.getText().toString();

			if (username != null && !username.equals("")) {
				user_name_lable.setText("收件人");
				user_name_lable.setTextColor(Color.parseColor("#999999"));
			} else {
				user_name_lable.setText("必须填写收件人");
				user_name_lable.setTextColor(Color.parseColor("#ed1c24"));
				return;
			}

			// Fails only when the mobile is empty and at least one of the three landline parts is
			// empty. For example, an empty mobile with an area code and number but no extension is
			// rejected.
			if ((phone == null || phone.equals("")) && (quhao == null || quhao.equals("") || haoma == null || haoma.equals("") || fenji == null || fenji.equals(""))) {
				phone_lable.setText("必须填写手机号");
				phone_lable.setTextColor(Color.parseColor("#ed1c24"));
				return;
			}else {
				// A filled mobile is checked with isMobileNO and takes precedence; the landline
				// parts are then ignored.
				if (phone != null && !phone.equals("")) {
					boolean phoneisvalue = isMobileNO(phone);
					if (phoneisvalue) {
						phone_lable.setText("手机号");
						phone_lable.setTextColor(Color.parseColor("#999999"));
					}else {
						phone_lable.setText("手机号格式不正确");
						phone_lable.setTextColor(Color.parseColor("#ed1c24"));	
						return;
					}
				} else if (quhao != null && !quhao.equals("") && haoma != null && !haoma.equals("") && fenji != null && !fenji.equals("")) {
					telephone_lable.setText("固定电话");
					telephone_lable.setTextColor(Color.parseColor("#999999"));
				}
			}
			
			if (city != null && !city.equals("")) {
				area_city_lable.setText("省份、城市、县区");
				area_city_lable.setTextColor(Color.parseColor("#999999"));
			} else {
				area_city_lable.setText("必须填写省份、城市、县区");
				area_city_lable.setTextColor(Color.parseColor("#ed1c24"));
				return;
			}
			
			if (address != null && !address.equals("")) {
				address_lable.setText("详细地址");
				address_lable.setTextColor(Color.parseColor("#999999"));
			} else {
				address_lable.setText("必须填写详细地址");
				address_lable.setTextColor(Color.parseColor("#ed1c24"));
				return;
			}
			
		   // An empty zip and a zip rejected by checkPost get separate messages; both stop the
		   // save.
		   if (TextUtils.isEmpty(zipcode)) {
			    zipcode_lable.setText("邮政编码不能为空");
			    zipcode_lable.setTextColor(Color.parseColor("#ed1c24"));
			    return;
			}else if (!checkPost(zipcode)) {
				zipcode_lable.setTextColor(Color.parseColor("#ed1c24"));
				zipcode_lable.setText("邮政编码格式错误");
				return;
			}
			   
			   
			// An empty areid means no pick or geocode matched this session. Missing names are
			// taken from regionPathSplit split on "|", e.g. "P|C|D" gives province P, city C and
			// district D, and are then looked up. The lookup can leave areid null.
			if (TextUtils.isEmpty(areid)) {
				if (TextUtils.isEmpty(mCurrentCity)
						|| TextUtils.isEmpty(mCurrentAre)
						|| TextUtils.isEmpty(mCurrentProviceName)) {
					String regionPathSplit = dataSet.getRegionPathSplit();
					if (TextUtils.isEmpty(regionPathSplit) == false) {
						String string[] = regionPathSplit.split("\\|");
						mCurrentProviceName = string[0];
				        mCurrentCity = string[1];
				        mCurrentAre = string[2];
					}
				}
				
				getRegionId(mCurrentCity, mCurrentAre , mCurrentProviceName);
			}
			

			// Create or update is chosen only by whether an address was passed in.
			if (dataSet == null) {
				saveAddressBBC();
			} else {
				updateAddressBBC();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void saveAddressBBC() {
		try {

			String phone = phone_txt.getText().toString();
			String quhao = telephone_quhao_txt.getText().toString();
			String haoma = telephone_haoma_txt.getText().toString();
			String fenji = telephone_fenji_txt.getText().toString();

			// With no mobile, the landline is joined as "area-number-extension", e.g.
			// "010-1234567-89", the same form initView splits on "-".
			if (phone == null || phone.equals("")) {
				phone = quhao + "-" + haoma + "-" + fenji;
			}

			showProgressDialog();

			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.address.saveaddr");
			params.put("session", myapp.getSessionId());
			 
			params.put("name", user_name.getText().toString());
			params.put("mobile", phone);
			params.put("zipcode", zipcode_txt.getText().toString());
			params.put("addr", address_txt.getText().toString());
			// Sends areid as computed by saveAddress; unlike updateAddressBBC there is no fallback
			// region id.
			params.put("region_id", areid);
			// Final copy so the response callback can store the number actually sent.
			final String savedPhone = phone;

			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					// On network failure the dialog is closed and a retry message shown; the
					// screen stays open.
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("网络连接失败，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						if (responseString != null && !responseString.equals("")) {
							    JSONObject job = new JSONObject(responseString);
							    // msg is optional here and is shown as-is whenever present.
							    if (job.has("msg")) {
							    	String message = job.getString("msg");
								    makeText(message);
								}
							    
							    if (job.getBoolean("success")) {
							    	// The new addr_id comes from "result"; the setdefault request
							    	// is made only when that id exists and the toggle is on.
							    	if (job.has("result") && !job.isNull("result")) {
							    		String addr_id = job.getJSONObject("result").getString("addr_id");
							        	if (isdufle) {
											setDefaultAddr(addr_id);
							    		}
						    		}
							    	
							    	AddressObj addr = new AddressObj();
								    addr.setName(user_name.getText().toString());
									addr.setMobile(savedPhone);
									
									// The region text is stored without spaces, e.g. "P C D"
									// becomes "PCD".
									String area = criy_txt.getText().toString().replaceAll(" ", "");
									addr.setAddr_area(area);
									addr.setAddr(address_txt.getText().toString());
									
									Event.DeliveryAddressEvent event2 = new Event.DeliveryAddressEvent();
									event2.setTag("loadAddressData");
									event2.setAddress(addr);
									// Listeners receive the new address under tag
									// "loadAddressData" before the screen closes.
									EventBus.getDefault().post(event2);

									finish();
							    }
							}
						
						// Reached after both success and a false "success", so the dialog closes
						// in either case unless parsing threw.
						if (mypDialog != null) {
							mypDialog.dismiss();
						}

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mirrors saveAddressBBC but also sends dataSet's addr_id so the server updates that record.
	 * When no new region was resolved, it falls back to dataSet's stored region_id.
	 */
	public void updateAddressBBC() {
		try {

			String phone = phone_txt.getText().toString();
			String quhao = telephone_quhao_txt.getText().toString();
			String haoma = telephone_haoma_txt.getText().toString();
			String fenji = telephone_fenji_txt.getText().toString();

			if (phone == null || phone.equals("")) {
				phone = quhao + "-" + haoma + "-" + fenji;
			}

			showProgressDialog();

			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.address.saveaddr");
			params.put("session", myapp.getSessionId());
			params.put("name", user_name.getText().toString());
			params.put("mobile", phone);
			params.put("zipcode", zipcode_txt.getText().toString());
			if (!TextUtils.isEmpty(areid)) {
				params.put("region_id", areid);
			}else {
				params.put("region_id", dataSet.getRegion_id());
			}
			
			if (dataSet != null) {
				params.put("addr_id", dataSet.getAddr_id());
			}
			params.put("addr", address_txt.getText().toString());
			final String savedPhone = phone;

			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					if (mypDialog != null) {
						mypDialog.dismiss();
					}
					makeText("网络连接失败，请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					try {
						if (responseString != null&& !responseString.equals("")) {
							
							JSONObject job = new JSONObject(responseString);
							// Here msg is read unconditionally; a response without it throws
							// JSONException into the catch below, skipping the success handling
							// and the dialog dismissal.
							String message = job.getString("msg");
							makeText(message);

							if (job.getBoolean("success")) {
								if (isdufle) {
									// Uses the existing addr_id, since an update returns no new
									// id.
									setDefaultAddr(dataSet.getAddr_id());
								}
								
								AddressObj addr = new AddressObj();
								addr.setName(user_name.getText().toString());
								addr.setMobile(savedPhone);
								
								String area = criy_txt.getText().toString().replaceAll(" ", "");
								addr.setAddr_area(area);
								addr.setAddr(address_txt.getText().toString());
								
								Event.DeliveryAddressEvent event2 = new Event.DeliveryAddressEvent();
								event2.setTag("loadAddressData");
								event2.setAddress(addr);
								EventBus.getDefault().post(event2);

								finish();
							}

						}

						if (mypDialog != null) {
							mypDialog.dismiss();
						}

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Marks an address as the member's default through member.address.setdefault. On success it
	 * posts "loadAddressData" with no address and finishes. On a false "success" it shows msg. A
	 * network failure is only logged.
	 */
	private void  setDefaultAddr(String addr_Id) {
		try {
			
			String url = "http://" + myapp.getEcstorebbcip()
					+ "/index.php/openapi/cellphone/api";
			RequestParams params = new RequestParams();
			params.put("method", "member.address.setdefault");
			params.put("session", myapp.getSessionId());
			params.put("addr_id", addr_Id);
			
			TwitterRestClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					Log.i("member.address.setdefault.Error", throwable.toString());
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) 
				{
					try {
						if (responseString != null&& !responseString.equals("")) {
							JSONObject job = new JSONObject(responseString);
							String message = job.getString("msg");
							if (job.getBoolean("success")) {
								
								Event.DeliveryAddressEvent event2 = new Event.DeliveryAddressEvent();
								event2.setTag("loadAddressData");
								EventBus.getDefault().post(event2);
										
								finish();
							}else {
								makeText(message);
							}
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
				
			});
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	//百度定位获取当前地址
	public void setLatitude(View view) {
		// The progress dialog is closed in onGetAddrResult, and only when a non-null result
		// arrives.
		showProgressDialog();
		mMKSearch.reverseGeocode(new GeoPoint(myapp.getLatitude(), myapp.getLongitude()));
	}

	private String getLocationAddress(GeoPoint geoPoint) {
		Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
		String add = "";
		try {
			List<Address> address = geoCoder.getFromLocation(
					(geoPoint.getLatitudeE6() / 1E6),
					(geoPoint.getLongitudeE6() / 1E6), 1);
			Address clerect = address.get(0);
			int maxLine = clerect.getMaxAddressLineIndex();
			if (maxLine >= 2) {
				add = clerect.getAddressLine(1) + clerect.getAddressLine(2);
			} else {
				add = clerect.getAddressLine(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return add;
	}
	
	/**
	 * Only onGetAddrResult does work; the route, bus, POI and suggestion callbacks are empty
	 * because only reverseGeocode is issued.
	 */
	public class MySearchListener implements MKSearchListener {
		
		@Override
		public void onGetAddrResult(MKAddrInfo result, int iError) {
			if (result != null) {
				MKGeocoderAddressComponent kk = result.addressComponents;
				String city =   kk.city;
				String district = kk.district;
				// The "市" and "省" characters are removed from the province before the lookup, so
				// getRegionId compares against names without them.
				String province = kk.province.replace("市", "").replace("省", "");
				String street = kk.street;
				String streetNumber = kk.streetNumber;

				try {
					// getRegionId resets areid to null first, so the check below reflects this
					// geocode and not an earlier pick.
					getRegionId(city, district , province);
				}catch(Exception ex) {
					ex.printStackTrace();
				}

				// On a match, the region line and street fields are overwritten; street and street
				// number are joined with no separator.
				if (areid != null) {
					addreKey = "mainland:" + province + "/" +  city + "/" + district + ":" + areid;
					criy_txt.setText(province + " " +  city + " " + district);
					address_txt.setText(street + streetNumber);

				}else {
					makeText("定位失败，没有定位到您所在的地址");
				}

				if (mypDialog != null) {
					mypDialog.dismiss();
				}
			}
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int arg0, int arg1) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
		}

	}

	/**
	 * Reads the whole asset in 1024-byte chunks and decodes it as GBK before parsing. It returns
	 * null on an IO or JSON error. The file is read again on every getRegionId call.
	 */
	private JSONArray initJsonData() {
		JSONArray jsonArray = null;
		try {
			StringBuffer sb = new StringBuffer();
			InputStream is = getAssets().open("city_json.json");
			int len = -1;
			byte[] buf = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			sb.append(new String(bos.toByteArray(), "gbk"));
			jsonArray = new JSONArray(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonArray;
	}
	
	
	/**
	 * Region id shared by the picker handler, the geocode listener, getRegionId and both save
	 * requests; package-private and reset by each lookup.
	 */
	String  areid = null;
	/**
	 * Searches three levels by exact localname: provinces, then the province's "two" array of
	 * cities, then the city's "sec" array of districts, taking "regionid" from the matching
	 * district. The first match at each level ends that level's loop. If the province matches but
	 * the city or district does not, areid stays null.
	 */
	private void getRegionId(String city, String district , String province) throws JSONException {
		areid = null;
		JSONArray jaonarry = initJsonData();
		for (int i = 0; i < jaonarry.length(); i++) {
			JSONObject job = jaonarry.getJSONObject(i);
			String localname = job.getString("localname");
			if (localname.equals(province)) {
				JSONArray twoarray = job.getJSONArray("two");
				for (int j=0;j<twoarray.length();j++) {
					JSONObject twojob = twoarray.getJSONObject(j);
					String localname2 = twojob.getString("localname");
					if (localname2.equals(city)) {
						JSONArray  secarray = twojob.getJSONArray("sec");
						for (int k = 0; k < secarray.length(); k++) {
							JSONObject job3 = secarray.getJSONObject(k);
							String localname3 = job3.getString("localname");
							if (localname3.equals(district)) {
								areid = job3.getString("regionid");
								break;
							}
						}
						break;
					}
				}
				break;
			}
		}
	}


}
