/*
 * Wraps a lazily obtained NoteDatabase instance and forwards each call to its note DAO or category
 * DAO as suspend functions. Read methods return the DAO's lists unchanged. Flag helpers first
 * change a field on the caller's note object and then write the whole note back through saveNote,
 * so the caller's copy shows the new value even before the write finishes.
 */
package app.memo.repository

import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.repository.db.NoteDatabase

/**
 * 笔记仓库层
 *
 * 封装笔记和分类的数据库操作。
 */
class NoteRepository {

    /** 延迟初始化数据库实例 */
    private val db: NoteDatabase by lazy { NoteDatabase.getInstance() }

    /**
     * Public access to the same lazy instance; the first read of either property triggers
     * NoteDatabase.getInstance().
     */
    val database: NoteDatabase
        get() = db

    suspend fun getNotesOfNextDay(time: Long): List<NoteDetailsBean> {
        return database.getNoteDao().loadNotesOfNextDay(time)
    }

    suspend fun saveNote(note: NoteDetailsBean) {
        // An id of 0 marks a note that has not been stored yet, so it is inserted; any other id
        // goes through saveNote.
        if (note.id == 0L) {
            database.getNoteDao().insertNote(note)
        } else {
            database.getNoteDao().saveNote(note)
        }
    }

    /**
     * 根据分类获取笔记
     * category 为 null 时使用不按分类的查询，否则返回对应分类的笔记
     */
    suspend fun getNoteList(category: NoteCategoryBean?): List<NoteDetailsBean> {
        return if (category != null) {
            database.getNoteDao().loadNotesByCategoryId(category.id)
        } else {
            database.getNoteDao().loadAllNotes()
        }
    }

    /** 删除分类 */
    suspend fun deleteCategory(category: NoteCategoryBean) {
        database.getCategoryDao().deleteCategory(category)
    }

    suspend fun saveCategory(category: NoteCategoryBean) {
        database.getCategoryDao().saveCategory(category)
    }

    suspend fun saveCategories(categories: List<NoteCategoryBean>) {
        database.getCategoryDao().saveCategories(categories)
    }

    suspend fun moveNoteToRecycle(note: NoteDetailsBean) {
        // The note is only marked with the recycle flag and stays stored; deleteNote is the call
        // that removes it.
        note.isRecycle = true
        database.getNoteDao().saveNote(note)
    }

    suspend fun restoreNote(note: NoteDetailsBean) {
        note.isRecycle = false
        database.getNoteDao().saveNote(note)
    }

    suspend fun deleteNote(note: NoteDetailsBean) {
        database.getNoteDao().deleteNote(note)
    }

    suspend fun toggleStar(note: NoteDetailsBean) {
        // Flips the value held by the passed object, so calling this twice on the same object
        // restores the original state.
        note.isStar = !note.isStar
        database.getNoteDao().saveNote(note)
    }

    suspend fun toggleLock(note: NoteDetailsBean) {
        note.isLock = !note.isLock
        database.getNoteDao().saveNote(note)
    }

    /** 按关键字模糊搜索笔记 */
    suspend fun searchNotes(keyword: String): List<NoteDetailsBean> {
        // Puts % wildcards on both sides of the keyword, so "milk" becomes "%milk%" and matches
        // text that contains it anywhere.
        return database.getNoteDao().searchNotes("%$keyword%")
    }

    suspend fun getLockedNotes(): List<NoteDetailsBean> {
        return database.getNoteDao().loadLockedNotes()
    }

    /**
     * 根据完成状态和分类获取笔记
     */
    suspend fun getNotesByStatus(done: Boolean, categoryId: Long): List<NoteDetailsBean> {
        return database.getNoteDao().loadNotesByStatus(done, categoryId)
    }

    /** 获取收藏的笔记 */
    suspend fun getStarredNotes(): List<NoteDetailsBean> {
        return database.getNoteDao().loadStarredNotes()
    }

    suspend fun getNotesBetween(start: Long, end: Long): List<NoteDetailsBean> {
        return database.getNoteDao().loadNotesBetween(start, end)
    }

    suspend fun getRecycledNotes(): List<NoteDetailsBean> {
        return database.getNoteDao().loadRecycledNotes()
    }

    suspend fun toggleDone(note: NoteDetailsBean) {
        note.isDone = !note.isDone
        database.getNoteDao().saveNote(note)
    }

    suspend fun getAllCategories(): List<NoteCategoryBean> {
        return database.getCategoryDao().loadCategories()
    }
}
