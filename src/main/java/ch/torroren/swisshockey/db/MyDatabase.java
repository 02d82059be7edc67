/*
 * Stores and reads the app's hockey match data in a local SQLite database, turning cursor rows
 * into Match, MatchInfo and MatchComposition objects and back into ContentValues. Each public
 * method opens the single shared connection, runs its query or write, and closes it before
 * returning, so no call keeps the database open for the next. Match ids tie the tables together:
 * MATCHES_LINK files them by date and league, MATCHES_LINK_LIVE holds the current set with a
 * NOTIFICATION flag, and MATCHES, the info tables and MATCH_COMPOSITION hold the details. A new
 * row written through insertMatchInfo into MATCH_GOAL raises that flag, and getTeamNotification
 * reads the flagged teams and then clears every flag.
 */
package ch.torroren.swisshockey.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.java.Match;
import ch.torroren.swisshockey.java.MatchComposition;
import ch.torroren.swisshockey.java.MyStringUtils;
import ch.torroren.swisshockey.java.SwissHockeyDate;
import ch.torroren.swisshockey.java.Team;
import ch.torroren.swisshockey.java.TeamComposition;
import ch.torroren.swisshockey.parser.MatchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Dates go through SwissHockeyDate on the way in and out, so stored and queried dates share one
 * form that the comparisons and ORDER BY clauses rely on.
 */
public class MyDatabase {

	/**
	 * Used to build the helper, to read the TeamImages preferences and to load drawables.
	 */
	private final Context _context;
	private final DatabaseHelper dbh;
	/**
	 * The one connection every method works on; each open call replaces it and closeDb closes it,
	 * so two opens without a close in between would leave the earlier handle unreferenced.
	 */
	private SQLiteDatabase db;


	/**
	 * Only builds the helper; nothing is opened until a method calls openDbToWrite or
	 * openDbToRead.
	 */
	public MyDatabase(Context context){
		this._context = context;
		dbh = new DatabaseHelper(_context);
	}


	/**
	 * Any exception is printed and turned into false, and db then keeps whatever handle it held
	 * before.
	 */
	public boolean openDbToWrite(){
		try{
			db = dbh.getWritableDatabase();
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Same contract as openDbToWrite, but asks the helper for a readable database.
	 */
	public boolean openDbToRead(){
		try{
			db = dbh.getReadableDatabase();
			return true;
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * Closes whatever db currently refers to; it assumes an open call has set it.
	 */
	public void closeDb(){
		db.close();
	}


	/**
	 * function to get the ids of all the matches in LIVE
	 */
	public List<String> getLiveMatches() {

		// An empty list comes back when the database can't be opened or MATCHES_LINK_LIVE has no
		// rows.
		List<String> idList = new ArrayList<String>();

		if (openDbToRead()) {

			// Every row of the live table is read, but only its ID column is kept.
			Cursor cursor = db.rawQuery("SELECT * FROM MATCHES_LINK_LIVE", null);

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					String _id = cursor.getString(cursor.getColumnIndex("ID"));
					idList.add(_id);

					cursor.moveToNext();

				}

			}

			cursor.close();
			// Closed before returning so the next method can open the shared connection afresh.
			closeDb();

		}

		return idList;

	}

	/**
	 * Looks the team name up in the TeamImages preferences, where a name maps to a drawable
	 * resource id; a name with no entry falls back to R.drawable.image_not_found.
	 */
	public Drawable getImage(String team) {
		SharedPreferences sharedPref = _context.getSharedPreferences("TeamImages", Context.MODE_PRIVATE);
		return _context.getResources().getDrawable(
				sharedPref.getInt(team, R.drawable.image_not_found));
	}

	/**
	 * function used to get a match information
	 * @param: the matches id you want to find
	 * return: a match with that particular id
	 */
	public Match getMatch(String id){

		// Stays null when the database can't be opened or no MATCHES row has this id.
		Match matchToReturn = null ;

		String queryString = "SELECT * FROM MATCHES WHERE ID = ?";

		if (openDbToRead()) {
			Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(id)});

			String totalResult;
			String partialResult;
			String internalTeam;
			String externalTeam;
			String matchDate;
			Drawable drawableInt ;
			Drawable drawableExt ;

			if (cursor.moveToFirst()) {
				// Each row overwrites matchToReturn, so if several rows share the id the last one
				// read is returned.
				while (!cursor.isAfterLast()) {

					internalTeam = cursor.getString(cursor.getColumnIndex("INTERNAL_TEAM"));
					externalTeam = cursor.getString(cursor.getColumnIndex("EXTERNAL_TEAM"));
					totalResult = cursor.getString(cursor.getColumnIndex("TOTAL_SCORE"));
					partialResult = cursor.getString(cursor.getColumnIndex("PARTIAL_SCORE"));
					// The date comes from the column named "data", which insertMatch fills from
					// Match.getDate(), and is passed on without reformatting.
					matchDate = cursor.getString(cursor.getColumnIndex("data"));

					drawableInt = getImage(internalTeam);
					drawableExt = getImage(externalTeam);

					Team intTeam = new Team(internalTeam, drawableInt);
					Team extTeam = new Team(externalTeam, drawableExt);

					matchToReturn = new Match(id, intTeam, extTeam, totalResult, partialResult, matchDate);

					cursor.moveToNext();
				}

			}

			cursor.close();
			closeDb();

		}

		return matchToReturn;

	}


	public String getMatchDate(String id){

		// If no MATCHES_LINK row matches or the open fails, this empty string is what
		// SwissHockeyDate receives below.
		String dateToReturn = "";

		String queryString = "SELECT MATCH_DATE FROM MATCHES_LINK WHERE ID = ?";

		if (openDbToRead()) {
			Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(id)});

			if (cursor.moveToFirst()) {
				dateToReturn = cursor.getString(cursor.getColumnIndex("MATCH_DATE"));
			}

			cursor.close();
			closeDb();

		}

		// Converts the stored MATCH_DATE back into the display form returned to the caller.
		SwissHockeyDate date = new SwissHockeyDate();
		date.setDateYYYYMMDD(dateToReturn);

		return date.getDateDD_MM_YYYY();

	}

	/**
	 * Converts the caller's date into the stored form first, so the equality test matches how
	 * insertMatchLink and insertMatchLinkAndLive wrote MATCH_DATE.
	 */
	public List<String> getMatchesId (String date, String league){

		List<String> idsToReturn = new ArrayList<String>();
		String matchNewDate;

		SwissHockeyDate _date = new SwissHockeyDate(date);
		matchNewDate = _date.getDateToStringYYYYMMDD();

		String queryString = "SELECT ID FROM MATCHES_LINK WHERE MATCH_DATE = ? AND LEAGUE = ?";

		if(openDbToRead()){

			Cursor cursor = db.rawQuery(queryString,
					new String[]{String.valueOf(matchNewDate), String.valueOf(league)});

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					idsToReturn.add(cursor.getString(cursor.getColumnIndex
							("ID")));

					cursor.moveToNext();

				}
			}

			cursor.close();
			closeDb();

		}

		return idsToReturn;

	}


	/**
	 * Returns only matches that are in the live table for this league and also have rows in
	 * MATCHES and MATCHES_LINK, sorted by id.
	 */
	public List<Match> getMatchesList(String league) {

		List<Match> matchList = new ArrayList<Match>();

		// MATCHES_LINK_LIVE only filters here; the league is checked on it, while the date shown
		// comes from MATCHES_LINK.
		String queryString = "SELECT MATCHES.*, MATCHES_LINK.MATCH_DATE FROM "
				+ "MATCHES, MATCHES_LINK_LIVE, MATCHES_LINK"
				+ " WHERE MATCHES.ID = MATCHES_LINK_LIVE.ID"
				+ " AND MATCHES.ID = MATCHES_LINK.ID"
				+ " AND MATCHES_LINK_LIVE.LEAGUE = ?"
				+ " ORDER BY MATCHES.ID"
				+ " ASC";

		if (openDbToRead()) {
			Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(league)});

			String id;
			String totalResult;
			String partialResult;
			String internalTeam;
			String externalTeam;
			String matchDate;
			Drawable drawableInt ;
			Drawable drawableExt ;

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					id = cursor.getString(cursor.getColumnIndex("ID"));
					internalTeam = cursor.getString(cursor.getColumnIndex("INTERNAL_TEAM"));
					externalTeam = cursor.getString(cursor.getColumnIndex("EXTERNAL_TEAM"));
					totalResult = cursor.getString(cursor.getColumnIndex("TOTAL_SCORE"));
					partialResult = cursor.getString(cursor.getColumnIndex("PARTIAL_SCORE"));
					matchDate = cursor.getString(cursor.getColumnIndex("MATCH_DATE"));

					drawableInt = getImage(internalTeam);
					drawableExt = getImage(externalTeam);

					Team intTeam = new Team(internalTeam, drawableInt);
					Team extTeam = new Team(externalTeam, drawableExt);

					Match match = new Match(id, intTeam, extTeam, totalResult, partialResult, matchDate);

					// The raw MATCH_DATE given to the constructor is replaced by its converted
					// display form through setDate.
					SwissHockeyDate myDate = new SwissHockeyDate();
					myDate.setDateYYYYMMDD(matchDate);

					match.setDate(myDate.getDateDD_MM_YYYY());

					matchList.add(match);

					cursor.moveToNext();
				}

			}

			cursor.close();
			closeDb();

		}

		return matchList;

	}


	/**
	 * Lists matches of the league dated on or before the given date, newest first, with the same
	 * row-to-Match conversion as getMatchesList(String).
	 */
	public List<Match> getPastMatchesList(String date, String league) {

		List<Match> matchList = new ArrayList<Match>();
		String matchNewDate;

		SwissHockeyDate _date = new SwissHockeyDate(date);
		matchNewDate = _date.getDateToStringYYYYMMDD();

		// The <= and DESC ordering compare the stored MATCH_DATE strings with matchNewDate, which
		// is why the argument is converted into the stored form first.
		String queryString = "SELECT MATCHES.* , MATCHES_LINK.MATCH_DATE FROM "
				+ "MATCHES, MATCHES_LINK"
				+ " WHERE MATCHES.ID = MATCHES_LINK.ID"
				+ " AND MATCHES_LINK.LEAGUE = ?"
				+ " AND MATCHES_LINK.MATCH_DATE <= ?"
				+ " ORDER BY MATCHES_LINK.MATCH_DATE"
				+ " DESC";


		if (openDbToRead()) {
			Cursor cursor = db.rawQuery(queryString,
					new String[]{String.valueOf(league), String.valueOf(matchNewDate)});

			String id;
			String totalResult;
			String partialResult;
			String internalTeam;
			String externalTeam;
			String matchDate;
			Drawable drawableInt ;
			Drawable drawableExt ;

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					id = cursor.getString(cursor.getColumnIndex("ID"));
					internalTeam = cursor.getString(cursor.getColumnIndex("INTERNAL_TEAM"));
					externalTeam = cursor.getString(cursor.getColumnIndex("EXTERNAL_TEAM"));
					totalResult = cursor.getString(cursor.getColumnIndex("TOTAL_SCORE"));
					partialResult = cursor.getString(cursor.getColumnIndex("PARTIAL_SCORE"));
					matchDate = cursor.getString(cursor.getColumnIndex("MATCH_DATE"));

					drawableInt = getImage(internalTeam);
					drawableExt = getImage(externalTeam);

					Team intTeam = new Team(internalTeam, drawableInt);
					Team extTeam = new Team(externalTeam, drawableExt);

					Match match = new Match(id, intTeam, extTeam, totalResult, partialResult, matchDate);

					SwissHockeyDate myDate = new SwissHockeyDate();
					myDate.setDateYYYYMMDD(matchDate);

					match.setDate(myDate.getDateDD_MM_YYYY());

					matchList.add(match);

					cursor.moveToNext();
				}

			}

			cursor.close();
			closeDb();

		}

		return matchList;

	}


	/**
	 * Looks each id up on its own query, opening and closing the database once per id; results
	 * follow the order of the input list and ids with no MATCHES row are skipped.
	 */
	public List<Match> getMatchesList(ArrayList<String> _matchesIdsList) {

		List<Match> matchList = new ArrayList<Match>();

		for(String idTable : _matchesIdsList){

			String queryString = "SELECT MATCHES.* FROM "
					+ "MATCHES"
					+ " WHERE MATCHES.ID = ?"
					+ " ORDER BY MATCHES.ID"
					+ " ASC";

			if (openDbToRead()) {
				Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(idTable)});

				String id;
				String totalResult;
				String partialResult;
				String internalTeam;
				String externalTeam;
				String matchDate;
				Drawable drawableInt ;
				Drawable drawableExt ;

				if (cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {

						id = cursor.getString(cursor.getColumnIndex("ID"));
						internalTeam = cursor.getString(cursor.getColumnIndex("INTERNAL_TEAM"));
						externalTeam = cursor.getString(cursor.getColumnIndex("EXTERNAL_TEAM"));
						totalResult = cursor.getString(cursor.getColumnIndex("TOTAL_SCORE"));
						partialResult = cursor.getString(cursor.getColumnIndex("PARTIAL_SCORE"));
						// Unlike the league queries, the date is read from the "data" column and
						// left unconverted.
						matchDate = cursor.getString(cursor.getColumnIndex("data"));

						drawableInt = getImage(internalTeam);
						drawableExt = getImage(externalTeam);

						Team intTeam = new Team(internalTeam, drawableInt);
						Team extTeam = new Team(externalTeam, drawableExt);

						Match match = new Match(id, intTeam, extTeam, totalResult, partialResult, matchDate);

						matchList.add(match);

						cursor.moveToNext();
					}

				}

				cursor.close();
				closeDb();

			}

		}

		return matchList;

	}


	/**
	 * function to insert a match into MATCHES_LINK and into LIVE
	 */
	public void insertMatchLinkAndLive(String id, String date, String league){
		// MATCH_DATE is stored in the form getDateToStringYYYYMMDD produces, the same form the
		// date queries compare against.
		String matchNewDate;

		SwissHockeyDate _date = new SwissHockeyDate(date);
		matchNewDate = _date.getDateToStringYYYYMMDD();

		ContentValues cv = new ContentValues();

		cv.put("ID", id);
		cv.put("MATCH_DATE", matchNewDate);
		cv.put("LEAGUE", league);

		openDbToWrite();

		// With CONFLICT_IGNORE, a row that breaks a table constraint is skipped without error and
		// the existing link row stays as it was.
		db.insertWithOnConflict("MATCHES_LINK", null, cv,
				SQLiteDatabase.CONFLICT_IGNORE);

		// Added only after the MATCHES_LINK insert, so the flag column goes into the live table
		// alone; the same ContentValues object carries ID, date and league to both inserts.
		cv.put("NOTIFICATION", 0);

		// CONFLICT_REPLACE swaps a conflicting live row for this one, which also sets its
		// NOTIFICATION back to 0.
		db.insertWithOnConflict("MATCHES_LINK_LIVE", null, cv,
				SQLiteDatabase.CONFLICT_REPLACE);

		closeDb();

	}


	/**
	 * Same link insert as insertMatchLinkAndLive, without touching the live table.
	 */
	public void insertMatchLink(String id, String date, String league){
		String matchNewDate;

		SwissHockeyDate _date = new SwissHockeyDate(date);
		matchNewDate = _date.getDateToStringYYYYMMDD();

		ContentValues cv = new ContentValues();

		cv.put("ID", id);
		cv.put("MATCH_DATE", matchNewDate);
		cv.put("LEAGUE", league);

		openDbToWrite();

		db.insertWithOnConflict("MATCHES_LINK", null, cv,
				SQLiteDatabase.CONFLICT_IGNORE);

		closeDb();

	}


	/**
	 * Future matches carry no id; they are keyed in the table only by whatever constraints its
	 * schema sets on these columns.
	 */
	public void insertFutureMatch(String date, String hour, String intern, String extern, String league){
		String matchNewDate;

		SwissHockeyDate _date = new SwissHockeyDate(date);
		matchNewDate = _date.getDateToStringYYYYMMDD();

		ContentValues cv = new ContentValues();

		cv.put("MATCH_DATE", matchNewDate);
		cv.put("MATCH_HOUR", hour);
		cv.put("INTERNAL_TEAM", intern);
		cv.put("EXTERNAL_TEAM", extern);
		cv.put("LEAGUE", league);

		openDbToWrite();

		// Rows that break a constraint are dropped silently instead of raising an error.
		db.insertWithOnConflict("FUTURE_MATCHES", null, cv,
			SQLiteDatabase.CONFLICT_IGNORE);

		closeDb();

	}

	/**
	 * Returns the league's future matches dated on or after matchDate, earliest first; the
	 * argument is converted to the stored form before being bound.
	 */
	public List<Match> getFutureMatchesList(String matchDate, String league){

		SwissHockeyDate _date = new SwissHockeyDate(matchDate);
		List<Match> matchList = new ArrayList<Match>();

		String queryString = "SELECT FUTURE_MATCHES.* FROM "
				+ "FUTURE_MATCHES"
				+ " WHERE FUTURE_MATCHES.MATCH_DATE"
				+ " >= ?"
				+ " AND FUTURE_MATCHES.LEAGUE"
				+ " = ?"
				+ " ORDER BY FUTURE_MATCHES.MATCH_DATE"
				+ " ASC";

		if (openDbToRead()) {
			Cursor cursor = db.rawQuery(queryString,
					new String[]{String.valueOf(_date.getDateToStringYYYYMMDD()), String.valueOf(league)});

			String hour;
			String intern;
			String extern;
			String date;
			Drawable drawableInt ;
			Drawable drawableExt ;

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					SwissHockeyDate dateToReturn = new SwissHockeyDate();

					date = cursor.getString(cursor.getColumnIndex("MATCH_DATE"));
					dateToReturn.setDateYYYYMMDD(date);
					hour = cursor.getString(cursor.getColumnIndex("MATCH_HOUR"));
					intern = cursor.getString(cursor.getColumnIndex("INTERNAL_TEAM"));
					extern = cursor.getString(cursor.getColumnIndex("EXTERNAL_TEAM"));

					drawableInt = getImage(intern);
					drawableExt = getImage(extern);

					// This constructor takes the display date, hour, both team names and their
					// images, and no id or score.
					Match match = new Match(dateToReturn.getDateDD_MM_YYYY(), hour, intern, drawableInt, extern, drawableExt);

					matchList.add(match);

					cursor.moveToNext();
				}

			}

			cursor.close();
			closeDb();

		}

		return matchList;

	}

	/**
	 * function to check the notifications; the flags are reset afterwards
	 */
	public List<String> getTeamNotification(){

		// The list holds two names per flagged live match, internal team first: two flagged
		// matches give four entries.
		List<String> teamNotificationList = new ArrayList<String>();

		if(openDbToRead()){

			// Joins the live table to MATCHES by id and keeps only rows whose NOTIFICATION is 1.
			String queryString = "SELECT INTERNAL_TEAM, EXTERNAL_TEAM"
					+ " FROM MATCHES_LINK_LIVE, "
					+ "MATCHES"
					+ " WHERE MATCHES_LINK_LIVE.ID"
					+ " = MATCHES.ID"
					+ " AND MATCHES_LINK_LIVE.NOTIFICATION"
					+ " = 1";

			Cursor cursor = db.rawQuery(queryString, null);

			String internalTeam;
			String externalTeam;

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					internalTeam = cursor.getString(cursor.getColumnIndex("INTERNAL_TEAM"));
					externalTeam = cursor.getString(cursor.getColumnIndex("EXTERNAL_TEAM"));

					teamNotificationList.add(internalTeam);
					teamNotificationList.add(externalTeam);

					cursor.moveToNext();

				}

			}

			cursor.close();
			closeDb();

			// Called only after closeDb, since removeNotification opens and closes the shared
			// connection itself; it clears the flag on every live row, so each goal notification
			// is reported once.
			removeNotification();

		}

		return teamNotificationList;

	}


	/**
	 * Sets NOTIFICATION to 0 on all rows of MATCHES_LINK_LIVE, as the update has no WHERE clause.
	 */
	public void removeNotification(){

		ContentValues cv = new ContentValues();

		cv.put("NOTIFICATION", 0);

		openDbToWrite();

		db.update("MATCHES_LINK_LIVE", cv, null, null);

		closeDb();

	}


	/**
	 * function to insert/update a match into TABLE MATCHES
	 */
	public long insertMatch(Match match) {

		// Stays 0 when the update hits an existing row; only a fresh insert returns its row id.
		long toReturn = 0;

		ContentValues cv = new ContentValues();

		cv.put("ID", match.getId());
		cv.put("INTERNAL_TEAM", match.getInternalTeam().getName());
		cv.put("EXTERNAL_TEAM", match.getExternalTeam().getName());
		cv.put("TOTAL_SCORE", match.getTotalResult());
		cv.put("PARTIAL_SCORE", match.getPartialResult());
		cv.put("data", match.getDate());

		openDbToWrite();

		// Update first, insert only if no row was changed: a match seen for the first time gets
		// inserted, later calls just refresh its teams, scores and date.
		if (db.update("MATCHES", cv, "ID = ?", new String[]{String.valueOf(match.getId())}) < 1) {
			toReturn = db.insert("MATCHES", null, cv);
		}

		closeDb();

		return toReturn;

	}


	/**
	 * function to get the information of a match
	 * @param String tableName is used to understand in wich table make the query
	 * @param String id of the match whose information is read
	 */
	public List<MatchInfo> getMatchInfo(String tableName, String id){

		openDbToRead();

		List<MatchInfo> matchInfoList = new ArrayList<MatchInfo>();

		// tableName is placed into the SQL text as is, so it must name a table with ID,
		// INFO_NUMBER and the six INTERNAL_/EXTERNAL_ columns read below.
		String queryString = "SELECT * FROM " + tableName + " WHERE ID = ?"
				+ " ORDER BY INFO_NUMBER";

		// Rows come back in INFO_NUMBER order, the same numbers insertMatchInfo stores, so the
		// list keeps the original event order.
		Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(id)});

		String timeInt;
		String infoOneInt;
		String infoTwoInt;
		String timeExt;
		String infoOneExt;
		String infoTwoExt;

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {

				timeInt = cursor.getString(cursor.getColumnIndex("INTERNAL_TIME"));
				infoOneInt = cursor.getString(cursor.getColumnIndex("INTERNAL_INFO_ONE"));
				infoTwoInt = cursor.getString(cursor.getColumnIndex("INTERNAL_INFO_TWO"));
				timeExt = cursor.getString(cursor.getColumnIndex("EXTERNAL_TIME"));
				infoOneExt = cursor.getString(cursor.getColumnIndex("EXTERNAL_INFO_ONE"));
				infoTwoExt = cursor.getString(cursor.getColumnIndex("EXTERNAL_INFO_TWO"));

				MatchInfo info = new MatchInfo(timeInt, infoOneInt, infoTwoInt, timeExt, infoOneExt, infoTwoExt);

				matchInfoList.add(info);

				cursor.moveToNext();

			}

		}

		cursor.close();
		closeDb();

		return matchInfoList;

	}


	/**
	 * Returns the number of live rows deleted, or 0 if anything threw while opening, deleting or
	 * closing.
	 */
	public int clearLiveMatches() {

		int toReturn = 0;

		try{
			openDbToWrite();
			// A null WHERE clause deletes every row of MATCHES_LINK_LIVE.
			toReturn = db.delete("MATCHES_LINK_LIVE", null, null);
			closeDb();
		}catch (Exception e) {
			e.printStackTrace();
			toReturn = 0;
		}

		return toReturn;

	}


	/**
	 * Writes one event row keyed by id and number, inserting it if absent and updating it
	 * otherwise; the result is a row id for an insert, the changed-row count for an update, and 0
	 * when skipped.
	 */
	public long insertMatchInfo(String tableName, String id, int number, MatchInfo matchInfo) {

		long toReturn = 0;

		ContentValues cv = new ContentValues();

		cv.put("ID", id);
		cv.put("INFO_NUMBER", number);
		cv.put("INTERNAL_TIME", matchInfo.getTimeInt());
		cv.put("INTERNAL_INFO_ONE", matchInfo.getInfoOneInt());
		cv.put("INTERNAL_INFO_TWO", matchInfo.getInfoTwoInt());
		cv.put("EXTERNAL_TIME", matchInfo.getTimeExt());
		cv.put("EXTERNAL_INFO_ONE", matchInfo.getInfoOneExt());
		cv.put("EXTERNAL_INFO_TWO", matchInfo.getInfoTwoExt());

		// Rows where both times are under four characters are skipped: for example internal time
		// "12" and external time "" give lengths 2 and 0, so nothing is written and 0 is returned.
		if (matchInfo.getTimeInt().length() < 4 && matchInfo.getTimeExt().length() < 4) {
			toReturn = 0;
		} else {
			// The existence check opens and closes the database itself, so it runs before this
			// method opens its own connection.
			if (!checkMatchInfoExist(tableName, id, number)) {
				openDbToWrite();
				toReturn = db.insert(tableName, null, cv);
				closeDb();
				// Only a new MATCH_GOAL row raises the notification flag; updating an existing
				// goal row does not.
				if (tableName.equals("MATCH_GOAL")) {
					updateLiveMatches(id);
				}
			} else {
				String where = "ID = ? AND "
						+ "INFO_NUMBER = ?";

				openDbToWrite();
				// Matches on both id and number, so only the one event row is overwritten.
				toReturn = db.update(tableName, cv, where,
						new String[]{String.valueOf(id), String.valueOf(number)});
				closeDb();
			}
		}

		return toReturn;

	}


	/**
	 * Sets NOTIFICATION to 1 on the live row for this id; if the match isn't in the live table
	 * nothing changes.
	 */
	public void updateLiveMatches(String id) {

		ContentValues cv = new ContentValues();

		cv.put("NOTIFICATION", 1);

		openDbToWrite();

		db.update("MATCHES_LINK_LIVE", cv, "ID = ?", new String[]{String.valueOf(id)});

		closeDb();

	}


	/**
	 * Reports whether tableName already holds a row for this id and info number.
	 */
	public boolean checkMatchInfoExist(String tableName, String id, int number) {

		openDbToWrite();

		String queryString = "SELECT * FROM " + tableName + " WHERE ID = ? AND INFO_NUMBER = ?";
		Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(id), String.valueOf(number)});

		// moveToNext on a fresh cursor moves to the first row, so this is true exactly when the
		// query found at least one row.
		boolean toReturn = cursor.moveToNext();

		cursor.close();
		closeDb();

		return toReturn;

	}


	/**
	 * Flattens each position list of both teams into one string joined with ";" and stores them in
	 * a single MATCH_COMPOSITION row for the id.
	 */
	public long insertMatchComposition(String id, MatchComposition matchComposition) {

		long toReturn = 0;

		TeamComposition internalTeamComposition = matchComposition.getInternalTeamComposition();
		TeamComposition externalTeamComposition = matchComposition.getExternalTeamComposition();

		ContentValues cv = new ContentValues();

		cv.put("ID", id);
		cv.put("INTERNAL_GOALIES", MyStringUtils.listToString(internalTeamComposition.getGoaliesList(),";"));
		cv.put("INTERNAL_DEFENDERS_LEFT", MyStringUtils.listToString(internalTeamComposition.getDefendersLeftList(),";"));
		cv.put("INTERNAL_DEFENDERS_RIGHT", MyStringUtils.listToString(internalTeamComposition.getDefendersRightList(),";"));
		cv.put("INTERNAL_ATTACKERS_CENTER", MyStringUtils.listToString(internalTeamComposition.getAttackersCenterList(),";"));
		cv.put("INTERNAL_ATTACKERS_LEFT", MyStringUtils.listToString(internalTeamComposition.getAttackersLeftList(),";"));
		cv.put("INTERNAL_ATTACKERS_RIGHT", MyStringUtils.listToString(internalTeamComposition.getAttackersRightList(),";"));
		cv.put("INTERNAL_OTHERS", MyStringUtils.listToString(internalTeamComposition.getOthersList(),";"));

		cv.put("EXTERNAL_GOALIES", MyStringUtils.listToString(externalTeamComposition.getGoaliesList(),";"));
		cv.put("EXTERNAL_DEFENDERS_LEFT", MyStringUtils.listToString(externalTeamComposition.getDefendersLeftList(),";"));
		cv.put("EXTERNAL_DEFENDERS_RIGHT", MyStringUtils.listToString(externalTeamComposition.getDefendersRightList(),";"));
		cv.put("EXTERNAL_ATTACKERS_CENTER", MyStringUtils.listToString(externalTeamComposition.getAttackersCenterList(),";"));
		cv.put("EXTERNAL_ATTACKERS_LEFT", MyStringUtils.listToString(externalTeamComposition.getAttackersLeftList(),";"));
		cv.put("EXTERNAL_ATTACKERS_RIGHT", MyStringUtils.listToString(externalTeamComposition.getAttackersRightList(),";"));
		cv.put("EXTERNAL_OTHERS", MyStringUtils.listToString(externalTeamComposition.getOthersList(),";"));

		openDbToWrite();

		// CONFLICT_REPLACE lets a new composition overwrite the row that conflicts with it; the
		// return is the row id from the insert.
		toReturn = db.insertWithOnConflict("MATCH_COMPOSITION", null, cv, SQLiteDatabase.CONFLICT_REPLACE);

		closeDb();

		return toReturn;

	}


	/**
	 * Rebuilds a composition by splitting each stored column on ";"; without a matching row, or
	 * when the open fails, it returns two empty TeamComposition objects.
	 */
	public MatchComposition getMatchComposition(String id) {

		String queryString = "SELECT * FROM MATCH_COMPOSITION WHERE ID = ?";

		MatchComposition matchComposition = new MatchComposition(new TeamComposition(), new TeamComposition());

		if (openDbToRead()) {
			Cursor cursor = db.rawQuery(queryString, new String[]{String.valueOf(id)});

			String internalGoalies;
			String internalDefendersLeft;
			String internalDefendersRight;
			String internalAttackersCenter;
			String internalAttackersLeft;
			String internalAttackersRight;
			String internalOther;

			String externalGoalies;
			String externalDefendersLeft;
			String externalDefendersRight;
			String externalAttackersCenter;
			String externalAttackersLeft;
			String externalAttackersRight;
			String externalOther;

			if (cursor.moveToFirst()) {

				internalGoalies = cursor.getString(cursor.getColumnIndex("INTERNAL_GOALIES"));
				internalDefendersLeft = cursor.getString(cursor.getColumnIndex("INTERNAL_DEFENDERS_LEFT"));
				internalDefendersRight = cursor.getString(cursor.getColumnIndex("INTERNAL_DEFENDERS_RIGHT"));
				internalAttackersCenter = cursor.getString(cursor.getColumnIndex("INTERNAL_ATTACKERS_CENTER"));
				internalAttackersLeft = cursor.getString(cursor.getColumnIndex("INTERNAL_ATTACKERS_LEFT"));
				internalAttackersRight = cursor.getString(cursor.getColumnIndex("INTERNAL_ATTACKERS_RIGHT"));
				internalOther = cursor.getString(cursor.getColumnIndex("INTERNAL_OTHERS"));

				// The seven lists are added in the same order insertMatchComposition reads them:
				// goalies, left and right defenders, center, left and right attackers, others; the
				// TeamComposition(List) constructor receives them in that order.
				List<List<String> > internalList = new ArrayList<>();
				internalList.add(MyStringUtils.stringToList(internalGoalies, ";"));
				internalList.add(MyStringUtils.stringToList(internalDefendersLeft, ";"));
				internalList.add(MyStringUtils.stringToList(internalDefendersRight, ";"));
				internalList.add(MyStringUtils.stringToList(internalAttackersCenter, ";"));
				internalList.add(MyStringUtils.stringToList(internalAttackersLeft, ";"));
				internalList.add(MyStringUtils.stringToList(internalAttackersRight, ";"));
				internalList.add(MyStringUtils.stringToList(internalOther, ";"));

				externalGoalies = cursor.getString(cursor.getColumnIndex("EXTERNAL_GOALIES"));
				externalDefendersLeft = cursor.getString(cursor.getColumnIndex("EXTERNAL_DEFENDERS_LEFT"));
				externalDefendersRight = cursor.getString(cursor.getColumnIndex("EXTERNAL_DEFENDERS_RIGHT"));
				externalAttackersCenter = cursor.getString(cursor.getColumnIndex("EXTERNAL_ATTACKERS_CENTER"));
				externalAttackersLeft = cursor.getString(cursor.getColumnIndex("EXTERNAL_ATTACKERS_LEFT"));
				externalAttackersRight = cursor.getString(cursor.getColumnIndex("EXTERNAL_ATTACKERS_RIGHT"));
				externalOther = cursor.getString(cursor.getColumnIndex("EXTERNAL_OTHERS"));

				List<List<String> > externalList = new ArrayList<>();
				externalList.add(MyStringUtils.stringToList(externalGoalies, ";"));
				externalList.add(MyStringUtils.stringToList(externalDefendersLeft, ";"));
				externalList.add(MyStringUtils.stringToList(externalDefendersRight, ";"));
				externalList.add(MyStringUtils.stringToList(externalAttackersCenter, ";"));
				externalList.add(MyStringUtils.stringToList(externalAttackersLeft, ";"));
				externalList.add(MyStringUtils.stringToList(externalAttackersRight, ";"));
				externalList.add(MyStringUtils.stringToList(externalOther, ";"));

				TeamComposition internalTeamComposition = new TeamComposition(internalList);
				TeamComposition externalTeamComposition = new TeamComposition(externalList);

				// Replaces the empty default only when a row was found.
				matchComposition = new MatchComposition(internalTeamComposition, externalTeamComposition);

			}

			cursor.close();
			closeDb();

		}

		return matchComposition;

	}


}
