/*
 * Static helpers that slice strings around text markers and convert between date strings and Date
 * objects, used by the web readers to cut fields out of fetched HTML. The marker helpers act on
 * the first occurrence only and return an empty string when the marker is missing, so chained
 * calls give "" instead of throwing. The date helpers build a new SimpleDateFormat on every call.
 */
package cz.nordevio.app.utils;

import android.util.Log;
import android.util.Pair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextUtils {


    public static final String EMPTY_STRING = "";

    public static boolean isNullOrTrimEmpty(String data) {
        // Character 160 is the Unicode no-break space; it is turned into a plain space first
        // because trim() only strips characters up to U+0020, so a string made only of no-break
        // spaces still counts as empty.
        return (data == null || (data.replace(String.valueOf((char) 160), " ").trim().length() == 0));
    }

    public static int stringToInt(String id) {
        // No trimming is done, so " 5" or null throws NumberFormatException just like non-numeric
        // text.
        return Integer.parseInt(id);
    }

    /**
     * 1.Převede RSS date do jednodušího formátu
     * 2.Přídá k date hranaté závorky
     * 3.Pokud dojde k problémům vrátí prazdný retezec
     */
    public static String rssPubDateToString(String date) {
        String ret = "";

        // Input is an English RSS-style date: day name, day, month name, year, time and a numeric
        // zone offset; output is the day without a leading zero, a two-digit month and a
        // four-digit year in the default time zone, wrapped in square brackets.
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        SimpleDateFormat to = new SimpleDateFormat("d.MM.yyyy", Locale.ENGLISH);

        Date d = null;
        try {
            d = format.parse(date);
            ret = to.format(d);
            ret = "[" + ret + "]";
        } catch (ParseException e) {
            // A parse failure is only logged, and the initial empty string is returned without
            // brackets.
            Log.e("rss date parser", "PubDate Parse error: " + e.getMessage());
        }

        return ret;
    }

    /**
     * Always closes the input stream, even when reading fails. An unknown charSet fails with an
     * IOException.
     */
    public static String convertStreamToString(InputStream is, String charSet) throws IOException {
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, charSet));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return writer.toString();
    }

    /**
     * Vrati vse za znackou from az do konce stringu. Pokud from neni nalezen vraci prazdny string.
     */
    public static String getStringFrom(String from, String text) {
        // Only the first occurrence counts: from "<b>" on "a<b>c<b>d" gives "c<b>d". An empty
        // marker matches at index 0 and returns the whole text.
        if (text.contains(from)) {
            int indexOfFrom = text.indexOf(from);
            text = text.substring((indexOfFrom + from.length()), text.length());
        } else {
            text = "";
        }
        return text;
    }

    /**
     * Vrati vse pred znackou to. Pokud to neni nalezen vraci prazdny string.
     */
    public static String getStringTo(String to, String text) {
        // Cuts at the first occurrence: to "-" on "ab-cd-e" gives "ab". An empty marker is found
        // at index 0, so the result is "".
        if (text.contains(to)) {
            int indexOfFrom = text.indexOf(to);
            text = text.substring(0, indexOfFrom);
        } else {
            text = "";
        }
        return text;
    }

    public static Pair<Date, Date> getDatesFromInterval(String dateInterval) {
        // Splits at the first "-" and trims both halves, so "D1 - D2" yields "D1" and "D2";
        // without a "-" both halves are empty, parsing fails and null is returned.
        String beginDate = getStringTo("-", dateInterval).trim();
        String endDate = getStringFrom("-", dateInterval).trim();

        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        Pair<Date, Date> dateInt = null;
        try {
            Date first = sdf.parse(beginDate);
            Date second = sdf.parse(endDate);
            dateInt = new Pair<Date, Date>(first, second);
        } catch (ParseException e) {
            Log.e("date interval parse", "Could not parse Interval: " + e.getMessage());
        }
        return dateInt;
    }

    public static String dateToString(Date dateToConvert) {
        // A single-digit day prints without a leading zero; the "dd" pattern in
        // getDatesFromInterval still parses such days when reading them back.
        SimpleDateFormat sdf = new SimpleDateFormat("d.MM.yyyy");
        return sdf.format(dateToConvert);
    }

    public static String dateToStringWithoutYear(Date dateToConvert) {
        SimpleDateFormat sdf = new SimpleDateFormat("d.MM.", Locale.ENGLISH);
        return sdf.format(dateToConvert);
    }

    /**
     * Like getStringFrom but keeps the marker itself: "<a>" on "x<a>y" gives "<a>y", and a missing
     * marker gives "".
     */
    public static String moveToNext(String moveText, String text){
        String ret = "";
            if (text.contains(moveText)){
                int index = text.indexOf(moveText);
                ret = text.substring(index, text.length());
            }
        return ret;
    }

    public static String removeWhiteSpaces(String in){
       // Newlines become spaces but tabs are dropped outright, so "a\tb" becomes "ab" while "a\nb"
       // becomes "a b"; remaining whitespace runs then collapse to one space and the ends are
       // trimmed.
       return in.replace("\n", " ").replace("\t", "").replaceAll("\\s+"," ").trim();
    }
}
