/*
 * Wraps Google Fit for the app: it checks and requests fitness scopes for the signed-in account,
 * reads height, weight, heart rate, steps, burned calories and nutrition history, and writes
 * nutrition entries and aerobics sessions. All methods share the cached account and a lazily
 * created PreferenceStore. hasFitPermission refreshes account on every call, and every read or
 * write runs it first (insertSession does so through createSessionRequest), so the later account!!
 * uses depend on that check having found an account. Permission counts as granted only when a
 * stored flag set through setFitPermission is true and the account holds every scope from
 * buildFitnessOptions. Reads run inside ThreadUtil.execute, block on Tasks.await and report
 * through callbacks; a failed permission check returns silently without calling back.
 */
package com.galdedor.utils

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.tasks.Tasks
import com.snail.utilsdk.LogUtil
import java.util.concurrent.TimeUnit
import unnamed.BiCallback
import unnamed.Callback
import unnamed.ThreadUtil

/**
 * A singleton, so account and prefs are shared by every caller in the process.
 */
object GoogleFitManager {

    //prefs
    private var prefs: PreferenceStore? = null
    /**
     * Overwritten by each hasFitPermission call and read with !! by the history, config and
     * sessions clients.
     */
    private var account: GoogleSignInAccount? = null

    /**
     * 检查是否拥有权限
     * */
    @JvmStatic
    fun hasFitPermission(context: Context): Boolean {
        // Refreshes the shared account on every check; a null result also leaves account null,
        // which requestFitPermission takes as the cue to try a silent sign-in.
        account = GoogleSignIn.getAccountForExtension(context, buildFitnessOptions())
        if (account == null){
            return false
        }
        if (prefs == null){
            prefs = PreferenceStore(context)
        }
        // True only when the stored flag is true and the account holds every scope in
        // buildFitnessOptions; a false flag makes every guarded method return early even while
        // Google still grants the scopes.
        return prefs!!.readBoolean("key_google_fit_permission") &&
                GoogleSignIn.hasPermissions(account, buildFitnessOptions())
    }

    /**
     * Only stores the flag that hasFitPermission checks; no Google scope is requested or revoked
     * here.
     */
    fun setFitPermission(context: Context, boolean: Boolean){
        if (prefs == null){
            prefs = PreferenceStore(context)
        }
        prefs!!.writeBoolean("key_google_fit_permission", boolean)
    }

    /**
     * 申请fit权限
     * */
    fun requestFitPermission(activity: Activity, requestCode : Int): Boolean {
        if (activity.isFinishing){
            return false
        }
        // With no cached account, one is fetched and a silent sign-in starts, and this method is
        // retried from its success callback; the first call returns false even though the consent
        // dialog may follow. If silent sign-in fails, no retry happens.
        if (account == null){
            account = GoogleSignIn.getAccountForExtension(activity, buildFitnessOptions())
            trySilentSignIn(activity){
                requestFitPermission(activity, requestCode)
            }
            return false
        }
         // The outcome comes back through the activity's result handling under requestCode;
         // nothing here updates the stored flag, so hasFitPermission stays false until
         // setFitPermission(true) is called.
         GoogleSignIn.requestPermissions(
            activity,
            requestCode,
            account,
            buildFitnessOptions())
        return true
    }

    /**
     * Same flow as the Activity overload, but the consent result is delivered to the fragment;
     * fragment.activity!! throws if the fragment is not attached.
     */
    fun requestFitPermission(fragment : Fragment, requestCode : Int): Boolean {
        if (fragment.isRemoving){
            return false
        }
        if (account == null){
            account = GoogleSignIn.getAccountForExtension(fragment.activity!!, buildFitnessOptions())
            trySilentSignIn(fragment.activity!!){
                requestFitPermission(fragment, requestCode)
            }
            return false
        }
        GoogleSignIn.requestPermissions(
            fragment,
            requestCode,
            account,
            buildFitnessOptions())
        return true
    }

    /**
     * Uses the default sign-in options and calls back only on success; the listener is tied to the
     * activity's lifecycle, and a failed task is dropped without logging.
     */
    private fun trySilentSignIn(activity: Activity, callback : Callback<GoogleSignInAccount, Unit>){
        // 创建默认登录选项类 GoogleSignInOptions
        val googleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN
        // 创建 GoogleSignInClient
        val client = GoogleSignIn.getClient(activity, googleSignInOptions)
        client
            .silentSignIn()
            .addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    callback.invoke(task.result!!)
                }
            }
    }

    /**
     * 设置获取数据类型
     * */
    @JvmStatic
    private fun buildFitnessOptions(): FitnessOptions {
        // A fresh option set is built on each call; the same list decides both which scopes
        // hasPermissions checks and which ones requestPermissions asks for, so changing a type
        // here changes both. Step count is read-only and the other types are write access.
        var fitnessOptions =
            FitnessOptions.builder()
        try {
            fitnessOptions = fitnessOptions
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)  //步伐
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)    //身高
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)    //体重
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE) //心率
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE) //消耗的卡洛里
                .addDataType(DataType.TYPE_POWER_SAMPLE, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_WRITE)  //摄入卡洛里
                .addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_WORKOUT_EXERCISE, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_ACTIVITY_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
        } catch (e: Exception){
            // The exception is logged and the builder is still built and returned, so callers
            // never see the failure.
            LogUtil.error("generateFitnessOptions:" + e.message)
        }
        return fitnessOptions.build()
    }

    /**
     * 关闭fitness
     * */
    fun disableFitness(context: Activity){
        // Acts only when permission holds; disableFit revokes the app's Fit access for the account
        // but leaves the stored flag unchanged.
        if (!hasFitPermission(context)){
            return
        }
        val currentAccount = account
        if (currentAccount!! != null){
            Fitness.getConfigClient(context, currentAccount).disableFit()
        }
    }

    /**
     * 添加摄入
     * */
    fun insertNutrition(
        context: Activity, startTime: Long, endTime: Long, name: String, mealType: Int,
        calories: Float) {
        if (!hasFitPermission(context)){
            return
        }
        // The insert task is neither awaited nor observed, so the caller gets no result.
        ThreadUtil.execute {
            //create a dataset for nutrition data
            val nutritionSource = DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_NUTRITION)
                .setStreamName("GoogleFitUtils - nutrition")
                .setType(DataSource.TYPE_RAW)
                .build()

            val nutritionDataSet = DataSet.create(nutritionSource)

            // A single point stamped at endTime carries the food name, the meal type and a
            // nutrients map holding only the calories key; e.g. calories 250f stores 250 under
            // that key.
            val completedEntry = DataPoint.create(nutritionSource)
            completedEntry.setTimestamp(endTime, TimeUnit.MILLISECONDS)
            completedEntry
                .getValue(Field.FIELD_FOOD_ITEM)
                .setString(name)
            completedEntry.getValue(Field.FIELD_MEAL_TYPE).setInt(mealType)
            completedEntry
                .getValue(Field.FIELD_NUTRIENTS)
                .setKeyValue(Field.NUTRIENT_CALORIES, calories)
            nutritionDataSet.add(completedEntry)

            //Store the nutrition data
            Fitness.getHistoryClient(context, account!!)
                .insertData(nutritionDataSet)
        }
    }

    /**
     * 读取身高
     * */
    @JvmStatic
    fun readHeight(activity: Activity, startTime: Long, endTime: Long, callback: Callback<Float, Unit>){
        if (!hasFitPermission(activity)){
            return
        }
        ThreadUtil.execute {
            // Starts at 0f, so an empty range yields 0; each field of each point overwrites it, so
            // the last value returned for the range wins.
            var weight = 0f
            val request = DataReadRequest.Builder()
                .read(DataType.TYPE_HEIGHT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()
            val response = Fitness.getHistoryClient(activity, account!!)
                .readData(request)

            // Tasks.await blocks this worker thread and throws if the read fails, so callback is
            // not reached in that case.
            val dataSet = Tasks.await(response).getDataSet(DataType.TYPE_HEIGHT)
            for (dp in dataSet.dataPoints) {
                for (field in dp.dataType.fields) {
                    LogUtil.info(
                        "GoogleFitUtils", "\tField: " + field.name +
                                " Value: " + dp.getValue(field))
                    weight = dp.getValue(field).asFloat()
                }
            }
            callback.invoke(weight)
        }
    }

    /**
     * 读取体重
     * */
    @JvmStatic
    fun readWeight(activity: Activity, startTime: Long, endTime: Long, callback: Callback<Float, Unit>){
        if (!hasFitPermission(activity)){
            return
        }
        ThreadUtil.execute {
            // Same last-value-wins rule as readHeight: 0f when no weight was recorded in the
            // range.
            var weight = 0f
            val request = DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()
            val response = Fitness.getHistoryClient(activity, account!!)
                .readData(request)

            val dataSet = Tasks.await(response).getDataSet(DataType.TYPE_WEIGHT)
            for (dp in dataSet.dataPoints) {
                for (field in dp.dataType.fields) {
                    LogUtil.info(
                        "GoogleFitUtils", "\tField: " + field.name +
                                " Value: " + dp.getValue(field))
                    weight = dp.getValue(field).asFloat()
                }
            }
            callback.invoke(weight)
        }
    }

    /**
     * 读取体重 心率，默认值：0f
     * */
    @JvmStatic
    fun readWeightAndHeartRate(context: Context, startTime: Long, endTime: Long, callback: BiCallback<Float, Float, Unit> ){
        if (!hasFitPermission(context)){
            return
        }
        ThreadUtil.execute {
            //测量体重
            val weightRequest = DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()

            // The two reads run one after the other on the same worker thread, each blocking until
            // its result arrives.
            val weightResponse = Fitness.getHistoryClient(context, account!!).readData(weightRequest)



            var weight = 0f
            val dataSet = Tasks.await(weightResponse).getDataSet(DataType.TYPE_WEIGHT)
            for (dp in dataSet.dataPoints) {
                for (field in dp.dataType.fields) {
                    // Matching on the field name takes only the weight field; a later point
                    // overwrites an earlier one.
                    if (!StringUtils.isBlank(field.name) && StringUtils.isEqual(field.name, Field.FIELD_WEIGHT.name)){
                        weight = dp.getValue(Field.FIELD_WEIGHT).asFloat()
                    }
                }
            }

            //测量心率
            val heartRateRequest = DataReadRequest.Builder()
                .read(DataType.TYPE_HEART_RATE_BPM) //心率
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()

            val heartRateResponse = Fitness.getHistoryClient(context, account!!).readData(heartRateRequest)
            var heartRate = 0f
            val heartRateDataSet = Tasks.await(heartRateResponse).getDataSet(DataType.TYPE_HEART_RATE_BPM)
            for (dp in heartRateDataSet.dataPoints) {
                for (field in dp.dataType.fields) {
                    if (!StringUtils.isBlank(field.name) && StringUtils.isEqual(field.name, Field.FIELD_BPM.name)){
                        heartRate = dp.getValue(Field.FIELD_BPM).asFloat() //心率BPM
                    }
                }
            }

            // Heart rate is passed first and weight second; either stays 0f when its type has no
            // points in the range.
            callback.invoke(heartRate, weight)
        }
    }


    /**
     * 读取步伐 卡洛里，默认值：0
     * */
    @JvmStatic
    fun readStepsAndCalories(context: Context, startTime: Long, endTime: Long, callback: BiCallback<Int, Float, Unit> ){
        if (!hasFitPermission(context)){
            return
        }
        ThreadUtil.execute {
            //测量步伐
            val stepRequest = DataReadRequest.Builder()
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()

            val stepResponse = Fitness.getHistoryClient(context, account!!)
                .readData(stepRequest)

            // Unlike the weight reads, values are summed across all points: e.g. step deltas of
            // 120, 300 and 80 give 500.
            var step = 0
            val dataSet =
                Tasks.await(stepResponse).getDataSet(DataType.TYPE_STEP_COUNT_DELTA)
            for (dp in dataSet.dataPoints) {
                for (field in dp.dataType.fields) {
                    step += dp.getValue(field).asInt()
                }
            }

            //测量卡洛里
            val calorieRequest = DataReadRequest.Builder()
                .read(DataType.TYPE_CALORIES_EXPENDED) // 消耗的卡路里。
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build()

            val calorieResponse = Fitness.getHistoryClient(context, account!!)
                .readData(calorieRequest)

            // Burned calories are summed the same way, e.g. 12.5 and 30.0 give 42.5.
            var calorie = 0f
            val calorieDataSet =
                Tasks.await(calorieResponse).getDataSet(DataType.TYPE_CALORIES_EXPENDED)
            for (dp in calorieDataSet.dataPoints) {
                for (field in dp.dataType.fields) {
                    calorie += dp.getValue(field).asFloat()
                }
            }

            // Always invoked once both reads finish, with zeros when the range holds no data.
            callback.invoke(step, calorie)
        }
    }

    /**
     * 读取摄入卡洛里
     * */
    @JvmStatic
    fun readNutrition(context: Context, startTime: Long, endTime: Long, callback: BiCallback<List<String>, Float, Unit> ){
        if (!hasFitPermission(context)){
            return
        }
        ThreadUtil.execute {

            val nutritionRequest =
                DataReadRequest.Builder()
                    .read(DataType.TYPE_NUTRITION)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build()
            val nutritionResponse = Fitness.getHistoryClient(context, account!!)
                .readData(nutritionRequest)
            val nutritionDataSet =
                Tasks.await(nutritionResponse).getDataSet(DataType.TYPE_NUTRITION)

            // Food names and nutrient maps go as strings into one flat list in the order they
            // occur, so a point with both fields adds two entries.
            var nutrition: MutableList<String> = ArrayList()
            var calories = 0.0f

            for (dp in nutritionDataSet.dataPoints) {
                for (field in dp.dataType.fields) {
                    if (!StringUtils.isBlank(field.name) && StringUtils.isEqual(field.name, Field.FIELD_FOOD_ITEM.name)){
                        nutrition.add(dp.getValue(field).toString()) //记录名称
                    }
                    if (!StringUtils.isBlank(field.name) && StringUtils.isEqual(field.name, Field.FIELD_NUTRIENTS.name)){
                        nutrition.add(dp.getValue(field).toString())
                        // A nutrients value without a calories key adds nothing to the
                        // total.
                        calories += dp.getValue(field).getKeyValue(Field.NUTRIENT_CALORIES) ?: 0f
                    }
                }
            }
            // The callback is skipped entirely when no food or nutrient field was found, while the
            // other reads report zeros.
            if (nutrition.size > 0){
                callback.invoke(nutrition, calories)
            }
        }
    }

    /**
     * 添加session会话
     * @param context 上下文
     * @param name 名称
     * @param startTime 开始时间 单位：毫秒
     * @param endTime 结束时间 单位：毫秒
     * @param calories 消耗的卡路里
     * */
    fun insertSession(context: Context, name: String, startTime: Long, endTime: Long, calories: Float) {

        // Permission is checked inside createSessionRequest on this worker thread; null means
        // missing permission or a rejected data point, and only the second case is logged.
        ThreadUtil.execute {
            val request = createSessionRequest(context, name, startTime, endTime, calories)
            if (request != null){
                // The insert's outcome is only logged; the caller gets no result.
                Fitness.getSessionsClient(context, account!!)
                    .insertSession(request)
                    .addOnSuccessListener {
                        LogUtil.info("GoogleFitUtils", "Session insert was successful!")
                    }
                    .addOnFailureListener {
                        LogUtil.info("GoogleFitUtils", "There was a problem inserting the session: " + it.localizedMessage)
                    }
            }
        }
    }

    /**
     *
     * @param context 上下文
     * @param name 名称
     * @param startTime 开始时间 单位：毫秒
     * @param endTime 结束时间 单位：毫秒
     * @param calories 消耗的卡路里
     * */
    private fun createSessionRequest(context: Context, name : String, startTime : Long, endTime : Long, calories: Float): SessionInsertRequest? {
        //检查是否有权限
        if (!hasFitPermission(context)){
            // Declining here keeps both data sets and the session from being built.
            return null
        }

        //创建卡洛里消耗的数据类型
        val caloriedDataSet = DataSet.create(
            DataSource.Builder()
                .setAppPackageName(context.packageName)
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setName("$name - calorie")
                .setType(DataSource.TYPE_RAW)
                .build())

        // 定义开始和结束时间
        val dataPoint = caloriedDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        // The calories value covers the whole startTime to endTime interval as a single point.
        dataPoint.getValue(Field.FIELD_CALORIES).setFloat(calories)
        // add can throw for a point it rejects; any exception aborts the whole request by
        // returning null.
        try {
            caloriedDataSet.add(dataPoint)
        } catch (e: Exception){
            LogUtil.error("GoogleFitUtils", e.message)
            return null
        }

        // 创建一段用于aerobic运动的数据
        val runDataSet = DataSet.create(
            DataSource.Builder()
                .setAppPackageName(context.packageName)
                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .setName("$name-activity segments")
                .setType(DataSource.TYPE_RAW)
                .build())

        // An activity segment over the same interval tags the data as aerobics; the session built
        // below uses an identifier made from name and both times, e.g. name Run with 1000 and 5000
        // gives Run-1000-5000, so the same name and interval always give the same identifier.
        val activitySegment = runDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
        activitySegment.getValue(Field.FIELD_ACTIVITY).setActivity("aerobics")
        try {
            runDataSet.add(activitySegment)
        } catch (e: Exception){
            LogUtil.error("GoogleFitUtils", e.message)
            return null
        }

        // Create a session with metadata about the activity.
        val aerobicsSession = Session.Builder()
            .setName(name)
            .setIdentifier("$name-$startTime-$endTime")
            .setActivity("aerobics")
            .setStartTime(startTime, TimeUnit.MILLISECONDS)
            .setEndTime(endTime, TimeUnit.MILLISECONDS)
            .build()

        //创建session插入请求
        //Build a session insert request
        return SessionInsertRequest.Builder()
            .setSession(aerobicsSession)
            .addDataSet(caloriedDataSet)
            .addDataSet(runDataSet)
            .build()
    }


}
