/*
 * Shows the member's favourite stores in a pull-to-refresh list and lets the member remove them.
 * initView sets up the list and an adapter in "collection" mode, then starts loadStoreRecord.
 * loadStoreRecord posts "member.favorite.store" with the session id and replaces storeLists with
 * the result array. Pull-to-refresh, reaching the end of a full page and the
 * "refreshCollectionList" event all reload the list. A store deletion posts
 * "member.favorite.delstore". On success it broadcasts "refreshCollectionList" through EventBus
 * instead of calling the loader, and this fragment, registered from onCreate to onDestroy, reloads
 * when the event arrives.
 */
package com.cynonia.mobileapp.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.BrowseCollectionStoreAdapter;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.StoreObject;
import com.cynonia.mobileapp.util.dialog.HGAlertDlg;
import com.cynonia.mobileapp.util.event.Event;
import com.cynonia.mobileapp.util.gosn.GsonUtils;
import com.cynonia.mobileapp.util.http.TwitterRestClient;
import com.cynonia.mobileapp.util.store.SaSaStoreInfoMainActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyStoreCollectionRecordFragment extends BaseFragment implements HGAlertDlg.HGAlertDlgClickListener {

    /**
     * Marked for injection, but initView also assigns it with findViewById before any listener
     * uses it.
     */
    @ViewInject(id= R.id.list_view)
    PullToRefreshListView dataListView;
    private BrowseCollectionStoreAdapter mAdapter;

    @ViewInject(id=R.id.head_string_txt)
    TextView clearBtn;

    /**
     * Loading footer, added once in initView. Only its visibility changes afterwards.
     */
    private View footerView;
    /**
     * Empty-state header. loadStoreRecord removes it and adds it back only when no favourites
     * remain.
     */
    private View hreadView;

    private TextView empty_txt;

    /**
     * Reset to 1 on each refresh and raised by one when the end of a full page is reached.
     */
    private int current_page = 1;

    /**
     * This same list object is given to the adapter's constructor, so the adapter is notified
     * after it is refilled.
     */
    private List<StoreObject> storeLists = new ArrayList<StoreObject>();

    private boolean moveLoding = true;

    private HGAlertDlg dlg;
    private StoreObject deleteStore;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. It is needed because a successful deletion
        // reloads only through the posted event.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("onCreateView = ");
        // Uses the same layout as the browse-history screen. The empty text and the adapter mode
        // are what differ.
        View v = inflater.inflate(R.layout.sasa_my_browse_record_view, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        System.out.println("onActivityCreated = ");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEventMainThread(Event.CollectionEvent event) {
        // Only "refreshCollectionList" changes state: the page is reset, the list is emptied and a
        // reload is sent. getTag() must not be null.
        if(event.getTag().equals("refreshCollectionList")){
            current_page = 1;
            storeLists.clear();
            loadStoreRecord();
        }else if(event.getTag().equals("delBrowseRecor")){

        }else if(event.getTag().equals("openStoreDetail")){

            ProductInfo pr = new ProductInfo();
            pr.setId(event.getPid());

        }
    }

    /**
     * Builds the list decorations and listeners, then sends the first load. Exceptions are printed
     * and swallowed.
     */
    public void initView(View view){
        try{
            dataListView = (PullToRefreshListView)view.findViewById(R.id.list_view);

            dataListView.getRefreshableView().setCacheColorHint(0);

            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.layout_loading_footer, null);

            hreadView = inflater.inflate(R.layout.list_empty_hread_layout,null);
            empty_txt = (TextView) hreadView.findViewById(R.id.empty_txt);

            dataListView.getRefreshableView().addFooterView(footerView);
            footerView.setVisibility(View.GONE);

            // Passes "collection" as the adapter's mode string. The delete callback hands the
            // row's store to deleteStoreCollection.
            mAdapter = new BrowseCollectionStoreAdapter(getActivity(), storeLists, "collection", new BrowseCollectionStoreAdapter.OnItemDeleteListener() {
                @Override
                public void onStoreDelete(StoreObject storeObject) {

                    deleteStoreCollection(storeObject);


                }
            });

            dataListView.getRefreshableView().setAdapter(mAdapter);

            loadStoreRecord();

            dataListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Clears the rows without notifying the adapter. A successful response later
                    // calls notifyDataSetChanged.
                    current_page = 1;
                    storeLists.clear();
                    loadStoreRecord();
                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The code takes position 1 as the first store. Position 0 and the footer fall
                    // outside the index range and are ignored.
                    int index = position - 1;
                    if (index < 0 || index >= storeLists.size()) {
                        return;
                    }
                    openStoreInfoDetail(storeLists.get(index).getStore_id());

                }
            });

            dataListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {

                    // Loads more only when the row count is a positive multiple of 20. For
                    // example, 20 rows move current_page from 1 to 2, while 0 or 13 rows just hide
                    // the footer.
                    if(storeLists.size()>0 && storeLists.size()%20==0) {


                        footerView.setVisibility(View.VISIBLE);

                        current_page = current_page + 1;
                        loadStoreRecord();

                    }else{
                        footerView.setVisibility(View.GONE);
                    }

                }
            });




        }catch (Exception ex){
            ex.printStackTrace();
        }

    }



    public void openStoreInfoDetail(String storeid) {

        Intent intent = new Intent(getActivity(), SaSaStoreInfoMainActivity.class);
        intent.putExtra("storeid", storeid);
        startActivity(intent);

    }

    /**
     * Fetches every favourite store. On success, with a non-null "result", it replaces storeLists.
     * Each callback path ends the refresh animation and closes mypDialog.
     */
    private void  loadStoreRecord(){
        try{

            showProgressDialog();
            String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.favorite.store");
            params.put("session", myapp.getSessionId());
            TwitterRestClient.post(url,params,new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    dataListView.onRefreshComplete();
                    if(mypDialog!=null){
                        mypDialog.dismiss();
                    }
                }
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        if(!TextUtils.isEmpty(s)) {
                            JSONObject job = new JSONObject(s);
                            if(job.getBoolean("success")){
                                if(job.has("result") && !job.isNull("result")){
                                    JSONArray storeArray = job.getJSONArray("result");
                                    // The list is cleared again so the response replaces the rows
                                    // instead of adding to them. Each element is parsed into a
                                    // StoreObject with Gson.
                                    storeLists.clear();
                                    for(int index=0;index<storeArray.length();index++){
                                        JSONObject storeJob = storeArray.getJSONObject(index);
                                        StoreObject data = GsonUtils.fromJson(storeJob.toString(), StoreObject.class);
                                        storeLists.add(data);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // The header is removed before it is conditionally added back, so it never
                        // appears twice. It shows the "no favourite records yet" text.
                        dataListView.getRefreshableView().removeHeaderView(hreadView);
                        if (storeLists.size() <=0){
                            empty_txt.setText("暂时没有收藏记录。");
                            dataListView.getRefreshableView().addHeaderView(hreadView);
                        }
                        dataListView.onRefreshComplete();
                        if(mypDialog!=null){
                            mypDialog.dismiss();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        dataListView.onRefreshComplete();
                        if(mypDialog!=null){
                            mypDialog.dismiss();
                        }
                    }

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Removes one store from the favourites by store_id. When the body is non-empty, the server's
     * "msg" is shown. On success a "refreshCollectionList" event is posted, and onEventMainThread
     * then resets and reloads. Network failures are only logged.
     */
    private void deleteStoreCollection(final StoreObject storeObject){

        try{

            String url = "http://" + myapp.getEcstorebbcip() + "/index.php/openapi/cellphone/api";
            RequestParams params = new RequestParams();
            params.put("method", "member.favorite.delstore");
            params.put("store_id",storeObject.getStore_id());
            params.put("session", myapp.getSessionId());
            TwitterRestClient.post(url,params,new TextHttpResponseHandler() {
                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                    Log.i("member.history.delstore.Error",throwable.toString());

                }
                @Override
                public void onSuccess(int i, Header[] headers, String s) {
                    try {
                        if(!TextUtils.isEmpty(s)) {
                            JSONObject job = new JSONObject(s);
                            String msg = job.getString("msg");
                            makeText(msg);
                            if(job.getBoolean("success")){

                                Event.CollectionEvent event = new Event.CollectionEvent();
                                event.setTag("refreshCollectionList");
                                EventBus.getDefault().post(event);

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates the dialog on the first call and shows that same dialog again on later calls, so
     * only the first message is used.
     */
    public void openDelView(String message){
        if(dlg==null){
            dlg = HGAlertDlg.showDlg(message, null, getActivity(), this);
        }else{
            dlg.show();
        }
    }

    @Override
    public String getFragmentName() {
        return MyStoreCollectionRecordFragment.class.getSimpleName();
    }


    @Override
    public void onAlertDlgClicked(boolean isConfirm) {

    }
}
