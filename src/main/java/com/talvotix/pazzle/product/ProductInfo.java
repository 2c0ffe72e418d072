/*
 * Holds a product's billing id, the stars it grants and its price, all fixed when the object is
 * created.
 */
package com.talvotix.pazzle.product;

public class ProductInfo {
    private String id;
    private int stars;
    private int price;

    public ProductInfo(String id, int stars, int price) {
        this.id = id;
        this.stars = stars;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public int getStars() {
        return stars;
    }

    public int getPrice() {
        return price;
    }
}
