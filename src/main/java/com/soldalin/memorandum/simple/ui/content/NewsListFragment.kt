/*
 * Holds one pager page with the numeric type and title that newInstance sets, and the parent pager
 * shows that title on the page's tab. initView builds a short random id each time the view is set
 * up.
 */
package com.soldalin.memorandum.simple.ui.content

import android.content.Context

import com.soldalin.memorandum.simple.ui.base.BaseFragment
import com.yx.step.pingan.R

import java.util.UUID

class NewsListFragment  : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_news_list
    }

    var fragmentType: Int? = null
    var mContext: Context? = null
    var title: String? = null
    val TAG = "NewsListFragment"

    companion object {
        /**
         * Sets the fields directly on a new instance and never returns null.
         */
        fun newInstance(
            context: Context?,
            fragmentType: Int,
            title: String
        ): NewsListFragment? {

            val newsListFragment = NewsListFragment()
            newsListFragment.mContext = context
            newsListFragment.fragmentType = fragmentType

            newsListFragment.title = title


            return newsListFragment
        }
    }

    override fun initData() {

    }
    override fun initView() {

        showSelectedCpuWebPage()
    }

    private fun showSelectedCpuWebPage() {
        // 随机 UUID 去掉横线后截取前 16 位
        val impression_id = UUID.randomUUID().toString()
        val uuidHex = impression_id.replace("-", "")
        val shortId = uuidHex.substring(0, 16)
    }

}
