/*
 * Room database that stores note details and note categories and hands out their two DAOs.
 * getDatabase and getInstance return the same instance, which is built on first access from the
 * application context. When the database file is first created, a callback seeds the category
 * table with three rows whose nameCount is '0'.
 */
package com.soldalin.memorandum.simple.repository.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.soldalin.memorandum.simple.app.MyApplication
import app.category.dao.NoteCategoryDataSource
import app.category.dao.NoteDetailsDataSource
import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean

@Database(entities = [NoteDetailsBean::class, NoteCategoryBean::class], version = 1)
abstract class NoteDatabase : RoomDatabase() {


    abstract fun getCategoryDao(): NoteCategoryDataSource

    abstract fun getNoteDao(): NoteDetailsDataSource

    companion object {

        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls build a single
         * instance; MyApplication.CONTEXT is read at first access, not at class load.
         */
        private val databaseLazy = lazy { buildDatabase(MyApplication.CONTEXT) }

        fun getDatabase(): NoteDatabase {
            return getInstance()
        }

        //创建数据库，添加初始数据
        private fun buildDatabase(context: Context): NoteDatabase {

            return Room.databaseBuilder(context, NoteDatabase::class.java, "NOTE_DATABASE")
                .addCallback(object : RoomDatabase.Callback() {
                    // Room calls this only when the database file is first created, not on later
                    // opens.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        super.onCreate(db)
                        val sb = StringBuilder("INSERT INTO category(type, name,nameCount) VALUES")

                        arrayOf(
                            1 to "随记",
                            2 to "工作",
                            3 to "待办"
                        ).forEachIndexed { index, pair ->
                            sb.append("(" + pair.first + ", '" + pair.second + "','0')")
                            // Index 2 is the last of the three pairs, so the statement reads "(1,
                            // '随记','0'),(2, ...),(3, ...);"; adding a pair requires changing this
                            // index.
                            sb.append(if (index == 2) ";" else ",")
                        }

                        db.execSQL(sb.toString())
                    }

                }).build()
        }

        // instance
        fun getInstance(): NoteDatabase {
            return databaseLazy.value
        }
    }

}
