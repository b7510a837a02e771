package app.category.dao

import com.soldalin.memorandum.simple.bean.NoteDetailsBean

/**
 * Every operation here suspends, so callers must run them from a coroutine or another suspend
 * function.
 */
interface NoteDetailsDataSource {
    suspend fun loadNotes(): MutableList<NoteDetailsBean>

    suspend fun loadRecentNotes(): MutableList<NoteDetailsBean>

    suspend fun saveNote(bean: NoteDetailsBean)

    suspend fun loadNotesByCategoryId(categoryId: Long): MutableList<NoteDetailsBean>

    suspend fun loadAllNotes(): MutableList<NoteDetailsBean>

    suspend fun searchNotes(keyword: String): MutableList<NoteDetailsBean>

    suspend fun loadNotesPage(done: Boolean, page: Long): MutableList<NoteDetailsBean>

    suspend fun loadNotesBetween(startTime: Long, endTime: Long): MutableList<NoteDetailsBean>

    suspend fun updateNote(bean: NoteDetailsBean)

    suspend fun deleteNote(bean: NoteDetailsBean)

    suspend fun loadPendingNotes(): MutableList<NoteDetailsBean>

    suspend fun loadNotesSince(lastSyncTime: Long): MutableList<NoteDetailsBean>
}
