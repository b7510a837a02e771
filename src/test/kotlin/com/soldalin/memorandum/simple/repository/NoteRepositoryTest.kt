/*
 * Runs NoteRepository against the app's real Room database under Robolectric. The tests cover the
 * seeded categories and their ordering, inserting and updating notes, text and tag search,
 * time-range queries, and the star, lock, done and recycle flags. Each test makes notes with
 * titles of its own and finds them again by title through the unfiltered list, because the ids
 * come from SQLite. Koin is stopped after every test, so no Koin context from one test is still
 * running in the next.
 */
package com.soldalin.memorandum.simple.repository

import app.memo.repository.NoteRepository
import com.soldalin.memorandum.simple.bean.EditDataBean
import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Drives the data layer as the app joins it: MyApplication (from the manifest) sets CONTEXT, and
 * NoteRepository opens NOTE_DATABASE through Room and the hand-written NoteDatabase_Impl.
 * The database is a process-wide singleton, so each test works with notes of its own titles.
 */
@RunWith(RobolectricTestRunner::class)
class NoteRepositoryTest {

    /**
     * A no-argument repository, so every test reads and writes the same process-wide database.
     */
    private val repository = NoteRepository()

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * The plain text and the single text block are both derived from the title, so a later search
     * for "of alpha" can match the body. Category 1 and the current time are the defaults.
     */
    private fun newNote(title: String, categoryId: Long = 1L, createTime: Long = System.currentTimeMillis()) =
        NoteDetailsBean(createTime, categoryId).apply {
            this.title = title
            contentText = "text of $title"
            content = listOf(EditDataBean(attachMentType = "text", editTextStr = "text of $title"))
        }

    /**
     * Returns null rather than throwing when no note has that exact title, so tests can assert
     * that a title is absent.
     */
    private fun List<NoteDetailsBean>.titled(title: String) = firstOrNull { it.title == title }

    /** Inserts a note and reads it back from the unfiltered list, with the id SQLite gave it. */
    private suspend fun insert(note: NoteDetailsBean): NoteDetailsBean {
        repository.saveNote(note)
        // The !! makes the test fail at once if the saved note is not in the list that hides no
        // category.
        return repository.getNoteList(null).titled(note.title)!!
    }

    @Test
    fun firstOpenSeedsCategoriesAndCategoriesCanBeAddedSortedDeleted() = runBlocking {
        // Categories that tests add use type 4. Leaving them out keeps just the three seeded ones,
        // compared as (type, name) pairs.
        val seeded = repository.getAllCategories().filter { it.type != 4 }
        assertEquals(listOf(1 to "随记", 2 to "工作", 3 to "待办"), seeded.map { it.type to it.name })

        repository.saveCategory(NoteCategoryBean(type = 4, name = "读书", nameCount = 0))
        val added = repository.getAllCategories().first { it.name == "读书" }
        // An id above 3 shows that the new row was numbered after the three seeded categories.
        assertTrue(added.id > 3)

        // The test expects getAllCategories to sort by ascending sortValue, so -1 moves this
        // category ahead of the seeded ones.
        added.sortValue = -1
        repository.saveCategories(listOf(added))
        assertEquals("读书", repository.getAllCategories().first().name)

        repository.deleteCategory(added)
        assertTrue(repository.getAllCategories().none { it.name == "读书" })
    }

    @Test
    fun insertUpdateAndQueries() = runBlocking {
        // Milliseconds in a day. The note is created 1 s into day 10 after the epoch (10 * day +
        // 1000), so the range [10d, 11d) holds it and [11d, 12d) does not.
        val day = 86_400_000L
        val note = insert(newNote("alpha", categoryId = 2L, createTime = 10 * day + 1000))
        assertTrue(note.id > 0)
        assertEquals("text of alpha", note.content.single().editTextStr)
        // Comparing whole beans shows that the category-filtered query returns the same fields as
        // the unfiltered one. The match is on category id 2, and category id 1 does not see the
        // note.
        assertEquals(note, repository.getNoteList(NoteCategoryBean(2, "工作", 0, id = 2)).titled("alpha"))
        assertEquals(null, repository.getNoteList(NoteCategoryBean(1, "随记", 0, id = 1)).titled("alpha"))

        note.title = "alpha2"
        note.tagName = "errand"
        // The note already has its SQLite id, so this save is expected to update the same row and
        // not add a second one. That is why the old title disappears.
        repository.saveNote(note)
        val updated = repository.getNoteList(null).titled("alpha2")!!
        assertEquals(note.id, updated.id)
        assertEquals(null, repository.getNoteList(null).titled("alpha"))

        // "rran" occurs only inside the tag "errand", and "of alpha" only inside the body text, so
        // search has to look inside the tag and the body, not just the title.
        assertEquals(note.id, repository.searchNotes("rran").single { it.title == "alpha2" }.id)
        assertEquals(note.id, repository.searchNotes("of alpha").single { it.title == "alpha2" }.id)
        assertTrue(repository.getNotesBetween(10 * day, 11 * day).any { it.id == note.id })
        assertTrue(repository.getNotesBetween(11 * day, 12 * day).none { it.id == note.id })
        // The calendar's day query: notes of the day after the given time, within 24 hours of it.
        assertTrue(repository.getNotesOfNextDay(9 * day + 2000).any { it.id == note.id })
        // At 10 * day + 2000 the note (10 * day + 1000) is already earlier than the given time, so
        // it falls outside the next-day window.
        assertTrue(repository.getNotesOfNextDay(10 * day + 2000).none { it.id == note.id })
    }

    @Test
    fun starLockAndDone() = runBlocking {
        val note = insert(newNote("beta", categoryId = 3L))

        // Starring is checked through the starred query, which must return the note with isStar
        // set.
        repository.toggleStar(note)
        assertTrue(repository.getStarredNotes().any { it.id == note.id && it.isStar })

        repository.toggleLock(note)
        assertTrue(repository.getLockedNotes().any { it.id == note.id && it.isLock })
        // Once locked, a note is left out of both the main list and the starred list, even though
        // it is still starred.
        assertTrue(repository.getNoteList(null).none { it.id == note.id })
        assertTrue(repository.getStarredNotes().none { it.id == note.id })
        // A second toggle on the same note unlocks it.
        repository.toggleLock(note)
        assertTrue(repository.getLockedNotes().none { it.id == note.id })

        // The first argument selects done or not done, and 3L is the category this note was
        // created in.
        assertTrue(repository.getNotesByStatus(false, 3L).any { it.id == note.id })
        repository.toggleDone(note)
        assertTrue(repository.getNotesByStatus(true, 3L).any { it.id == note.id && it.isDone })
        assertTrue(repository.getNotesByStatus(false, 3L).none { it.id == note.id })
    }

    @Test
    fun recycleRestoreAndDeleteForGood() = runBlocking {
        val note = insert(newNote("gamma"))

        repository.moveNoteToRecycle(note)
        assertTrue(repository.getRecycledNotes().any { it.id == note.id && it.isRecycle })
        // A recycled note is listed only in the recycle bin, not in the main list.
        assertTrue(repository.getNoteList(null).none { it.id == note.id })

        repository.restoreNote(note)
        assertTrue(repository.getRecycledNotes().none { it.id == note.id })
        // Restoring puts the note back in the main list with isRecycle cleared.
        assertFalse(repository.getNoteList(null).titled("gamma")!!.isRecycle)

        repository.moveNoteToRecycle(note)
        // Deleting a note that is in the recycle bin removes it from every list.
        repository.deleteNote(note)
        assertTrue(repository.getRecycledNotes().none { it.id == note.id })
        assertTrue(repository.getNoteList(null).none { it.id == note.id })
    }
}
