/*
 * Runs a QR-scan login loop that signs in a queue of students one at a time. onCreate reads the
 * class, section, scan type and student list from the "data" intent extra. The capture fragment's
 * callback checks each scanned URI and passes its code, with the current student's id, to
 * QrScanLoginPlugin.loginByCode. The result shows a success or failure panel and may advance
 * studentIndex. After one second, delayHideResultView either finishes the activity once the cursor
 * has passed every student, or restores the scan UI and resumes the camera.
 */
package com.youdao.ucourse_teacher.view

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.youdao.qrscan.camera.CameraManager
import com.youdao.qrscan.utils.CodeUtils
import com.youdao.qrscan.view.ScanActivity
import com.youdao.ucourse_teacher.R
import com.youdao.ucourse_teacher.data.StudentInfo
import com.youdao.ucourse_teacher.databinding.ActivityScanLoginBinding
import com.youdao.ucourse_teacher.plugin.QrScanLoginPlugin
import com.youdao.ucourse_teacher.utils.LogHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScanLoginActivity : ScanActivity() {

    /**
     * Cursor into studentDataList, moved by setStudentIndex, jumpStudent, showSuccess and
     * showFailed; it can reach the list size, and the delayed hide then finishes the activity.
     */
    private var studentIndex = 0

    companion object {
        const val TAG = "ScanLoginActivity"

        /**
         * qr login task request code
         */
        const val QR_LOGIN_REQUEST_CODE = 1212

        /**
         * alert dialog tag
         */
        const val MY_ALERT_DIALOG_TAG = "MyAlertDialog"

        /**
         * A scanned URI's host must equal one of these strings exactly.
         */
        val supportedHost = listOf("course-test.example","course.example")
    }

    enum class ScanType {
        LivePc,
        ExerciseWeb,
    }
    lateinit var dataBinding: ActivityScanLoginBinding
    private var studentDataList: MutableList<StudentInfo> = mutableListOf()
    private var classId: String? = null
    private var sectionId: String? = null
    private var scanType = ScanType.LivePc

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes decoded QR results from the capture fragment to analyzeCallback below.
        captureFragment?.setAnalyzeCallback(analyzeCallback)
        (intent.getSerializableExtra("data") as HashMap<*,*>?)?.let { hashMap ->
            classId = hashMap["classId"] as String
            sectionId = hashMap["sectionId"] as String

            val type = hashMap["type"] as Int
            // The integer is used as an ordinal, so 0 selects LivePc and 1 ExerciseWeb; reordering
            // the enum constants changes which mode a caller gets.
            scanType = ScanType.values()[type]

            // List items that are not maps are skipped; studentId, name and photo are each cast to
            // String.
            if (hashMap["list"] is List<*>){
                val list = hashMap["list"] as List<*>
                for (itemData in list){
                    if (itemData is Map<*,*>){
                        val studentId = itemData["studentId"] as String
                        val name = itemData["name"] as String
                        val photo = itemData["photo"] as String
                        studentDataList.add(StudentInfo(studentId, name, photo))
                    }
                }
            }

            // Shows the first student's name, or leaves the label untouched when the list is
            // empty.
            setStudentIndex(0)
            dataBinding.scanCenterTips.text = if (scanType == ScanType.LivePc) {
                getString(R.string.scan_tips_live)
            }else{
                getString(R.string.scan_tips_exe)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        layoutText();
    }

    /**
     * Puts guide2 just below the camera frame as a fraction of screen height; for example, frame
     * top 300 plus height 600 on a 2000-pixel screen gives (900 + 20) / 2000 = 0.46. The guide is
     * left alone when the boundary is not positive.
     */
    private fun layoutText() {
        val marginTopBottom = 20f
        val screenHeight = resources.displayMetrics.heightPixels
        val bottomBoundary = CameraManager.FRAME_MARGINTOP + CameraManager.FRAME_HEIGHT
        if (bottomBoundary > 0) {
            dataBinding.guide2.setGuidelinePercent((bottomBoundary + marginTopBottom) / screenHeight)
        }
    }

    override fun setScanContentView() {
        // Assigns the lateinit dataBinding field that every other UI method in this class reads.
        dataBinding = DataBindingUtil.setContentView<ActivityScanLoginBinding>(this, R.layout.activity_scan_login)

    }

    private var job: Job? = null

    fun setStudentIndex(index:Int){
        studentIndex = index
        // An index past the end is still stored, but the name label keeps its previous text.
        if (index < studentDataList.size){
            dataBinding.scanCurrentStudent.text = studentDataList[index].name
        }
    }

    private val analyzeCallback = object : CodeUtils.AnalyzeCallback {
        override fun onAnalyzeSuccess(bitmap: Bitmap, result: String) {
            // Stops further scan results while this one is handled; the dialog button or the
            // delayed hide resumes scanning.
            captureFragment?.pause()
            LogHelper.d(TAG, "getQr data: $result")
            if (result.isNotEmpty()) {
                var uri: Uri? = null
                var code: String? = null
                var location: String? = null
                // A parse error is logged and leaves uri, code and location null, so the check
                // below fails and the error dialog shows.
                try {
                    uri = Uri.parse(result)
                    code = uri.getQueryParameter("code")
                    location = uri.getQueryParameter("location")
                } catch (e: Exception) {
                    LogHelper.e(TAG, "uri parse or getQueryParameter error, url=$result", e)
                }
                // Accepts the code only when location matches the current scan type, the host is
                // supported and the code is non-empty; every other case falls through to
                // showErrorDialog.
                if (((scanType == ScanType.LivePc && location == "u-course-pc-interact") ||
                            (scanType == ScanType.ExerciseWeb && location == "u-course-web-homework")) &&
                    supportedHost.contains(uri?.host) && code != null && code.isNotEmpty()
                ) {
                    LogHelper.d(TAG, "qrLogin code:$code")
                    captureFragment?.enableFullScreenMask(true)
                    showLoading()
                    // A true result shows success; otherwise showFailed runs, and error code 2100
                    // additionally shows a long toast and moves on to the next student.
                    QrScanLoginPlugin.loginByCode(code, studentDataList[studentIndex].studentId,
                        classId, sectionId,scanType) { result, message, errorCode ->
                        LogHelper.d(TAG, "qrLogin result:$result, message:$message, errorCode:$errorCode")
                        if (result) {
                            showSuccess()
                        } else {
                            showFailed(errorCode)
                            if (errorCode == 2100){
                                Toast.makeText(this@ScanLoginActivity, "学生不存在", Toast.LENGTH_LONG).show()
                                setStudentIndex(studentIndex + 1)
                            }
                        }
                    }
                    // Skips the unsupported-code dialog for a handled scan.
                    return
                }
            }
            showErrorDialog()
        }

        // Intentionally does nothing, so scanning continues after a failed decode.
        override fun onAnalyzeFailed() {
        }
    }


    /**
     * show unsupported dialog
     */
    private fun showErrorDialog() {
        val myAlertDialog = MyAlertDialog()
        myAlertDialog.arguments = Bundle()
        myAlertDialog.arguments?.putString("content", "不支持此二维码")
        // The tag must match MY_ALERT_DIALOG_TAG so that onAttachFragment wires the dialog's
        // button.
        myAlertDialog.show(supportFragmentManager, MY_ALERT_DIALOG_TAG)
    }

    /**
     * Matching on attach rather than at show time means any MyAlertDialog attached under this tag
     * gets a button that dismisses it and resumes the camera.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is MyAlertDialog) {
            if (fragment.tag == MY_ALERT_DIALOG_TAG) {
                fragment.setOnClickButtonListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fragment.dismiss()
                        captureFragment?.resume()
                    }
                })
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for QR_LOGIN_REQUEST_CODE closes the activity; other results leave
        // scanning as it is.
        if (requestCode == QR_LOGIN_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    fun jumpStudent(view: View) {
        // Skipping from the last student closes the activity instead of moving the cursor past the
        // end.
        if (studentIndex < studentDataList.size - 1) {
            // jump student
            setStudentIndex(studentIndex + 1)
        } else {
            finish()
        }
    }

    /**
     * Hides the tips, the student row and the skip button while the login request runs;
     * delayHideResultView shows them again.
     */
    fun showLoading() {
        dataBinding.loadingLayout.visibility = View.VISIBLE
        dataBinding.scanCenterTips.visibility = View.GONE
        dataBinding.studentLayout.visibility = View.GONE
        dataBinding.scanJumpStudent.visibility = View.GONE
    }

    private fun hideLoading() {
        dataBinding.loadingLayout.visibility = View.GONE
    }

    fun showSuccess() {
        hideLoading()
        dataBinding.loginResultLayout.visibility = View.VISIBLE
        dataBinding.loginResultImage.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_scan_login_success)
        )
        dataBinding.loginResultText.text = "登录成功"
        dataBinding.loginResultStudent.text = "学生：${studentDataList[studentIndex].name}"
        // The hide is scheduled before the index advances, but its check runs a second later, so a
        // success for the last student sees the advanced cursor and finishes.
        delayHideResultView(true)
        setStudentIndex(studentIndex + 1)
    }

    private fun delayHideResultView(successful: Boolean) {
        // The delay runs in GlobalScope and the UI work is posted to the view to run on the main
        // thread; the job is kept so onDestroy can cancel it.
        job = GlobalScope.launch {
            delay(1000)
            dataBinding.loginResultLayout.post {
                job = null
                // Once every student has been passed, the activity finishes instead of resuming
                // the scan.
                if (studentIndex >= studentDataList.size) {
                    finish()
                    return@post
                }
                dataBinding.loginResultLayout.visibility = View.GONE
                dataBinding.scanCenterTips.visibility = View.VISIBLE
                dataBinding.studentLayout.visibility = View.VISIBLE
                dataBinding.scanJumpStudent.visibility = View.VISIBLE
                captureFragment?.enableFullScreenMask(false)
                captureFragment?.resume()
            }
        }
    }

    fun showFailed(resultCode: Int?) {
        hideLoading()
        dataBinding.loginResultLayout.visibility = View.VISIBLE
        dataBinding.loginResultImage.setImageDrawable(
            ContextCompat.getDrawable(this, R.drawable.ic_scan_login_failed)
        )
        dataBinding.loginResultText.text = "登录失败"
        // 1024 and 1027 (through isExpired), 1025 and 2135 each get their own message; any other
        // code shows the current student's name.
        dataBinding.loginResultStudent.text =  when {
            isExpired(resultCode) -> "二维码已过期，请重试"
            resultCode == 1025 -> "二维码已使用"
            resultCode == 2135 -> "该学生已在其他设备登录"
            else -> "学生：${studentDataList[studentIndex].name}"
        }

        // For 2135 the cursor advances before the delayed hide runs, so its end-of-list check
        // counts this student as done.
        if (resultCode == 2135){
            setStudentIndex(studentIndex + 1)
        }
        delayHideResultView(false)
    }

    private fun isExpired(resultCode: Int?): Boolean {
        return resultCode == 1024 || resultCode == 1027
    }

    override fun onDestroy() {
        // Cancels a pending result-hide, so its posted block cannot run after the activity is
        // gone.
        job?.cancel()
        super.onDestroy()
    }
}
