/*
 * Pairs a dish with a quantity and has no Gson annotations, so it is built in code; quantity stays
 * 0 until setQuantity is called.
 */
package com.oblavo.housefull.home.menu.model;

public class CartItem {

    private MenuAllResponseResult product;
    private int quantity;

    public MenuAllResponseResult getProduct() {
        return product;
    }

    public void setProduct(MenuAllResponseResult product) {
        this.product = product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
