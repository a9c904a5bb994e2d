/*
 * Turns the Data payload of a login response into a UserProfileData.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.UserProfileData

data class OTPLoginResponseModel(val Data: OTPLoginModel): ResponseModelBase<UserProfileData>() {
    /**
     * Only account, password and type come from the response; every remaining field is filled with
     * an empty string or false.
     */
    override fun transform() = UserProfileData(Data.account, Data.password, Data.type, "", "", "","", false, false)
}
