/*
 * Checks the home screen on a first launch: the four category tabs, and the sample note filed only
 * under 随记. It then reopens with the stored flag and checks that no second sample is added.
 */
package com.soldalin.memorandum.simple.notes

import org.junit.Assert.assertEquals
import org.junit.Test

class HomeTest : NotesTest() {

    @Test
    fun firstLaunchShowsTheCategoryTabsAndTheSampleNote() {
        openHome(firstLaunch = true)
        assertEquals(listOf("全部", "随记", "工作", "待办"), tabTexts())
        waitFor { titles() == listOf("示例") }
        selectTab("工作")
        assertEquals(emptyList<String>(), titles())
        selectTab("随记")
        assertEquals(listOf("示例"), titles())

        // A later launch adds no second sample.
        openHome(firstLaunch = null)
        assertEquals(listOf("示例"), titles())
    }
}
