/*
 * Backs the settings screen. It publishes the user profile, cache size, update info, errors,
 * loading state and the list of setting rows through LiveData, always using postValue so that
 * coroutines on ioScope can publish results. buildSettingItems builds rows that each carry a
 * callback taking the activity, and onSettingItemClick runs that callback. The update path has
 * three steps: checkForUpdate posts an AutoUpdateData, startUpdateDownload checks the storage
 * permission, and downloadApk queues a DownloadManager job. When that job completes, a receiver
 * either launches the installer or shows a failure toast, and in both cases it unregisters itself
 * and finishes the activity.
 */
package net.telnorel.ns.view.settings

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import java.io.File
import kotlinx.coroutines.launch
import net.telnorel.app.CacheManager
import net.telnorel.app.R
import net.telnorel.app.TrackingManager
import net.telnorel.ns.entity.AutoUpdateData
import net.telnorel.ns.entity.SettingItemData
import net.telnorel.ns.entity.SettingItemType
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.CoroutineViewModel
import net.telnorel.ns.view.LauncherActivity
import net.telnorel.ns.view.ShareOptionDialog
import net.telnorel.ns.view.settings.profile.ImageCompressor

class SettingsViewModel(application: Application) : CoroutineViewModel(application) {

    /**
     * Filled by refreshUserProfile and by a successful avatar upload, both from the repository's
     * cached accountProfile.
     */
    val userProfileLiveData: MutableLiveData<UserProfileData> by lazy { MutableLiveData<UserProfileData>() }

    val cacheSize: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Receives either the server's update data or, when the check fails, a fallback object whose
     * download URL is empty.
     */
    val updateInfo: MutableLiveData<AutoUpdateData> by lazy { MutableLiveData<AutoUpdateData>() }

    /**
     * Carries the throwable's message from failed name or avatar updates, which may be null.
     */
    val error: MutableLiveData<String> by lazy { MutableLiveData<String>() }

    /**
     * Set to true before a name update is launched and back to false at the end of that coroutine.
     */
    val isLoading: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    val updateUserNameSuccessfully: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    /**
     * Set only by buildSettingItems, which replaces the whole list each time it runs.
     */
    val settingItemList: MutableLiveData<List<SettingItemData>> by lazy { MutableLiveData<List<SettingItemData>>() }

    /**
     * Posts the size string from CacheManager instead of setting it, so deleteCache can call this
     * from its background coroutine.
     */
    fun loadCacheSize(context: Context?) {
        val size = CacheManager.getCacheSize(context)
        cacheSize.postValue(size)
    }

    fun checkForUpdate() {

        // The repository's observe takes a success lambda and a failure lambda, and exactly one of
        // them posts to updateInfo.
        ioScope.launch {
            RepoCore.auRepo.checkUpdateVersion()
                    .observe({
                        updateInfo.postValue(it)
                    }, { throwable ->
                        // On failure, report the built-in version without a forced update
                        updateInfo.postValue(
                                AutoUpdateData(
                                        version = "1.5.4",
                                        mandatory = false,
                                        downloadURL = ""
                                )
                        )
                    })
        }
    }

    /**
     * A null cached profile posts nothing, so observers keep whatever value they last received.
     */
    fun refreshUserProfile() {
        RepoCore.accountRepo.accountProfile?.let {
            userProfileLiveData.postValue(it)
        }

    }

    /**
     * Clearing and then re-measuring in the same coroutine means the posted size reflects the
     * cache after the clear.
     */
    fun deleteCache(context: Context?) {
        ioScope.launch {
            CacheManager.clearCache(context)
            loadCacheSize(context)
        }
    }

    /**
     * Downloads the APK to a fixed name in the public Downloads folder and, on completion, hands
     * it to the package installer.
     */
    private fun downloadApk(activity: Activity, downloadUrl: String) {
        val localFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + "nsports.apk"
        val downloadedFilePath = Uri.parse("file://$localFile")
        val apkFile = File(localFile)
        // Removes a copy left by an earlier run so the new download can be written under the same
        // name.
        if (apkFile.exists())
            apkFile.delete()

        val request = DownloadManager.Request(Uri.parse(downloadUrl))
        request.setTitle("nsports.apk")
        request.setDestinationUri(downloadedFilePath)
        // The !! throws if the download service is unavailable, before any request is queued.
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
        val downloadId = manager!!.enqueue(request)
        // Opens the installer once the download has finished successfully
        val broadcastReceiver = object : BroadcastReceiver() {
            // Looks up this download's own row by downloadId instead of reading the id from the
            // broadcast intent.
            override fun onReceive(ctxt: Context, intent: Intent) {
                val install = Intent(Intent.ACTION_VIEW)
                // From Android N on, the installer receives a content URI, and this flag lets it
                // read that URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                var downloadedFileUri: Uri

                try {
                    val query = DownloadManager.Query()
                    val cursor = manager.query(query.setFilterById(downloadId))
                    if (cursor.moveToFirst()){
                        val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))

                        if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                            // Before N the column's file URI is used directly; from N on, file
                            // URIs cannot be exposed to other apps, so the manager's content URI
                            // is used instead.
                            downloadedFileUri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                            } else {
                                manager.getUriForDownloadedFile(downloadId)
                            }

                            val mimeType = manager.getMimeTypeForDownloadedFile(downloadId)
                            install.setDataAndType(downloadedFileUri, mimeType)
                            install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            // Unregistering and finishing happen only after the installer chooser
                            // has been started, so the settings activity closes behind it.
                            activity.startActivity(Intent.createChooser(install, "Auto Update"))
                            activity.unregisterReceiver(this)
                            activity.finish()
                        } else {
                            showLoadFailure(activity, this)
                        }
                    } else {
                        showLoadFailure(activity, this)
                    }
                } catch (e: Exception) {
                    showLoadFailure(activity, this)
                }
            }
        }
        // Registered only after enqueue, so the completion broadcast for this job can reach the
        // receiver.
        activity.registerReceiver(broadcastReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * Android delivers the permission result to the activity's onRequestPermissionsResult with
     * request code 104; this method does not start the download after a later grant.
     */
    fun startUpdateDownload(context: Activity, downloadURL: String) {
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            this.downloadApk(context, downloadURL)
        } else {
            context.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 104)
        }
    }

    /**
     * Shows a short toast, unregisters the given receiver and closes the activity, the same ending
     * as the success path.
     */
    private fun showLoadFailure(activity: Activity, broadcastReceiver: BroadcastReceiver) {
        Toast.makeText(activity, "哎呀！加载失败，请稍候重试", Toast.LENGTH_SHORT).show()
        activity.unregisterReceiver(broadcastReceiver)
        activity.finish()
    }

    /**
     * The loading flag is posted before the coroutine starts so the UI can react at once.
     */
    fun updateUserName(newName: String) {
        isLoading.postValue(true)
        ioScope.launch {
            RepoCore.accountRepo.updateUserName(newName)
                    .observe({
                        updateUserNameSuccessfully.postValue(it)
                        // Keeps the cached profile in step with the server, so a later
                        // refreshUserProfile shows the new nickname.
                        RepoCore.accountRepo.accountProfile?.nickname = newName
                    }, {
                        error.postValue(it.message)
                    })
            isLoading.postValue(false)
        }

    }

    fun updateProfileImage(photoFile: File) {
        ioScope.launch {

            // Compresses the photo file before uploading it, so the compressed result is what
            // updateAvatar receives.
            ImageCompressor.compress(photoFile)
            RepoCore.accountRepo.updateAvatar(photoFile)
                    .observe({
                        // Publishes the repository's cached profile, which may be null, rather
                        // than a value returned by the call.
                        userProfileLiveData.postValue(RepoCore.accountRepo.accountProfile)
                    }, {
                        error.postValue(it.message)
                    })

        }
    }

    /**
     * The cacheSize argument becomes the second text of the clear-cache row. That row and the
     * logout row also carry isDisplayDialog with their dialog text resources.
     */
    fun buildSettingItems(context: Context?, cacheSize: String) {
        val settingItems = listOf(
                SettingItemData(
                        R.string.interestPreference,
                        "",
                        SettingItemType.NORMAL,
                        callback = { activity ->
                            this.openInterestPicker(activity)

                        }),
                SettingItemData(
                        R.string.clear_cache,
                        cacheSize,
                        SettingItemType.TWOTEXTVIEW,
                        callback = { activity -> this.deleteCache(activity) },
                        isDisplayDialog = true,
                        dialogTitleTextRes = R.string.clear_cache,
                        dialogMessageTextRes = R.string.noCache,
                        dialogPositiveBtTextRes = R.string.clear_cache,
                        dialogNegativeBtTextRes = R.string.cancel),
                SettingItemData(
                        R.string.share_app,
                        "",
                        SettingItemType.NORMAL,
                        callback = { activity-> this.shareApp(activity)}),
                SettingItemData(
                        R.string.about,
                        "",
                        SettingItemType.NORMAL,
                        callback = {activity -> AboutPageActivity.start(activity, "about")}),
                SettingItemData(
                        R.string.privacyPolicy,
                        "",
                        SettingItemType.NORMAL,
                        callback = {activity -> AboutPageActivity.start(activity, "privacy_policy")}),
                SettingItemData(
                        R.string.logout_text,
                        "",
                        SettingItemType.NOARROW,
                        callback = {activity -> this.logout(activity)},
                        isDisplayDialog = true,
                        dialogTitleTextRes = R.string.logout,
                        dialogMessageTextRes = R.string.loginOrRegister,
                        dialogPositiveBtTextRes = R.string.logout_confirm,
                        dialogNegativeBtTextRes = R.string.cancel
                )
        )

        // postValue lets this be called from a background thread, and observers receive only the
        // latest list.
        settingItemList.postValue(settingItems)

    }


    /**
     * Starts the cache clear on ioScope and does not wait for it, then clears the stored account,
     * opens LauncherActivity and finishes the current activity.
     */
    fun logout(activity: Activity) {
        deleteCache(activity)
        RepoCore.localStorageRepo.clearAccountInSP()
        LauncherActivity.launch(activity)
        activity.finish()
    }

    /**
     * Records the tracking event before opening the picker with false as its second argument.
     */
    fun openInterestPicker(activity: Activity){
        TrackingManager.trackEvent(activity.applicationContext, "enter_from_member_center")
        InterestPreferencePickerActivity.start(activity, false)
    }

    fun shareApp(activity: FragmentActivity){
        val shareMessage = ShareOptionDialog.ShareMessage.TextMessage(
                desc = activity.getString(R.string.share_app_content),
                title = activity.getString(R.string.app_name),
                link = "https://sports.example"
        )

        // Falls back to the system share chooser with the title and description when the custom
        // dialog reports it cannot share this message. The fallback does not add the link.
        if (ShareOptionDialog.isAvailable(shareMessage)){
            ShareOptionDialog(shareMessage).show(activity.supportFragmentManager, null)
        } else {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareMessage.title)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.desc)
            activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_app)))
        }
        // The share event is tracked on both paths, whether the dialog or the chooser was shown.
        TrackingManager.trackEvent(activity.applicationContext!!, "member_center_refer")

    }

    /**
     * Passes the activity to the row's stored callback, so each row decides its own action.
     */
    fun onSettingItemClick(input: SettingItemData, activity: FragmentActivity){
        input.callback(activity)
    }

}
