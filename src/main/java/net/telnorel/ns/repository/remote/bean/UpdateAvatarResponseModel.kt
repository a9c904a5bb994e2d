/*
 * transform returns the avatar info in Data, converted to NewAvatar by its toNewAvatar method.
 */
package net.telnorel.ns.repository.remote.bean

import net.telnorel.ns.entity.NewAvatar

data class UpdateAvatarResponseModel(
    val Data : NewAvatarInfo
) : ResponseModelBase<NewAvatar>() {
    override fun transform(): NewAvatar {
        return Data.toNewAvatar()
    }

}
