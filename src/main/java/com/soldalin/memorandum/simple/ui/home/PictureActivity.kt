/*
 * Lets the user pick up to nine images from the device's media store, grouped by album, and
 * returns the chosen file paths to the calling screen. initView builds a four-column grid with its
 * adapter, then getSystemPhotoList queries the images, groups them by bucket name and fills
 * picList with the first album's paths. initData wires clicks onto that adapter, so it relies on
 * initView having created it. picList is the shared index for the grid, the album switcher and the
 * full-screen pager. choosePictureList keeps selections across album switches, and both the grid
 * and the preview popup toggle it and refresh the header through setChooseCount.
 */
package com.soldalin.memorandum.simple.ui.home

import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import app.ui.adapter.list.AlertDialogKt as PictureAdapter
import app.ui.dialog.SingleSelectPopup
import com.soldalin.memorandum.simple.R
import com.soldalin.memorandum.simple.bean.PicBean
import com.soldalin.memorandum.simple.ui.base.BaseActivity
import com.soldalin.memorandum.simple.ui.input.NewNoteActivity
import com.soldalin.memorandum.simple.util.StatusBarUtil
import com.jljz.ok.utils.SPUtils
import com.jljz.ok.utils.ToastUtils
import java.io.File

class PictureActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return com.yx.step.pingan.R.layout.activity_picture
    }

    /**
     * Read from SPUtils in initView; it only picks between the black and white arrow icons beside
     * the album title.
     */
    var isNight = false

    /**
     * Passed as the result code to setResult, so the caller can match it against the constant it
     * owns.
     */
    val RESULT_PICTURE = NewNoteActivity.RESULT_PICTURE

    /**
     * Assigned in initView; every later use force-unwraps it, so no method here may run before
     * initView.
     */
    var pictureAdapter: PictureAdapter? = null

    /**
     * Created lazily, so the popup is only built on the first tap of the album title.
     */
    internal val singleSelectPopup: SingleSelectPopup by lazy {
        SingleSelectPopup(this)
    }
    /**
     * Paths of the album now shown. Grid positions and ViewPager pages both index into it, so it
     * must be replaced together with the adapter's data.
     */
    var picList:MutableList<String> = mutableListOf()

    /**
     * Selected paths used as keys; the value is always true. mutableMapOf keeps insertion order,
     * so the returned list follows the order of tapping. It is never cleared on album switch, so a
     * selection can span albums.
     */
    val choosePictureList:MutableMap<String,Boolean> = mutableMapOf()

    /**
     * Every accepted image with its album name; photoNameList holds the distinct album names in
     * order of first appearance.
     */
    var picInfoList:MutableList<PicBean> = mutableListOf()
    var photoNameList:MutableList<String> = mutableListOf()

    /**
     * Returns null when the query gives no cursor or no rows, leaving the lists cleared and the
     * adapter untouched. Otherwise it returns every accepted path, including any duplicates
     * removed later from picInfoList.
     */
    fun getSystemPhotoList(): List<String>? {
        // Cleared first so a second call does not append to the previous scan.
        picList.clear()
        picInfoList.clear()
        photoNameList.clear()
        val result: MutableList<String> = ArrayList()
        var cursor: Cursor? = null
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        cursor = this.contentResolver.query(
            uri,
            arrayOf(
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME
            ),
            null, null, null
        )
        // An empty but non-null cursor still has to be closed.
        if (null == cursor || cursor.count <= 0) {
            cursor?.close()
            return null
        }
        while (cursor.moveToNext()) {
            // Column indices follow the projection order: 2 is DATA, the file path, and 3 is
            // BUCKET_DISPLAY_NAME, so photoName holds the album name, not the file name.
            val path = cursor.getString(2) //获取照片路径
            val photoName: String?
            if (cursor.getString(3) == null || cursor.getString(3).length == 0) {
                // Images with a null or empty bucket name are grouped under one fixed label.
                photoName = "相机"
            } else {
                photoName = cursor.getString(3) //获取照片名称
            }
            // The extension starts after the last dot in the path, e.g.
            // "/storage/emulated/0/DCIM/IMG_1.JPG" gives "jpg" after lowercasing.
            val fileType: String =
                path.substring(path.lastIndexOf(".") + 1, path.length)
                    .lowercase()
            //作些相关判断过滤
            if (("jpg" == fileType || "png" == fileType || "jpeg" == fileType || "bmp" == fileType) && File(
                    path
                ).exists()
            ) {
                // Only jpg, png, jpeg and bmp files that still exist on disk are kept; a webp file
                // or a row whose file was deleted is skipped.
                result.add(path)
                picInfoList.add(PicBean(photoName, path))
            }
        }
        cursor.close()
        // distinct() compares PicBean instances by their equality, keeping the first occurrence
        // and the original order.
        val distinctList = picInfoList.distinct()
        picInfoList.clear()
        distinctList.forEach {
            picInfoList.add(it)
            // The first query row's album name lands at index 0 and becomes the default album
            // shown.
            if (!photoNameList.contains(it.photoName)){
                photoNameList.add(it.photoName!!)
            }
        }
        // Only reached when no image passed the filter; the title gets a label but picList stays
        // empty, so the grid shows its empty view.
        if (photoNameList.size == 0){
            photoNameList.add("Camera")
        }
        val photoName = photoNameList[0]
        findViewById<TextView>(R.id.tv_photo_name).text = photoName
        picInfoList.forEach {
            if (photoName == it.photoName) {
                picList.add(it.path)
            }
        }
        // The adapter is handed picList itself, the same list the click handlers index with their
        // positions.
        pictureAdapter!!.setNewInstance(picList)
        pictureAdapter!!.notifyDataSetChanged()
        return result
    }

    override fun initData() {

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            // This is the label setChooseCount writes while choosePictureList is empty, so
            // finishing needs at least one selection.
            if (findViewById<TextView>(R.id.tv_complete).text == "请选择"){
                ToastUtils.showLong("请先选择图片")
                return@setOnClickListener
            }

            showProgressDialog(com.yx.step.pingan.R.string.loaing)

            // A local list that shadows the field, built from the map keys in selection order.
            val picList = mutableListOf<String>()
            choosePictureList.forEach {
                picList.add(it.key)
            }
            // The paths go into the activity's own launch intent under "picList", which is then
            // returned with RESULT_PICTURE.
            intent.putExtra("picList",picList as ArrayList<String>)
            setResult(RESULT_PICTURE,intent)
            dismissProgressDialog()
            finish()
        }

        // Opens the album chooser only if it is not already open; the arrow turns up while it
        // shows and back down in the dismiss listener, in the colour chosen by isNight.
        findViewById<TextView>(R.id.tv_photo_name).setOnClickListener {
            if (!singleSelectPopup.isShowing) {
                if (isNight) {
                    findViewById<ImageView>(R.id.iv_arrows).setImageResource(com.yx.step.pingan.R.drawable.iv_note_choose_up_black)
                } else {
                    findViewById<ImageView>(R.id.iv_arrows).setImageResource(com.yx.step.pingan.R.drawable.iv_note_choose_up_white)
                }
                singleSelectPopup.setDisplayData(photoNameList)
                // On a pick, picList is rebuilt from picInfoList by matching the title text just
                // set. Selections in other albums are kept and the count refreshed.
                singleSelectPopup.itemClickListener = { position ->
                    findViewById<TextView>(R.id.tv_photo_name).text = photoNameList[position]
                    picList.clear()
                    picInfoList.forEach {
                        if (findViewById<TextView>(R.id.tv_photo_name).text == it.photoName) {
                            picList.add(it.path)
                        }
                    }
                    pictureAdapter!!.setNewInstance(picList)
                    pictureAdapter!!.notifyDataSetChanged()
                    setChooseCount()
                }
                singleSelectPopup.setOnDismissListener {
                    if (isNight) {
                        findViewById<ImageView>(R.id.iv_arrows).setImageResource(com.yx.step.pingan.R.drawable.iv_note_choose_down_black)
                    } else {
                        findViewById<ImageView>(R.id.iv_arrows).setImageResource(com.yx.step.pingan.R.drawable.iv_note_choose_down_white)
                    }
                }
                singleSelectPopup.showCentered(findViewById<TextView>(R.id.tv_photo_name))
            }
        }

        // Both child views must be registered for the listener below to receive their taps.
        pictureAdapter!!.addChildClickViewIds(com.yx.step.pingan.R.id.iv_choose_state)
        pictureAdapter!!.addChildClickViewIds(com.yx.step.pingan.R.id.iv_pic)

        pictureAdapter!!.setOnItemChildClickListener { adapter, view, position ->

            when(view.id){
                com.yx.step.pingan.R.id.iv_choose_state ->{
                    // Toggles the tapped path. With 8 selected, an unselected image becomes the
                    // ninth; with 9 selected, a tenth only shows the toast and leaves the map
                    // unchanged.
                    if (choosePictureList.containsKey(picList[position])){
                        pictureAdapter!!.setSelected(picList[position],false)
                        choosePictureList.remove(picList[position])
                        pictureAdapter!!.notifyItemChanged(position)
                    }else{
                        if (choosePictureList.size < 9){
                            choosePictureList[picList[position]] = true
                            pictureAdapter!!.setSelected(picList[position],true)
                            pictureAdapter!!.notifyItemChanged(position)
                        }else{
                            ToastUtils.showLong("最多选择9张图片")
                        }
                    }
                }
                com.yx.step.pingan.R.id.iv_pic ->{
                    // The pager also reads picList, so the preview opens on the same image that
                    // was tapped.
                    showPicPopup(position)
                }
            }
            // Runs after every child click, including one that only opened the preview.
            setChooseCount()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ll))
        // Read before any arrow icon is set, since both arrow handlers in initData depend on it.
        isNight = SPUtils.getInstance().getBoolean("isNight", false)

        val layoutManager = GridLayoutManager(this,4)
        findViewById<RecyclerView>(R.id.rv_pic).layoutManager = layoutManager
        pictureAdapter = PictureAdapter()
        findViewById<RecyclerView>(R.id.rv_pic).adapter = pictureAdapter

        val empty = LayoutInflater.from(this).inflate(com.yx.step.pingan.R.layout.no_data_collect,null)
        // Shown by the adapter whenever its list is empty, for example when the scan found
        // nothing.
        pictureAdapter!!.setEmptyView(empty)

        // Called last because it pushes data into the adapter created just above.
        getSystemPhotoList()
    }

    /**
     * Syncs the activity header's label, colour and counter with the map size. The label text it
     * writes is what the complete handler compares against.
     */
    fun setChooseCount(){
        if (choosePictureList.isNotEmpty()){
            findViewById<TextView>(R.id.tv_complete).text = "已完成"
            findViewById<TextView>(R.id.tv_complete).setTextColor(resources.getColor(com.yx.step.pingan.R.color.color_5B5DF6))
            findViewById<TextView>(R.id.tv_pic_count).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pic_count).text = choosePictureList.size.toString()
        }else{
            findViewById<TextView>(R.id.tv_complete).text = "请选择"
            findViewById<TextView>(R.id.tv_complete).setTextColor(resources.getColor(com.yx.step.pingan.R.color.color_686868))
            findViewById<TextView>(R.id.tv_pic_count).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_pic_count).text = "0"
        }
    }

    /**
     * Shows a full-screen, non-focusable popup paging through picList, starting at position, with
     * its own check toggle and complete button.
     */
    fun showPicPopup(position:Int){

        val contentView = LayoutInflater.from(this).inflate(com.yx.step.pingan.R.layout.popup_pic, null)
        val mPopupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            false
        )
        val ivBack = contentView.findViewById<ImageView>(com.yx.step.pingan.R.id.iv_back)
        val ivChooseState = contentView.findViewById<ImageView>(com.yx.step.pingan.R.id.iv_choose_state)
        val vp = contentView.findViewById<ViewPager>(com.yx.step.pingan.R.id.vp)
        val tvComplete = contentView.findViewById<TextView>(com.yx.step.pingan.R.id.tv_complete)
        val tvPicCount = contentView.findViewById<TextView>(com.yx.step.pingan.R.id.tv_pic_count)

        vp.adapter = MyAdapter()
        // Set after the adapter, so the index refers to an existing page.
        vp.currentItem = position

        // Sets the check icon for the first page; onPageSelected keeps it current while swiping.
        if (choosePictureList.containsKey(picList[position])){
            ivChooseState.setImageResource(com.yx.step.pingan.R.mipmap.iv_choose)
        }else{
            ivChooseState.setImageResource(com.yx.step.pingan.R.mipmap.iv_no_choose)
        }

        ivBack.setOnClickListener {
            mPopupWindow.dismiss()
        }

        tvComplete.setOnClickListener {

            // Tests the popup's own label, which the check handler below keeps in line with the
            // map.
            if (tvComplete.text == "请选择"){
                ToastUtils.showLong("请先选择图片")
                return@setOnClickListener
            }

            showProgressDialog(com.yx.step.pingan.R.string.loaing)

            val picList = mutableListOf<String>()
            choosePictureList.forEach {
                picList.add(it.key)
            }
            intent.putExtra("picList",picList as ArrayList<String>)
            setResult(RESULT_PICTURE,intent)
            dismissProgressDialog()
            // The popup is dismissed before the activity finishes.
            mPopupWindow.dismiss()
            finish()
        }

        ivChooseState.setOnClickListener {
            // Uses the page now shown, not the opening position, so swiping and then tapping
            // toggles the visible image.
            val pic = picList[vp.currentItem]
            if (choosePictureList.containsKey(pic)) {
                choosePictureList.remove(pic)
                pictureAdapter!!.setSelected(pic, false)
                ivChooseState.setImageResource(com.yx.step.pingan.R.mipmap.iv_no_choose)
            } else if (choosePictureList.size < 9) {
                choosePictureList[pic] = true
                pictureAdapter!!.setSelected(pic, true)
                ivChooseState.setImageResource(com.yx.step.pingan.R.mipmap.iv_choose)
            } else {
                // The same limit as the grid's.
                ToastUtils.showLong("最多选择9张图片")
            }
            // The grid cell with the same index is refreshed, since grid and pager share picList.
            pictureAdapter!!.notifyItemChanged(vp.currentItem)
            setChooseCount()
            // setChooseCount only touches the activity's views, so the popup's header is updated
            // here with the same rules.
            if (choosePictureList.isNotEmpty()){
                tvComplete.text = "已完成"
                tvComplete.setTextColor(resources.getColor(com.yx.step.pingan.R.color.color_5B5DF6))
                tvPicCount.visibility = View.VISIBLE
                tvPicCount.text = choosePictureList.size.toString()
            }else{
                tvComplete.text = "请选择"
                tvComplete.setTextColor(resources.getColor(com.yx.step.pingan.R.color.color_686868))
                tvPicCount.visibility = View.INVISIBLE
                tvPicCount.text = "0"
            }

        }


        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Refreshes the check icon on each page change from the shared selection map.
            override fun onPageSelected(position: Int) {
                if (choosePictureList.containsKey(picList[position])){
                    ivChooseState.setImageResource(com.yx.step.pingan.R.mipmap.iv_choose)
                }else{
                    ivChooseState.setImageResource(com.yx.step.pingan.R.mipmap.iv_no_choose)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        //设置弹出窗体的显示位置
        mPopupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0)
    }

    /**
     * Builds one ImageView per picList entry and uses that view itself as the page key, which
     * isViewFromObject compares against.
     */
    inner class MyAdapter : PagerAdapter(){
        override fun getCount(): Int {
            return picList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        /**
         * Glide loads the path into the view; CENTER_INSIDE fits the whole image inside the page
         * without enlarging it.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = ImageView(this@PictureActivity)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            Glide.with(this@PictureActivity)
                .load(picList[position]).into(view)
            view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView(`object` as View)
        }
    }
}
