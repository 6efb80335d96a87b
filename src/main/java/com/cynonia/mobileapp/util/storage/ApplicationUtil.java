/*
 * Holds a static SharedPreferences reference and decides login status from it: isLogin returns
 * true only when both the "user" and "pwa" entries are non-empty.
 */
package com.cynonia.mobileapp.util.storage;

import android.content.SharedPreferences;

public class ApplicationUtil {
	
	  /**
	   * Static and initially null, so every instance reads the same preferences, and it must be
	   * assigned before isLogin is called.
	   */
	  protected static SharedPreferences share = null;
	  
	  public static void setOmniturePageData(String memberid,String pageName){
		  
	  }
	  
	  public static void setOmnitureLogin(String memberid){
		  
	  }
	  
	  public static void setOmnitureRegister(){
		  
	  }
	  
	  public static void setOmnitureProductDetailed(String memberid,String sku,String proeudtName){
		  
	  }
	  
	  public static void setOmnitureAddToCart(String memberid,String sku,String proeudtName){
		  
	  }
	  
	  public static void setOmnitureAddOrder(String memberid,String omnitureOrderStr,String orderNo){
		  
	  }
	  
	  /**
		 * 判断用户是否登录
		 */
	  public boolean isLogin() {
		  String username = share.getString("user", "");
		  String password = share.getString("pwa", "");
		  // A missing key yields the "" default, so absent and empty entries both count as logged
		  // out.
		  if (!username.equals("") && !password.equals("")) {
	           return true;
		  } else {
		       return false;
		  }
	  }
}
