package com.fenrorex.tongsheng.dao.helper;

import android.content.Context;

import com.fenrorex.tongsheng.dao.DaoMaster;

/**
 * Open helper of the record database: creates the tables on first open (schema version 1).
 */
public class RecordBeanDaoHelper extends DaoMaster.OpenHelper {

    public RecordBeanDaoHelper(Context context, String name) {
        super(context, name);
    }
}
