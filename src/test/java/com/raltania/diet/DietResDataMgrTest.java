package com.raltania.diet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quadavel.base.MainApp;
import com.raltania.diet.entity.res.FoodRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import unnamed.AppDataManager;
import unnamed.DietPlan;
import unnamed.MealItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class DietResDataMgrTest {

    /** Today's plan is read from the assets "m" and "d"; each meal totals the kcal of its foods. */
    @Test
    public void todaysPlanListsEachMealWithItsFoodsAndTheirTotalKcal() {
        // As the app's start-up does (com.part7.App).
        AppDataManager.init(RuntimeEnvironment.getApplication());
        DietResDataMgr manager = DietResDataMgr.Companion.getInstance();
        List<List<DietPlan>> loaded = new ArrayList<>();
        manager.getMealsAsync(plans -> {
            loaded.add(plans);
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loaded.size());
        assertEquals(3, loaded.get(0).size());

        // The first reading of a day moves the stored index on by one: today is the second plan.
        DietPlan today = manager.pickMeal(loaded.get(0), 0);
        List<String> meals = new ArrayList<>();
        for (MealItem meal : today.getMealItems()) {
            List<String> foods = new ArrayList<>();
            for (FoodRes food : meal.getFoodItems()) {
                foods.add(food.getName() + " " + food.getKcal());
            }
            meals.add(meal.getType() + " " + meal.getName() + " " + meal.getTotalKcal() + " " + foods);
        }
        assertEquals("[0 Breakfast 255 [Boiled egg 78, Whole wheat toast 82, Apple 95], "
                + "1 Lunch 350 [Tuna in water 116, Whole wheat pasta 174, Tomato sauce 40, Mixed green salad 20], "
                + "2 Dinner 336 [Firm tofu 144, Brown rice 108, Green beans 44, Olive oil 40]]", meals.toString());
    }
}
