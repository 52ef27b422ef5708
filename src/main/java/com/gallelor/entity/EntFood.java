package com.gallelor.entity;

/**
 * A food of the food list, with whether it has Gourmet and USDA rows ("YES" or "NO").
 */
public class EntFood {
    private String foodId;
    private String gourmetValue;
    private String usdaValue;

    public EntFood(String foodId, String gourmetValue, String usdaValue) {
        this.foodId = foodId;
        this.gourmetValue = gourmetValue;
        this.usdaValue = usdaValue;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getGourmetValue() {
        return gourmetValue;
    }

    public String getUsdaValue() {
        return usdaValue;
    }
}
