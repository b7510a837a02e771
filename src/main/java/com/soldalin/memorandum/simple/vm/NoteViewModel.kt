/*
 * Connects screens to NoteRepository. Each public method launches a coroutine that calls
 * repository suspend functions and then sets a MutableLiveData field that screens observe. Query
 * methods post the list the repository returns. Mutating methods post the bean they acted on, and
 * only after the repository call returns, so an observer is notified only once the change has been
 * stored. Several methods share one target. noteList receives normal, recycled, backlog and
 * unlocked lists, and trashedNote receives deleted, recycled and restored notes, so an observer
 * cannot tell from the value alone which call produced it.
 */
package com.soldalin.memorandum.simple.vm

import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.memo.repository.NoteRepository
import com.soldalin.memorandum.simple.bean.NoteCategoryBean
import com.soldalin.memorandum.simple.bean.NoteDetailsBean
import com.soldalin.memorandum.simple.receiver.RemindReceiver
import com.soldalin.memorandum.simple.vm.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Every action but clearPrivacyState runs in viewModelScope, so pending work is cancelled when the ViewModel is cleared.
 * Results are set with value, which needs the main thread; viewModelScope's default main
 * dispatcher provides it.
 */
class NoteViewModel(private val noteRepository: NoteRepository) : BaseViewModel() {
    val noteList = MutableLiveData<List<NoteDetailsBean>>()
    val categoryList = MutableLiveData<List<NoteCategoryBean>>()
    val saveSuccess = MutableLiveData<Boolean>()
    val starredNote = MutableLiveData<NoteDetailsBean?>()
    val lockedNote = MutableLiveData<NoteDetailsBean?>()
    val trashedNote = MutableLiveData<NoteDetailsBean?>()
    val collectNoteList = MutableLiveData<List<NoteDetailsBean>?>()
    val searchResultList = MutableLiveData<List<NoteDetailsBean>?>()
    val lockedNoteList = MutableLiveData<List<NoteDetailsBean>?>()
    val calendarNoteList = MutableLiveData<List<NoteDetailsBean>?>()
    val monthCalendarList = MutableLiveData<List<NoteDetailsBean>?>()
    /**
     * This is an alias of noteList, not a separate LiveData. queryNoteList, queryRecycleNoteList,
     * queryBackLogNoteList and clearPrivacyState all set this same object, so an observer of
     * either name receives every one of those lists.
     */
    val backLogNoteList = noteList
    val addedCategory = MutableLiveData<NoteCategoryBean?>()
    val deletedCategory = MutableLiveData<NoteCategoryBean?>()

    fun queryCategoryList() {
        viewModelScope.launch {
            categoryList.value = noteRepository.getAllCategories()
        }
    }

    fun addCategory(noteCategoryBean: NoteCategoryBean) {
        viewModelScope.launch {
            noteRepository.saveCategory(noteCategoryBean)
            // The bean passed in is posted after saving, not a value read back from the
            // repository.
            addedCategory.value = noteCategoryBean
        }
    }

    fun deleteCategory(noteCategoryBean: NoteCategoryBean) {
        viewModelScope.launch {
            noteRepository.deleteCategory(noteCategoryBean)
            deletedCategory.value = noteCategoryBean
        }
    }

    /**
     * Both beans are saved as passed and nothing is posted, so any sort values must already be set
     * on them by the caller. Observers keep their current list until queryCategoryList runs again.
     */
    fun updateCategorySort(targetItem: NoteCategoryBean, toItem: NoteCategoryBean) {
        viewModelScope.launch {
            noteRepository.saveCategories(listOf(targetItem, toItem))
        }
    }

    fun queryNoteList(category: NoteCategoryBean?) {
        viewModelScope.launch {
        noteList.value = noteRepository.getNoteList(category)
        }
    }

    fun saveNote(noteDetailsBean: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.saveNote(noteDetailsBean)
            // Only true is ever set here. If the save throws, this line is never reached and the
            // field stays unchanged.
            saveSuccess.value = true
        }
    }

    fun starNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.toggleStar(item)
            starredNote.value = item
        }
    }

    /**
     * This posts to starredNote, not to a field of its own, so a starredNote observer is notified
     * for done toggles as well as star toggles.
     */
    fun doneNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.toggleDone(item)
            starredNote.value = item
        }
    }

    fun lockNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.toggleLock(item)
            lockedNote.value = item
        }
    }

    fun deleteNote(item: NoteDetailsBean) {
        // RemindReceiver.cancel runs on the calling thread before the launch, so it happens even
        // if the repository call later fails or the scope is cancelled.
        RemindReceiver.cancel(item)
        viewModelScope.launch {
            noteRepository.deleteNote(item)
            trashedNote.value = item
        }
    }

    fun recycleNote(item: NoteDetailsBean) {
        RemindReceiver.cancel(item)
        viewModelScope.launch {
            noteRepository.moveNoteToRecycle(item)
            trashedNote.value = item
        }
    }

    fun revertNote(item: NoteDetailsBean) {
        viewModelScope.launch {
            noteRepository.restoreNote(item)
            trashedNote.value = item
        }
    }

    fun queryCollectNoteList() {
        viewModelScope.launch {
            collectNoteList.value = noteRepository.getStarredNotes()
        }
    }

    fun querySearchKeyNoteList(key: String) {
        viewModelScope.launch {
            searchResultList.value = noteRepository.searchNotes(key)
        }
    }

    fun queryAllLock() {
        viewModelScope.launch {
            lockedNoteList.value = noteRepository.getLockedNotes()
        }
    }

    fun queryRecycleNoteList() {
        viewModelScope.launch {
            noteList.value = noteRepository.getRecycledNotes()
        }
    }

    /**
     * Example: a midnight time of 1_000 gives an end of 86_400_999, one millisecond before the
     * next midnight at 86_401_000.
     */
    fun queryCalender(time: Long) {
        viewModelScope.launch {
            // The local day from the given midnight (the DAO's day query counts UTC days)
            calendarNoteList.value = noteRepository.getNotesBetween(time, time + DateUtils.DAY_IN_MILLIS - 1)
        }
    }

    /**
     * The bounds go to the repository unchanged, and unlike queryCalender no day length is added,
     * so the caller must supply the whole range.
     */
    fun queryMonthCalender(start: Long, end: Long) {
        viewModelScope.launch {
            monthCalendarList.value = noteRepository.getNotesBetween(start, end)
        }
    }

    fun queryBackLogNoteList(isDone: Boolean, categoryId: Long) {
        viewModelScope.launch {
            backLogNoteList.value = noteRepository.getNotesByStatus(isDone, categoryId)
        }
    }

    /**
     * After the safe phone is unbound the private notes become public: every locked note is
     * unlocked and saved, then the list is posted to lockedNoteList.
     */
    fun unbindPhone() {
        viewModelScope.launch {
            lockedNoteList.value = unlockAll()
        }
    }

    /**
     * After the privacy password is cancelled: every locked note is unlocked and saved, then the
     * list is posted to noteList. NumberPassActivity calls it after finish(), when this view model
     * may be cleared already, so it runs outside viewModelScope.
     */
    fun clearPrivacyState() {
        GlobalScope.launch(Dispatchers.Main) {
            noteList.value = unlockAll()
        }
    }

    /**
     * This sets isLock to false on the fetched beans in place and saves them one at a time. If a
     * save throws part way, the notes before it stay saved as unlocked and the caller's LiveData
     * is not set. An empty result saves nothing and returns an empty list.
     */
    private suspend fun unlockAll(): List<NoteDetailsBean> {
        val notes = noteRepository.getLockedNotes()
        notes.forEach {
            it.isLock = false
            noteRepository.saveNote(it)
        }
        return notes
    }
}
