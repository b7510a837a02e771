/*
 * Maps rows of the note table to NoteDetailsBean objects and back, serving the
 * NoteDetailsDataSource reads and writes through one RoomDatabase. Writes go through three
 * statement adapters built once in the constructor, each binding bean fields to placeholders in
 * column order, and each write runs inside its own database transaction on Room's coroutine
 * executor. Reads acquire a pooled query and bind its arguments when the method is called, open a
 * cursor only when the callable runs, copy each row into a new bean, then close the cursor and
 * release the query in a finally block. The shared editDataTypeConverter turns the content list
 * into JSON text on write and back on read. Every read filters on both the isLock and isRecycle
 * flags, and none of them returns a note that has both flags set.
 */
package app.notes.data.local.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.soldalin.memorandum.simple.bean.EditDataBean;
import com.soldalin.memorandum.simple.bean.EditDataTypeConverter;
import com.soldalin.memorandum.simple.bean.NoteDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import app.category.dao.NoteDetailsDataSource;

/**
 * Each public method returns Object because it implements a Kotlin suspend function. The returned
 * value is either the finished result or the coroutine-suspended marker, and the real result
 * reaches the caller through the Continuation argument. Writes return Unit; reads return a list
 * that is empty, never null, when no row qualifies.
 */
public final class CommonDialog implements NoteDetailsDataSource {
    /**
     * The database that every adapter and query is bound to. Reads open their cursors through it,
     * and the three write methods use it to begin, mark and end their transactions, so all
     * statements here share one connection pool.
     */
    public final RoomDatabase db;

    /**
     * Runs the INSERT OR ABORT statement; insertNote is its only caller.
     */
    public final EntityInsertionAdapter<NoteDetailsBean> insertionAdapter;

    /**
     * One converter instance serves both bind methods and all nine readers. Whatever toJson writes
     * into the content column must be readable by fromJson, or a note's content will not survive a
     * save and a later load. Field initializers run before the constructor body, so this is
     * already set when the adapters below capture it.
     */
    public final EditDataTypeConverter editDataTypeConverter = new EditDataTypeConverter();

    /**
     * Runs the DELETE by id; deleteNote is its only caller.
     */
    public final EntityDeletionOrUpdateAdapter<NoteDetailsBean> deletionAdapter;

    /**
     * Runs the full-row UPDATE keyed by id; saveNote is its only caller. It rewrites all seventeen
     * columns from the bean, so any field left at its default on the bean replaces the stored
     * value rather than keeping it.
     */
    public final EntityDeletionOrUpdateAdapter<NoteDetailsBean> updateAdapter;

    /**
     * Builds the three write adapters once, so their SQL and bind methods stay fixed for the life
     * of this object; the read queries, by contrast, are acquired fresh on every call. The
     * database passed in is shared by the adapters and kept in db for the readers.
     */
    public CommonDialog(final RoomDatabase __db) {
        this.db = __db;
        // insertNote is the only caller of this insert. ABORT means a conflicting row fails the
        // statement and raises an error; the existing row is not replaced and the new one is not
        // skipped quietly.
        this.insertionAdapter = new EntityInsertionAdapter<NoteDetailsBean>(__db) {
            // Supplies the SQL the adapter prepares; changing the string changes what every later
            // insertNote runs, and the bind method below must be kept in step with its
            // placeholders.
            @Override
            public String createQuery() {
                // Placeholder 3 is wrapped in nullif(?, 0): an id of 0 reaches SQLite as NULL, so
                // the row gets no explicit id from this statement, while any other id, say 42, is
                // written as 42. The column list fixes the bind indices: 1 is createTime, 3 is id,
                // 5 is content, 17 is wallpaper.
                return "INSERT OR ABORT INTO `note` (`createTime`,`categoryId`,`id`,`title`,`content`,`contentText`,`tagName`,`tagColor`,`isStar`,`isLock`,`isRecycle`,`isDone`,`backgroundPath`,`updateTime`,`remindTime`,`remindEventId`,`wallpaper`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Runs for each bean handed to insert and fills all seventeen placeholders, giving
            // every nullable one either a value or an explicit NULL, so no slot is left unset.
            @Override
            public void bind(SupportSQLiteStatement statement, NoteDetailsBean entity) {
                // Indices follow the column list in createQuery one to one; adding or reordering a
                // column means changing both the SQL string and these calls, or values land in the
                // wrong columns.
                statement.bindLong(1, entity.getCreateTime());
                statement.bindLong(2, entity.getCategoryId());
                // The raw id is bound even when it is 0; the nullif in the SQL, not this code,
                // turns 0 into NULL.
                statement.bindLong(3, entity.getId());
                // Nullable text columns go through this check so that a null field is stored as
                // SQL NULL; bindString is only ever given a real string.
                if (entity.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTitle());
                }
                // The content list is stored as one JSON text column; the converter's output, not
                // the list itself, decides whether NULL or text is written.
                String _tmp = editDataTypeConverter.toJson(entity.getContent());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
                if (entity.getContentText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getContentText());
                }
                if (entity.getTagName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTagName());
                }
                // tagColor is a primitive int and is always bound, so this column has no NULL case
                // from this path.
                statement.bindLong(8, entity.getTagColor());
                // Booleans are stored as 1 or 0. Readers turn any nonzero value back into true,
                // and the WHERE clauses in the queries compare against exactly 1 or 0, so only
                // these two values are ever written here.
                final int _tmp_1 = entity.isStar() ? 1 : 0;
                statement.bindLong(9, _tmp_1);
                final int _tmp_2 = entity.isLock() ? 1 : 0;
                statement.bindLong(10, _tmp_2);
                final int _tmp_3 = entity.isRecycle() ? 1 : 0;
                statement.bindLong(11, _tmp_3);
                final int _tmp_4 = entity.isDone() ? 1 : 0;
                statement.bindLong(12, _tmp_4);
                if (entity.getBackgroundPath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getBackgroundPath());
                }
                // updateTime is taken from the bean as given; nothing in this adapter stamps the
                // current time.
                statement.bindLong(14, entity.getUpdateTime());
                // remindTime and remindEventId are boxed Long values, so a null stays SQL NULL
                // instead of being stored as 0; the readers check isNull on these two columns to
                // restore it.
                if (entity.getRemindTime() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getRemindTime());
                }
                if (entity.getRemindEventId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getRemindEventId());
                }
                // The last placeholder, 17, must stay the last column of the list in createQuery;
                // the insert has exactly as many bound values as columns.
                if (entity.getWallpaper() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getWallpaper());
                }
            }
        };
        // This adapter holds the DELETE statement and removes the row whose id equals the entity's
        // id. deleteNote is its only caller in this class.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NoteDetailsBean>(__db) {
            // Supplies the DELETE that handle runs once per bean; the single placeholder is the
            // row key.
            @Override
            public String createQuery() {
                // Only the id decides which row goes; every other field of the bean passed to
                // deleteNote is ignored, so a bean holding just the right id is enough.
                return "DELETE FROM `note` WHERE `id` = ?";
            }

            // Index 1 is the only placeholder and must stay matched to the single ? in the DELETE.
            @Override
            public void bind(SupportSQLiteStatement statement, NoteDetailsBean entity) {
                // A bean whose id matches no row deletes nothing and raises no error; handle then
                // reports zero changed rows.
                statement.bindLong(1, entity.getId());
            }
        };
        // Uses the insert's bind layout for indices 1 to 17 and adds the key at index 18 for the
        // WHERE clause.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NoteDetailsBean>(__db) {
            // Supplies the UPDATE that handle runs once per bean passed to saveNote.
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash fail this statement and revert its changes
                // instead of resolving the clash; when no row has the given id the statement
                // changes zero rows and still succeeds.
                return "UPDATE OR ABORT `note` SET `createTime` = ?,`categoryId` = ?,`id` = ?,`title` = ?,`content` = ?,`contentText` = ?,`tagName` = ?,`tagColor` = ?,`isStar` = ?,`isLock` = ?,`isRecycle` = ?,`isDone` = ?,`backgroundPath` = ?,`updateTime` = ?,`remindTime` = ?,`remindEventId` = ?,`wallpaper` = ? WHERE `id` = ?";
            }

            // Fills eighteen placeholders per bean: seventeen SET values in the same order as the
            // insert, then the key.
            @Override
            public void bind(SupportSQLiteStatement statement, NoteDetailsBean entity) {
                // Indices 1 to 17 match the SET list column for column; the WHERE key comes last
                // at index 18.
                statement.bindLong(1, entity.getCreateTime());
                statement.bindLong(2, entity.getCategoryId());
                // The id is set to itself: index 3 and index 18 both receive getId(), so the row
                // keeps its key. There is no nullif here, so an id of 0 updates only a row whose
                // stored id is 0.
                statement.bindLong(3, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getTitle());
                }
                // Same JSON encoding as the insert, so a note written by either path reads back
                // the same way.
                String _tmp = editDataTypeConverter.toJson(entity.getContent());
                if (_tmp == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, _tmp);
                }
                if (entity.getContentText() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getContentText());
                }
                if (entity.getTagName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTagName());
                }
                // Bound unconditionally, as in the insert, because the getter returns a primitive.
                statement.bindLong(8, entity.getTagColor());
                // Same 1 or 0 encoding as the insert, so a note that is only ever saved still
                // matches the isStar = 1 and isDone = ? filters of the readers.
                final int _tmp_1 = entity.isStar() ? 1 : 0;
                statement.bindLong(9, _tmp_1);
                final int _tmp_2 = entity.isLock() ? 1 : 0;
                statement.bindLong(10, _tmp_2);
                final int _tmp_3 = entity.isRecycle() ? 1 : 0;
                statement.bindLong(11, _tmp_3);
                final int _tmp_4 = entity.isDone() ? 1 : 0;
                statement.bindLong(12, _tmp_4);
                // A null path clears the stored value to NULL; it does not keep the old one, since
                // every column is rewritten.
                if (entity.getBackgroundPath() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getBackgroundPath());
                }
                // Like the insert, updateTime comes from the bean unchanged; saveNote changes it
                // only if the caller has set a new value on the bean.
                statement.bindLong(14, entity.getUpdateTime());
                if (entity.getRemindTime() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getRemindTime());
                }
                if (entity.getRemindEventId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getRemindEventId());
                }
                // wallpaper is the last SET column; its index, 17, comes just before the key at
                // 18.
                if (entity.getWallpaper() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getWallpaper());
                }
                // Index 18 feeds WHERE `id` = ?; if it were left unbound the key would be NULL and
                // the update would match no row.
                statement.bindLong(18, entity.getId());
            }
        };
    }

    /**
     * Returns starred notes that are neither locked nor recycled. The query has no ORDER BY, so
     * the list comes in whatever order SQLite yields; callers that need an order must sort it
     * themselves.
     */
    @Override
    public Object loadStarredNotes(Continuation<? super List<NoteDetailsBean>> continuation) {
        // There are no placeholders in this query, so acquire gets 0; the count passed must always
        // equal the number of ? marks in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isStar = 1  AND isLock = 0 AND isRecycle = 0 ", 0);
        // The false flag runs the read outside a transaction. The callable goes to Room's
        // coroutine executor together with the continuation, and the list it returns becomes the
        // suspend function's result.
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // The cursor is opened inside call(), so the query runs when the callable runs,
                // not when loadStarredNotes returns.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    // Column indices are looked up by name once per call, before the loop, so the
                    // order of columns in SELECT * does not matter. A missing column throws here,
                    // before any bean is built, and the finally block still closes the cursor.
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    // Presizing with getCount avoids regrowth while adding rows; for a cursor with
                    // 0 rows the list starts empty and the loop never runs.
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    // The cursor starts before the first row, so each pass reads exactly one row
                    // and the loop ends after the last.
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        // These primitive columns are read without an isNull check, so unlike
                        // remindTime they have no null case in the bean.
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        // The JSON text from the content column is turned back into the list by
                        // the same converter the two write adapters use; a NULL column hands null
                        // to fromJson.
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        // Any nonzero stored value reads as true: 1 and 2 both give true, only 0
                        // gives false.
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        // isNull is checked first so a note with no reminder keeps null instead of
                        // becoming a number; otherwise the long is boxed into a Long.
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        // The seventeen values are passed in the same order as the insert's column
                        // list; the bean's constructor is positional, so swapping two arguments of
                        // the same type would compile and still store them in the wrong fields.
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // Each row becomes a new bean, so changing a returned note leaves the database
                    // as it is until the note is passed to saveNote.
                    return _result;
                } finally {
                    // Cursor close and query release run on every exit, normal or thrown. After
                    // release the query object may be handed to another caller, so it must not be
                    // touched again.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists recycled notes that are not locked. A recycled note that is also locked is left out
     * here, and loadLockedNotes skips it too, since it requires isRecycle = 0.
     */
    @Override
    public Object loadRecycledNotes(Continuation<? super List<NoteDetailsBean>> continuation) {
        // Star and done flags are not filtered, so starred or done notes appear here as long as
        // they are recycled and unlocked.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isRecycle = 1 AND isLock = 0", 0);
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // The row-to-bean mapping that follows matches loadStarredNotes column for column;
                // only the WHERE clause differs.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        // A recycled note keeps its content JSON; the recycle flag alone decides
                        // where it is listed.
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        // isRecycle is read back as well, so every bean from this method reports
                        // true here when the row holds 1.
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // An empty list, not null, comes back when nothing is in the recycle state.
                    return _result;
                } finally {
                    // The pooled query is released on every exit path, including a throw from
                    // fromJson or from a missing column.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Writes every column of the note over the row with the same id. The row count that handle
     * returns is not used, so a call for an id with no row completes normally and writes nothing.
     */
    @Override
    public Object saveNote(final NoteDetailsBean note, Continuation<? super Unit> continuation) {
        // The true flag tells Room this callable writes and needs a transaction context; the
        // explicit begin and end below then wrap the single update.
        return androidx.room.CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // beginTransaction sits before the try, so endTransaction in finally runs only for
                // a transaction that was actually opened.
                db.beginTransaction();
                try {
                    updateAdapter.handle(note);
                    // Success is marked only after handle returns; an exception from the update
                    // skips this line, and endTransaction then rolls the change back.
                    db.setTransactionSuccessful();
                    // Unit.INSTANCE is the Kotlin value a suspend function without a result
                    // returns.
                    return Unit.INSTANCE;
                } finally {
                    // endTransaction commits when success was marked and rolls back otherwise; it
                    // has to run on every path or the connection stays inside an open transaction.
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Every placeholder takes the time and is compared with createTime; the categoryId column is
     * not filtered at all. Day boundaries come from integer division of the stored value, so a day
     * starts at a multiple of 86400000 counted from zero, not at local midnight.
     */
    @Override
    public Object loadNotesOfNextDay(long time, Continuation<? super List<NoteDetailsBean>> continuation) {
        // Notes created on the day after the given time and less than 24 hours away from it
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND (createTime-?<86400000)AND( createTime-?>-86400000  ) AND (createTime/86400000)=(?/86400000+1) ", 3);
        // The same time fills all three placeholders, in the order the ? marks appear: the upper
        // bound, the lower bound, then the day comparison. The count 3 passed to acquire must
        // match them.
        int _argIndex = 1;
        // Worked example: time = 90,000,000 lies in day 1, since 90,000,000 / 86,400,000 = 1, so
        // only createTime in day 2, from 172,800,000 to 259,199,999, passes the day test. The
        // first range test keeps createTime below 176,400,000 and the second keeps it above
        // 3,600,000, so the rows returned have createTime from 172,800,000 to 176,399,999, the
        // first hour of day 2.
        _statement.bindLong(_argIndex, time);
        _argIndex = 2;
        _statement.bindLong(_argIndex, time);
        _argIndex = 3;
        _statement.bindLong(_argIndex, time);
        // Like the other readers, this runs outside a transaction and the binding above is already
        // done when the callable is queued.
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // The cursor opens only when Room runs the callable, so the time bound above is
                // fixed at call time, not at query time.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        // createTime is the same column the three tests filter on; a returned
                        // bean's createTime always lies in the window traced above.
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // An empty list comes back when nothing falls inside the window, for example
                    // when no note was created early enough on the following day to stay under
                    // time plus 86,400,000.
                    return _result;
                } finally {
                    _cursor.close();
                    // The statement is released only here, after the cursor has been read to the
                    // end.
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns locked notes that are not recycled. It is the one read here that includes locked
     * notes; search, status, date and category reads all exclude them.
     */
    @Override
    public Object loadLockedNotes(Continuation<? super List<NoteDetailsBean>> continuation) {
        // No placeholders, so the count passed to acquire is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isLock = 1 AND isRecycle = 0", 0);
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // From here on the mapping is the same as in loadStarredNotes; each returned bean
                // has isLock true when the row stores 1.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        // Locked notes keep their content in the same JSON form as any other note;
                        // this read returns it decoded, with no extra step for the lock flag.
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // An empty list, never null, comes back when no note is locked or every locked
                    // note is also recycled.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * keyword is bound unchanged to three LIKE patterns, so the caller supplies any % or _
     * wildcards. With 'memo' alone a row matches only if a field equals 'memo', ignoring ASCII
     * case, while '%memo%' matches it anywhere in the field. A null keyword makes every LIKE
     * compare with NULL, so no row is returned.
     */
    @Override
    public Object searchNotes(String keyword, Continuation<? super List<NoteDetailsBean>> continuation) {
        // A row matches if any of the three columns does; a NULL column never matches, and a note
        // is listed once even when several of its columns match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isRecycle = 0  AND isLock = 0 AND (contentText LIKE ? OR title LIKE ? OR tagName LIKE ?) ", 3);
        int _argIndex = 1;
        // The null check repeats for each of the three indices so that a null keyword is bound as
        // NULL; all three receive the same value.
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        _argIndex = 2;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // Index 3 feeds the tagName test, the last of the three LIKE marks in the SQL.
        _argIndex = 3;
        if (keyword == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, keyword);
        }
        // The bound query travels into the callable; the search itself runs only when Room
        // executes it.
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // Matching happens in SQLite; rows come back already filtered, and the loop below
                // only converts them.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        // Only contentText, title and tagName were searched; the JSON in content
                        // is decoded here for the result but was never matched against the
                        // keyword.
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // With no match the list is empty; a keyword such as '%' without other text
                    // matches every unlocked, unrecycled note whose three columns are not all
                    // NULL.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Filters by done flag and category together. done is sent as 1 or 0, so only rows storing
     * exactly that value match; a row holding 2 reads back as done yet is not found with done =
     * true.
     */
    @Override
    public Object loadNotesByStatus(boolean done, long categoryId,
            Continuation<? super List<NoteDetailsBean>> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND isDone=? and categoryId = ?", 2);
        int _argIndex = 1;
        // Converts the boolean the same way the write adapters do, so a note saved with isDone
        // true is found with done = true.
        final int _tmp = done ? 1 : 0;
        _statement.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // categoryId is compared with =, so exactly one category is matched per call.
        _statement.bindLong(_argIndex, categoryId);
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // The query runs against the bound values only when the callable executes, so both
                // arguments are fixed at call time.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        // Every bean in this list carries the requested done value, given the 1 or
                        // 0 encoding the writes use.
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // Empty when the category has no unlocked, unrecycled note with the requested
                    // done state.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Both bounds are inclusive: with startTime 1000 and endTime 2000, notes created at 1000 and
     * at 2000 are both returned. If startTime is greater than endTime no row can pass both tests
     * and the list is empty.
     */
    @Override
    public Object loadNotesBetween(long startTime, long endTime,
            Continuation<? super List<NoteDetailsBean>> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND createTime>=? AND createTime<=?", 2);
        int _argIndex = 1;
        // Bind order follows the ? marks: index 1 is the lower bound, index 2 the upper.
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        // The read runs outside a transaction, like every other query in this class.
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        // createTime is the filtered column, so each returned bean's createTime
                        // lies between startTime and endTime inclusive.
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // The list comes in SQLite's order, not sorted by createTime, since the query
                    // has no ORDER BY.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Removes the row matching the note's id inside its own transaction. The count that handle
     * returns is not used, so a note whose id has no row completes normally and removes nothing.
     */
    @Override
    public Object deleteNote(final NoteDetailsBean note, Continuation<? super Unit> continuation) {
        // The true flag marks this as a write for Room, as in saveNote and insertNote.
        return androidx.room.CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Same begin, mark, end pattern as saveNote: the transaction opens before the try
                // so finally always has one to end.
                db.beginTransaction();
                try {
                    // The adapter binds only the id, so the rest of the bean may hold any values.
                    deletionAdapter.handle(note);
                    // Reached only when the delete did not throw; otherwise endTransaction rolls
                    // it back.
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Adds the note as a new row inside a transaction. Under OR ABORT a conflicting row makes
     * insert throw, the success mark is skipped, the transaction rolls back and the exception
     * reaches the caller's coroutine. Any id the database gives the row is not returned or written
     * back to the bean.
     */
    @Override
    public Object insertNote(final NoteDetailsBean note,
            Continuation<? super Unit> continuation) {
        // The true flag asks Room for a write context; the explicit transaction below wraps the
        // single insert.
        return androidx.room.CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                db.beginTransaction();
                try {
                    // insert runs the adapter's statement once, calling bind for this one bean.
                    insertionAdapter.insert(note);
                    db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Commits when success was marked, otherwise rolls back, so a failed insert
                    // leaves the table as it was.
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Returns every note that is neither locked nor recycled, in any category and with any star or
     * done flag.
     */
    @Override
    public Object loadAllNotes(Continuation<? super List<NoteDetailsBean>> continuation) {
        // No placeholders, so the count passed to acquire is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isRecycle = 0 AND isLock = 0", 0);
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // The cursor opens when the callable runs and covers the whole unlocked,
                // unrecycled table, so the list size grows with the number of such notes.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        // Every row's content is decoded here, so the cost of this read grows with
                        // the size of each note's JSON as well as the row count.
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // An empty list, never null, when the table holds no unlocked, unrecycled
                    // note.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Same filter as loadAllNotes plus an exact categoryId match; loadNotesByStatus narrows the
     * same set further by the done flag.
     */
    @Override
    public Object loadNotesByCategoryId(long categoryId,
            Continuation<? super List<NoteDetailsBean>> continuation) {
        // One placeholder, so the count passed to acquire is 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE isRecycle = 0 AND isLock = 0 AND categoryId = ?", 1);
        int _argIndex = 1;
        // The category id is bound before the callable is queued, so the value used is the one
        // passed to this call.
        _statement.bindLong(_argIndex, categoryId);
        return androidx.room.CoroutinesRoom.execute(db, false, new Callable<List<NoteDetailsBean>>() {
            @Override
            public List<NoteDetailsBean> call() throws Exception {
                // From here the mapping is the same as in loadStarredNotes; every returned bean
                // carries the requested categoryId.
                final Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
                try {
                    final int _cursorIndexOfCreateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
                    final int _cursorIndexOfCategoryId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
                    final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfContent = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "content");
                    final int _cursorIndexOfContentText = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
                    final int _cursorIndexOfTagName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
                    final int _cursorIndexOfTagColor = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
                    final int _cursorIndexOfIsStar = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
                    final int _cursorIndexOfIsLock = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
                    final int _cursorIndexOfIsRecycle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
                    final int _cursorIndexOfIsDone = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
                    final int _cursorIndexOfBackgroundPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
                    final int _cursorIndexOfUpdateTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
                    final int _cursorIndexOfRemindTime = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
                    final int _cursorIndexOfRemindEventId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
                    final int _cursorIndexOfWallpaper = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
                    final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final NoteDetailsBean _item;
                        final long _tmpCreateTime;
                        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                        final long _tmpCategoryId;
                        _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfContent);
                        final List<EditDataBean> _tmpContent;
                        _tmpContent = editDataTypeConverter.fromJson(_tmp);
                        final String _tmpContentText;
                        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
                        final String _tmpTagName;
                        _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
                        final int _tmpTagColor;
                        _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
                        final boolean _tmpIsStar;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
                        _tmpIsStar = _tmp_1 != 0;
                        final boolean _tmpIsLock;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
                        _tmpIsLock = _tmp_2 != 0;
                        final boolean _tmpIsRecycle;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
                        _tmpIsRecycle = _tmp_3 != 0;
                        final boolean _tmpIsDone;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
                        _tmpIsDone = _tmp_4 != 0;
                        final String _tmpBackgroundPath;
                        _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
                        final long _tmpUpdateTime;
                        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
                        final Long _tmpRemindTime;
                        if (_cursor.isNull(_cursorIndexOfRemindTime)) {
                            _tmpRemindTime = null;
                        } else {
                            _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
                        }
                        final Long _tmpRemindEventId;
                        if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
                            _tmpRemindEventId = null;
                        } else {
                            _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
                        }
                        final String _tmpWallpaper;
                        _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
                        _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
                        _result.add(_item);
                    }
                    // Empty when the category has no unlocked, unrecycled note, including when no
                    // row uses this categoryId at all.
                    return _result;
                } finally {
                    _cursor.close();
                    // Released after the cursor closes, so the query object goes back to the pool
                    // only once nothing reads from it.
                    _statement.release();
                }
            }
        }, continuation);
    }
}
