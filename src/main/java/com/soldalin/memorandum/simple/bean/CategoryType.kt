/*
 * Plain Int category codes from 1 to 4.
 */
package com.soldalin.memorandum.simple.bean

@Retention
annotation class CategoryType {
    companion object {

        const val ESSAY = 1
        const val WORK = 2
        const val TODO = 3
        const val CUSTOM = 4

    }
}
