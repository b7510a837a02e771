package com.soldalin.memorandum.simple

import android.os.Looper
import com.soldalin.memorandum.simple.repository.db.NoteDatabase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Base of the app's Robolectric tests: the Application comes from the manifest (it starts Koin, which
 * is global in the JVM, so it is stopped after each test). NoteDatabase is one instance for the whole
 * JVM, so each test starts from the seeded categories and no notes.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @Before
    fun clearNotes() {
        val db = NoteDatabase.getInstance().openHelper.writableDatabase
        db.execSQL("DELETE FROM note")
        db.execSQL("DELETE FROM category WHERE type = 4")
        db.execSQL("UPDATE category SET sortValue = 0")
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds (work on Room's and the IO threads posts back to it). */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
