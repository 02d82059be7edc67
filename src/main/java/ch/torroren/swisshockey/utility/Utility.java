/*
 * Holds shared constants for a hockey app: site addresses for game details, rankings, playoffs,
 * playouts, calendars and statistics, plus attribute names and preference keys. Most addresses are
 * fixed strings, but several are built once when the class loads from LANGUAGE and getYear, so
 * they keep those values even if LANGUAGE is changed later. urlNLA, urlNLB and urlEnd read
 * LANGUAGE at each call instead, so they follow later changes. isPlayoff and getYear both read the
 * current month from the device calendar.
 */
package ch.torroren.swisshockey.utility;

import java.util.Calendar;

public class Utility {

    public static final String PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    public static final String HOME_PAGE = "http://www.nationalleague.ch/";
    /**
     * Left non-final so the calendar helpers can switch language at runtime; static fields below
     * that already concatenated it keep the "de" value they saw at class load.
     */
    public static String LANGUAGE = "de";

    // DETAILS
    public static final String DETAIL_NLA = HOME_PAGE + "/NL/spiele/nla/" + LANGUAGE + "/details_qualification.php?gameid=";
    public static final String DETAIL_NLB = HOME_PAGE + "/NL/spiele/nlb/"+ LANGUAGE + "/details_qualification.php?gameid=";
    public static final String STYLE = "style";
    public static final String ID = "id";
    public static final String DETAILS = "details";

    // ERROR NETWORK PROPERTIES
    public static long TIMER_UPDATE = 60000;

    // XPAGE PROPERTIES
    public static final String ONCLICK = "onClick";

    // RANKING PROPERTIES
    public static final String RANKING_NLA = "http://www.nationalleague.ch/NL/spiele/nla/fr/phase1_ranking.php";
    public static final String RANKING_NLB = "http://www.nationalleague.ch/NL/spiele/nlb/fr/phase1_ranking.php";
    public static final String RANKING = "ranking";

    // MENU PROPERTIES
    public static final String URL = "url";
    /**
     * getYear is evaluated once during class initialisation, so the season parameter in these
     * addresses stays fixed for the life of the process even if the calendar year turns while it
     * runs.
     */
    public static final String RANKING_PLAYOUT_NLA = "http://www.nationalleague.ch/NL/spiele/nla/fr/playouts_nla.php?season=" + getYear() + "&league=nla&qual=t";
    public static final String PLAYOFF_NLA = "http://www.nationalleague.ch/NL/spiele/nla/fr/playoffs.php?season=" + getYear() + "&league=nla&qual=";
    public static final String PLAYOFF_NLB = "http://www.nationalleague.ch/NL/spiele/nlb/fr/playoffs.php?season=" + getYear() + "&league=nlb&qual=";
    /**
     * Each start/end pair brackets a season value, so an address for any season can be assembled,
     * unlike the fixed-year constants above; the qual parameter is left open at the end for a
     * value to be appended.
     */
    public static final String URL_START_PLAYOFF_NLA = "http://www.nationalleague.ch/NL/spiele/nla/fr/playoffs.php?season=";
    public static final String URL_END_PLAYOFF_NLA = "&league=nla&qual=";
    public static final String URL_START_PLAYOFF_NLB = "http://www.nationalleague.ch/NL/spiele/nlb/fr/playoffs.php?season=";
    public static final String URL_END_PLAYOFF_NLB = "&league=nlb&qual=";
    public static final String URL_START_PLAYOUT = "http://www.nationalleague.ch/NL/spiele/nla/fr/playouts_nla.php?season=";
    public static final String URL_END_PLAYOUT = "&league=nla&qual=";
    public static final String PLAYOUT = "http://www.nationalleague.ch/NL/spiele/nla/fr/playouts_nla.php?season=" + getYear() + "&league=nla&qual=";

    /**
     * Static fields initialise in source order and LANGUAGE is assigned above, so this captures
     * the "de" calendar path once, ending in a date parameter whose value must be appended.
     */
    public static String NLA_CALENDAR = urlNLA() + "?date=";

    public static String NLB_CALENDAR = urlNLB() + "?date=";

    public static final String SPECTATORS_NLA = "http://www.nationalleague.ch/NL/spiele/de/spectators_nla.php";
    public static final String SPECTATORS_NLB = "http://www.nationalleague.ch/NL/spiele/de/spectators_nlb.php";

    public static final String SCORER_NLA = "http://www.nationalleague.ch/NL/spiele/fr/statistik_nla.php";
    public static final String SCORER_NLB = "http://www.nationalleague.ch/NL/spiele/fr/statistik_nlb.php";

    public static final String GOALIES_NLA = "http://www.nationalleague.ch/NL/spiele/fr/goalkeepers_nla.php";

    public static final String PENALTIES_NLA = "http://www.nationalleague.ch/NL/spiele/de/fouls_nla.php";
    public static final String PENALTIES_NLB = "http://www.nationalleague.ch/NL/spiele/de/fouls_nlb.php";


    public static final String SRC = "src";
    public static final String CLASS = "class";
    public static final String LINEUP_BLOCK = "lineup_block";
    public static final String LINEUP_DATA = "lineup_data";
    public static final String LINEUP_HEADER = "lineup_header";
    public static final String VIEW_NUMBER = "viewNumber";
    public static final String MAIN_PREFERENCE = "MainPreferences";
    public static final String TEAM_IMAGES_PREFERENCE = "TeamImagesPreferences";
    public static final String MATCH_NUMBER = "matchNumber";
    public static final String TITLE = "title";
    public static final String MATCH_INFO = "MATCH_INFO";
    public static final String STAGE = "stage";
    public static final String TEAM = "team";
    public static final String PLAYOUT_TAG = "playout";
    public static final String YEAR = "year";
    public static final String MATCH = "match";
    public static final String LEAGUE = "LEAGUE";
    public static final String MATCHDAY = "matchday";
    public static final String MATCHES_LIST = "matches_list";

    public static final int RC_REQUEST = 10001; // some arbitrary number to use as request id
    public static final String SKU_PREMIUM = "no_ads";

    public static final String NLA = "NLA";
    public static final String NLB = "NLB";
    public static final String LNA = "LNA";
    public static final String LNB = "LNB";

    public static String urlNLA() {
        return HOME_PAGE + "NL/spiele/nla/" + LANGUAGE + urlEnd();
    }

    /**
     * The range covers February through August.
     */
    public static int getYear() {
        // Calendar months are zero-based, so the February to August comparison below covers month
        // indexes 1 through 7.
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);

        if (month >= Calendar.FEBRUARY && month <= Calendar.AUGUST) return calendar.get(Calendar.YEAR);
        else return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns true from February through August inclusive; for example a month index of 7 (August)
     * passes, while 8 (September) or 0 (January) return false.
     */
    public static boolean isPlayoff() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);

        return (month >= Calendar.FEBRUARY && month <= Calendar.AUGUST);
    }

    public static String urlNLB() {
        return HOME_PAGE + "NL/spiele/nlb/" + LANGUAGE + urlEnd();
    }

    /**
     * Only "fr" selects the French page name; "de" and any other value, including an unexpected
     * code, fall back to the German spelling, so with "de" urlNLA ends in de/qualifikation.php.
     */
    public static String urlEnd() {
        return (LANGUAGE.equals("fr")) ? "/qualification.php" : "/qualifikation.php";
    }
}
