// Stand-in for a Google Fit read response. Google Fit is not available here, so the data set of
// every type is empty.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

public final class DataReadResponse {
    public DataSet getDataSet(DataType type) {
        return DataSet.create(new DataSource.Builder().setDataType(type).build());
    }
}
