/*
 * Calls the dbPlugin of a started app with SQL wrapped as [{"sql": ...}] and checks what it
 * answers for multi-statement writes, row reads, errors and the CheckTable probe. DatabaseHelper's
 * closedb is also tested directly, against a database it opened itself.
 */
package com.plugin.lorvatix.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import com.lorvatix.iapgrowthcharts.PluginCall;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbPluginTest {

    private CordovaPlugin plugin;

    @Before
    public void start() {
        plugin = PluginCall.startAndGetPlugin("dbPlugin");
    }

    private PluginResult call(String action, JSONArray args) throws Exception {
        PluginCall callback = new PluginCall();
        plugin.execute(action, args, callback);
        return callback.awaitResult();
    }

    /**
     * Builds the one-element argument array the SQL actions read, with the statement text under
     * the key sql.
     */
    private static JSONArray sql(String sql) throws Exception {
        return new JSONArray().put(new JSONObject().put("sql", sql));
    }

    @Test
    public void executeMultiRunsEachStatementAndExecuteReturnsTheRows() throws Exception {
        // Statements are separated by newlines. The middle one names a missing table, yet the call
        // answers OK and both inserts land, so one failing statement does not stop the rest.
        PluginResult result = call("ExecuteMutli", sql(
                "insert into m_brands(brand_cd, brand_name, m_actv) values (7, 'Ultra', 1)\n"
                + "insert into no_such_table values (1)\n"
                + "insert into m_brands(brand_cd, brand_name, m_actv) values (9, 'Super', 0)\n"));
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());

        // The Execute result encodes a JSON array of row objects keyed by column name, and integer
        // columns such as brand_cd and m_actv come back as strings.
        JSONArray rows = new JSONArray(call("Execute", sql("select brand_cd, brand_name, m_actv from m_brands order by brand_cd")).getMessage());
        assertEquals(2, rows.length());
        assertEquals("7", rows.getJSONObject(0).get("brand_cd"));
        assertEquals("Ultra", rows.getJSONObject(0).get("brand_name"));
        assertEquals("1", rows.getJSONObject(0).get("m_actv"));
        assertEquals("9", rows.getJSONObject(1).get("brand_cd"));
        assertEquals("Super", rows.getJSONObject(1).get("brand_name"));
    }

    @Test
    public void failingCallsAnswerWithAnError() throws Exception {
        PluginResult result = call("Execute", sql("select * from no_such_table"));
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());

        // A non-string sql value also answers ERROR rather than leaving the caller without a
        // callback.
        result = call("ExecuteMutli", new JSONArray().put(new JSONObject().put("sql", 5)));
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
    }

    @Test
    public void closedbClosesADatabaseThatAlreadyExisted() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = helper.getWritableDatabase();
        helper.closedb();
        assertFalse(database.isOpen());
    }

    @Test
    public void checkTableIsTrueAfterTheStartAndFalseOnAnEmptyDatabase() throws Exception {
        assertEquals("true", call("CheckTable", new JSONArray()).getStrMessage());

        // Deleting the cementDB file leaves the next probe with no tables, so it answers false.
        RuntimeEnvironment.getApplication().deleteDatabase("cementDB");
        assertEquals("false", call("CheckTable", new JSONArray()).getStrMessage());
    }
}
