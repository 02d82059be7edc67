/*
 * Holds the database file name, the schema version, the table and column names, and the CREATE
 * statements that DatabaseHelper runs in onCreate. Each create string is built at class
 * initialization by joining the CREATE prefix, a table constant and column constants with their
 * SQLite types and keys. The match detail tables share a text ID column and declare a foreign key
 * to MATCHES_LINK. TEAMS is keyed by name, and FUTURE_MATCHES by date plus both team names. A
 * changed statement reaches existing installs only after SCHEMA_VERSION is raised.
 */
package ch.torroren.swisshockey.db;

public class DbConfig {
	
	/**
	 * File name handed to SQLiteOpenHelper. Changing it makes the app open a new, empty database
	 * instead of migrating the old one.
	 */
	public static final String DATABASE_NAME = "swisshockey.db";
	
	/**
	 * DatabaseHelper compares this with the version stored in the database file. Any increase
	 * drops and recreates every table, which discards all stored rows.
	 */
	public static final int SCHEMA_VERSION = 14;
	
	/**
	 * The trailing space is needed because a table name is appended directly after it. IF NOT
	 * EXISTS lets a create statement run against an existing table without raising an error.
	 */
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS ";
	
	/** TABLES */
	public static final String TEAMS_TABLE = "TEAMS";
	public static final String MATCHES_TABLE = "MATCHES";
	public static final String MATCHES_LINK_LIVE_TABLE = "MATCHES_LINK_LIVE";
	public static final String MATCHES_LINK_TABLE = "MATCHES_LINK";
	public static final String MATCH_GOAL_TABLE = "MATCH_GOAL";
	public static final String MATCH_PENALTY_TABLE = "MATCH_PENALTY";
	/**
	 * Unlike the other match tables, this one has no ID column; its rows are identified by match
	 * date plus both team names.
	 */
	public static final String FUTURE_MATCHES_TABLE = "FUTURE_MATCHES";
    public static final String MATCH_COMPOSITION_TABLE = "MATCH_COMPOSITION";

	/** All "COMMON" COLUMNS */
	public static final String NAME_COLUMN = "NAME";
	public static final String IMAGE_COLUMN = "IMAGE";
	/**
	 * Text key shared by the match tables. The foreign-key clauses in the create strings spell out
	 * ID and MATCHES_LINK(ID) literally, so renaming this constant or MATCHES_LINK_TABLE also
	 * means editing those clauses. SQLite checks such references only when foreign-key enforcement
	 * is on for the connection.
	 */
	public static final String ID_COLUMN = "ID";
	/**
	 * Stored as TEXT in MATCHES_LINK, MATCHES_LINK_LIVE and FUTURE_MATCHES. The FUTURE_MATCHES
	 * primary key names this column literally.
	 */
	public static final String MATCH_DATE_COLUMN = "MATCH_DATE";
	public static final String MATCH_HOUR_COLUMN = "MATCH_HOUR";
	public static final String NOTIFICATION_COLUMN = "NOTIFICATION";
	/**
	 * Together with ID, forms the composite primary key of MATCH_GOAL and MATCH_PENALTY, so a
	 * match holds one row per INFO_NUMBER value. Inserting a repeated pair fails unless a conflict
	 * strategy replaces the row.
	 */
	public static final String INFO_NUMBER_COLUMN = "INFO_NUMBER";
	/**
	 * The INTERNAL_ and EXTERNAL_ time and info columns give each goal or penalty row one slot per
	 * side, all stored as TEXT.
	 */
	public static final String INTERNAL_TIME_COLUMN = "INTERNAL_TIME";
	public static final String INTERNAL_INFO_ONE_COLUMN = "INTERNAL_INFO_ONE";
	public static final String INTERNAL_INFO_TWO_COLUMN = "INTERNAL_INFO_TWO";
	public static final String EXTERNAL_TIME_COLUMN = "EXTERNAL_TIME";
	public static final String EXTERNAL_INFO_ONE_COLUMN = "EXTERNAL_INFO_ONE";
	public static final String EXTERNAL_INFO_TWO_COLUMN = "EXTERNAL_INFO_TWO";
	public static final String LEAGUE_COLUMN = "LEAGUE";
	/**
	 * Stored in MATCHES as TEXT, so these columns can hold formatted score strings rather than
	 * numbers.
	 */
	public static final String TOTAL_SCORE_COLUMN = "TOTAL_SCORE";
	public static final String PARTIAL_SCORE_COLUMN = "PARTIAL_SCORE";
	public static final String DESCRIPTION_SCORE_COLUMN = "DESCRIPTION_SCORE"; 
	/**
	 * Plain TEXT team names in MATCHES and FUTURE_MATCHES; no foreign key ties them to TEAMS.
	 */
	public static final String INTERNAL_TEAM_COLUMN = "INTERNAL_TEAM";
	public static final String EXTERNAL_TEAM_COLUMN = "EXTERNAL_TEAM";
	/**
	 * The column name is lower case and differs from the constant's own name. Only MATCHES has
	 * this column.
	 */
	public static final String DATE = "data";

    /**
     * Used only by MATCH_COMPOSITION, which holds one TEXT column per side and position and one
     * row per match ID.
     */
    public static final String INTERNAL_GOALIES_COLUMN = "INTERNAL_GOALIES";
    public static final String INTERNAL_DEFENDERS_LEFT_COLUMN = "INTERNAL_DEFENDERS_LEFT";
    public static final String INTERNAL_DEFENDERS_RIGHT_COLUMN = "INTERNAL_DEFENDERS_RIGHT";
    public static final String INTERNAL_ATTACKERS_CENTER_COLUMN = "INTERNAL_ATTACKERS_CENTER";
    public static final String INTERNAL_ATTACKERS_LEFT_COLUMN = "INTERNAL_ATTACKERS_LEFT";
    public static final String INTERNAL_ATTACKERS_RIGHT_COLUMN = "INTERNAL_ATTACKERS_RIGHT";
    public static final String INTERNAL_OTHERS_COLUMN = "INTERNAL_OTHERS";
    public static final String EXTERNAL_GOALIES_COLUMN = "EXTERNAL_GOALIES";
    public static final String EXTERNAL_DEFENDERS_LEFT_COLUMN = "EXTERNAL_DEFENDERS_LEFT";
    public static final String EXTERNAL_DEFENDERS_RIGHT_COLUMN = "EXTERNAL_DEFENDERS_RIGHT";
    public static final String EXTERNAL_ATTACKERS_CENTER_COLUMN = "EXTERNAL_ATTACKERS_CENTER";
    public static final String EXTERNAL_ATTACKERS_LEFT_COLUMN = "EXTERNAL_ATTACKERS_LEFT";
    public static final String EXTERNAL_ATTACKERS_RIGHT_COLUMN = "EXTERNAL_ATTACKERS_RIGHT";
    public static final String EXTERNAL_OTHERS_COLUMN = "EXTERNAL_OTHERS";

	/** TABLES CREATE STRINGS */
	//TEAMS
	public static final String TEAMS_TABLE_CREATE = 
		CREATE + TEAMS_TABLE + " (" + 
		NAME_COLUMN + " TEXT PRIMARY KEY, " +
		IMAGE_COLUMN + " INTEGER NOT NULL" +
		");";
	
	//MATCHES
	public static final String MATCHES_TABLE_CREATE =
		CREATE + MATCHES_TABLE + " (" + 
		ID_COLUMN + " TEXT PRIMARY KEY, " +
		INTERNAL_TEAM_COLUMN + " TEXT, " +
		EXTERNAL_TEAM_COLUMN + " TEXT, " +		
		TOTAL_SCORE_COLUMN + " TEXT, " +
		PARTIAL_SCORE_COLUMN + " TEXT, " +
		DATE + " TEXT, " + 
		"FOREIGN KEY (ID) " +
		"REFERENCES MATCHES_LINK(ID)" +
		");";
		
	//MATCHES_LINK_LIVE
	public static final String MATCHES_LINK_LIVE_TABLE_CREATE = 
		CREATE + MATCHES_LINK_LIVE_TABLE + " (" +
		ID_COLUMN + " TEXT PRIMARY KEY, " +
		MATCH_DATE_COLUMN + " TEXT, " +
		LEAGUE_COLUMN + " TEXT, " +
		NOTIFICATION_COLUMN + " INTEGER, " + 
		"FOREIGN KEY (ID) " +
		"REFERENCES MATCHES_LINK(ID)" +
		");";
	
	//MATCHES_LINK
    public static final String MATCHES_LINK_TABLE_CREATE =
            CREATE + MATCHES_LINK_TABLE + " (" +
            ID_COLUMN + " TEXT PRIMARY KEY, " +
            MATCH_DATE_COLUMN + " TEXT, " +
            LEAGUE_COLUMN + " TEXT" +
            ");";
		
	//MATCH_GOAL
	public static final String MATCH_GOAL_TABLE_CREATE =
		CREATE + MATCH_GOAL_TABLE + " (" +
		ID_COLUMN + " TEXT, " +
		INFO_NUMBER_COLUMN + " INTEGER, " +
		INTERNAL_TIME_COLUMN + " TEXT, " + 
		INTERNAL_INFO_ONE_COLUMN + " TEXT, " + 
		INTERNAL_INFO_TWO_COLUMN + " TEXT, " + 		
		EXTERNAL_TIME_COLUMN + " TEXT, " +		
		EXTERNAL_INFO_ONE_COLUMN + " TEXT, " + 
		EXTERNAL_INFO_TWO_COLUMN + " TEXT, " + 
		"PRIMARY KEY (ID, INFO_NUMBER), " +
		"FOREIGN KEY (ID) REFERENCES MATCHES_LINK(ID)" +
		");";
		
	//MATCH_PENALTY
	public static final String MATCH_PENALTY_TABLE_CREATE =
		CREATE + MATCH_PENALTY_TABLE + " (" +
		ID_COLUMN + " TEXT, " +
		INFO_NUMBER_COLUMN + " INTEGER, " +
		INTERNAL_TIME_COLUMN + " TEXT, " + 
		INTERNAL_INFO_ONE_COLUMN + " TEXT, " + 
		INTERNAL_INFO_TWO_COLUMN + " TEXT, " + 		
		EXTERNAL_TIME_COLUMN + " TEXT, " +		
		EXTERNAL_INFO_ONE_COLUMN + " TEXT, " + 
		EXTERNAL_INFO_TWO_COLUMN + " TEXT, " + 		
		"PRIMARY KEY (ID, INFO_NUMBER), " +		
		"FOREIGN KEY (ID) REFERENCES MATCHES_LINK(ID)" + 
		");";
				
	//FUTURE_MATCHES
	public static final String FUTURE_MATCHES_TABLE_CREATE =
		CREATE + FUTURE_MATCHES_TABLE + " (" +
		MATCH_DATE_COLUMN + " TEXT, " + 
		MATCH_HOUR_COLUMN + " TEXT, " + 
		INTERNAL_TEAM_COLUMN + " TEXT, " + 
		EXTERNAL_TEAM_COLUMN + " TEXT, " +
		LEAGUE_COLUMN + " TEXT, " +
		"PRIMARY KEY (MATCH_DATE, INTERNAL_TEAM, EXTERNAL_TEAM)" + 
		");";

    //MATCH_COMPOSITION
    public static final String MATCH_COMPOSITION_TABLE_CREATE =
            CREATE + MATCH_COMPOSITION_TABLE + " (" +
            ID_COLUMN + " TEXT PRIMARY KEY, " +
            INTERNAL_GOALIES_COLUMN + " TEXT, " +
            INTERNAL_DEFENDERS_LEFT_COLUMN + " TEXT, " +
            INTERNAL_DEFENDERS_RIGHT_COLUMN + " TEXT, " +
            INTERNAL_ATTACKERS_CENTER_COLUMN + " TEXT, " +
            INTERNAL_ATTACKERS_LEFT_COLUMN + " TEXT, " +
            INTERNAL_ATTACKERS_RIGHT_COLUMN + " TEXT, " +
            INTERNAL_OTHERS_COLUMN + " TEXT, " +
            EXTERNAL_GOALIES_COLUMN + " TEXT, " +
            EXTERNAL_DEFENDERS_LEFT_COLUMN + " TEXT, " +
            EXTERNAL_DEFENDERS_RIGHT_COLUMN + " TEXT, " +
            EXTERNAL_ATTACKERS_CENTER_COLUMN + " TEXT, " +
            EXTERNAL_ATTACKERS_LEFT_COLUMN + " TEXT, " +
            EXTERNAL_ATTACKERS_RIGHT_COLUMN + " TEXT, " +
            EXTERNAL_OTHERS_COLUMN + " TEXT" +
            ");";
}
