package com.gallaria.oth.util;

/** Stand-in for a paid purchase of one item. */
public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
