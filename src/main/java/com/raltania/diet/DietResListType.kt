/*
 * Gives Gson the full List<DietRes> type for parsing meal plans.
 */
package com.raltania.diet

import com.raltania.diet.entity.res.DietRes
import com.google.gson.reflect.TypeToken

class DietResListType : TypeToken<List<DietRes>>()
