/*
 * Declares suspending operations on notes: saving, inserting and deleting one note, plus queries
 * that each return a mutable list filtered by state, category, keyword or time.
 */
package app.category.dao

import com.soldalin.memorandum.simple.bean.NoteDetailsBean

interface NoteDetailsDataSource {
    suspend fun loadStarredNotes(): MutableList<NoteDetailsBean>

    suspend fun loadRecycledNotes(): MutableList<NoteDetailsBean>

    suspend fun saveNote(bean: NoteDetailsBean)

    /**
     * Takes one time value as a Long; the day boundary it is measured from is left to the
     * implementation.
     */
    suspend fun loadNotesOfNextDay(time: Long): MutableList<NoteDetailsBean>

    suspend fun loadLockedNotes(): MutableList<NoteDetailsBean>

    suspend fun searchNotes(keyword: String): MutableList<NoteDetailsBean>

    /**
     * Combines a done flag with a single category id.
     */
    suspend fun loadNotesByStatus(done: Boolean, categoryId: Long): MutableList<NoteDetailsBean>

    /**
     * Both bounds are Long time values.
     */
    suspend fun loadNotesBetween(startTime: Long, endTime: Long): MutableList<NoteDetailsBean>

    suspend fun deleteNote(bean: NoteDetailsBean)

    suspend fun insertNote(bean: NoteDetailsBean)

    suspend fun loadAllNotes(): MutableList<NoteDetailsBean>

    suspend fun loadNotesByCategoryId(categoryId: Long): MutableList<NoteDetailsBean>
}
