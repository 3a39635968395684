/*
 * Formats a float as text with one decimal and a US decimal point, for the BMI and weight labels.
 */
package com.cytarel.report.bmi

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

fun Float.formatBmi(): String {
    var resultStr = DecimalFormat(
        "0.0",
        DecimalFormatSymbols(Locale.US)
    ).format(this)
    when {
        resultStr == "∞" -> resultStr = ""
        resultStr == "NaN" -> resultStr = "0"
        // A whole number loses its decimal: 22.0 gives "22", while 22.46 stays "22.5".
        resultStr.endsWith(".0") -> {
            resultStr = resultStr.toFloat().toInt().toString()
        }
    }
    return resultStr
}
