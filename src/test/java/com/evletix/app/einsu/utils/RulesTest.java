/*
 * Calls the static helpers directly with fixed inputs and checks exact outputs, so each assertion
 * pins one rule. Only shifted reads the clock; it builds dates relative to today so that the age
 * and birthday checks hold on any day the tests run. No test shares state with another.
 */
package com.evletix.app.einsu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.MoneyFormatUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rules the apply flow rests on: ages and birthdays, ID numbers and their birth dates, the
 * validity dates derived from a birth date, date parsing and differences, phone and name checks,
 * and the upper-case amount of the sign XML.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesTest {

    /** Today's date moved by the given years and days, at the current time of day. */
    private static Date shifted(int years, int days) {
        Calendar c = Calendar.getInstance();
        // 28 years keep a 29 February birthday on 29 February (both years are leap years).
        c.add(Calendar.YEAR, years);
        // Example: on 10 May 2024, shifted(-28, 1) gives 11 May 1996, a birthday one day ahead.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    @Test
    public void ageCountsFullYearsAndTheBirthdayTomorrowIsFlagged() {
        Date birthdayTomorrow = shifted(-28, 1);
        Date birthdayToday = shifted(-28, 0);
        // Not yet reached this year: one year less.
        assertEquals(27, TimeUtils.getAge(birthdayTomorrow));
        assertEquals(28, TimeUtils.getAge(birthdayToday));
        // A birth date tomorrow gives a negative age, not zero.
        assertTrue(TimeUtils.getAge(shifted(0, 1)) < 0);
        // A null date gives -1 instead of throwing.
        assertEquals(-1, TimeUtils.getAge(null));
        // The insured's birthday on the day after the apply date asks for the effective date.
        assertTrue(TimeUtils.isBirthday(birthdayTomorrow));
        assertFalse(TimeUtils.isBirthday(birthdayToday));
        // A null date is simply not a birthday.
        assertFalse(TimeUtils.isBirthday(null));
    }

    @Test
    public void idNumberCheckDigitBirthDateAndGender() {
        // 18 characters with a check digit: for 110101199003070011 the weighted sum of the first
        // 17 digits is 154, 154 mod 11 is 0, and 0 maps to the check digit 1. X in either case
        // stands for ten.
        assertTrue(IDUtils.checkIdCard("110101199003070011"));
        assertTrue(IDUtils.checkIdCard("11010519491231002X"));
        assertTrue(IDUtils.checkIdCard("11010519491231002x"));
        // The same number with its last digit changed fails, and so does one 17 characters long.
        assertFalse(IDUtils.checkIdCard("110101199003070012"));
        assertFalse(IDUtils.checkIdCard("11010119900307001"));

        // Characters 7 to 14 hold the birth date, returned as yyyy-MM-dd.
        assertEquals("1990-03-07", IDUtils.parseBirthday("110101199003070011"));
        // The 17th digit sets the gender: odd 1 gives 1, and even 2 in the second number gives 2.
        assertEquals(1, IDUtils.parseGender("110101199003070011"));
        assertEquals(2, IDUtils.parseGender("11010519491231002X"));
        // The string form must match both the birth date and the gender.
        assertTrue(IDUtils.checkIdCardAndBirthday("110101199003070011", "1990-03-07", 1));
        assertFalse(IDUtils.checkIdCardAndBirthday("110101199003070011", "1990-03-08", 1));
        assertFalse(IDUtils.checkIdCardAndBirthday("110101199003070011", "1990-03-07", 2));
        // The Date overload compares only the birth date.
        assertTrue(IDUtils.checkIdCardAndBirthday("11010519491231002X",
                TimeUtils.string2Date("1949-12-31", "yyyy-MM-dd")));
        assertFalse(IDUtils.checkIdCardAndBirthday("11010519491231002X",
                TimeUtils.string2Date("1949-12-30", "yyyy-MM-dd")));

        // For type 4 a letter must be followed by digits only; type 3 refuses non-Latin
        // characters.
        assertTrue(IDUtils.checkCardNum(4, "A123456789"));
        assertFalse(IDUtils.checkCardNum(4, "A12345678X"));
        assertTrue(IDUtils.checkCardNum(3, "E12345678"));
        assertFalse(IDUtils.checkCardNum(3, "护照1234"));
    }

    @Test
    public void validityDatesDerivedFromTheBirthDate() {
        // Birth certificate: five years less one day; for 29 February the day goes first.
        assertEquals("2021-02-28", IDUtils.getEffectiveByCSZ("2016-02-29"));
        // 2015-03-01 plus five years is 2020-03-01, and one day less is 2020-02-29 because 2020 is
        // a leap year.
        assertEquals("2020-02-29", IDUtils.getEffectiveByCSZ("2015-03-01"));
        assertEquals("2020-06-14", IDUtils.getEffectiveByCSZ("2015-06-15"));
        // Household register: one day back, then eighteen years.
        assertEquals("2017-12-31", IDUtils.getEffectiveByHKB("2000-01-01"));
    }

    @Test
    public void datesParseStrictlyAndDifferencesKeepTheirSign() {
        // Parsing is strict: 30 February gives null instead of rolling over into March.
        assertNull(TimeUtils.string2Date("2019-02-30", "yyyy-MM-dd"));
        assertNull(TimeUtils.string2Date("", "yyyy-MM-dd"));
        assertNull(TimeUtils.string2Date(null, "yyyy-MM-dd"));
        // Text that is not a date gives 0 millis.
        assertEquals(0, TimeUtils.string2Long("请选择", "yyyy-MM-dd"));
        assertTrue(VerifyUtils.isDate("2020-02-29"));
        assertFalse(VerifyUtils.isDate("2019-02-29"));
        // Month and day need two digits each.
        assertFalse(VerifyUtils.isDate("2019-3-1"));
        // A null date formats as an empty string.
        assertEquals("", TimeUtils.date2String(null, "yyyy-MM-dd"));

        Date today = TimeUtils.string2Date("2019-03-01", "yyyy-MM-dd");
        Date chosen = TimeUtils.string2Date("2019-04-01", "yyyy-MM-dd");
        // compareTo gives the sign only: 1, -1 or 0.
        assertEquals(1, TimeUtils.compareTo(chosen, today));
        assertEquals(-1, TimeUtils.compareTo(today, chosen));
        assertEquals(0, TimeUtils.compareTo(today, TimeUtils.string2Date("2019-03-01", "yyyy-MM-dd")));
        // The transfer date check (today, chosen) > 30 days and the elapsed-time check
        // (server time, start time) both need the distance, whichever date comes first.
        assertEquals(31, TimeUtils.getTimeDifference(today, chosen, 86400000));
        assertEquals(31, TimeUtils.getTimeDifference(chosen, today, 86400000));
        // On millis the sign stays: an apply date before the birth date is negative.
        assertEquals(-31, TimeUtils.getTimeDifference(today.getTime(), chosen.getTime(), 86400000));
        // One day before 1 March 2019 is 28 February, since 2019 has no 29th.
        assertEquals("2019-02-28", TimeUtils.getBeforeDate(today, 1, "yyyy-MM-dd"));
        // Four years on from one 29 February lands on another.
        assertEquals("2024-02-29", TimeUtils.getAfterYear(
                TimeUtils.string2Date("2020-02-29", "yyyy-MM-dd"), 4, "yyyy-MM-dd"));
        // getMonth counts from 1, unlike Calendar.MONTH, which gives 1 for February.
        assertEquals(2, TimeUtils.getMonth(TimeUtils.string2Date("2016-02-29", "yyyy-MM-dd")));
        assertEquals(29, TimeUtils.getDay(TimeUtils.string2Date("2016-02-29", "yyyy-MM-dd")));
        // formatTime takes seconds: 1800 s is 30 minutes 0 seconds, and 100 s is 1 minute 40
        // seconds.
        assertEquals("30分0秒", TimeUtils.formatTime(1800));
        assertEquals("1分40秒", TimeUtils.formatTime(100));
    }

    @Test
    public void mobileAndTelephoneChecks() {
        // Mobile numbers need 11 digits; one that starts with 12 is refused, and so is one of 10
        // digits.
        assertTrue(CheckUtil.isMobile("13812345678"));
        assertTrue(CheckUtil.isMobile("17012345678"));
        assertFalse(CheckUtil.isMobile("12812345678"));
        assertFalse(CheckUtil.isMobile("1381234567"));

        // 0 means valid; each other code marks the check that failed, as with a two-digit area
        // code, a five-digit area code, a six-digit local part or a missing dash.
        assertEquals(0, CheckUtil.isTelPhone("010-12345678"));
        assertEquals(0, CheckUtil.isTelPhone("0755-1234567"));
        assertEquals(2, CheckUtil.isTelPhone("01-12345678"));
        assertEquals(4, CheckUtil.isTelPhone("010-123456"));
        assertEquals(4, CheckUtil.isTelPhone("01012345678"));
        assertEquals(3, CheckUtil.isTelPhone("010-8888888"));
        assertEquals(1, CheckUtil.isTelPhone("01234-1234567"));
    }

    @Test
    public void namesAndAddressesAreMeasuredInUtf8Bytes() {
        // Chinese names and English names with a space both pass; an empty name gives 1, too short
        // a name gives 2, and mixed scripts give 3.
        assertEquals(0, CheckUtil.isName("张三"));
        assertEquals(0, CheckUtil.isName("Li Lei"));
        assertEquals(1, CheckUtil.isName(""));
        assertEquals(2, CheckUtil.isName("ab"));
        assertEquals(3, CheckUtil.isName("张San"));
        // A Chinese character takes three UTF-8 bytes, so 北京市 is 9 bytes and fails while 北京市东城 at
        // 15 bytes passes.
        assertTrue(CheckUtil.isAddress("北京市东城"));
        assertFalse(CheckUtil.isAddress("北京市"));
        assertEquals(6, StringUtils.getStringByteLength("汉字"));
        assertEquals(0, StringUtils.getStringByteLength(null));

        // IdentityCardTypePhoto treats the OCR result as empty only when every field is empty.
        assertTrue(StringUtils.isEmptys(null, "", null));
        assertFalse(StringUtils.isEmptys(null, "张三", null));
    }

    @Test
    public void totalAmountIsWrittenInUpperCaseChinese() {
        MoneyFormatUtils f = MoneyFormatUtils.getInstance();
        // Units are written from 仟 down to 分, and an amount with no 分 ends in 整.
        assertEquals("壹仟贰佰叁拾肆元伍角陆分", f.format(1234.56));
        assertEquals("壹仟元整", f.format(1000));
        // A run of zeros inside the number is written once as 零, as between 万 and 拾 here.
        assertEquals("壹拾万零壹拾元伍角整", f.format(100010.5));
        assertEquals("壹亿零壹仟元整", f.format(100001000));
        // The empty 角 between 元 and 分 becomes 零.
        assertEquals("壹元零伍分", f.format(1.05));
        // Below one yuan the 元 part is left out.
        assertEquals("伍角整", f.format(0.5));
        assertEquals("零元整", f.format(0));
        // 2.999 is rounded to 3.00 before it is written.
        assertEquals("叁元整", f.format(2.999));
        // A negative amount is written with 负 in front of its absolute value.
        assertEquals("负贰拾元整", f.format(-20));
    }
}
