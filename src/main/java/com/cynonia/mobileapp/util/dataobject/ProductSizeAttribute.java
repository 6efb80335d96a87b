/*
 * Groups one attribute name with its list of AttributeSize values. It declares no
 * serialVersionUID, so Java derives one from the class shape, and any member change alters it.
 */
package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;
import java.util.List;

   //尺码属性尺码
public class ProductSizeAttribute implements Serializable{
	private String attributeName;//颜色，尺码
	private  List<AttributeSize> attributeSize;//具体的颜色和尺码如： 中等   大
	public String getAttributeName() {
		return attributeName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}
	public List<AttributeSize> getAttributeSize() {
		return attributeSize;
	}
	public void setAttributeSize(List<AttributeSize> attributeSize) {
		this.attributeSize = attributeSize;
	}
	
}
