/*
 * Declares suspending storage operations for note categories: saving or deleting one, saving a
 * list, and loading all.
 */
package app.category.dao

import com.soldalin.memorandum.simple.bean.NoteCategoryBean

interface NoteCategoryDataSource {
    suspend fun saveCategory(bean: NoteCategoryBean)

    suspend fun deleteCategory(bean: NoteCategoryBean)

    suspend fun saveCategories(categories: List<NoteCategoryBean>)

    suspend fun loadCategories(): MutableList<NoteCategoryBean>
}
