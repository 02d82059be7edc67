/*
 * Opens the app's SQLite database through SQLiteOpenHelper. On a fresh install the helper calls
 * onCreate, and it calls onUpgrade when the stored version is below DbConfig.SCHEMA_VERSION.
 * onCreate builds all eight tables from the DDL strings in DbConfig and then seeds a
 * SharedPreferences file that maps each team's display name to its drawable id. The TEAMS table is
 * created but left empty here. onUpgrade drops every table and reruns onCreate, so any version
 * change discards all stored match data.
 */
package ch.torroren.swisshockey.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ch.torroren.swisshockey.R;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Kept for the helper's whole lifetime: onCreate reads localized team names through it, and
	 * insertTeam opens the preferences file through it.
	 */
	private final Context _context;
	
	public DatabaseHelper(Context context) {
		// Raising SCHEMA_VERSION makes the next open call onUpgrade, which wipes the schema and
		// rebuilds it.
		super(context, DbConfig.DATABASE_NAME, null, DbConfig.SCHEMA_VERSION);
		
		this._context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		/* Create TEAMS Table */
		db.execSQL(DbConfig.TEAMS_TABLE_CREATE);

		/* Create MATCHES Table */
		db.execSQL(DbConfig.MATCHES_TABLE_CREATE);
				
		/* Create MATCHES_LINK_LIVE Table */
		db.execSQL(DbConfig.MATCHES_LINK_LIVE_TABLE_CREATE);
		
		/* Create MATCHES_LINK Table */
		db.execSQL(DbConfig.MATCHES_LINK_TABLE_CREATE);
						
		/* Create MATCH_GOAL Table */
		db.execSQL(DbConfig.MATCH_GOAL_TABLE_CREATE);
		
		/* Create MATCH_PENALTY Table */
		db.execSQL(DbConfig.MATCH_PENALTY_TABLE_CREATE);		
		
		/* Create FUTURE_MATCHES Table */
		db.execSQL(DbConfig.FUTURE_MATCHES_TABLE_CREATE);		

        /* Create MATCH_COMPOSITION Table */
        db.execSQL(DbConfig.MATCH_COMPOSITION_TABLE_CREATE);
        
        //** Initialize a list of public team images
        insertTeam(_context.getString(R.string.hc_ambri_piotta), R.drawable.hc_ambri_piotta);
        insertTeam(_context.getString(R.string.ehc_biel), R.drawable.ehc_biel);
        insertTeam(_context.getString(R.string.ev_zug), R.drawable.ev_zug);
        insertTeam(_context.getString(R.string.fribourg), R.drawable.fribourg);
        insertTeam(_context.getString(R.string.geneve), R.drawable.geneve);
        insertTeam(_context.getString(R.string.hc_davos), R.drawable.hc_davos);
        insertTeam(_context.getString(R.string.hc_lugano), R.drawable.hc_lugano);
        insertTeam(_context.getString(R.string.kloten_flyers), R.drawable.kloten_flyers);
        insertTeam(_context.getString(R.string.lakers), R.drawable.lakers);
        insertTeam(_context.getString(R.string.lausanne_hc), R.drawable.lausanne_hc);
        insertTeam(_context.getString(R.string.sc_bern), R.drawable.sc_bern);
        insertTeam(_context.getString(R.string.zsc_lions), R.drawable.zsc_lions);        
        // Keys come from getString, so they follow the locale active when onCreate runs. If two
        // names resolve to the same text, only the later image is kept.
        insertTeam(_context.getString(R.string.chx_de_fds), R.drawable.chx_de_fds);
        insertTeam(_context.getString(R.string.ehc_olten), R.drawable.ehc_olten);
        insertTeam(_context.getString(R.string.ehc_visp), R.drawable.ehc_visp);
        insertTeam(_context.getString(R.string.gck_lions), R.drawable.gck_lions);
        insertTeam(_context.getString(R.string.hc_ajoie), R.drawable.hc_ajoie);        
        insertTeam(_context.getString(R.string.hc_thurgau), R.drawable.hc_thurgau);        
        insertTeam(_context.getString(R.string.sc_langenthal), R.drawable.sc_langenthal);        
        insertTeam(_context.getString(R.string.hc_red_ice), R.drawable.hc_red_ice);        
        insertTeam(_context.getString(R.string.scl_tigers), R.drawable.scl_tigers);                                
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("SwissHockey", "Upgrade database from version " + oldVersion + " to version " + newVersion);

		// Tables must be dropped before onCreate runs, because its statements use CREATE TABLE IF
		// NOT EXISTS and would otherwise leave the old schema in place. IF EXISTS keeps a drop
		// from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + DbConfig.TEAMS_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DbConfig.MATCHES_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DbConfig.MATCHES_LINK_LIVE_TABLE);		
		db.execSQL("DROP TABLE IF EXISTS " + DbConfig.MATCHES_LINK_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DbConfig.MATCH_GOAL_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DbConfig.MATCH_PENALTY_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + DbConfig.FUTURE_MATCHES_TABLE);
        db.execSQL("DROP TABLE IF EXISTS " + DbConfig.MATCH_COMPOSITION_TABLE);

		// Rebuilding also reruns the team seeding. That overwrites preference keys that are still
		// seeded, but keys that are no longer seeded stay in the file.
		onCreate(db);
	}
		
	/**
	 * Each call opens its own editor and commits synchronously, so a name that is already present
	 * gets its image replaced. The boolean returned by commit is ignored.
	 */
	public void insertTeam(String name, int image) {
		SharedPreferences teams = _context.getSharedPreferences("TeamImages", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = teams.edit();
		editor.putInt(name, image);
		editor.commit();
	}	
}
