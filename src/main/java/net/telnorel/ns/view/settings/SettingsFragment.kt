/*
 * Shows the settings screen: the user's name and avatar, a list of setting items, and a footer
 * with the app version and an update button. Data comes from a SettingsViewModel shared with the
 * host activity through LiveData observers set up in setupViews, and onResume asks the view model
 * to reload cache size, profile, update info and items. Item taps either run directly or first
 * pass through a confirm dialog. When the reported version differs from the installed one, the
 * update button appears and starts a download, resumed after the storage permission is answered.
 */
package net.telnorel.ns.view.settings

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import net.telnorel.app.ApiEnvironment
import net.telnorel.app.AppConfig
import net.telnorel.app.CacheManager
import net.telnorel.app.ProfileGuard
import net.telnorel.app.R
import net.telnorel.ns.entity.AutoUpdateData
import net.telnorel.ns.entity.SettingItemData
import net.telnorel.ns.view.NsDialog
import net.telnorel.ns.view.section.NSRecyclerView
import net.telnorel.ns.view.settings.profile.ProfileEditActivity

class SettingsFragment : AvatarEditDelegateFragment() {

    /**
     * Scoped to the host activity in onCreateView, so other fragments of that activity get the
     * same instance.
     */
    protected lateinit var viewModel: SettingsViewModel
    private lateinit var adapter: SettingsAdapter
    /**
     * Non-null only while the view model reports a version other than the installed one; the
     * update button and the permission callback both read its download URL.
     */
    private var autoUpdateData: AutoUpdateData? = null

    private val itemListener = object : SettingItemClickListener {
        override fun onItemClick(data: SettingItemData) {
            // The dialog needs all four resource ids; if any one is null, the action runs at once
            // without asking.
            if (data.isDisplayDialog && data.dialogTitleTextRes != null && data.dialogMessageTextRes != null && data.dialogPositiveBtTextRes != null && data.dialogNegativeBtTextRes != null) {
                showConfirmDialog(data)
            } else {
                viewModel.onSettingItemClick(data, activity!!)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        viewModel = ViewModelProviders.of(activity!!).get(SettingsViewModel::class.java)
        setupViews(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen also refreshes after returning from
        // ProfileEditActivity or another screen.
        refreshSettings()
    }

    private fun refreshSettings() {
        viewModel.loadCacheSize(context)
        viewModel.refreshUserProfile()
        viewModel.checkForUpdate()
        // Builds the list at once with the cache size read now; the cacheSize observer rebuilds it
        // again when loadCacheSize reports a value.
        viewModel.buildSettingItems(context, CacheManager.getCacheSize(context))
    }

    override fun onAvatarFileReady(imageFile: File) {
        viewModel.updateProfileImage(imageFile)
    }

    /**
     * The storage permission (request 104) asked for by startUpdateDownload was answered: the
     * download starts once it is granted.
     */
    override fun onStoragePermissionResult() {
        // If the permission was denied or no update is pending, nothing happens.
        if (autoUpdateData != null && activity!!.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            viewModel.startUpdateDownload(activity!!, autoUpdateData!!.downloadURL)
        }
    }

    fun onViewClick(v: View) {
        // Any other view id is ignored.
        when (v.id) {
            R.id.ivEditProfile -> openProfileEdit()
            R.id.iv_avatar -> showAvatarOptions()
        }
    }

    private fun openProfileEdit() {
        context?.let { ProfileEditActivity.start(it) }
    }


    private class ItemListObserver(private val view: View) : Observer<List<SettingItemData>> {
        override fun onChanged(it: List<SettingItemData>?) {
            // The list is looked up by id on every change and passed whole to the recycler view.
            view.findViewById<NSRecyclerView>(R.id.rv_setting).setItems(it!!)
        }
    }

    private fun setupViews(view: View) {
        adapter = SettingsAdapter(itemListener, layoutInflater)
        // Must run before any footerView access below, which otherwise finds no footer.
        adapter.ensureFooterView()

        adapter.footerView?.findViewById<Button>(R.id.btn_update)?.setOnClickListener {
            if (autoUpdateData != null) {
                // Disabling the button and greying its text stops repeated taps from starting more
                // downloads.
                adapter.footerView!!.findViewById<Button>(R.id.btn_update).isEnabled = false
                adapter.footerView!!.findViewById<Button>(R.id.btn_update).setTextColor(Color.DKGRAY)
                viewModel.startUpdateDownload(activity!!, autoUpdateData!!.downloadURL)
            }
        }
        // No header view is passed; the footer holds the update button and version text.
        view.findViewById<NSRecyclerView>(R.id.rv_setting).setAdapterWithViews(adapter, null, adapter.footerView, false)

        viewModel.userProfileLiveData.observe(viewLifecycleOwner, Observer { userProfile ->
            if (ProfileGuard.hasNickname()) {
                // With a nickname, the edit-profile entry is hidden; without one, the account name
                // is shown instead.
                requireView().findViewById<FrameLayout>(R.id.vgEditProfile).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvUserName).text = userProfile!!.nickname
            } else {
                requireView().findViewById<TextView>(R.id.tvUserName).text = userProfile!!.account
            }
            Glide.with(this).load(userProfile.avatarURL).apply(RequestOptions.circleCropTransform()).apply(AppConfig.GlideOptionUser).into(requireView().findViewById<ImageView>(R.id.iv_avatar))
        })

        viewModel.cacheSize.observe(viewLifecycleOwner, Observer {
            // A new cache size rebuilds the whole item list so the displayed size matches.
            viewModel.buildSettingItems(activity, it!!)
        })

        viewModel.settingItemList.observe(viewLifecycleOwner, ItemListObserver(view))

        viewModel.updateInfo.observe(viewLifecycleOwner, Observer {
            // The update button is shown only when the reported version differs from the installed one
            if (it!!.version != "1.5.4") {
                // Kept so the button click and onStoragePermissionResult can start the download
                // later.
                autoUpdateData = it
                // The reported version fills the placeholder in au_settings_button.
                adapter.footerView!!.findViewById<Button>(R.id.btn_update).text = String.format(getString(R.string.au_settings_button), it.version)
                adapter.footerView!!.findViewById<Button>(R.id.btn_update).visibility = View.VISIBLE
            } else {
                autoUpdateData = null
                adapter.footerView!!.findViewById<Button>(R.id.btn_update).visibility = View.GONE
            }
        })

        if (AppConfig.getEnvironment() == ApiEnvironment.PROD) {
            // Production builds show the bare version; other environments show it prefixed with v.
            adapter.footerView!!.findViewById<TextView>(R.id.tvAppVersion).text = "1.5.4"
        } else {
            adapter.footerView!!.findViewById<TextView>(R.id.tvAppVersion).text = "v1.5.4 ()"
        }
    }

    /**
     * Stateless, so one shared instance serves every dialog's negative button.
     */
    private class DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }

        companion object {
            @JvmStatic
            val instance = SettingsFragment.DismissClickListener()
        }
    }

    private fun showConfirmDialog(data: SettingItemData) {
        val builder = NsDialog.Builder(activity!!)
        builder.setTitleRes(data.dialogTitleTextRes!!)
        builder.setMessageRes(data.dialogMessageTextRes!!)
        // The positive button closes the dialog, then runs the same action the item would run
        // without a dialog.
        builder.setPositiveButtonRes(data.dialogPositiveBtTextRes!!) { di, which ->
            di.dismiss()
            viewModel.onSettingItemClick(data, activity!!)
        }
        // Not cancelable, so only the two buttons can close it.
        builder.setNegativeButtonRes(data.dialogNegativeBtTextRes!!, DismissClickListener.instance).setCancelable(false).show(fragmentManager!!, null)
    }

    companion object {
        fun create(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
