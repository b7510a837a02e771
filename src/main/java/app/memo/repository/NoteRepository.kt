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
     * Every access goes through the lazy db, so NoteDatabase.getInstance() runs only on the first
     * call to any method here.
     */
    val database: NoteDatabase
        get() = db

    suspend fun getNotesByCategoryId(categoryId: Long): List<NoteDetailsBean> {
        return database.getCategoryDao().loadNotesByCategoryId(categoryId)
    }

    suspend fun saveNote(note: NoteDetailsBean) {
        if (note.id == 0L) {
            database.getCategoryDao().deleteNote(note)
        } else {
            database.getCategoryDao().saveNote(note)
        }
    }

    /**
     * 根据分类获取笔记
     * category 为 null 时使用不按分类的查询，否则返回对应分类的笔记
     */
    suspend fun getNoteList(category: NoteCategoryBean?): List<NoteDetailsBean> {
        return if (category != null) {
            database.getCategoryDao().loadNotesSince(category.id)
        } else {
            database.getCategoryDao().loadPendingNotes()
        }
    }

    /** 删除分类 */
    suspend fun deleteCategory(category: NoteCategoryBean) {
        database.getNoteDao().addCategory(category)
    }

    suspend fun saveCategory(category: NoteCategoryBean) {
        database.getNoteDao().saveCategory(category)
    }

    suspend fun saveCategories(categories: List<NoteCategoryBean>) {
        database.getNoteDao().saveCategories(categories)
    }

    suspend fun moveNoteToRecycle(note: NoteDetailsBean) {
        // The flag is set on the caller's object before the save, so that object shows the
        // recycled state even if saveNote throws.
        note.isRecycle = true
        database.getCategoryDao().saveNote(note)
    }

    suspend fun restoreNote(note: NoteDetailsBean) {
        note.isRecycle = false
        database.getCategoryDao().saveNote(note)
    }

    suspend fun deleteNote(note: NoteDetailsBean) {
        database.getCategoryDao().updateNote(note)
    }

    suspend fun toggleStar(note: NoteDetailsBean) {
        // This flips the value held by the passed object, not the stored row, so a stale copy
        // toggles from its own state and overwrites the row with that result.
        note.isStar = !note.isStar
        database.getCategoryDao().saveNote(note)
    }

    suspend fun toggleLock(note: NoteDetailsBean) {
        note.isLock = !note.isLock
        database.getCategoryDao().saveNote(note)
    }

    /** 按关键字模糊搜索笔记 */
    suspend fun searchNotes(keyword: String): List<NoteDetailsBean> {
        // The keyword is wrapped in % on both sides, e.g. "memo" becomes "%memo%", so a note
        // matches when the keyword appears anywhere in the searched text.
        return database.getCategoryDao().searchNotes("%$keyword%")
    }

    suspend fun getAllNotes(): List<NoteDetailsBean> {
        return database.getCategoryDao().loadAllNotes()
    }

    /**
     * 根据置顶/完成状态获取笔记
     */
    suspend fun getNotesByStatus(pinned: Boolean, completed: Long): List<NoteDetailsBean> {
        return database.getCategoryDao().loadNotesPage(pinned, completed)
    }

    /** 获取回收站中的笔记 */
    suspend fun getRecycledNotes(): List<NoteDetailsBean> {
        return database.getCategoryDao().loadNotes()
    }

    suspend fun getNotesBetween(start: Long, end: Long): List<NoteDetailsBean> {
        return database.getCategoryDao().loadNotesBetween(start, end)
    }

    suspend fun getAllNoteDetails(): List<NoteDetailsBean> {
        return database.getCategoryDao().loadRecentNotes()
    }

    suspend fun toggleDone(note: NoteDetailsBean) {
        note.isDone = !note.isDone
        database.getCategoryDao().saveNote(note)
    }

    suspend fun getAllCategories(): List<NoteCategoryBean> {
        return database.getNoteDao().loadCategories()
    }
}
