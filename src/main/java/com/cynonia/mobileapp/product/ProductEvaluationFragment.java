/*
 * Shows a product's user reviews in a pull-to-refresh list that has a header row and a hidden
 * "loading" footer. Review data is built in code: each call to AddItemToContainer appends the same
 * four sample reviews to dlist, which the adapter reads directly. Pull-down clears dlist and
 * reloads page 1; reaching the last row loads the next page. Tapping a row, or an EventBus event
 * tagged "openEvaluationDetail", opens the detail screen for that review. Registration with
 * EventBus in onCreate is paired with unregistering in onDestroy.
 */
package com.cynonia.mobileapp.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cynonia.mobileapp.R;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshBase;
import com.cynonia.mobileapp.pullToRefreshList.PullToRefreshListView;
import com.cynonia.mobileapp.tab.framentTab.BaseFragment;
import com.cynonia.mobileapp.util.adapter.EvaluationAdapter;
import com.cynonia.mobileapp.util.dataobject.GalleryImage;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.evaluationObj;
import com.cynonia.mobileapp.util.event.Event;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ProductEvaluationFragment extends BaseFragment {

	/**
	 * Backing list handed to EvaluationAdapter, so changes here show after notifyDataSetChanged.
	 */
	private List<evaluationObj> dlist = new ArrayList<evaluationObj>();
	private PullToRefreshListView ptrstgv;
	/**
	 * Page counter; reset to 1 on refresh and increased by one for each load-more.
	 */
	private int current_page = 1;
	private View footerView;
	private View hreadView;
	private int index;
	private ProductInfo product;
	private EvaluationAdapter myAdapter;
	 /**
	  * Arguments go in a Bundle so Android can rebuild the fragment with the same index and
	  * product after recreation.
	  */
	 static ProductEvaluationFragment newInstance(int index,ProductInfo pro) {
		 ProductEvaluationFragment newFragment = new ProductEvaluationFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putSerializable("pro", pro);
        newFragment.setArguments(bundle);
        return newFragment;
    }
	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be matched by unregister in onDestroy, or the bus keeps a reference to this
		// fragment after it is gone.
		EventBus.getDefault().register(this);
		Bundle args = getArguments();
		// Without arguments the fragment falls back to index 0 and a null product.
		this.index = args != null ? args.getInt("index") : 0;
		this.product = args != null ? (ProductInfo) args.getSerializable("pro") : null;
	}
	@Override
	public String getFragmentName() {
		 return null;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView = ");
		View v = inflater.inflate( R.layout.product_evaluation_view, container, false);
		return v ;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		// Builds the list before the superclass call, so the adapter exists before any load.
		loadview(view);
		super.onViewCreated(view, savedInstanceState);
	}
	 
	 public void onActivityCreated(Bundle savedInstanceState) {
		System.out.println("onActivityCreated = ");
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered only after super.onDestroy(), so events can still arrive during that call.
		EventBus.getDefault().unregister(this);
		System.gc();
	}
	
	 /**
	  * EventBus calls methods with this name on the main thread, so the activity can be started
	  * from here. Events with any other tag are ignored.
	  */
	 public void onEventMainThread(Event.ProductEvaluationEvent event) {
        if(event.getTag().equals("openEvaluationDetail")){
        	openEvaluationDetail(event.getItem());
        }
     }
	/**
	 * Order matters: the header and footer are added before setAdapter, and the adapter is created
	 * before the first AddItemToContainer, which calls notifyDataSetChanged on it. Any exception
	 * is printed and leaves the list partly set up.
	 */
	public void loadview(View v){
		try {
			ptrstgv = (PullToRefreshListView)v.findViewById(R.id.list_view);
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			hreadView=inflater.inflate(R.layout.evaluation_list_hread, null);
			ptrstgv.getRefreshableView().addHeaderView(hreadView);
			footerView = inflater.inflate(R.layout.layout_loading_footer, null);
			ptrstgv.getRefreshableView().addFooterView(footerView);
			// The footer stays in the list but hidden until a load-more starts.
			footerView.setVisibility(View.GONE);
			myAdapter=new EvaluationAdapter(dlist, ProductEvaluationFragment.this.getActivity(),myapp);
			ptrstgv.getRefreshableView().setAdapter(myAdapter);
			
			AddItemToContainer();
			
			ptrstgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Loading is synchronous, so onRefreshComplete can be called right after the
					// reload.
					current_page=1;
					dlist.clear();
					AddItemToContainer();
					refreshView.onRefreshComplete();
				}
			});
			
			ptrstgv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				
				@Override
				public void onLastItemVisible() {
					// Only a non-empty list whose size is a multiple of 20 counts as a full page.
					// For example, 20 rows moves to page 2; 24 rows hides the footer and loads
					// nothing.
					if(dlist.size()>0&&dlist.size()%20==0){
						footerView.setVisibility(View.VISIBLE);
						current_page=current_page+1;
						AddItemToContainer();
					}else{
						footerView.setVisibility(View.GONE);
					}
				}
			});
			
			ptrstgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The click position includes two rows before the data, one of them hreadView.
					// So position 2 maps to dlist index 0, and header or footer clicks fall
					// outside the range and are ignored.
					if(position-2>=0&&position-2<dlist.size()){
						evaluationObj item=dlist.get(position-2);
						openEvaluationDetail(item);
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Appends rather than replaces, so callers that want a fresh list clear dlist first, as
	 * onRefresh does. current_page is not read here, so every page adds the same four items.
	 */
	public void AddItemToContainer() {
		try {
			// Five gallery images, each with its URL built on myapp.getImageAddress() and a fixed
			// width and height. They are attached only to the first review.
			List<GalleryImage> imagelist=new ArrayList<GalleryImage>();
			GalleryImage pi=new GalleryImage();
			pi.setUrl(myapp.getImageAddress()+"/upload/Moed490ea6f9iahofpg5/42740b2dd6tb1dxux___0-item_pic.jpg");
			pi.setWidth(800);
			pi.setHeight(800);
			imagelist.add(pi);
			GalleryImage pi2=new GalleryImage();
			pi2.setUrl(myapp.getImageAddress()+"/upload/Moed490ea6f9iahofpg5/4065f53c4btb1am0x___0-item_pic.jpg");
			pi2.setWidth(750);
			pi2.setHeight(750);
			imagelist.add(pi2);
			
			GalleryImage pi3=new GalleryImage();
			pi3.setUrl(myapp.getImageAddress()+"/upload/Moed490ea6f9iahofpg5/4794d81390t1vrkhx___0-item_pic.jpg");
			pi3.setWidth(750);
			pi3.setHeight(750);
			imagelist.add(pi3);
			
			GalleryImage pi4=new GalleryImage();
			pi4.setUrl(myapp.getImageAddress()+"/upload/Moed490ea6f9iahofpg5/4155e2e725tb13u4x___0-item_pic.jpg");
			pi4.setWidth(750);
			pi4.setHeight(750);
			imagelist.add(pi4);
			
			GalleryImage pi5=new GalleryImage();
			pi5.setUrl(myapp.getImageAddress()+"/upload/Moed490ea6f9iahofpg5/442912eef7t13goex___0-item_pic.jpg");
			pi5.setWidth(750);
			pi5.setHeight(750);
			imagelist.add(pi5);
			
			evaluationObj item=new evaluationObj();
			item.setDateTime("2015年5月8号");
			item.setEvaContent("同事都说我皮肤变好！ 可喜可贺啊前段时间不知道怎么回事，"
					+ " 皮肤暴差， 最后导致我的皮肤很多痘印， 毛孔粗大多。" +
					" 嗜嘻， 现在洗面奶 水，"
					+ " 都是这个牌子的、" +
					" 还有唇膏，总之非常好呀、"
					+ " 希望我的皮肤越来越好、"
					+ " 越来越美，"
					+ " 萌萌都是这个牌子的、"
					+ " 还有唇膏，总之非常好呀"
					+ " 可喜可贺啊前段时间不知道怎么回事， "
					+ " 希望我的皮肤越来越好皮肤暴差。");
			item.setEvaTitel("碟丽美， 你值得拥有 ！");
			item.setGrade(5);
			item.setIsBest("true");
			item.setUserAttribute("混合型偏油皮肤");
			item.setUserimg("");
			item.setUsername("demo_user");
			item.setEvaImages(imagelist);
			dlist.add(item);
			
			evaluationObj item2=new evaluationObj();
			item2.setDateTime("2015年5月7号");
			item2.setEvaContent("给妈妈用的， 效果蛮好; 抗老化感觉年轻， 很有光泽。");
			item2.setEvaTitel("妈妈用不错哟！");
			item2.setGrade(5);
			item2.setIsBest("false");
			item2.setUserAttribute("混合型偏油皮肤");
			item2.setUserimg("");
			item2.setUsername("reviewer@mail.example");
			dlist.add(item2);
			
			evaluationObj item3=new evaluationObj();
			item3.setDateTime("2015年5月6号");
			item3.setEvaContent("买-送-时候买的， 超值肤色有提亮");
			item3.setEvaTitel("");
			item3.setGrade(5);
			item3.setIsBest("false");
			item3.setUserAttribute("混合型偏油皮肤");
			item3.setUserimg("");
			item3.setUsername("reviewer@mail.example");
			dlist.add(item3);
			
			evaluationObj item4=new evaluationObj();
			item4.setDateTime("2015年5月5号");
			item4.setEvaContent("给妈妈用的， 效果蛮好; 抗老化感觉年轻， 很有光泽。");
			item4.setEvaTitel("妈妈用不错哟！");
			item4.setGrade(5);
			item4.setIsBest("false");
			item4.setUserAttribute("混合型偏油皮肤");
			item4.setUserimg("");
			item4.setUsername("reviewer@mail.example");
			dlist.add(item4);
			// Tells the list to redraw from dlist. This throws if myAdapter is still null, and the
			// catch below only prints the error.
			myAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void openEvaluationDetail(evaluationObj item){
		Intent intent=new Intent(getActivity(),EvaluationDetailedActivity.class);
		// The whole review object travels to the detail activity as the "item" extra.
		intent.putExtra("item",item);
		startActivity(intent);
	}
}
