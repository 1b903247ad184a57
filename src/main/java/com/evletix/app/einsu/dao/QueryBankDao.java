/*
 * Loads the Bank table into PayBankBO objects, using the database handle from
 * DataBaseLoader.openDBC. getAllBankMap builds on getAllBank to index the same rows by bank code.
 */
package com.evletix.app.einsu.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class QueryBankDao {

    public static List<PayBankBO> getAllBank(Context context) {
        List<PayBankBO> allBank = new ArrayList<>();
        SQLiteDatabase db = DataBaseLoader.openDBC(context);
        Cursor data;
        if (!(db instanceof SQLiteDatabase)) {
            data = db.rawQuery("select * from Bank", null);
        } else {
            data = NBSSQLiteInstrumentation.rawQuery(db, "select * from Bank", null);
        }
        // Columns are read by position, 0 as the code and 1 as the name, so this depends on the
        // column order of the Bank table and not on the column names.
        while (data.moveToNext()) {
            PayBankBO bean = new PayBankBO();
            bean.setBankCode(data.getString(0));
            bean.setBankName(data.getString(1));
            allBank.add(bean);
        }
        // Only the cursor is closed here; the database handle from openDBC is left open.
        data.close();
        return allBank;
    }

    public static Map<String, PayBankBO> getAllBankMap(Context context) {
        Map<String, PayBankBO> allBank = new HashMap<>();
        List<PayBankBO> list = getAllBank(context);
        for (PayBankBO bo: list) {
            // If two rows share a bank code, the later row replaces the earlier one in the map.
            allBank.put(bo.getBankCode(), bo);
        }
        return allBank;
    }

}
