package com.cyritor.cztv2.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date helpers of the lists and the account checks. */
public class Utils {

    /**
     * Day and month are not padded: "1/2/2030" and "31/12/2030" both match.
     */
    public static final String DATE_FORMAT = "d/M/yyyy";

    /** Days from a to b ("d/M/yyyy"): yesterday to today is 1; 0 when either does not parse. */
    public long getDaysBetweenDates(String a, String b) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH);
            // Rounded, not truncated: across a daylight-saving change a day is 23 or 25 hours, and
            // 23/24 = 0.96 still counts as 1.
            return Math.round((format.parse(b).getTime() - format.parse(a).getTime()) / 86400000.0);
        } catch (Exception e) {
            // A null or unparsable date of either side lands here.
            e.printStackTrace();
            return 0;
        }
    }

    /** The portal's expiry ("yyyy-MM-dd ...") as "d/M/yyyy"; unchanged when it does not parse. */
    public String getExpiryDate(String expiry) {
        Date date = parse(expiry);
        return date == null ? expiry : new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(date);
    }

    /** The portal's expiry for reading, e.g. "December 31, 2030"; unchanged when it does not parse. */
    public String getFormattedExpiryDate(String expiry) {
        Date date = parse(expiry);
        return date == null ? expiry : new SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH).format(date);
    }

    /**
     * Only the leading "yyyy-MM-dd" is read, because DateFormat.parse(String) may stop before the
     * end. "2030-12-31 23:59:59" gives 31 December 2030. Null or unparsable text gives null.
     */
    private Date parse(String expiry) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(expiry);
        } catch (Exception e) {
            return null;
        }
    }
}
