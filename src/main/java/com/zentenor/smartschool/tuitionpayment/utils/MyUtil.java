/*
 * Provides a static school-grade calculation plus instance helpers that turn compact date strings
 * and epoch-millisecond strings into LocalDateTime values.
 */
package com.zentenor.smartschool.tuitionpayment.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class MyUtil {

    /**
     * Grades roll over in July: for entryYear 2023, March 2025 gives 2 and September 2025 gives 3.
     * A future entryYear yields 1, and a null entryYear fails on unboxing.
     */
    public static Integer calcStudentGrade(Integer entryYear) {
        LocalDate now = LocalDate.now();
        int currentYear = now.getYear();
        int currentMonth = now.getMonthValue();
        int currentGrade = currentYear - entryYear;
        if (currentGrade < 0) {
            return 1;
        }
        if (currentMonth < 7) {
            return currentYear - entryYear;
        }else {
            return currentYear - entryYear + 1;
        }
    }

    public LocalDateTime changeTime(String orderDate){
        StringBuilder sb = new StringBuilder(orderDate);
        // Expects a 14-digit yyyyMMddHHmmss string, and each insert index counts the separators
        // already added, so 20240105083000 becomes 2024-01-05 08:30:00.
        sb.insert(4, "-");
        sb.insert(7, "-");
        sb.insert(10, " ");
        sb.insert(13, ":");
        sb.insert(16, ":");
        orderDate = sb.toString();
        LocalDateTime dateTime = LocalDateTime.parse(orderDate, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return dateTime;
    }

    public LocalDateTime stampToLocalDateTime(String s) {
        long lt = Long.parseLong(s);
        Date date = new Date(lt);
        Instant instant = date.toInstant();
        // The input string is epoch milliseconds, rendered at the fixed UTC+8 offset.
        return LocalDateTime.ofInstant(instant, ZoneId.ofOffset("GMT", ZoneOffset.ofHours(8)));
    }

    public static void main(String[] args) {
        Integer integer = calcStudentGrade(2023);
        System.out.println("integer = " + integer);
    }

}
