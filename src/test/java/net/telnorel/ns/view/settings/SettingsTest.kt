package net.telnorel.ns.view.settings

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.Manifest
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.app.DownloadManager
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.ListView
import java.io.File
import net.telnorel.ns.view.OptionAdapter
import java.time.Duration
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.view.settings.profile.ProfileEditActivity
import net.telnorel.ns.view.settings.profile.ProfileEditFragment
import com.google.android.material.textfield.TextInputLayout
import net.telnorel.ns.repository.remote.TokenManager
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import standin.StandInServer
import net.telnorel.app.AppTestRunner
import net.telnorel.app.R
import net.telnorel.app.TestSupport
import net.telnorel.ns.view.LauncherActivity
import net.telnorel.ns.view.MainActivity
import net.telnorel.ns.view.registration.LoginActivity
import net.telnorel.ns.view.NsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SettingsTest {
    /** A new user (OTP login with a new phone has no nickname), logged in and saved as the login screen does. */
    private fun newUser(phone: String): UserProfileData {
        // Verifies SMS_CODE for country code "86" and the phone, then logs in with the returned
        // account, password and type. Each data!! throws if its step fails.
        val otp = RepoCore.accountRepo.verifySMSCode(StandInServer.SMS_CODE, "86", phone).data!!
        return RepoCore.accountRepo.login(otp.account, otp.password, otp.type).data!!.also { RepoCore.localStorageRepo.saveAccountToSP(it) }
    }

    private fun meTab(login: () -> Any = { TestSupport.loginDemo() }): ActivityController<MainActivity> {
        login()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        val tabs = main.findViewById<TabLayout>(R.id.tabBar)
        // The last tab is the one holding the profile and settings.
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        // A non-empty user name means the profile has loaded.
        TestSupport.waitUntil { main.findViewById<TextView>(R.id.tvUserName)?.text?.isNotEmpty() == true }
        return controller
    }

    private fun row(main: Activity, name: Int): TextView {
        val rv = main.findViewById<RecyclerView>(R.id.rv_setting)
        val text = main.getString(name)
        // Rows are bound after layout, so this waits for one whose label equals the string. It
        // returns the label TextView, whose parent is the whole row, which clearCache uses.
        TestSupport.waitUntil { (0 until rv.childCount).any { rv.getChildAt(it).findViewById<TextView>(R.id.tv_setting_item)?.text == text } }
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_setting_item)?.text == text }
            .findViewById(R.id.tv_setting_item)
    }

    private fun confirm(main: FragmentActivity) {
        TestSupport.waitUntil { main.supportFragmentManager.fragments.any { it is NsDialog } }
        // Presses the positive button on the last NsDialog in the fragment list, the newest one.
        main.supportFragmentManager.fragments.filterIsInstance<NsDialog>().last().requireView().findViewById<Button>(R.id.buttonPositive).performClick()
    }

    @Test
    fun profileShowsNickname() {
        val main = meTab().get()
        // The name shown is the server's nickname for user 10001.
        assertEquals(TestSupport.server.nickname(10001), main.findViewById<TextView>(R.id.tvUserName).text.toString())
        // the stand-in reports the installed version: no update button
        assertEquals(View.GONE, main.findViewById<Button>(R.id.btn_update).visibility)
    }

    private fun profileEdit(me: ActivityController<MainActivity>): ActivityController<ProfileEditActivity> {
        me.get().findViewById<View>(R.id.ivEditProfile).performClick()
        // Pausing MainActivity mirrors Android covering it with the editor; resuming it later lets
        // it show the new name.
        me.pause()
        return Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(me.get()).nextStartedActivity).setup()
    }

    @Test
    fun editNickname() {
        val me = meTab { newUser("13900000001") }
        val main = me.get()
        val uid = RepoCore.accountRepo.accountProfile!!.userID.toInt()
        // recreate() destroys and rebuilds the editor; the count checks that exactly one
        // ProfileEditFragment survives.
        val edit = profileEdit(me).recreate()   // turned, as a rotation does: one editor comes back
        assertEquals(1, edit.get().supportFragmentManager.fragments.count { it is ProfileEditFragment })
        val et = edit.get().findViewById<EditText>(R.id.etNewName)
        val save = edit.get().findViewById<Button>(R.id.btnSave)
        // Save stays disabled while the name field is empty.
        assertFalse(save.isEnabled)
        et.setText("新昵称Ab1")
        save.performClick()
        TestSupport.waitUntil { TestSupport.server.nickname(uid) == "新昵称Ab1" }
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(main.getString(R.string.successfully_edited), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvMessage).text.toString())
        // Advancing the main looper by three seconds lets the success dialog close and the editor
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(edit.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(edit.get()).resultCode)
        // Resuming MainActivity makes it show the changed name.
        me.resume()
        TestSupport.waitUntil { main.findViewById<TextView>(R.id.tvUserName).text.toString() == "新昵称Ab1" }
    }

    /** A real JPEG photo full of fine detail (over 2 MB at full quality), as a camera or gallery app would hand over. */
    private fun picture(out: java.io.OutputStream) {
        // Random colours per pixel from a fixed seed of 7 compress badly as JPEG, giving a large
        // file. The image is the same on every run.
        val img = java.awt.image.BufferedImage(1500, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val detail = java.util.Random(7)
        for (y in 0 until 1000) for (x in 0 until 1500) img.setRGB(x, y, detail.nextInt())
        out.use { javax.imageio.ImageIO.write(img, "jpg", it) }
    }

    private fun avatarOption(main: FragmentActivity, label: Int) {
        main.findViewById<View>(R.id.iv_avatar).performClick()
        TestSupport.waitUntil { main.supportFragmentManager.fragments.any { it is NsDialog } }
        // The avatar options are a ListView, the first child of vgContent in the newest NsDialog.
        val list = main.supportFragmentManager.fragments.filterIsInstance<NsDialog>().last().requireView().findViewById<ViewGroup>(R.id.vgContent).getChildAt(0) as ListView
        val pos = (0 until list.adapter.count).first { (list.adapter.getItem(it) as OptionAdapter.Options).text == main.getString(label) }
        // Clicks the item whose label matches, passing a view built by the adapter for that
        // position.
        list.performItemClick(list.adapter.getView(pos, null, list), pos, pos.toLong())
    }

    @Test
    fun avatarFromGallery() {
        val main = meTab { newUser("13900000002") }.get()
        val uid = RepoCore.accountRepo.accountProfile!!.userID.toInt()
        val before = TestSupport.server.avatarUrl(uid)
        avatarOption(main, R.string.option_image_picking)
        // The picker intent the option started; receiveResult answers it.
        val pick = shadowOf(main).nextStartedActivity
        val file = File(main.cacheDir, "picked.jpg").also { picture(it.outputStream()) }
        // Hands back a file Uri for the picture, as a gallery app returns the chosen image.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        TestSupport.waitUntil { TestSupport.server.avatarUrl(uid) != before }
        // Downloads the new avatar URL and checks that it decodes as an image.
        val bytes = java.net.URL(TestSupport.server.avatarUrl(uid)).readBytes()
        assertNotNull(javax.imageio.ImageIO.read(bytes.inputStream()))
        // The local profile also takes the server's new URL.
        TestSupport.waitUntil { RepoCore.accountRepo.accountProfile!!.avatarURL == TestSupport.server.avatarUrl(uid) }
    }

    @Test
    fun avatarFromCamera() {
        val main = meTab { newUser("13900000003") }.get()
        val uid = RepoCore.accountRepo.accountProfile!!.userID.toInt()
        val before = TestSupport.server.avatarUrl(uid)
        // Fakes a device with a camera, the CAMERA permission granted and an activity for
        // ACTION_IMAGE_CAPTURE, so that the capture option starts it.
        shadowOf(main.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } })
        avatarOption(main, R.string.option_image_capture)
        val capture = shadowOf(main).nextStartedActivity
        // The output Uri the app handed to the camera app.
        val out = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("net.telnorel.ns.fileprovider", out.authority)
        // the camera app writes the picture where the FileProvider URI points (files-path "images/")
        picture(File(main.filesDir, out.path!!).outputStream())
        // RESULT_OK with no data, since the picture is already in the output file.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null)
        TestSupport.waitUntil { TestSupport.server.avatarUrl(uid) != before }
        TestSupport.waitUntil { RepoCore.accountRepo.accountProfile!!.avatarURL == TestSupport.server.avatarUrl(uid) }
    }

    /** Robolectric's DownloadManager lacks the media type column; the real one reports the server's content type. */
    @Implements(DownloadManager::class)
    class DownloadManagerWithType : ShadowDownloadManager() {
        /**
         * Robolectric routes DownloadManager.getMimeTypeForDownloadedFile to this method, which
         * always returns the APK type.
         */
        @Implementation
        fun getMimeTypeForDownloadedFile(id: Long) = "application/vnd.android.package-archive"
    }

    @Test
    @Config(shadows = [DownloadManagerWithType::class])
    fun updateDownload() {
        // The server advertises a newer version, so the update button appears; finally resets it.
        TestSupport.server.setUpdate("1.6.0", false)
        try {
            val main = meTab().get()
            val button = main.findViewById<Button>(R.id.btn_update)
            TestSupport.waitUntil { button.visibility == View.VISIBLE }
            assertEquals(main.getString(R.string.au_settings_button, "1.6.0"), button.text.toString())
            button.performClick()
            // The button disables itself as soon as it is tapped.
            assertFalse(button.isEnabled)
            val asked = shadowOf(main).lastRequestedPermission
            // The storage permission request uses code 104, and the answers below reuse that code.
            assertEquals(104, asked.requestCode)
            // On a denial, no download is enqueued.
            main.onRequestPermissionsResult(104, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            assertEquals(0, shadowOf(main.getSystemService(DownloadManager::class.java)).requestCount)
            shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // After the grant, one download request is enqueued.
            main.onRequestPermissionsResult(104, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            // the system's DownloadManager fetches the file and reports it done
            val manager = main.getSystemService(DownloadManager::class.java)
            assertEquals(1, shadowOf(manager).requestCount)
            // Reads the id of the download that was enqueued.
            val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
            val request = shadowOf(shadowOf(manager).getRequest(id))
            // Fetches the server file into the request's destination, standing for the system's
            // download.
            File(request.destination.path!!).apply { parentFile!!.mkdirs() }.writeBytes(java.net.URL(request.uri.toString()).readBytes())
            request.status = DownloadManager.STATUS_SUCCESSFUL
            // The completion broadcast makes the app start the installer and finish.
            main.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
            TestSupport.waitUntil { main.isFinishing }
            // The started intent wraps the install intent in EXTRA_INTENT.
            val install = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
        } finally {
            // Puts the advertised version back, so tests such as profileShowsNickname see no
            // update button.
            TestSupport.server.setUpdate("1.5.4", false)
        }
    }

    @Test
    fun interestsFromSettings() {
        val main = meTab { newUser("13900000004") }.get()
        val uid = RepoCore.accountRepo.accountProfile!!.userID.toInt()
        row(main, R.string.interestPreference).performClick()
        // Builds the picker from the intent the settings row started.
        val picker = Robolectric.buildActivity(InterestPreferencePickerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val soccer = picker.findViewById<RecyclerView>(R.id.rv_soccerList)
        TestSupport.waitUntil { soccer.childCount > 0 }
        soccer.getChildAt(0).performClick()
        // A single chip in rv_selection shows that one team is picked.
        TestSupport.waitUntil { picker.findViewById<RecyclerView>(R.id.rv_selection).childCount == 1 }
        picker.findViewById<View>(R.id.btnSubmit).performClick()
        TestSupport.waitUntil { TestSupport.server.favorites(uid).size == 1 }
        TestSupport.waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(picker.isFinishing)
        // Opened from settings, submit returns without starting another activity.
        assertNull(shadowOf(picker).nextStartedActivity)
    }

    @Test
    fun nicknameRuleRejectsBeforeAnyRequest() {
        val me = meTab { newUser("13900000005") }
        val uid = RepoCore.accountRepo.accountProfile!!.userID.toInt()
        val edit = profileEdit(me).get()
        val til = edit.findViewById<TextInputLayout>(R.id.tilNewName)
        // The field's hint turns this red when a name is rejected.
        val red = edit.getColor(R.color.red_FF6257)
        // The bad names are too short, eleven characters long, containing a space and containing
        // punctuation.
        for (bad in listOf("a", "十一个字的昵称太长了吧", "a b", "名字!")) {
            edit.findViewById<EditText>(R.id.etNewName).setText(bad)
            edit.findViewById<Button>(R.id.btnSave).performClick()
            // The bad name is the assertion message, so a failure names the input.
            assertEquals(bad, red, til.hintTextColor!!.defaultColor)
        }
        // A new user has no nickname, so an empty name on the server shows that no rejected name
        // was sent.
        assertEquals("", TestSupport.server.nickname(uid))
    }

    @Test
    fun nicknameServerErrorShowsItsMessage() {
        val me = meTab { newUser("13900000006") }
        val edit = profileEdit(me).get()
        // The stored token is replaced, so the server refuses the save; the dialog title shows the
        // server's message.
        TokenManager.update(TokenManager.userID, "expired-token")
        edit.findViewById<EditText>(R.id.etNewName).setText("新名字")
        edit.findViewById<Button>(R.id.btnSave).performClick()
        TestSupport.waitUntil { edit.supportFragmentManager.fragments.any { it is NsDialog } }
        val dialog = edit.supportFragmentManager.fragments.filterIsInstance<NsDialog>().last().requireView()
        assertEquals("登录已失效，请重新登录", dialog.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun clearCache() {
        val main = meTab().get()
        // Puts 50,000 bytes in the cache so that its size cannot read zero.
        File(main.cacheDir, "junk.bin").writeBytes(ByteArray(50_000))
        // Calls onResume directly so the fragment recomputes the cache size after the file was
        // written.
        main.supportFragmentManager.fragments.first { it is SettingsFragment }.onResume()
        val rowView = row(main, R.string.clear_cache).parent as android.view.View
        // Waits for a size that is shown and does not start with 0.
        TestSupport.waitUntil { rowView.findViewById<TextView>(R.id.tv_cache).text.toString().let { it.isNotEmpty() && !it.startsWith("0") } }
        val before = rowView.findViewById<TextView>(R.id.tv_cache).text.toString()
        row(main, R.string.clear_cache).performClick()
        confirm(main)
        TestSupport.waitUntil { !File(main.cacheDir, "junk.bin").exists() }
        // images may land in the cache meanwhile: the row shows the new, smaller size
        TestSupport.waitUntil { (row(main, R.string.clear_cache).parent as View).findViewById<TextView>(R.id.tv_cache).text.toString() != before }
    }

    @Test
    fun shareApp() {
        val main = meTab().get()
        row(main, R.string.share_app).performClick()
        val chooser = shadowOf(main).nextStartedActivity
        // The chooser carries the send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(main.getString(R.string.share_app_content), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aboutAndPrivacy() {
        val main = meTab().get()
        row(main, R.string.about).performClick()
        val about = Robolectric.buildActivity(AboutPageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(main.getString(R.string.about_description), about.findViewById<TextView>(R.id.tvContent).text.toString())
        row(main, R.string.privacyPolicy).performClick()
        val policy = Robolectric.buildActivity(AboutPageActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(main.getString(R.string.privacy_policy_detail), policy.findViewById<TextView>(R.id.tvContent).text.toString())
    }

    @Test
    fun logout() {
        val main = meTab().get()
        // A push token is stored first, so the check below can show that logout keeps it.
        RepoCore.localStorageRepo.saveNotificationToken("device-token-7")
        row(main, R.string.logout_text).performClick()
        confirm(main)
        TestSupport.waitUntil { main.isFinishing }
        // only the account goes: the push token stays for the next login to register
        assertEquals("device-token-7", RepoCore.localStorageRepo.notificationToken)
        // Builds the launcher from the intent MainActivity started on logout.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The wait is longer here; with the account gone, the launcher goes on to LoginActivity.
        TestSupport.waitUntil(8_000) { shadowOf(launcher).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }
}
