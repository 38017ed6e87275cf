// Stand-in for the OneStore IAP SDK's ProductDetail: a product id and its title.
package com.onestore.iap.api;

public class ProductDetail {

	private final String productId;
	private final String title;

	public ProductDetail(String productId, String title) {
		this.productId = productId;
		this.title = title;
	}

	public String getProductId() {
		return productId;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "ProductDetail [productId=" + productId + ", title=" + title + "]";
	}
}
