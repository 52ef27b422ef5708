package com.gallelor.util;

import android.content.Context;

import com.gallelor.R;

public class FoodUtils {

    /**
     * Food ids index R.array.food_names; the Smoke food's name is R.string.smoke.
     */
    public static String getFoodNameById(Context context, String foodId) {
        return context.getResources().getStringArray(R.array.food_names)[Integer.parseInt(foodId)];
    }

    /**
     * Built-in food types are ids into R.array.food_types; a custom row's type is the name the user
     * typed and is shown as it is.
     */
    public static String getFoodTypeById(Context context, String foodType) {
        String[] types = context.getResources().getStringArray(R.array.food_types);
        try {
            return types[Integer.parseInt(foodType)];
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return foodType;
        }
    }

    /**
     * "Food - type", or the prompt to choose a food while the probe has none.
     */
    public static String getFullFoodLabel(Context context, String foodNameId, String foodType) {
        if (foodNameId == null) {
            return context.getString(R.string.choose_food);
        }
        return getFoodNameById(context, foodNameId) + " - " + getFoodTypeById(context, foodType);
    }
}
