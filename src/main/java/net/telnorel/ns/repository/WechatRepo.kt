package net.telnorel.ns.repository

import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.repository.remote.WechatApi
import net.telnorel.ns.repository.remote.bean.OTPLoginResponseModel
import net.telnorel.ns.repository.remote.bean.VerifySMSRequestModel

//repo for wechat login
class WechatRepo (private var api: WechatApi):  BaseRepository() {
    //wechat code verify
    fun wechatLogin(code:String): RepoResponse<UserProfileData> = safeApiCall(
            call = {api.wechatLogin(VerifySMSRequestModel(code,"",""))},
            apiDesc =  "Wechat Login")
}
