// Stand-in for Google Fit's history client. Google Fit is not available here: a read gives empty
// data sets and an insert fails.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class HistoryClient {
    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        return Tasks.forResult(new DataReadResponse());
    }

    public Task<Void> insertData(DataSet dataSet) {
        return Tasks.forException(Fitness.unavailable());
    }
}
