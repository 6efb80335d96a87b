package com.cynonia.mobileapp.util.dataobject;

import java.io.Serializable;

/**
 * One line of an order in the open API's order list: the price and quantity bought, and the
 * product as it was when ordered.
 */
public class OrderProduct implements Serializable {

	private static final long serialVersionUID = 1L;
	private String price;
	private Products products;
	private String quantity;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Products getProducts() {
		return products;
	}

	public void setProducts(Products products) {
		this.products = products;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	/** The ordered product: ids, name, chosen spec and picture address. */
	public static class Products implements Serializable {

		private static final long serialVersionUID = 1L;
		private String goods_id;
		private String product_id;
		private String name;
		private String spec_info;
		private String image_default_id;

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSpec_info() {
			return spec_info;
		}

		public void setSpec_info(String spec_info) {
			this.spec_info = spec_info;
		}

		public String getImage_default_id() {
			return image_default_id;
		}

		public void setImage_default_id(String image_default_id) {
			this.image_default_id = image_default_id;
		}
	}
}
