/*
 * Wraps DatabaseHelper in a single-cursor result model. Execute runs a query, keeps its cursor in
 * lcur and records the row and column counts. getData, getColumnName and getColumnIndex then read
 * that cursor until close is called or the next query replaces it. setupTables creates the app's
 * tables when sqlite_master holds at most one entry, and checkTables reports whether more entries
 * exist. ExecuteSQLs runs newline-terminated statements one by one.
 */
package com.plugin.lorvatix.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.util.Vector;

public class db {

	boolean open = false;
	/**
	 * The current result cursor; it is closed before being replaced, so only one is held at a
	 * time.
	 */
	Cursor lcur = null;
	DatabaseHelper dbl = null;

	/**
	 * Counts from the last Execute; they keep their old values if a later Execute does nothing
	 * because dbl is null.
	 */
	public int tRows;
	public int tCols;
	Context m_context;

	/**
	 * database include all commom opertion so that any table related code they can use quickly.
	 * 
	 * @param p_context
	 */
	public db(Context p_context) {
		m_context = p_context;
		tRows = 0;
		tCols = 0;
		dbl = new DatabaseHelper(m_context);

	}

	/**
	 * give you no of chars present into string
	 * 
	 * @param str
	 * @param ch
	 * @return
	 */
	public int howManyChars(String str, char ch) {
		// Linear count of matching characters; a null string throws.
		int ret = 0;
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) == ch)
				ret++;

		return ret;
	}

	/**
	 * split string accroding to char into vector and returned no of splits
	 * 
	 * @param str
	 * @param spltChar
	 * @param out
	 * @return
	 */
	public int getSplit(String str, char spltChar, Vector<String> out) {
		// Only text that is followed by a separator becomes a field. "a\nb\n" yields "a" and "b"
		// with a count of 2, while "a\nb" yields only "a" with a count of 1. With no separator,
		// the whole string is added but 0 is returned, so counting callers process nothing.
		int fldno = howManyChars(str, spltChar);
		String t;
		int cnt = 0;
		if (fldno == 0) {
			out.addElement(str);
			return 0;
		}
		int st = 0;
		for (int i = 0; i < fldno; i++) {
			int et = str.indexOf(spltChar, st);
			t = str.substring(st, et);
			st = et + 1;
			cnt++;
			out.addElement(t);
		}
		return cnt;
	}

	
	/**
	 * Create all table
	 */
	public void setupTables() {
		try {
			dbl = new DatabaseHelper(m_context);
			// A database holding at most one schema entry is treated as empty. If getSQL failed,
			// cur is null, and the resulting exception ends in the catch with no tables created.
			Cursor cur = dbl.getSQL("select count(*) from sqlite_master");
			cur.moveToFirst();
			int tabcnt = cur.getInt(0);
			cur.close();
			if (tabcnt <= 1) {
				// Each statement uses IF NOT EXISTS, so a partly built schema only gains its
				// missing tables. executeSQL records failures instead of throwing, so one failed
				// CREATE does not stop the rest.
				dbl.executeSQL("CREATE TABLE IF NOT EXISTS slider_master(m_sys_cd INTEGER primary key ,"
						+ "m_data text,"
						+ "m_footer_text text,"
						+ "m_duration Integer,"
						+ "m_effect text,"
						+ "m_video_url text,"
						+ "m_priority_index integer,"
						+ "m_update_version Integer,"
						+ "m_update_date text,"
						+ "m_effective_from text,"
						+ "m_effetive_till text,"
						+ "m_lang_cd  integer" + ");");
				
				dbl.executeSQL("CREATE TABLE IF NOT EXISTS m_dealer(dealer_cd INTEGER primary key ,"
						+ "usr_name TEXT,"
						+ "dlr_name TEXT,"
						+ "rgn_cd INTEGER,"
						+ "rgn_name TEXT,"
						+ "cust_sprt_num TEXT,"
						+ "dlr_name_hindi TEXT,"
						+ "cust_suprt_name TEXT,"
						+ "sales_Num TEXT,"
						+ "sales_Name TEXT"	+");");
				dbl.executeSQL("CREATE TABLE IF NOT EXISTS m_event(event_cd INTEGER primary key ,"
						+ "event_date TEXT,"
						+ "event_tmpl TEXT,"
						+ "event_till TEXT,"
						+ "event_repeat INTEGER,"
						+ "m_actv INTEGER,"
						+ "event_tmpl_hindi TEXT"
						+");");
				
				dbl.executeSQL("CREATE TABLE IF NOT EXISTS m_prize(m_sys_cd INTEGER primary key AUTOINCREMENT,"
						+ "wef TEXT,"
						+ "prize TEXT,"
						+ "m_actv INTEGER"	+");");
				
				
				dbl.executeSQL("CREATE TABLE IF NOT EXISTS m_dealerData("	+ "m_date INTEGER,"
								+ "brand_cd INTEGER,"
								+ "receipt INTEGER, "
								+ "sale INTEGER,"
								+ "avg_prize TEXT,"
								+ "sync INTEGER"
								+ ");");
				
				dbl.executeSQL("CREATE TABLE IF NOT EXISTS m_brands("
						+ "brand_cd INTEGER primary key,"
						+ "brand_name TEXT,"
						+ "m_actv INTEGER"
						+ ");");
				
				
				dbl.executeSQL("CREATE TABLE IF NOT EXISTS m_videos("
						+ "videoId INTEGER primary key,"
						+ "video_loclnk TEXT,"
						+ "video_weblnk TEXT,"
						+ "m_actv INTEGER,"
						+ "version TEXT"
						+ ");");
				
			} else {
				System.out.println("Table Present");
			}

			// Closes the helper's database; any exception above is swallowed, so callers get no
			// signal of failure.
			dbl.close();

		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	
	/**
	 * check table existing or not
	 * 
	 * @param m_context
	 * @return
	 */
	public boolean checkTables(Context m_context) {
		// True only when more than one schema entry exists; any exception, including a failed
		// count query, gives false.
		boolean result = false;
		try {
			dbl = new DatabaseHelper(m_context);
			Cursor cur = dbl.getSQL("select count(*) from sqlite_master");
			cur.moveToFirst();
			int tabcnt = cur.getInt(0);
			cur.close();
			if (tabcnt <= 1) {
				System.out.println("Table Not Present");
				dbl.close();
			} else {
				System.out.println("Table Present");
				dbl.close();
				result = true;

			}
		} catch (Exception e) {
			e.getMessage();
			result = false;
		}
		return result;
	}

	/**
	 * run each newline-terminated statement in turn
	 * @param p_sqls
	 */
	public void ExecuteSQLs(String p_sqls) {

		// Each statement goes through getSQL so that its getCount runs it, and the cursor is
		// closed at once. Failures stay in dbl's dbpass and e_msg and are not reported from here.
		if (dbl != null) {

			if (lcur != null) {
				lcur.close();
				lcur = null;
			}

			Vector<String> sqls = new Vector<String>();
			int ts = getSplit(p_sqls, '\n', sqls);
			for (int i = 0; i < ts; i++) {

				System.out.println("data sqls "+sqls.get(i));
				lcur = dbl.getSQL(sqls.get(i));
				if (lcur != null) {
					lcur.close();
					lcur = null;
				}

			}

		}
	}
	
	
	/**
	 * get table all data
	 * @param sql
	 */
	public void Execute(String sql) {

		if (dbl != null) {

			if (lcur != null) {
				lcur.close();
				lcur = null;
			}

			lcur = dbl.getSQL(sql);
			if (lcur == null) {
				// getSQL returns null on failure, so the helper's recorded message is rethrown to
				// the caller.
				throw new SQLException(dbl.e_msg);
			}
			tRows = lcur.getCount();
			tCols = lcur.getColumnCount();
			// getData repositions for every read, so this only places the cursor on the first row.
			lcur.moveToFirst();

		}
	}


	
	/**
	 * Releases only the result cursor; the helper's database connection is left as it is.
	 */
	public void close() {

		if (lcur != null) {
			lcur.close();
			lcur = null;
		}
		
	}

	public int getRows() {
		return tRows;
	}

	public int getCols() {
		return tCols;
	}

	public String getColumnName(int index) {
		// Returns "" when no query has been run.
		String ret = "";
		if (lcur != null) {
			ret = lcur.getColumnName(index);
		}
		return ret;
	}

	public int getColumnIndex(String colname) {
		// Returns -1 when no query has been run or when the column is unknown.
		int ret = -1;
		if (lcur != null) {
			ret = lcur.getColumnIndex(colname);
		}
		return ret;
	}

	public String getData(int row, int col) {
		String ret = "";

		if (lcur == null) {
			return ret;
		}
		// Out-of-range indexes return "" instead of throwing. With tRows 3, row 3 returns "". An
		// SQL NULL value comes back as null from getString.
		if ((row >= tRows) || (row < 0)) {
			return ret;
		}
		if ((col >= tCols) || (col < 0)) {
			return ret;
		}
		lcur.moveToPosition(row);
		ret = lcur.getString(col);
		return ret;
	}

}
