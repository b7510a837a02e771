/*
 * Shows a list of wallpaper images and reports the chosen one to onSkinSelectorListener as a URI
 * string. The init block fills wallpaperList with asset URIs, and initView passes that list to
 * SkinAdapter, which loads each entry with Glide. Tapping the first row asks for storage
 * permission instead, and a grant opens the document picker. onActivityResult then sends the
 * picked image's URI to the same listener.
 */
package com.soldalin.memorandum.simple.ui.input

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.ui.dialog.PermissionTipDialog
import com.soldalin.memorandum.simple.ui.base.BaseFragment
import com.soldalin.memorandum.simple.util.PermissionUtil
import com.jljz.ok.utils.ToastUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yx.step.pingan.R

/**
 * 皮肤选择
 */
class NoteFuncSkinFragment : BaseFragment() {

    companion object {
        fun newInstance(): NoteFuncSkinFragment {
            val args = Bundle()
            val fragment = NoteFuncSkinFragment()
            fragment.arguments = args
            return fragment
        }
    }

    public var onSkinSelectorListener: ((String) -> Unit)? = null

    private val wallpaperList = mutableListOf<String>()
    var permissionsDialog: PermissionTipDialog? = null //权限申请dialog
    val storagePermissions = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * A grant opens an openable-image picker with request code 0, which onActivityResult checks
     * for; a denial only shows a toast.
     */
    @SuppressLint("CheckResult")
    private fun checkRequestPermission() {
        // One Permission is emitted per name in storagePermissions. With a single entry, the
        // callback runs once per request.
        RxPermissions(this)
            .requestEach(*storagePermissions)
            .subscribe { permission ->
                if (permission.granted) {
                    val i = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    startActivityForResult(i, 0)
                } else {
                    ToastUtils.showLong("请在权限设置中打开存储权限")
                }
            }
    }

    /**
     * The dialog is created once and reused, but its sure listener is replaced on each call:
     * numType 1 retries the request, and any other value opens settings through PermissionUtil.
     */
    private fun showPermissionDialog(numType: Int) {
        if (permissionsDialog == null) {
            permissionsDialog = PermissionTipDialog("", activity!!)
        }
        permissionsDialog!!.sureListener = object : PermissionTipDialog.OnSureListener {
            override fun sure() {
                if (numType ==1 ) {
                    checkRequestPermission()
                } else {
                    PermissionUtil.GoToSetting(activity!!)

                }
            }
        }
        permissionsDialog!!.show()
    }

    /**
     * 1..15 is inclusive, so there are 15 entries: position 0 holds ic_note_wallpaper_1 and
     * position 14 holds ic_note_wallpaper_15.
     */
    init {
        for (i in 1..15) {
            wallpaperList.add("file:///android_asset/ic_note_wallpaper_$i.png")
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_note_func_skin
    }

    override fun initData() {

    }

    override fun initView() {

        val adapter = SkinAdapter(wallpaperList)
        adapter.setOnItemClickListener { _, _, position ->
            // 第一项用于选择本地图片
            if (position == 0) {
                // Position 0 never sends its asset path; the result arrives later through
                // onActivityResult.
                checkRequestPermission()
            } else {
                onSkinSelectorListener?.invoke(adapter.getItem(position))
            }
        }

        // view!! throws unless the layout is already inflated when initView runs.
        view!!.findViewById<RecyclerView>(com.soldalin.memorandum.simple.R.id.rv_skin).adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent skips the callback, and resultCode is never checked.
        if (requestCode == 0 && data != null) {
            onSkinSelectorListener?.invoke(data.data.toString())
        }
    }

    class SkinAdapter(data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_note_func_skin, data) {

        override fun convert(holder: BaseViewHolder, item: String) {
            val ivCover = holder.getView<ImageView>(R.id.iv_skin)

            // Glide.with(ivCover) ties the load to that view's lifecycle.
            Glide.with(ivCover).load(this.getItem(holder.adapterPosition)).into(ivCover)
        }
    }
}
