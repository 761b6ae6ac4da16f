/*
 * Converts between Date values and strings through the DateFormat held by dateFormat, used in both
 * directions. A null argument and a ParseException both end up as a JSONException; a
 * ParseException keeps only its message.
 */
package app.json.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;

import pool.PoolLocal;

public abstract class JsonDates {

    public static final PoolLocal dateFormat = new PoolLocal(1);

    public static Date parseDate(String serverDate) throws JSONException {
        if (serverDate == null) {
            throw new JSONException("date cannot be null");
        }
        try {
            return ((DateFormat) dateFormat.get()).parse(serverDate);
        } catch (ParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public static String formatDate(Date date) throws JSONException {
        if (date == null) {
            throw new JSONException("date cannot be null");
        }
        return ((DateFormat) dateFormat.get()).format(date);
    }

}
