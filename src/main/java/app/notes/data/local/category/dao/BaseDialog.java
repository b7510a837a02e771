/*
 * Reads and writes rows of the category table as NoteCategoryBean objects through Room. The
 * constructor builds three write adapters on one shared RoomDatabase. Each adapter pairs an SQL
 * statement with a bind method that maps bean fields to numbered placeholders. The suspending
 * methods then run those adapters, or a SELECT, through CoroutinesRoom.execute. Each write runs in
 * its own transaction, committed only when the adapter call returns normally, so a failed write
 * leaves the table unchanged. Reads return beans ordered by sortValue.
 */
package app.notes.data.local.category.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.soldalin.memorandum.simple.bean.NoteCategoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import app.category.dao.NoteCategoryDataSource;

/**
 * Database access for the {@code category} table.
 */
public final class BaseDialog implements NoteCategoryDataSource {
    /**
     * Shared by all three adapters and the read query; the write methods also begin and end
     * transactions on it directly.
     */
    public final RoomDatabase db;

    /**
     * Used only by saveCategory; a row with a duplicate id makes OR ABORT fail the insert and
     * throw.
     */
    public final EntityInsertionAdapter<NoteCategoryBean> insertionAdapter;

    /**
     * Matches rows by id alone, so the other bean fields play no part in which row is removed.
     */
    public final androidx.room.EntityDeletionOrUpdateAdapter<NoteCategoryBean> deletionAdapter;

    /**
     * Writes all five columns back, keyed by id; used only by saveCategories.
     */
    public final androidx.room.EntityDeletionOrUpdateAdapter<NoteCategoryBean> updateAdapter;

    public BaseDialog(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<NoteCategoryBean>(__db) {
            @Override
            public String createQuery() {
                // an id of 0 is stored as NULL so that SQLite assigns a new one
                return "INSERT OR ABORT INTO `category` (`type`,`name`,`nameCount`,`id`,`sortValue`) VALUES (?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteCategoryBean entity) {
                // Placeholder numbers follow the column list in the INSERT: type, name, nameCount,
                // id, sortValue. Reordering either side stores values in the wrong columns.
                statement.bindLong(1, entity.getType());
                // A null name is bound as SQL NULL.
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.getNameCount());
                statement.bindLong(4, entity.getId());
                statement.bindLong(5, entity.getSortValue());
            }
        };
        this.deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<NoteCategoryBean>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `category` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteCategoryBean entity) {
                // A bean whose id matches no row deletes nothing and raises no error.
                statement.bindLong(1, entity.getId());
            }
        };
        this.updateAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<NoteCategoryBean>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `category` SET `type` = ?,`name` = ?,`nameCount` = ?,`id` = ?,`sortValue` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, NoteCategoryBean entity) {
                statement.bindLong(1, entity.getType());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                statement.bindLong(3, entity.getNameCount());
                statement.bindLong(4, entity.getId());
                statement.bindLong(5, entity.getSortValue());
                // The sixth placeholder is the WHERE id, so each bean updates the row with its own
                // id, and SET id = ? writes back the same value. A bean with id 0, or an id not in
                // the table, changes no row.
                statement.bindLong(6, entity.getId());
            }
        };
    }

    @Override
    public Object saveCategory(final NoteCategoryBean category,
            kotlin.coroutines.Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(db, true,
                new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Begun before the insert so that setTransactionSuccessful can mark it for commit.
                // If insert throws, the finally ends the transaction uncommitted and the exception
                // reaches the caller.
                db.beginTransaction();
                try {
                    insertionAdapter.insert(category);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteCategory(final NoteCategoryBean category,
            kotlin.coroutines.Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(db, true,
                new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                db.beginTransaction();
                try {
                    deletionAdapter.handle(category);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object saveCategories(final List<NoteCategoryBean> list,
            kotlin.coroutines.Continuation<? super Unit> continuation) {
        return androidx.room.CoroutinesRoom.execute(db, true,
                new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                db.beginTransaction();
                try {
                    // Updates each bean in list order within one transaction, so either every
                    // update commits or, if one aborts, none do. An empty list commits nothing,
                    // and beans without a matching row are skipped, not added.
                    updateAdapter.handleMultiple(list);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object loadCategories(kotlin.coroutines.Continuation<? super List<NoteCategoryBean>> continuation) {
        final String _sql = "SELECT * FROM category ORDER BY sortValue";
        // Acquired outside the callable with no arguments; the finally below releases it back to
        // Room's pool after the read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false runs the read without wrapping it in a transaction, unlike the three writes.
        return androidx.room.CoroutinesRoom.execute(db, false,
                new Callable<List<NoteCategoryBean>>() {
            @Override
            public List<NoteCategoryBean> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before the loop, because SELECT
                    // * fixes no order; a missing column throws here.
                    final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfNameCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "nameCount");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfSortValue = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sortValue");
                    // Sized from the row count; an empty table yields an empty list, never null.
                    final List<NoteCategoryBean> _result = new ArrayList<NoteCategoryBean>(_cursor.getCount());
                    // Rows arrive in ascending sortValue; rows with equal sortValue come in no
                    // guaranteed order.
                    while(_cursor.moveToNext()) {
                        final NoteCategoryBean _item;
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final String _tmpName;
                        // A NULL name comes back as null.
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final int _tmpNameCount;
                        _tmpNameCount = _cursor.getInt(_cursorIndexOfNameCount);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final int _tmpSortValue;
                        _tmpSortValue = _cursor.getInt(_cursorIndexOfSortValue);
                        _item = new NoteCategoryBean(_tmpType,_tmpName,_tmpNameCount,_tmpId,_tmpSortValue);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Both run even when reading throws, so neither the cursor nor the query is
                    // left open.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
