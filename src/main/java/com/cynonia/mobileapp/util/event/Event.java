/*
 * Defines 27 static nested classes that are plain mutable holders: private fields with one getter
 * and one setter each, no constructor arguments, no checks and no other logic. A sender builds one
 * with new, sets only the fields its message needs and posts it; fields never set read back as
 * null, 0 or false. Setters store the given reference itself, so lists, bitmaps and data objects
 * are shared with the sender rather than copied. LocalAreaWheelDialog fills UserEditEvent this way
 * before posting it.
 */
package com.cynonia.mobileapp.util.event;

import android.graphics.Bitmap;

import com.cynonia.mobileapp.util.dataobject.AddressObj;
import com.cynonia.mobileapp.util.dataobject.Consultation;
import com.cynonia.mobileapp.util.dataobject.Product;
import com.cynonia.mobileapp.util.dataobject.ProductInfo;
import com.cynonia.mobileapp.util.dataobject.ProductSearch;
import com.cynonia.mobileapp.util.dataobject.PublishProduct;
import com.cynonia.mobileapp.util.dataobject.SasaBBCPayInfo;
import com.cynonia.mobileapp.util.dataobject.SasaBBCShipping;
import com.cynonia.mobileapp.util.dataobject.SasaComment;
import com.cynonia.mobileapp.util.dataobject.evaluationObj;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages that screens, adapters and dialogs post to each other over EventBus. Each one
 * carries a tag that names what happened, and the values the receiver needs.
 */
public class Event {

	/**
	 * Pairs a tag with one Consultation; the item is the sender's own object, so changes made to
	 * it after posting show through to whoever reads the event.
	 */
	public static class AfterSalesConsultation {
		private String tag;
		private Consultation item;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public Consultation getItem() {
			return item;
		}

		public void setItem(Consultation item) {
			this.item = item;
		}
	}

	/**
	 * A tag, an int index and four string ids: goodsid, pid, ecstoreid and seckillid. An index
	 * never set reads 0, the same as a real first position, so a receiver can't tell the two
	 * apart.
	 */
	public static class CollectionEvent {
		private String tag;
		private int index;
		private String goodsid;
		private String pid;
		private String ecstoreid;
		private String seckillid;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(String goodsid) {
			this.goodsid = goodsid;
		}

		public String getPid() {
			return pid;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public String getEcstoreid() {
			return ecstoreid;
		}

		public void setEcstoreid(String ecstoreid) {
			this.ecstoreid = ecstoreid;
		}

		public String getSeckillid() {
			return seckillid;
		}

		public void setSeckillid(String seckillid) {
			this.seckillid = seckillid;
		}
	}

	/**
	 * Carries only a tag, so the tag alone is the whole message.
	 */
	public static class CouponsEvent {
		private String tag;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * The widest holder here: besides tag and index it carries pkid, an AddressObj, couponsNo and
	 * couponsName, integral, price, playType, cradNo, cardName, validityPeriod, a SasaBBCPayInfo,
	 * a SasaBBCShipping and slipId. Amounts such as integral and price are kept as strings, so a
	 * receiver must parse them before any arithmetic, and a null or non-numeric value shows up
	 * only then.
	 */
	public static class DeliveryAddressEvent {
		private String tag;
		private int index;
		private String pkid;
		/**
		 * Stored by reference, so the receiver sees the sender's AddressObj, including later edits
		 * to it.
		 */
		private AddressObj address;
		private String couponsNo;
		private String couponsName;
		private String integral;
		private String price;
		private String playType;
		private String cradNo;
		private String cardName;
		private String validityPeriod;
		private SasaBBCPayInfo payinfo;
		private SasaBBCShipping shipping;
		private String slipId;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getPkid() {
			return pkid;
		}

		public void setPkid(String pkid) {
			this.pkid = pkid;
		}

		public AddressObj getAddress() {
			return address;
		}

		public void setAddress(AddressObj address) {
			this.address = address;
		}

		public String getCouponsNo() {
			return couponsNo;
		}

		public void setCouponsNo(String couponsNo) {
			this.couponsNo = couponsNo;
		}

		public String getCouponsName() {
			return couponsName;
		}

		public void setCouponsName(String couponsName) {
			this.couponsName = couponsName;
		}

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getPlayType() {
			return playType;
		}

		public void setPlayType(String playType) {
			this.playType = playType;
		}

		public String getCradNo() {
			return cradNo;
		}

		public void setCradNo(String cradNo) {
			this.cradNo = cradNo;
		}

		public String getCardName() {
			return cardName;
		}

		public void setCardName(String cardName) {
			this.cardName = cardName;
		}

		public String getValidityPeriod() {
			return validityPeriod;
		}

		public void setValidityPeriod(String validityPeriod) {
			this.validityPeriod = validityPeriod;
		}

		public SasaBBCPayInfo getPayinfo() {
			return payinfo;
		}

		public void setPayinfo(SasaBBCPayInfo payinfo) {
			this.payinfo = payinfo;
		}

		public SasaBBCShipping getShipping() {
			return shipping;
		}

		public void setShipping(SasaBBCShipping shipping) {
			this.shipping = shipping;
		}

		public String getSlipId() {
			return slipId;
		}

		public void setSlipId(String slipId) {
			this.slipId = slipId;
		}
	}

	/**
	 * A tag, an int index and the SasaComment it refers to, held by reference.
	 */
	public static class EvaluationEvent {
		private String tag;
		private int index;
		private SasaComment item;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public SasaComment getItem() {
			return item;
		}

		public void setItem(SasaComment item) {
			this.item = item;
		}
	}

	/**
	 * A tag, an int index and points, which is held as a String rather than a number and stays
	 * null when the sender sets only the tag.
	 */
	public static class HometClassBtnClickEvent {
		private String tag;
		private int index;
		private String points;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getPoints() {
			return points;
		}

		public void setPoints(String points) {
			this.points = points;
		}
	}

	/**
	 * Thirteen fields, all strings except index: tag, pkid, productid, productimg, pfid, storeid,
	 * type, torole, liketag, liknenum, userimg and username. liknenum is a String, so any count it
	 * carries arrives as text.
	 */
	public static class HometItemPayClickEvent {
		private String tag;
		private int index;
		private String pkid;
		private String productid;
		private String productimg;
		private String pfid;
		private String storeid;
		private String type;
		private String torole;
		private String liketag;
		private String liknenum;
		private String userimg;
		private String username;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getPkid() {
			return pkid;
		}

		public void setPkid(String pkid) {
			this.pkid = pkid;
		}

		public String getProductid() {
			return productid;
		}

		public void setProductid(String productid) {
			this.productid = productid;
		}

		public String getProductimg() {
			return productimg;
		}

		public void setProductimg(String productimg) {
			this.productimg = productimg;
		}

		public String getPfid() {
			return pfid;
		}

		public void setPfid(String pfid) {
			this.pfid = pfid;
		}

		public String getStoreid() {
			return storeid;
		}

		public void setStoreid(String storeid) {
			this.storeid = storeid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTorole() {
			return torole;
		}

		public void setTorole(String torole) {
			this.torole = torole;
		}

		public String getLiketag() {
			return liketag;
		}

		public void setLiketag(String liketag) {
			this.liketag = liketag;
		}

		public String getLiknenum() {
			return liknenum;
		}

		public void setLiknenum(String liknenum) {
			this.liknenum = liknenum;
		}

		public String getUserimg() {
			return userimg;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}

	/**
	 * A tag, an int index and two string ids, pkid and pubid.
	 */
	public static class MyFollowEvent {
		private String tag;
		private int index;
		private String pkid;
		private String pubid;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getPkid() {
			return pkid;
		}

		public void setPkid(String pkid) {
			this.pkid = pkid;
		}

		public String getPubid() {
			return pubid;
		}

		public void setPubid(String pubid) {
			this.pubid = pubid;
		}
	}

	/**
	 * Two groups of fields: tag, index, messid, sendtime, filePath, productId and productImg
	 * first, then the sender and content fields described further down. A sender may fill either
	 * group; the fields it leaves alone stay null. sendtime and voicetime are strings, not numbers
	 * or dates.
	 */
	public static class NettyMessageEvent {
		private String tag;
		private int index;
		private String messid;
		private String sendtime;
		private String filePath;
		private String productId;
		private String productImg;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getMessid() {
			return messid;
		}

		public void setMessid(String messid) {
			this.messid = messid;
		}

		public String getSendtime() {
			return sendtime;
		}

		public void setSendtime(String sendtime) {
			this.sendtime = sendtime;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getProductImg() {
			return productImg;
		}

		public void setProductImg(String productImg) {
			this.productImg = productImg;
		}

		/** A pushed chat message's sender (id, name, head picture), type, text and voice length. */
		private String frompfid;
		private String fromname;
		private String headimg;
		private String msgtype;
		private String content;
		/**
		 * Like sendtime, voicetime is text and must be parsed before it is used as a length.
		 */
		private String voicetime;

		public String getFrompfid() {
			return frompfid;
		}

		public void setFrompfid(String frompfid) {
			this.frompfid = frompfid;
		}

		public String getFromname() {
			return fromname;
		}

		public void setFromname(String fromname) {
			this.fromname = fromname;
		}

		public String getHeadimg() {
			return headimg;
		}

		public void setHeadimg(String headimg) {
			this.headimg = headimg;
		}

		public String getMsgtype() {
			return msgtype;
		}

		public void setMsgtype(String msgtype) {
			this.msgtype = msgtype;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getVoicetime() {
			return voicetime;
		}

		public void setVoicetime(String voicetime) {
			this.voicetime = voicetime;
		}
	}

	/**
	 * Carries only a tag.
	 */
	public static class NetworkInfStateEvent {
		private String tag;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * Carries only a tag; any detail a receiver needs must come from elsewhere.
	 */
	public static class OrderEvent {
		private String tag;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * A tag plus five strings about an order and its store: orderid, ordertag, ordertole, storeid
	 * and storename.
	 */
	public static class OrderListEvent {
		private String tag;
		private String orderid;
		private String ordertag;
		private String ordertole;
		private String storeid;
		private String storename;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		public String getOrdertag() {
			return ordertag;
		}

		public void setOrdertag(String ordertag) {
			this.ordertag = ordertag;
		}

		public String getOrdertole() {
			return ordertole;
		}

		public void setOrdertole(String ordertole) {
			this.ordertole = ordertole;
		}

		public String getStoreid() {
			return storeid;
		}

		public void setStoreid(String storeid) {
			this.storeid = storeid;
		}

		public String getStorename() {
			return storename;
		}

		public void setStorename(String storename) {
			this.storename = storename;
		}
	}

	/**
	 * A tag and five strings: code, name, uid, logintype and userimg. No field is checked, so an
	 * empty code or uid passes through as given.
	 */
	public static class OtherLogin {
		private String tag;
		private String code;
		private String name;
		private String uid;
		private String logintype;
		private String userimg;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getLogintype() {
			return logintype;
		}

		public void setLogintype(String logintype) {
			this.logintype = logintype;
		}

		public String getUserimg() {
			return userimg;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}
	}

	/**
	 * A tag and five strings: type, storeid, itype, pfid and gid.
	 */
	public static class ParticipantsEvent {
		private String tag;
		private String type;
		private String storeid;
		private String itype;
		private String pfid;
		private String gid;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getStoreid() {
			return storeid;
		}

		public void setStoreid(String storeid) {
			this.storeid = storeid;
		}

		public String getItype() {
			return itype;
		}

		public void setItype(String itype) {
			this.itype = itype;
		}

		public String getPfid() {
			return pfid;
		}

		public void setPfid(String pfid) {
			this.pfid = pfid;
		}

		public String getGid() {
			return gid;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}
	}

	/**
	 * A tag, a selectType and the selectValue that goes with it, both strings.
	 */
	public static class PhoneEmailSelectEvent {
		private String tag;
		private String selectType;
		private String selectValue;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getSelectType() {
			return selectType;
		}

		public void setSelectType(String selectType) {
			this.selectType = selectType;
		}

		public String getSelectValue() {
			return selectValue;
		}

		public void setSelectValue(String selectValue) {
			this.selectValue = selectValue;
		}
	}

	/**
	 * Carries only a tag.
	 */
	public static class ProductDetailedClickEvent {
		private String tag;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * Two int positions, index and selectindex, both 0 when unset; then currPid, currSpecstr,
	 * goodsid, number kept as a String, and a Product held by reference.
	 */
	public static class ProductDetailedImageClickEvent {
		private String tag;
		private int index;
		private int selectindex;
		private String currPid;
		private String currSpecstr;
		private String goodsid;
		private String number;
		private Product product;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getSelectindex() {
			return selectindex;
		}

		public void setSelectindex(int selectindex) {
			this.selectindex = selectindex;
		}

		public String getCurrPid() {
			return currPid;
		}

		public void setCurrPid(String currPid) {
			this.currPid = currPid;
		}

		public String getCurrSpecstr() {
			return currSpecstr;
		}

		public void setCurrSpecstr(String currSpecstr) {
			this.currSpecstr = currSpecstr;
		}

		public String getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(String goodsid) {
			this.goodsid = goodsid;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public Product getProduct() {
			return product;
		}

		public void setProduct(Product product) {
			this.product = product;
		}
	}

	/**
	 * A tag and one evaluationObj, shared by reference with the sender.
	 */
	public static class ProductEvaluationEvent {
		private String tag;
		private evaluationObj item;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public evaluationObj getItem() {
			return item;
		}

		public void setItem(evaluationObj item) {
			this.item = item;
		}
	}

	/**
	 * A tag, an int index, a ProductInfo, the strings goodsid, ecproductid and seckillid, and
	 * keylist.
	 */
	public static class ProductSearchEvent {
		private String tag;
		private int index;
		private ProductInfo item;
		private String goodsid;
		private String ecproductid;
		private String seckillid;
		private ArrayList<ProductSearch> keylist;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public ProductInfo getItem() {
			return item;
		}

		public void setItem(ProductInfo item) {
			this.item = item;
		}

		public String getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(String goodsid) {
			this.goodsid = goodsid;
		}

		public String getEcproductid() {
			return ecproductid;
		}

		public void setEcproductid(String ecproductid) {
			this.ecproductid = ecproductid;
		}

		public String getSeckillid() {
			return seckillid;
		}

		public void setSeckillid(String seckillid) {
			this.seckillid = seckillid;
		}

		public ArrayList<ProductSearch> getKeylist() {
			return keylist;
		}

		/**
		 * Keeps the caller's ArrayList itself, so adding to or clearing that list after posting
		 * changes what the receiver sees.
		 */
		public void setKeylist(ArrayList<ProductSearch> keylist) {
			this.keylist = keylist;
		}
	}

	/**
	 * The only class without a tag: a checked flag, false until set, and the PublishProduct it
	 * concerns. The getter is isIschecked, the name JavaBeans rules derive from a boolean field
	 * called ischecked.
	 */
	public static class PubilshProductCheckBoxClickEvent {
		private boolean ischecked;
		private PublishProduct pproduct;

		public boolean isIschecked() {
			return ischecked;
		}

		public void setIschecked(boolean ischecked) {
			this.ischecked = ischecked;
		}

		public PublishProduct getPproduct() {
			return pproduct;
		}

		public void setPproduct(PublishProduct pproduct) {
			this.pproduct = pproduct;
		}
	}

	/**
	 * A tag, an int index, pronumber as a String and selectProductlist.
	 */
	public static class PublishViewColseAddClickEvent {
		private String tag;
		private int index;
		private String pronumber;
		private List<PublishProduct> selectProductlist;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getPronumber() {
			return pronumber;
		}

		public void setPronumber(String pronumber) {
			this.pronumber = pronumber;
		}

		public List<PublishProduct> getSelectProductlist() {
			return selectProductlist;
		}

		/**
		 * Stores the caller's List without copying, so the sender and receiver work on the same
		 * list.
		 */
		public void setSelectProductlist(List<PublishProduct> selectProductlist) {
			this.selectProductlist = selectProductlist;
		}
	}

	/**
	 * A tag, a type and the value that goes with it, both strings.
	 */
	public static class SaSaContactUsEvent {
		private String tag;
		private String type;
		private String value;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * A tag, an int index, msgid and newShow, which reads false until set.
	 */
	public static class SaSaMessageEvent {
		private String tag;
		private int index;
		private String msgid;
		private boolean newShow;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getMsgid() {
			return msgid;
		}

		public void setMsgid(String msgid) {
			this.msgid = msgid;
		}

		public boolean isNewShow() {
			return newShow;
		}

		public void setNewShow(boolean newShow) {
			this.newShow = newShow;
		}
	}

	/**
	 * Carries only a tag.
	 */
	public static class SecurityCenterEvent {
		private String tag;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * A tag, an int index, number as a String, productid, goodsid, ecstoreid and seckill_id. Its
	 * accessors are getSeckill_id and setSeckill_id, while CollectionEvent and ProductSearchEvent
	 * spell the same idea seckillid.
	 */
	public static class ShoppingCartEvent {
		private String tag;
		private int index;
		private String number;
		private String productid;
		private String goodsid;
		private String ecstoreid;
		private String seckill_id;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getProductid() {
			return productid;
		}

		public void setProductid(String productid) {
			this.productid = productid;
		}

		public String getGoodsid() {
			return goodsid;
		}

		public void setGoodsid(String goodsid) {
			this.goodsid = goodsid;
		}

		public String getEcstoreid() {
			return ecstoreid;
		}

		public void setEcstoreid(String ecstoreid) {
			this.ecstoreid = ecstoreid;
		}

		public String getSeckill_id() {
			return seckill_id;
		}

		public void setSeckill_id(String seckill_id) {
			this.seckill_id = seckill_id;
		}
	}

	/**
	 * LocalAreaWheelDialog posts this with tag "updatecityaddress", the province, city and
	 * district names, and areid set to the district's regionid; index, nickname, mCurrentSkinName
	 * and both bitmaps stay unset then. Accessors keep the field names as written, m prefix
	 * included, as in getmCurrentProviceName.
	 */
	public static class UserEditEvent {
		private String tag;
		private int index;
		private String nickname;
		private String areid;
		private String mCurrentProviceName;
		private String mCurrentCityName;
		private String mCurrentAreName;
		private String mCurrentSkinName;
		/**
		 * Both bitmaps are stored by reference, so the receiver gets the same Bitmap objects the
		 * sender holds; recycling one on either side affects the other.
		 */
		private Bitmap userbitmap;
		private Bitmap userbgbitmap;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAreid() {
			return areid;
		}

		public void setAreid(String areid) {
			this.areid = areid;
		}

		public String getmCurrentProviceName() {
			return mCurrentProviceName;
		}

		public void setmCurrentProviceName(String mCurrentProviceName) {
			this.mCurrentProviceName = mCurrentProviceName;
		}

		public String getmCurrentCityName() {
			return mCurrentCityName;
		}

		public void setmCurrentCityName(String mCurrentCityName) {
			this.mCurrentCityName = mCurrentCityName;
		}

		public String getmCurrentAreName() {
			return mCurrentAreName;
		}

		public void setmCurrentAreName(String mCurrentAreName) {
			this.mCurrentAreName = mCurrentAreName;
		}

		public String getmCurrentSkinName() {
			return mCurrentSkinName;
		}

		public void setmCurrentSkinName(String mCurrentSkinName) {
			this.mCurrentSkinName = mCurrentSkinName;
		}

		public Bitmap getUserbitmap() {
			return userbitmap;
		}

		public void setUserbitmap(Bitmap userbitmap) {
			this.userbitmap = userbitmap;
		}

		public Bitmap getUserbgbitmap() {
			return userbgbitmap;
		}

		public void setUserbgbitmap(Bitmap userbgbitmap) {
			this.userbgbitmap = userbgbitmap;
		}
	}

	/**
	 * A tag and searchstr, the text to search for.
	 */
	public static class UserSearchEvent {
		private String tag;
		private String searchstr;

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getSearchstr() {
			return searchstr;
		}

		public void setSearchstr(String searchstr) {
			this.searchstr = searchstr;
		}
	}
}
