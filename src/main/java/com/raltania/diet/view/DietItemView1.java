/*
 * Shows a vertical list of foods, one inflated row per FoodRes with its name, weight text and
 * calorie figure. setFoods ignores a null or empty list and otherwise appends rows without
 * clearing earlier ones, so repeated calls stack rows.
 */
package com.raltania.diet.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.diet.entity.res.FoodRes;
import com.walk.steps.mm.R;

import java.util.List;
import java.util.Locale;

public class DietItemView1 extends LinearLayout {

    public DietItemView1(Context context) {
        this(context, null);
    }

    public DietItemView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DietItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        setOrientation(VERTICAL);
    }

    public void setFoods(List<FoodRes> foods) {
        if (foods == null || foods.size() <= 0) {
            return;
        }
        addFoodViews(foods);
    }

    private void addFoodViews(List<FoodRes> foods) {
        for (FoodRes food : foods) {
            // Inflating with a null parent drops the row's layout params from XML, and addView
            // then applies default LinearLayout params.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.view_item_diet, null);
            TextView title = (TextView) item.findViewById(R.id.view_item_diet_title);
            title.setText(food.getName());
            TextView info = (TextView) item.findViewById(R.id.view_item_diet_desc);
            info.setText(food.getWeight());
            TextView kcal = (TextView)item.findViewById(R.id.view_item_diet_kcal);
            // Locale-aware integer formatting; a kcal of 250 becomes "250 kcal".
            kcal.setText(String.format(Locale.getDefault(), "%d kcal", food.getKcal()));
            addView(item);
        }
    }
}
