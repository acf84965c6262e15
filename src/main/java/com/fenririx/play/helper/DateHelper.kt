/*
 * Counts calendar-day boundaries between two dates in the default time zone, ignoring time of day.
 */
package com.fenririx.play.helper

import java.util.Calendar
import java.util.Date

object DateHelper {

    fun daysBetween(beforeDate: Date, afterDate: Date): Int {
        val beforeCal = Calendar.getInstance().apply { time = beforeDate }
        val afterCal = Calendar.getInstance().apply { time = afterDate }
        
        val day1 = beforeCal.get(Calendar.DAY_OF_YEAR)
        val year1 = beforeCal.get(Calendar.YEAR)
        val day2 = afterCal.get(Calendar.DAY_OF_YEAR)
        val year2 = afterCal.get(Calendar.YEAR)

        if (year1 == year2) {
            return day2 - day1
        } else {
            var tmpDays = 0
            // Each year from year1 up to year2 adds 365 or 366 by the Gregorian leap rule: 31 Dec
            // 2023 (day 365) to 1 Jan 2024 (day 1) gives 365 + 1 - 365 = 1.
            for (i in year1 until year2) {
                tmpDays += if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) 366 else 365
            }
            return tmpDays + (day2 - day1)
        }
    }
}
