/*
 * Wraps the greenDAO recording table behind one helper: the constructor opens the writable
 * database and obtains the RecordBean DAO, and each method runs queries or writes through it. Rows
 * are matched by id or by recording file path; insert uses the path to update an existing row
 * instead of adding a duplicate. Deletions remove the recording file from disk before the row, and
 * deleteAll also clears the whole base recording folder. Most write methods catch exceptions and
 * report failure as false or -1, while the lookup methods let query errors propagate.
 */
package com.fenrorex.tongsheng.dao.helper;

import android.content.Context;
import android.os.Handler;

import com.fenrorex.logger.Logger;
import com.fenrorex.record.util.FileUtils;
import com.fenrorex.tongsheng.constant.Constants;
import com.fenrorex.tongsheng.dao.DaoMaster;
import com.fenrorex.tongsheng.dao.DaoSession;
import com.fenrorex.tongsheng.dao.RecordBeanDao;
import com.fenrorex.tongsheng.entity.RecordBean;
import com.fenrorex.tongsheng.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * desc : 对历史录音数据库访问的操作帮助类
 */
public class RecordBeanHelpler {

    private RecordBeanDao dao;
    private Context context;
    private Handler handler;

    /**
     * Each instance opens its own helper and session on the database named by the constant.
     */
    public RecordBeanHelpler(Context context) {

        this.context = context;
        RecordBeanDaoHelper devOpenHelper = new RecordBeanDaoHelper(context, Constants.TONGSHEN_DB_NAME);
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        //初始化会话，获得操作类
        DaoSession daoSession = daoMaster.newSession();
        //获取录音表的dao
        dao = daoSession.getRecordBeanDao();
    }


    /**
     * Newest first by descending id; any query error yields an empty list.
     */
    public List<RecordBean> getAll() {
        List<RecordBean> data = new ArrayList<RecordBean>();
        try {
            QueryBuilder<RecordBean> qb = dao.queryBuilder();
            qb.orderDesc(RecordBeanDao.Properties.Id);
            data = qb.list();
        } catch (Exception e) {
            Logger.i("tongshen_module:get note list failed");
        }
        return data;
    }


    /**
     * Returns null when no row has this id.
     */
    public RecordBean getDataWithId(long id) {
        RecordBean result = null;
        QueryBuilder<RecordBean> queryBuilder = dao.queryBuilder();
        queryBuilder.where(RecordBeanDao.Properties.Id.eq(id));
        List<RecordBean> recordList = queryBuilder.list();
        if (recordList != null && recordList.size() > 0) {
            result = recordList.get(0);
        }
        return result;
    }

    /**
     * Returns the id of the first row stored with this path, or -1 when none exists.
     */
    public long queryWitchPath(String recodePath) {
        long result = -1;
        QueryBuilder<RecordBean> queryBuilder = dao.queryBuilder();
        queryBuilder.where(RecordBeanDao.Properties.RecodePath.eq(recodePath));
        List<RecordBean> recordList = queryBuilder.list();
        if (recordList != null && recordList.size() > 0) {
            result = recordList.get(0).getId();
        }
        return result;
    }

    /**
     * The file is deleted before the row, so if file deletion throws, the row stays and false is
     * returned; a null entity throws rather than returning false.
     */
    public boolean delete(RecordBean recordDBEntity) {
        boolean result = false;
        if (recordDBEntity == null) {
            throw new NullPointerException("delete NoteDataBean fail entity is null");
        }
        try {
            FileUtils.deleteFile(recordDBEntity.getRecodePath());
            dao.delete(recordDBEntity);
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Per-bean false results are not checked, so this returns true even if some deletions failed;
     * a null element throws, ending the loop after earlier beans are already gone.
     */
    public boolean deleteList(List<RecordBean> recordList) {
        boolean result = false;
        if (recordList == null || recordList.size() == 0) {
            return result;
        }
        try {
            for (RecordBean bean : recordList) {
                delete(bean);
            }
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * If removing the folder throws, the table is left untouched and false is returned.
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            String recordPath = Constants.INSTANCE.getBASE_ROOT_FILE_PATH();
            if (FileUtils.existsFile(recordPath)) {
                File recordFile = new File(recordPath);
                FileUtil.Companion.deleteDirWithFile(recordFile);
            }
            dao.deleteAll();
            result = true;
        } catch (Exception e) {
            result = false;
        }
        return result;
    }


    /**
     * Works as an upsert keyed on recording path: if path x is already stored with id 7, the
     * entity gets id 7, that row is overwritten, and 7 is returned.
     */
    public long insert(RecordBean recordDBEntity) {
        long result = -1;
        if (recordDBEntity == null) {
            Logger.i("note_module:insert recordDBEntity fail entity is null");
            return result;
        }

        try {
            long existingId = queryWitchPath(recordDBEntity.getRecodePath());
            if (existingId == -1) {
                result = dao.insert(recordDBEntity);
            } else {
                result = existingId;
                // The entity's id must be set before update, because greenDAO matches the row to
                // update by key.
                recordDBEntity.setId(result);
                dao.update(recordDBEntity);
            }
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    /**
     * Failures are only logged, so callers cannot tell whether the row changed.
     */
    public void update(RecordBean recordDBEntity) {
        if (recordDBEntity == null) {
            Logger.i("note_moduole:insert recordDBEntity fail entity is null");
            return;
        }

        try {
            dao.update(recordDBEntity);
        } catch (Exception e) {
            Logger.i("note_module:insert recordDBEntity fail entity is null");
        }
    }

    /**
     * Loads every row ordered by descending id and keeps the first, giving the highest id or null
     * when the table is empty.
     */
    public RecordBean getLastOne() {
        List<RecordBean> lists = dao.queryBuilder()
                .orderDesc(RecordBeanDao.Properties.Id).list();
        RecordBean bean = null;
        if(lists.size() > 0) {
            bean = lists.get(0);
        }
        return bean;
    }


}
