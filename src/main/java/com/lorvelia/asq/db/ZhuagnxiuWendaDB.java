/*
 * Stores question summaries in the local wd_zhuangxiuwenda table through Database. Each method
 * opens the database, does its work and closes it again, so no connection is held between calls.
 * Rows are keyed by ask id: add refuses a duplicate, delete removes one id or all rows, and get
 * rebuilds Question objects from every row.
 */
package com.lorvelia.asq.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lorvelia.asq.To8toApplication;
import com.lorvelia.asq.bean.Question;

import java.util.ArrayList;
import java.util.List;

public class ZhuagnxiuWendaDB {

	private Database database;

	public ZhuagnxiuWendaDB(Context context) {
		super();
		database = new Database(context);
	}

	public long add(Question object) {
		database.open();
		// askid has no UNIQUE constraint, so this lookup is what keeps each question stored once.
		// sqlEscapeString quotes the value, so an id of 15 gives askid='15'.
		Cursor mq = database.query(ZhuangxiuWenda.TABLE_NAME, null, ZhuangxiuWenda.ASK_ID+"="+DatabaseUtils.sqlEscapeString(String.valueOf(object.getAsk_id())), null);
		int found = mq.getCount();
		mq.close();
		if(found>0) {
			database.close();
			// This -1 is the same value a failed insert returns, so callers cannot tell a
			// duplicate from an error.
			return -1L;
		}
		ContentValues values = new ContentValues();
			values.put(ZhuangxiuWenda.ADDTIME, object.getPutdate());
			values.put(ZhuangxiuWenda.ANSERNUMBER, object.getAnswner_nums());
			values.put(ZhuangxiuWenda.CITY, object.getCity());
			// The user id comes from the application, not from the Question, and get never reads
			// it back.
			values.put(ZhuangxiuWenda.CILENT_USERID, To8toApplication.uid);
			values.put(ZhuangxiuWenda.LASTANSERTIMe, object.getLastanswerdate());
			values.put(ZhuangxiuWenda.LASTANSERUSERNAME, object.getAnswer_username());
			values.put(ZhuangxiuWenda.TITLE, object.getSubject());
			values.put(ZhuangxiuWenda.ASK_ID, object.getAsk_id());
			values.put(ZhuangxiuWenda.HEADICON, object.getHeadphotourl());
			values.put(ZhuangxiuWenda.ASKUSERNAME, object.getAsk_username());
			long result = database.insert(ZhuangxiuWenda.TABLE_NAME, values);
			database.close();
		return result;
	}

	public void update(Question question) {
		database.open();
		database.close();
	}

	public void delete(String id) {
		database.open();
		// A null id means no selection, which deletes every row in the table.
		if (id == null) {
			database.delete(ZhuangxiuWenda.TABLE_NAME, null);
		} else {
			database.delete(ZhuangxiuWenda.TABLE_NAME, ZhuangxiuWenda.ASK_ID + "=" + DatabaseUtils.sqlEscapeString(id));
		}

		database.close();
	}

	public List<Question> get() {
		database.open();
		Cursor cursors = database.query(ZhuangxiuWenda.TABLE_NAME, null, null, null);
		List<Question> builds = new ArrayList<Question>();
		// moveToNext starts before the first row, so each row is visited once, and with no rows
		// the list comes back empty.
		if (cursors.getCount() > 0) {
			while (cursors.moveToNext()) {
				// The arguments follow Question's constructor order. The table has no columns for
				// the asker id, city id or province, so those become null, null and an empty
				// string.
				Question object = new Question(
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.ASK_ID)),
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.TITLE)),
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.ANSERNUMBER)),
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.ADDTIME)),
						null,
						null,
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.HEADICON)),
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.ASKUSERNAME)),
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.CITY)),
						"",
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.LASTANSERTIMe)),
						cursors.getString(cursors.getColumnIndex(ZhuangxiuWenda.LASTANSERUSERNAME))
						);
				builds.add(object);
			}
		}
		cursors.close();
		database.close();
		return builds;

	}
}
