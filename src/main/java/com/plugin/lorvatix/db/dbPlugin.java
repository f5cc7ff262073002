/*
 * Cordova plugin that exposes the db wrapper to the web layer under three action names. Execute
 * returns a query's rows as a JSON array of objects mapping column name to string value.
 * ExecuteMutli runs newline-terminated statements and replies OK. CheckTable replies with the
 * string "true" or "false". Each action builds a fresh db and works on Cordova's thread pool, so
 * execute returns immediately and the callback is answered later from the worker. The SQL is read
 * from the "sql" key of the first argument.
 */
package com.plugin.lorvatix.db;

import android.content.Context;
import android.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class dbPlugin extends CordovaPlugin {

    public static final String TAG = "dbPlugin";

    /**
     * Action strings matched exactly, including the spelling of ExecuteMutli, so the web layer
     * must send them verbatim.
     */
    public static final String DBSETUP ="CheckTable";
    public static final String DBEXCUTE = "Execute";
    public static final String DBEXCUTEMULTI = "ExecuteMutli";

    private Context getApplicationContext() {
        return this.cordova.getActivity().getApplicationContext();
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        Log.v(TAG, "execute: action=" + action);
        if (DBEXCUTE.equals(action)) {
            try {
                // Built on the calling thread and captured by the Runnable, which runs the query
                // off the web view's bridge thread.
                final db Db = new db(this.getApplicationContext());
                this.cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        if (Db != null) {
                            JSONObject strData;
                            try {
                                strData = args.getJSONObject(0);
                                // A missing "sql" key or a non-string value throws, and the caller
                                // gets an error callback with the message.
                                String str = (String) strData.get("sql");
                                Db.Execute(str);
                                JSONArray arr = new JSONArray();
                                // Builds one object per row. For "select a, b from t" with 2 rows,
                                // the result is [{"a":..,"b":..},{"a":..,"b":..}]. A repeated
                                // column name overwrites the earlier value in the same object, and
                                // a null value from getData drops that key, because JSONObject.put
                                // with null removes the mapping.
                                for (int i = 0; i < Db.tRows; i++) {
                                    JSONObject data = new JSONObject();
                                    for (int j = 0; j < Db.tCols; j++) {
                                        data.put(Db.getColumnName(j), Db.getData(i, j));
                                    }
                                    arr.put(data);
                                }
                                // Closes the result cursor before replying.
                                Db.close();
                                callbackContext.success(arr);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                callbackContext.error(e1.getMessage());

                            }
                        } else {
                            callbackContext.error("Db is Null");
                        }
                    }
                });
            } catch (Exception ex) {
                callbackContext.error(ex.getMessage());
            }
        }
        if (DBEXCUTEMULTI.equals(action)) {
            try {
                final db Db = new db(this.getApplicationContext());
                this.cordova.getThreadPool().execute(new Runnable() {
                    public void run() {
                        if (Db != null) {
                            JSONObject strData;
                            try {
                                strData = args.getJSONObject(0);
                                String str = (String) strData.get("sql");
                                // ExecuteSQLs does not throw when a single statement fails, so OK
                                // here means the batch was walked through, not that every
                                // statement succeeded.
                                Db.ExecuteSQLs(str);
                                Db.close();
                                PluginResult res = new PluginResult(PluginResult.Status.OK);
                                res.setKeepCallback(false);
                                callbackContext.sendPluginResult(res);
                            } catch (Exception e1) {
                                PluginResult res = new PluginResult(PluginResult.Status.ERROR, e1.getMessage());
                                callbackContext.sendPluginResult(res);
                            }
                        } else {
                            callbackContext.error("Db is Null");
                        }
                    }
                });
            } catch (Exception ex) {
                callbackContext.error(ex.getMessage());
            }
        }
        if (DBSETUP.equals(action)) {
            this.cordova.getThreadPool().execute(new Runnable() {
                public void run() {
                    try {
                        db Db = new db(getApplicationContext());

                        // Only checks for tables; nothing here creates them, and both outcomes are
                        // sent as success with the result as text.
                        boolean res = Db.checkTables(getApplicationContext());
                        System.out.println(res + " result out");
                        if (res == true) {
                            callbackContext.success("" + res);
                        } else {
                            callbackContext.success("" + res);
                        }

                    } catch (Exception e) {
                        PluginResult res = new PluginResult(PluginResult.Status.ERROR, e.getMessage());
                        res.setKeepCallback(false);
                        callbackContext.sendPluginResult(res);
                        callbackContext.error(e.getMessage());
                    }
                }


            });
        }
        // True for any of the three names, even though their replies arrive later from the worker;
        // false lets Cordova report an unknown action.
        return DBEXCUTE.equals(action) || DBEXCUTEMULTI.equals(action) || DBSETUP.equals(action);
    }

}
