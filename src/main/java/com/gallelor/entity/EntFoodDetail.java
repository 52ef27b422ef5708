package com.gallelor.entity;

/**
 * One doneness row of a food: its Gourmet range and USDA value in C and F, kept as text. foodType
 * is the id of a built-in label, or the name a user typed for a custom row. A max of "0" means the
 * row has a single value.
 */
public class EntFoodDetail {
    private int foodDetailId;
    private String foodId;
    private String foodType;
    private String gourmetCMin, gourmetCMax, gourmetFMin, gourmetFMax;
    private String usdaC, usdaF;
    private boolean isCustom, isSmoke;

    public EntFoodDetail(int foodDetailId, String foodId, String foodType, String gourmetCMin, String gourmetCMax,
                         String gourmetFMin, String gourmetFMax, String usdaC, String usdaF, boolean isCustom, boolean isSmoke) {
        this.foodDetailId = foodDetailId;
        this.foodId = foodId;
        this.foodType = foodType;
        this.gourmetCMin = gourmetCMin;
        this.gourmetCMax = gourmetCMax;
        this.gourmetFMin = gourmetFMin;
        this.gourmetFMax = gourmetFMax;
        this.usdaC = usdaC;
        this.usdaF = usdaF;
        this.isCustom = isCustom;
        this.isSmoke = isSmoke;
    }

    public int getFoodDetailId() {
        return foodDetailId;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getFoodType() {
        return foodType;
    }

    public String getGourmetCMin() {
        return gourmetCMin;
    }

    public String getGourmetCMax() {
        return gourmetCMax;
    }

    public String getGourmetFMin() {
        return gourmetFMin;
    }

    public String getGourmetFMax() {
        return gourmetFMax;
    }

    public String getUsdaC() {
        return usdaC;
    }

    public String getUsdaF() {
        return usdaF;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public boolean isSmoke() {
        return isSmoke;
    }
}
