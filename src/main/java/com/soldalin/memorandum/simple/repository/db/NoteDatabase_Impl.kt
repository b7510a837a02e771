package com.soldalin.memorandum.simple.repository.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.category.dao.NoteCategoryDataSource
import app.category.dao.NoteDetailsDataSource
import app.notes.data.local.category.dao.BaseDialog
import app.notes.data.local.database.dao.CommonDialog

/**
 * The implementation Room looks up by name for [NoteDatabase] (written by hand, no annotation
 * processor): it creates the two tables the DAOs' SQL uses and hands out the two Java DAOs.
 * Room's callbacks (the category seeding of NoteDatabase) run from here as Room's own code does.
 */
class NoteDatabase_Impl : NoteDatabase() {

    private val categoryDataSource: NoteCategoryDataSource by lazy { BaseDialog(this) }

    private val noteDataSource: NoteDetailsDataSource by lazy { CommonDialog(this) }

    override fun getCategoryDao(): NoteCategoryDataSource = categoryDataSource

    override fun getNoteDao(): NoteDetailsDataSource = noteDataSource

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        val callback = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL(CREATE_NOTE)
                db.execSQL(CREATE_CATEGORY)
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("DROP TABLE IF EXISTS `note`")
                db.execSQL("DROP TABLE IF EXISTS `category`")
                mCallbacks?.forEach { it.onDestructiveMigration(db) }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {
                mCallbacks?.forEach { it.onCreate(db) }
            }

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
                mCallbacks?.forEach { it.onOpen(db) }
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }, IDENTITY_HASH, IDENTITY_HASH)
        val cfg = SupportSQLiteOpenHelper.Configuration.builder(config.context)
            .name(config.name)
            .callback(callback)
            .build()
        return config.sqliteOpenHelperFactory.create(cfg)
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, "note", "category")

    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        try {
            beginTransaction()
            db.execSQL("DELETE FROM `note`")
            db.execSQL("DELETE FROM `category`")
            setTransactionSuccessful()
        } finally {
            endTransaction()
            db.query("PRAGMA wal_checkpoint(FULL)").close()
            if (!db.inTransaction()) {
                db.execSQL("VACUUM")
            }
        }
    }

    private companion object {
        /** Kept in room_master_table; change it whenever the schema below changes. */
        const val IDENTITY_HASH = "note-category-v1"

        /** The 17 columns in the DAO's order; content holds the converter's JSON. */
        const val CREATE_NOTE = "CREATE TABLE IF NOT EXISTS `note` (`createTime` INTEGER NOT NULL, " +
            "`categoryId` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "`title` TEXT NOT NULL, `content` TEXT NOT NULL, `contentText` TEXT, `tagName` TEXT, " +
            "`tagColor` INTEGER NOT NULL, `isStar` INTEGER NOT NULL, `isLock` INTEGER NOT NULL, " +
            "`isRecycle` INTEGER NOT NULL, `isDone` INTEGER NOT NULL, `backgroundPath` TEXT, " +
            "`updateTime` INTEGER NOT NULL, `remindTime` INTEGER, `remindEventId` INTEGER, `wallpaper` TEXT)"

        /** sortValue defaults to 0: the seeding insert names only type, name and nameCount. */
        const val CREATE_CATEGORY = "CREATE TABLE IF NOT EXISTS `category` (`type` INTEGER NOT NULL, " +
            "`name` TEXT NOT NULL, `nameCount` INTEGER NOT NULL, " +
            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sortValue` INTEGER NOT NULL DEFAULT 0)"
    }
}
