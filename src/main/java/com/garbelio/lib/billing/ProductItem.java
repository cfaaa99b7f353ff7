package com.garbelio.lib.billing;

public class ProductItem {
	private int quantity;
	private int objectType;
	private int price;
    private String sku;
	
    public void setSku(String sku) {
		this.sku = sku;
	}
    
    /**
     * This is used as the google sku. If this is null - a default will be used.
     * @return
     */
    public String getSku() {
		// Without an explicit sku the id is built from object type and quantity, e.g. type 3 and
		// quantity 50 give "3_50".
		return sku == null ? getObjectType()+"_"+getQuantity() : sku;
	}
	
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public String getPayload() {
		// Comma-separated in the fixed order price, quantity, object type, e.g. "99,50,3".
		return price+","+quantity+","+objectType;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	
}
